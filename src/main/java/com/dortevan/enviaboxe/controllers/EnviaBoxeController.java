/*
 * Backs the JavaFX settings form for sending fiscal XML files by e-mail: it checks what the user
 * typed, builds a Configuracao, stores it through ConfiguracaoDAO, and reads the stored record
 * back to fill the form. It shares state with the owning frmEnviaBoxe: it writes cliente and
 * primeiroUso there and uses its alertUtil, _stage, serverSocket, help and thread status. Saving
 * goes gravarAction → gravaDados (which first runs isVerificaDadosGeral) → carregaDados, so after
 * a successful save the form shows what was stored, not what was typed. Panel enabling depends on
 * checkbox states, so habilitadesabilitaComponentes must run after the checkboxes are set.
 */
package com.dortevan.enviaboxe.controllers;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.prsjavaemail.NotasEnviadas;
import com.dortevan.util.AlertUtil;
import com.dortevan.util.Cliente;
import com.dortevan.util.Converte;
import com.dortevan.util.Criptografia;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.Inicializacao;

import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import org.hibernate.cfg.Configuration;
import org.hibernate.event.Initializable;

public class EnviaBoxeController implements Initializable
{

	/**
	 * Owning window. Every action handler and both data methods dereference it, so it must be
	 * assigned before any of them runs.
	 */
	public frmEnviaBoxe frmEnviaBoxe;
	public AlertUtil alertUtil;

	@FXML
	public TextField txtEmailBoxe;

	@FXML
	public TextField txtEmailRetorno;

	@FXML
	public TextField txtPastaXmlNf;

	@FXML
	public TextField txtPastaXmlCt;

	@FXML
	public TextField txtPastaXmlNfc;

	@FXML
	public TextField txtPastaXmlCf;

	@FXML
	public TextField txtPastaEstrturaInvalida;

	@FXML
	public TextField txtProxyEndereco;

	@FXML
	public TextField txtProxyPorta;

	@FXML
	public TextField txtProxyUsuario;

	@FXML
	public TextField txtProxySenha;

	@FXML
	public TextField txtPeriodoEnvio;

	@FXML
	public TextField txtEstruturaInvalida;

	@FXML
	public RadioButton rbSecretariaFazenda;

	@FXML
	public RadioButton rbOutros;

	@FXML
	public CheckBox ckbEnviarNf;

	@FXML
	public CheckBox ckbEnviarCt;

	@FXML
	public CheckBox ckbEnviarNfc;

	@FXML
	public CheckBox ckbEnviarCf;

	@FXML
	public CheckBox ckbEstruturaInvalida;

	@FXML
	public CheckBox chkUtilizaWebProxy;

	@FXML
	public Pane pnProxy;

	@FXML
	public Pane pnSoftwareEmissor;

	@FXML
	public Pane pnEnviarCt;

	@FXML
	public Pane pnEnviarNfc;
	
	@FXML
	public Pane pnEnviarCf;	

	@FXML
	public Pane pnSalvarArqErro;

	@FXML
	public Button btnGravar;

	@FXML
	public Button btnAtivar;

	@FXML
	public Button btnFechar;

	@FXML
	public Button btnEncerrar;

	@FXML
	public Button btnAjuda;

	@FXML
	public Button btnPastaNfc;

	@FXML
	public Button btnPastaCt;

	@FXML
	public Button btnPastaNf;

	@FXML
	public Button btnPastaCf;

	@FXML
	public Button btnPastaEstruturaInvalida;

	@FXML
	public TableView<NotasEnviadas> jTbNotasEnviadas;

	@FXML
	public TableView<NotasEnviadas> jTbNotasNaoEnviadas;

	@FXML
	public TableColumn<NotasEnviadas, Integer> jtcTipo;

	@FXML
	public TableColumn<NotasEnviadas, String> jtcNumeroDocumento;

	@FXML
	public TableColumn<NotasEnviadas, Date> jtcDataEmissao;

	@FXML
	public TableColumn<NotasEnviadas, Date> jtcDataEnvio;

	@FXML
	public TableColumn<NotasEnviadas, String> jtcProtocolo;

	@FXML
	public DatePicker dpPeriodo;


	/**
	 * Empty: the widgets are filled by carregaDados, not here.
	 */
	@Override
	public void initialize(Configuration cfg)
	{
	}

	
	/**
	 * Called by carregaDados with the stored proxy flag, so the proxy fields can only be edited
	 * when the proxy option was saved as on.
	 */
	public void EnableProxy(boolean habilita) {
        pnProxy.setDisable(!habilita);
    }

	
	/**
	 * Runs only on a successful save. Reloading puts the stored form back on screen, e.g. the
	 * mailbox name without its domain and empty folders for unchecked types. The buttons then
	 * switch so activation is the next step. Any exception, including a ParseException from
	 * gravaDados, is only logged, and the buttons keep their state.
	 */
	public void gravarAction(ActionEvent e)
	{
		try
		{
			if (gravaDados())
			{
				carregaDados();
				btnAtivar.setDisable(false);
				btnGravar.setDisable(true);
			}
		}
		catch (Exception ex)
		{
			new Inconsistencia().gravaLog("frmEnviaEmail -> btnGravarActionPerformed -> ParseException : " + ex.toString());
		}

	}

	
	public void ativarAction(ActionEvent e)
	{
		// Delegates entirely to the window. The label of this button is set separately by
		// setDescricaoAtivoInativo.
		frmEnviaBoxe.ativarThread();
	}

	
	/**
	 * With no active sending thread, the window hides only after a "Sim" answer; "Não", "Cancelar"
	 * or closing the dialog leave it open. With an active thread it hides without asking. In both
	 * paths the minimized flag is stored before hide, and the process is not ended.
	 */
	public void fecharAction(ActionEvent e)
	{
		if (!frmEnviaBoxe.status.isThreadAtiva())
		{
			Alert alert = new Alert(AlertType.CONFIRMATION);
			alert.setTitle("Aviso");
			alert.setHeaderText("O Envia BOX-e será encerrado.\n Confirma?");
			ButtonType okButton = new ButtonType("Sim", ButtonBar.ButtonData.YES);
			ButtonType noButton = new ButtonType("Não", ButtonBar.ButtonData.NO);
			ButtonType cancelButton = new ButtonType("Cancelar", ButtonBar.ButtonData.CANCEL_CLOSE);
			alert.getButtonTypes().setAll(okButton, noButton, cancelButton);
			alert.showAndWait().ifPresent(result -> {
				if (result == okButton)
				{
					frmEnviaBoxe.gravaMinimizadoBoxe(true);
					frmEnviaBoxe._stage.hide();
				}
			});
		}
		else
		{
			frmEnviaBoxe.gravaMinimizadoBoxe(true);
			frmEnviaBoxe._stage.hide();
		}
	}

	
	public void helpAction(ActionEvent e) throws IOException
	{
		this.frmEnviaBoxe.help.abreHelpCapituloHistorico();
	}

	
	/**
	 * On "Sim", shutdown runs in a fixed order: release the socket, store minimized=false and
	 * activation=false, remove the Windows startup entry, then exit. The settings must be written
	 * before System.exit because nothing runs after it. A socket close failure is only logged, so
	 * the settings are still written and the exit still happens.
	 */
	public void encerrarAction(ActionEvent e)
	{
		Alert alert = new Alert(AlertType.CONFIRMATION);
		alert.setTitle("Aviso");
		alert.setHeaderText("O Envia BOX-e será encerrado.\n Confirma?");
		ButtonType okButton = new ButtonType("Sim", ButtonBar.ButtonData.YES);
		ButtonType cancelButton = new ButtonType("Cancelar", ButtonBar.ButtonData.CANCEL_CLOSE);
		alert.getButtonTypes().setAll(okButton, cancelButton);
		alert.showAndWait().ifPresent(result -> {
			if (result == okButton)
			{
				try
				{
					frmEnviaBoxe.serverSocket.close();
				}
				catch (IOException ex)
				{
					new Inconsistencia().gravaLog("frmEnviaEmail -> Fechar -> Erro ao liberar socket da aplicação");
				}
				frmEnviaBoxe.gravaMinimizadoBoxe(false);
				frmEnviaBoxe.gravaPropriedadesAtivarBoxe(false);
				new Inicializacao().deletaChaveRunWindows();
				System.exit(0);
			}
		});
	}

	/**
	 * true gives the label "Ativar", false gives "Desativar".
	 */
	public void setDescricaoAtivoInativo(boolean ativar)
	{
		if (ativar)
		{
			btnAtivar.setText("Ativar");
		}
		else
		{
			btnAtivar.setText("Desativar");
		}
	}

	
	/**
	 * Each checkbox follows habilita. Each dependent panel is disabled when the form is disabled
	 * or when its checkbox is unchecked. Example: habilita=true with ckbEnviarCt unchecked leaves
	 * ckbEnviarCt enabled but pnEnviarCt disabled. Checkbox states are read once at call time, so
	 * a later tick does not change the panels through this method.
	 */
	public void habilitadesabilitaComponentes(boolean habilita)
	{
		txtEmailBoxe.setDisable(!habilita);
		dpPeriodo.setDisable(!habilita);

		txtEmailRetorno.setDisable(!habilita);

		ckbEnviarNf.setDisable(!habilita);
		pnSoftwareEmissor.setDisable(!ckbEnviarNf.isSelected()  || !habilita);

		ckbEnviarNfc.setDisable(!habilita);
		pnEnviarNfc.setDisable(!ckbEnviarNfc.isSelected()  || !habilita);

		ckbEnviarCt.setDisable(!habilita);
		pnEnviarCt.setDisable(!ckbEnviarCt.isSelected()  || !habilita);
		
		ckbEnviarCf.setDisable(!habilita);
		pnEnviarCf.setDisable(!ckbEnviarCf.isSelected()  || !habilita);		

		ckbEstruturaInvalida.setDisable(!habilita);
		pnSalvarArqErro.setDisable(!ckbEstruturaInvalida.isSelected() || !habilita);

		chkUtilizaWebProxy.setDisable(!habilita);
		pnProxy.setDisable(!habilita || !chkUtilizaWebProxy.isSelected());
	}

	
	private boolean validaEmailRetorno()
	{
		String lsExpressaoEmailValido = "[a-zA-Z_0-9]([a-zA-Z0-9\\-_.&+]*[a-zA-Z_0-9\\-+]+)?@[a-z_0-9][a-z0-9\\-_.]*[a-z0-9]\\.[a-z0-9]*[a-z0-9]";
		return this.txtEmailRetorno.getText().matches(lsExpressaoEmailValido);
	}

	
	/**
	 * The checks run in a fixed order and stop at the first failure, which shows one message and
	 * focuses that field. The result is true only when every check passes. The NF folder is
	 * required only when "Outros" is selected and NF sending is on. Emptiness is tested with
	 * equals(""), so text made only of spaces passes.
	 */
	private boolean isVerificaDadosGeral()
	{
		boolean lbResult = false;

		if (txtEmailBoxe.getText().equals(""))
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe o e-mail do Box-e");
			txtEmailBoxe.requestFocus();
		}
		else if (rbOutros.isSelected() && txtPastaXmlNf.getText().equals("") && ckbEnviarNf.isSelected())
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe a pasta local dos XMLs para NFes");
			txtPastaXmlNf.requestFocus();
		}
		else if (ckbEnviarCt.isSelected() && txtPastaXmlCt.getText().equals(""))
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe a pasta local dos XMLs para CTes");
			txtPastaXmlCt.requestFocus();
		}
		else if (ckbEnviarNfc.isSelected() && txtPastaXmlNfc.getText().equals(""))
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe a pasta local dos XMLs para NFCes");
			txtPastaXmlNfc.requestFocus();
		}
		else if (ckbEnviarCf.isSelected() && txtPastaXmlCf.getText().equals(""))
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe a pasta local dos XMLs para CFes");
			txtPastaXmlCf.requestFocus();
		}		
		else if (ckbEstruturaInvalida.isSelected() && txtPastaEstrturaInvalida.getText().equals(""))
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Informe a pasta local dos XMLs com erro");
			txtPastaEstrturaInvalida.requestFocus();
		}
		else if (!this.validaEmailRetorno())
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "E-mail de retorno inválido. Por gentileza verifique e ajuste o endereço de e-mail informado");
			txtEmailRetorno.requestFocus();
		}
		else
		{
			lbResult = true;
		}

		return lbResult;
	}

	
	/**
	 * Returns false with no write when the NF emitter program is required but absent, or when
	 * validation fails. Otherwise it always calls salvar and returns true.
	 */
	public boolean gravaDados() throws ParseException
	{
		boolean lbUtilizaProxy = false;
		boolean lbEnviarNf = false;
		boolean lbEnviarNfc = false;
		boolean lbEnviarCt = false;
		boolean lbEstruturaInvalida = false;
		boolean lbEnviarCf = false;

		// This check runs before validation, so its message takes priority over any missing-field
		// message.
		if (rbSecretariaFazenda.isSelected() && !frmEnviaBoxe.getInfReceita().isExisteProgramaReceita() && this.ckbEnviarNf.isSelected())
		{
			frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Não foi possível encontrar o programa Emissor de Nota Fiscal Eletrônica (NF-e)");
			return false;
		}

		if (isVerificaDadosGeral())
		{
			lbUtilizaProxy = chkUtilizaWebProxy.isSelected();
			lbEnviarNf = ckbEnviarNf.isSelected();
			lbEnviarNfc = ckbEnviarNfc.isSelected();
			lbEnviarCt = ckbEnviarCt.isSelected();
			lbEnviarCf = ckbEnviarCf.isSelected();
			lbEstruturaInvalida = ckbEstruturaInvalida.isSelected();

			Configuracao configuracao = new Configuracao();
			// A fixed domain is appended to the trimmed mailbox name. carregaDados cuts it off
			// again at the first '@'.
			configuracao.setEmailBoxe(txtEmailBoxe.getText().trim() + "@caixapostal.example");
			configuracao.setEmailRetorno(txtEmailRetorno.getText());
			configuracao.setUtilizaWebProxy(lbUtilizaProxy ? 1 : 0);
			configuracao.setHostProxy(txtProxyEndereco.getText().trim());
			configuracao.setPortProxy(txtProxyPorta.getText().trim());
			configuracao.setUsuarioProxy(txtProxyUsuario.getText().trim());

			// The password is encrypted only when it is non-empty and the proxy is on. In every
			// other case it is stored empty, so turning the proxy off and saving discards the
			// password.
			if (txtProxySenha.getText().length() == 0)
			{
				configuracao.setSenhaProxy("");
			}
			else
			{
				configuracao.setSenhaProxy(lbUtilizaProxy ? new Criptografia().criptografa(txtProxySenha.getText()) : "");
			}

			configuracao.setSoftwareEmissor(rbSecretariaFazenda.isSelected() ? 0 : 1);
			
			// The client code is derived from the full address. It is kept on the window as a side
			// effect as well as stored in the record.
			Cliente client = new Cliente(configuracao.getEmailBoxe());
			this.frmEnviaBoxe.cliente = client.getCodeClient();

			configuracao.setCliente(this.frmEnviaBoxe.cliente);
			configuracao.setEnviaArquivoNf(lbEnviarNf ? 1 : 0);
			configuracao.setEnviaArquivoNfc(lbEnviarNfc ? 1 : 0);
			configuracao.setEnviaArquivoCt(lbEnviarCt ? 1 : 0);
			configuracao.setEnviaArquivoCf(lbEnviarCf ? 1 : 0);
			configuracao.setSalvarEstruturaInvalida(lbEstruturaInvalida ? 1 : 0);
			// Folders of disabled document types are stored as empty strings, whatever the field
			// shows.
			configuracao.setPastaXmlNf(lbEnviarNf ? txtPastaXmlNf.getText() : "");
			configuracao.setPastaXmlNfc(lbEnviarNfc ? txtPastaXmlNfc.getText() : "");
			configuracao.setPastaXmlCt(lbEnviarCt ? txtPastaXmlCt.getText() : "");
			configuracao.setPastaXmlCf(lbEnviarCf ? txtPastaXmlCf.getText() : "");
			configuracao.setPastaEstruturaInvalida(lbEstruturaInvalida ? txtPastaEstrturaInvalida.getText() : "");
			
			try
			{
				// With no date picked, today's date is used. Either way the date goes through a
				// "yyyy-MM-dd" string and is parsed back by Converte before it is stored.
				if (dpPeriodo.getValue() != null)
				{
					java.sql.Date data = java.sql.Date.valueOf(dpPeriodo.getValue());
					String sData = new Converte().DateToString(data, "yyyy-MM-dd");
					configuracao.setPeriodoEnvio(new java.sql.Date(new Converte().converterDate(sData).getTime()));
				}
				else
				{
					java.sql.Date data = java.sql.Date.valueOf(LocalDate.now());
					String sData = new Converte().DateToString(data, "yyyy-MM-dd");
					configuracao.setPeriodoEnvio(new java.sql.Date(new Converte().converterDate(sData).getTime()));
				}
			}
			catch (Exception ex)
			{
				// The message is informational only: execution still reaches salvar and the method
				// returns true.
				new Inconsistencia().gravaLog("frmEnviaEmail -> gravaDados -> 'Período de envio inválida' -> Exception : " + ex.getMessage());
				frmEnviaBoxe.alertUtil.ShowMessage(AlertType.INFORMATION, null, null, "Período de envio inválida");
			}

			new ConfiguracaoDAO().salvar(configuracao);
			return true;
		}
		return false;

	}

	
	/**
	 * Loads the record looked up with key 0L. Returns false and marks first use when none exists,
	 * with the picker set to today. Otherwise it fills every field and returns true. The flags are
	 * Integers: only a non-null value equal to 1 counts as on, so null or any other number means
	 * off.
	 */
	public boolean carregaDados()
	{
		boolean result;
		Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
		if (configuracao != null)
		{
			frmEnviaBoxe.primeiroUso = false;
			boolean enviarNf = (configuracao.getEnviaArquivoNf() != null) && configuracao.getEnviaArquivoNf().equals(1);
			boolean enviarNfc = (configuracao.getEnviaArquivoNfc() != null) && configuracao.getEnviaArquivoNfc().equals(1);
			boolean enviarCt = (configuracao.getEnviaArquivoCt() != null) && configuracao.getEnviaArquivoCt().equals(1);
			boolean enviarCf = (configuracao.getEnviaArquivoCf() != null) && configuracao.getEnviaArquivoCf().equals(1);

			Cliente client = new Cliente(configuracao.getEmailBoxe());
			this.frmEnviaBoxe.cliente = client.getCodeClient();
			boolean clienteOnvio = (this.frmEnviaBoxe.cliente.equals(Cliente.ONVIO));
			
			ckbEnviarCf.setSelected(clienteOnvio);
			// After this branch, the CF checkbox holds the stored flag for the Cliente.ONVIO
			// client and false for every other client, whatever the record says.
			if (!clienteOnvio) 
			{
				ckbEnviarCf.setSelected(false);
			}
			else 
			{
				ckbEnviarCf.setSelected(enviarCf);
			}
			
			boolean salvarEstruturaInvalida = (configuracao.getSalvarEstruturaInvalida() != null) && configuracao.getSalvarEstruturaInvalida().equals(1);

			String emailcomdominio = configuracao.getEmailBoxe();
			// The stored address must contain '@'. Without one, indexOf gives -1 and substring
			// throws. Example: a stored value "loja@dominio" shows as "loja".
			String email = emailcomdominio.substring(0, emailcomdominio.indexOf("@"));
			txtEmailBoxe.setText(email);
			txtEmailRetorno.setText(configuracao.getEmailRetorno());

			// The window's enable methods run before the checkboxes are set from the same flags,
			// so both end up matching the record.
			this.frmEnviaBoxe.EnableEnviaNf(enviarNf);
			this.frmEnviaBoxe.EnableEnviarNfc(enviarNfc);
			this.frmEnviaBoxe.EnableEnviaCt(enviarCt);			
			this.frmEnviaBoxe.EnableEnviarCf((clienteOnvio && ckbEnviarCf.isSelected()));		
			this.frmEnviaBoxe.EnableEstruturaInvalida(salvarEstruturaInvalida);

			ckbEnviarNf.setSelected(enviarNf);
			ckbEnviarNfc.setSelected(enviarNfc);
			ckbEnviarCt.setSelected(enviarCt);			
			ckbEstruturaInvalida.setSelected(salvarEstruturaInvalida);

			// The radio choice is taken from the record only when NF sending is on. Otherwise both
			// buttons are cleared and the NF folder is shown empty.
			boolean fazenda = enviarNf ? configuracao.isSESecretariaDaFazenda() : false;
			boolean outros = enviarNf ? configuracao.isSEOutros() : false;

			this.frmEnviaBoxe.EnablePastaNf(outros);

			rbSecretariaFazenda.setSelected(fazenda);
			rbOutros.setSelected(outros);
			String pastaEnviarNf = outros ? configuracao.getPastaXmlNf() : "";
			txtPastaXmlNf.setText((outros) ? pastaEnviarNf : "");

			String pastaEnviarNfc = enviarNfc ? configuracao.getPastaXmlNfc() : "";
			txtPastaXmlNfc.setText(pastaEnviarNfc);

			String pastaEnviarCt = enviarCt ? configuracao.getPastaXmlCt() : "";
			txtPastaXmlCt.setText(pastaEnviarCt);

			// Only the Cliente.ONVIO client gets its CF folder filled. For other clients
			// txtPastaXmlCf keeps whatever text it already had.
			if (clienteOnvio)
			{
				ckbEnviarCf.setSelected(enviarCf);
				String pastaEnviarCf = configuracao.getPastaXmlCf();
				txtPastaXmlCf.setText(pastaEnviarCf);
			}

			String pastaEstruturaInvalida = salvarEstruturaInvalida ? configuracao.getPastaEstruturaInvalida() : "";
			txtPastaEstrturaInvalida.setText(pastaEstruturaInvalida);
			// Needs a non-null stored date. gravaDados writes one on its normal path.
			dpPeriodo.setValue(configuracao.getPeriodoEnvio().toLocalDate());

			boolean utilizaProxy = (configuracao.getUtilizaWebProxy().intValue() == 1);
			txtProxyEndereco.setText(configuracao.getHostProxy());
			txtProxyPorta.setText(configuracao.getPortProxy());
			txtProxyUsuario.setText(configuracao.getUsuarioProxy());
			chkUtilizaWebProxy.setSelected(utilizaProxy);
			EnableProxy(utilizaProxy);

			// The field gets the decrypted value only when the stored password is not blank. A
			// blank stored value always gives an empty field.
			String senhaProxy = new Criptografia().descriptografa(configuracao.getSenhaProxy());

			txtProxySenha.setText((configuracao.getSenhaProxy().trim().equals("")) ? "" : senhaProxy);

			result = true;
		}
		else
		{
			frmEnviaBoxe.primeiroUso = true;
			dpPeriodo.setValue(LocalDate.now());
			System.out.println("frmEnviaEmail -> CarregaDados -> Nenhum objeto configuracao encontrado (registro inexistente)");
			result = false;
		}
		return result;
	}
}
