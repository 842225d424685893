/*
 * Runs the JavaFX window and tray icon of the Envia BOX-e sender, and switches its background
 * sending thread on and off. main records the command-line flags and the alert helper, then start
 * claims port 9812 as a single-instance lock, loads the FXML view, wires the control handlers,
 * restores the Ativar and Minimizado registry states and starts the AutoUpdate thread. Activation
 * and deactivation both pass through realizaVerificacoesAtivar: on activation it checks proxy,
 * client, internet and e-mail before a Processos thread starts, and on deactivation it stops that
 * thread itself. State is shared through static flags such as ibAtivo and the AutoUpdate switches,
 * through the Status object, and through the frame reference handed to each thread by
 * setFrameEnviaEmail.
 */
package com.dortevan.enviaboxe;

import com.dustinredmond.fxtrayicon.FXTrayIcon;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.W32APIOptions;
import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.enviaboxe.controllers.EnviaBoxeController;
import com.dortevan.funcoesthreads.AutoUpdate;
import com.dortevan.funcoesthreads.Processos;
import com.dortevan.help.Help;
import com.dortevan.proxy.ConfigProxy;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.util.AlertUtil;
import com.dortevan.util.Atualiza;
import com.dortevan.util.Cliente;
import com.dortevan.util.Configura;
import com.dortevan.util.Criptografia;
import com.dortevan.util.CtrlInternet;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.InformacoesReceita;
import com.dortevan.util.Inicializacao;
import com.dortevan.util.LeProperties;
import com.dortevan.util.Versao;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

public class frmEnviaBoxe extends Application {
    /**
     * Filled by setInformacoesReceita during start and read by realizaVerificacoesAtivar for the
     * emissor-program check, so it has to be set before any activation runs.
     */
    private InformacoesReceita infReceita;
    private EnviaBoxeController enviaBoxeController;
    /**
     * Bound to port 9812 in start and held open for the whole run, so a second launch fails to
     * bind and exits; fechaAplicacao closes it.
     */
    public static ServerSocket serverSocket;
    /**
     * Created in main before launch, because start already needs it to report a failed port bind
     * or a running updater.
     */
    public static AlertUtil alertUtil;
    public Stage _stage;    
    public FXTrayIcon _trayIcon;
    /**
     * The three AutoUpdate flags come only from command-line arguments (see
     * inicializadoAutoUpdate). ibAtivo records whether a Processos thread was started. Being
     * static, all of them are seen by every thread holding the frame.
     */
    public static boolean ibIniciadoAutoUpdate, ibAtivarAutoUpdate, ibMinimizarAutoUpdate, ibMinimizado, ibAtivo;
    /**
     * When true, the CF checkbox handler shows a warning and locks the checkbox instead of
     * enabling its panel.
     */
    public boolean primeiroUso;
    /**
     * A new Processos object is created on every activation, and the field is set to null when the
     * thread is interrupted.
     */
    Processos threadprocesso;
    AutoUpdate threadAutoUpdate;
    /**
     * Compared with Cliente.ONVIO in the CF checkbox handler to decide whether the CF panel may
     * open.
     */
    public Integer cliente;
    
    // instancia o status da mensagem
    public Status status = new Status();
    public Help help = new Help();
    /**
     * Static so that the static registry writers gravaPropriedadesAtivarBoxe and
     * gravaMinimizadoBoxe can reach it; it reads and writes the Ativar and Minimizado keys.
     */
    static Inicializacao inicializacao = new Inicializacao();
    
    /**
     * Ativa e grava o estado do envia Boxe
     * @return boolean True ou false
     */
    public boolean ativarThread(){
        // Acts as a toggle. A running thread is stopped and Ativar is stored as false; otherwise
        // activation is tried and Ativar is stored as true even when the checks reject it.
        if ( this.getStatus().isThreadAtiva() ){
            this.ativaThreadProcessos(false, true);
            gravaPropriedadesAtivarBoxe(false);
            return false;
        } else {
            this.ativaThreadProcessos(true, true);
            gravaPropriedadesAtivarBoxe(true);
            return true;
        }
    }
    
    /**
     * Verifica se o programa se encontra ativado
     */
    private void verificaAtivarBoxe(){
        boolean lbAtivar;
        String lsRetorno = inicializacao.retornaValorChaveRegistro("Ativar");
        // Activation happens when the registry holds "1", or when the program was launched with
        // both /autoupdate and /ativar, whatever the registry says.
        lbAtivar = lsRetorno.equals("1") || (frmEnviaBoxe.ibIniciadoAutoUpdate && frmEnviaBoxe.ibAtivarAutoUpdate);
             
        if( lbAtivar ){
            // Passes false for the message flag, so a failed check at startup stays silent and
            // only leaves the button reading "Ativar".
            this.ativaThreadProcessos(true, false);
        }
    }
    /**
     * Grava propriedade da chave ativar do envia Boxe.
     * @param ab_ativo
     */
    public static void gravaPropriedadesAtivarBoxe(boolean ab_ativo){
        // Read again by verificaAtivarBoxe on the next start, so the active state survives a
        // restart.
        inicializacao.gravaValorChaveRegistro("Ativar", ab_ativo);
    }
      
    /**
     * Verifica conexão com a internet
     * @return boolean True ou false
     */
    public boolean verificaConexaoInternet(){
        CtrlInternet controleInternet = new CtrlInternet();
        LeProperties leproperties = new LeProperties();
        //Configura as propriedades de diretório do Envia Boxe
        leproperties.leArquivo();
        return controleInternet.verificaConexaoInternet();
    }
    /**
     * Verifica se o programa esta sendo iniciado minimizado
     */
    private void verificarMinimizadoBoxe(){
        boolean lbAtivo, lbMinimizado;
        lbAtivo = (frmEnviaBoxe.ibIniciadoAutoUpdate && frmEnviaBoxe.ibAtivarAutoUpdate)||(inicializacao.retornaValorChaveRegistro("Ativar").equals("1"));
        String lsRetorno=inicializacao.retornaValorChaveRegistro("Minimizado");
        // Example: registry "0" with arguments /autoupdate /minimizar still hides the window,
        // while /minimizar alone does not, because ibIniciadoAutoUpdate is also required.
        lbMinimizado = lsRetorno.equals("1") || (frmEnviaBoxe.ibIniciadoAutoUpdate && frmEnviaBoxe.ibMinimizarAutoUpdate);
        if( lbMinimizado ){
            // Platform.setImplicitExit(false) in start keeps the application running while the
            // stage is hidden, so only the tray icon remains.
            _stage.hide();
        }
        else{   
            _stage.show();
        }
    }
    /**
     * Grava a propriedade de minimizado do Boxe
     * @param ab_minimizado
     */
    public static void gravaMinimizadoBoxe(boolean ab_minimizado){
        inicializacao.gravaValorChaveRegistro("Minimizado", ab_minimizado);
    }
    
    /**
     * Carrega informações receita federal
     */
    public void setInformacoesReceita(){
        // This local shadows the field. A fresh instance is built on each call and stored through
        // the setter.
        InformacoesReceita infReceita = new InformacoesReceita();
        this.setInfReceita(infReceita);
    }
    
    public void setThreadAtivaInativa(boolean ativar){
        // setThread inverts its argument, so the Status flag ends up opposite to ativar, while the
        // controller receives ativar unchanged.
        this.setThread(ativar);
        enviaBoxeController.setDescricaoAtivoInativo(ativar);
    }
    
    /**
     * Atualiza o status da thread (ativar = true marca a thread como inativa)
     * @param ativar
     */
    public void setThread(boolean ativar){
        if (ativar) {
            this.getStatus().setThreadAtiva(false);
        } else {
            this.getStatus().setThreadAtiva(true);
        }
    }
    
    /**
     *  Habilita ou desabilita componentes do programa depedendo do valor passado
     * por parâmetro
     *  @param habilita (True habilita os componentes, False desabilita os componentes)
     */
    public void habilitadesabilitaComponentes(boolean habilita){
        enviaBoxeController.habilitadesabilitaComponentes(habilita);
    }
    
    /**
    * Verifica se o E-mail BOXe é válido
    * @return boolean True ou false
    */
    public boolean validaEmailBoxe(){
        String lsEmailBoxe, lsUsuarioBoxe;
        //Carrega as propriedades de e-mail do Envia Boxe
        LeProperties leproperties = new LeProperties();
        //Configura as propriedades de diretório do Envia Boxe
        leproperties.leArquivo();
        // Configuration row 0 is the one used throughout this class for the stored settings.
        lsEmailBoxe = new ConfiguracaoDAO().consulta(0L).getEmailBoxe();
        // A value with no "@" fails at once, without any network call.
        if (lsEmailBoxe.indexOf("@") < 0) {
            return false;
        }
        // Only the part before the first "@" is sent: for "abc@def" the request is the configured
        // URL followed by the UTF-8 URL-encoded "abc".
        lsUsuarioBoxe = lsEmailBoxe.substring(0, lsEmailBoxe.indexOf("@"));
        // Valid only when the HTTP check returns exactly 1; any other result counts as an invalid
        // e-mail.
        return (new CtrlInternet().carregaConteudoHttpEmailBoxe(leproperties.getUrl() + URLEncoder.encode(lsUsuarioBoxe, StandardCharsets.UTF_8)) == 1);
    }
    
    /**
     * Verifica qual cliente esta cadastrado no boxe
     */
    public void validaEmailCliente(){
        LeProperties leproperties = new LeProperties();
        String lsUsuarioBoxe;
        Cliente client;
        
        Integer clientPlataform=null;
        
        //Configura as propriedades de diretório do Envia Boxe
        leproperties.leArquivo();
        
        Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
        lsUsuarioBoxe = configuracao.getEmailBoxe();
        
        // The client platform code is derived from the stored e-mail value.
        client= new Cliente(lsUsuarioBoxe);
        clientPlataform=client.getCodeClient();
        
        // For any client other than ONVIO, CF sending is switched off, the CF folder is cleared
        // and the client code is saved. For ONVIO the configuration is left untouched.
        if(!clientPlataform.equals(Cliente.ONVIO)){
            configuracao.setEnviaArquivoCf(0);
            configuracao.setPastaXmlCf("");
            configuracao.setCliente(clientPlataform);
            new ConfiguracaoDAO().salvar(configuracao);
        }
    }
    
    /**
     * Ativa a thread AutoUpdate
     * @param ab_ativar
     */
    public void ativaThreadAutoUpdate(boolean ab_ativar)
    {
        // incia a classe de processos
        this.threadAutoUpdate = new AutoUpdate();
        
        // seta na thread de processos o frame
        this.threadAutoUpdate.setFrameEnviaEmail(this);
        
        // starta a thread de processos
        this.threadAutoUpdate.continuar();
        this.threadAutoUpdate.start();
    }
    
    
    /**
     * Ativa thread Processos
     * @param ab_ativar
     * @param ab_emiteMensagem
     */
    public void ativaThreadProcessos(boolean ab_ativar, boolean ab_emiteMensagem)
    {
        // When ab_ativar is false, this call stops the running thread and returns false, so
        // deactivation follows the else branch below.
        if ( this.realizaVerificacoesAtivar(ab_ativar, ab_emiteMensagem) )
        {
            // ibAtivo is set before the thread starts; fechaAplicacao relies on it to know whether
            // a thread must be stopped.
            this.setAtivo(true);
            // incia a classe de processos
            this.threadprocesso = new Processos();
            
            // seta na thread de processos o frame
            this.threadprocesso.setFrameEnviaEmail(this);
            
            this.threadprocesso.continuar();
            this.threadprocesso.start();
            // The button caption shows the next action: "Desativar" while a thread runs and
            // "Ativar" after a failed check or a stop.
            enviaBoxeController.btnAtivar.setText("Desativar");
            if ( ab_emiteMensagem )
                alertUtil.ShowMessage(Alert.AlertType.INFORMATION, null, null, "Envia BOX-e ativado com sucesso");
        } else {
            enviaBoxeController.btnAtivar.setText("Ativar");
        }
    } // fecha ativa

    /**
     * Fecha aplicação
     * @param as_caminho 
     */
    public void fechaAplicacao(String as_caminho) throws Exception
    {
        try{
            // The steps run in order: stop auto-update, stop the process thread, release the lock
            // port so a new instance can start, then exit. An exception is logged, and the
            // application exits all the same.
            this.threadAutoUpdate.interromper();
                
            // The stop goes through ativaThreadProcessos(false, …), whose check method interrupts
            // the thread and clears ibAtivo.
            if(this.isAtivo())
            {  
                this.ativaThreadProcessos(false, false);     
            }
                
            this.serverSocket.close();
            System.exit(0);
        }
        catch(Exception e){
            new Inconsistencia().gravaLog("frmEnviaEmail -> fechaAplicacao -> Exception " + e.getMessage() );
            System.exit(0);
        }
         
    }
    
    /**
     * Verifica se foi realizabdo as verificações ativar
     * @param ab_ativar
     * @param ab_emiteMensagem
     * @return Boolean True ou false
     */
    public boolean realizaVerificacoesAtivar(boolean ab_ativar, boolean ab_emiteMensagem)
    {
        if (ab_ativar)
        {
            //configura o proxy
            this.configuraProxy();
            
            //verifica E-mail BOX-e
            this.validaEmailCliente();
            
            // verifica se possui conexão com a internet
            if ( this.verificaConexaoInternet() )
            {
                if(this.validaEmailBoxe())
                {        
                    // se o usuário selecionou enviar notas fiscais e a caixa Secretaria da Fazenda
                    // porém não possui o programa do emissor, então somente impede que seja ativado
                    if ( (enviaBoxeController.rbSecretariaFazenda.isSelected()) && (!this.getInfReceita().isExisteProgramaReceita() && enviaBoxeController.ckbEnviarNf.isSelected()) )
                    {
                        if(ab_emiteMensagem) alertUtil.ShowMessage(Alert.AlertType.INFORMATION, null, null, "Não foi possível encontrar o programa Emissor de Nota Fiscal Eletrônica (NF-e)");                       
                        return false;
                    }
                    else
                    {
                        // Passes only while Status reports no active thread, so a second
                        // activation attempt is refused.
                        if ( !(this.getStatus().isThreadAtiva()) ) return true;
                        else return false;
                    }
                }
                else if (ab_emiteMensagem)
                {
                    alertUtil.ShowMessage(Alert.AlertType.INFORMATION, null, null, "E-mail BOX-e inválido, verifique o e-mail informado.");                   
                    return false;
                }
            }
            else if ( ab_emiteMensagem )
            {
                alertUtil.ShowMessage(Alert.AlertType.INFORMATION, null, null, "Não está sendo possível ativar o serviço, verifique sua conexão com a internet.");               
                return false;
            }
        }// verifica ativar
        else
        {
            //No momento de desativação verifica o cliente CPF e CNPJ
            this.validaEmailCliente();
            this.interrompeThreadPrincipal();
            return false;
        }
        // Reached when the e-mail or connection check fails with ab_emiteMensagem false:
        // activation is refused without any message.
        return false;        
    }	
    
    /**
     * Interompe a thread principal do programa
     */
    public void interrompeThreadPrincipal() {
        this.threadprocesso.interromper();
        // Nulling the field marks that no Processos thread is held.
        this.threadprocesso = null;
        this.setAtivo(false);
    } // fim interrompe thread
    
    
    /**
     * Atualiza os dados de histórico
     */
    public void atualizaDadosHistorico()
    {
        // The tables belong to the JavaFX scene: a call from the sending threads runs on the FX thread.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::atualizaDadosHistorico);
            return;
        }
        // coluna numeração (nota)
        new Configura().ConfiguraTabelaDadosHistorico(enviaBoxeController.jTbNotasEnviadas, 0);
        
        // coluna descrição(mensagem)
        new Configura().ConfiguraTabelaDadosHistorico(enviaBoxeController.jTbNotasNaoEnviadas, 2);

        // A table with no rows is disabled: 0 items gives true, so it cannot be used until data
        // arrives.
        enviaBoxeController.jTbNotasEnviadas.setDisable(enviaBoxeController.jTbNotasEnviadas.getItems().size() <= 0);
        enviaBoxeController.jTbNotasNaoEnviadas.setDisable(enviaBoxeController.jTbNotasNaoEnviadas.getItems().size() <= 0);        
    }
    
    /**
     * Seta as configurações das teclas de atalho
     */
    private void setConfiguracoesTeclaAtalho(){
        
                  
    }
    
    /**
     * Set o estado dos botões ao editar as configurações
     */
    public void setEstadoBotoesAoEditar()
    {
        // Any edit enables Gravar and blocks Ativar, so changed settings must be saved before
        // sending can be switched again.
        enviaBoxeController.btnGravar.setDisable(false);
        enviaBoxeController.btnAtivar.setDisable(true);
    }
    
    /**
     * Programa inicializado por AutoUpdate?
     * @param asParametros
     */
    private static void inicializadoAutoUpdate(String[] asParametros){
        // Only these two flags are reset; ibMinimizarAutoUpdate keeps its default false unless
        // /minimizar is present.
        frmEnviaBoxe.ibIniciadoAutoUpdate = false;
        frmEnviaBoxe.ibAtivarAutoUpdate = false;
        // Matching is exact and case-sensitive: "/Ativar" sets nothing. Unknown arguments are
        // ignored.
        for(String parametro : asParametros){
            if(parametro.equals("/autoupdate")) frmEnviaBoxe.ibIniciadoAutoUpdate = true;
            if(parametro.equals("/ativar")) frmEnviaBoxe.ibAtivarAutoUpdate = true;
            if(parametro.equals("/minimizar")) frmEnviaBoxe.ibMinimizarAutoUpdate = true;
        }
    }
    
    /**
     * Habilitar/Desabilitar enviar notas fiscais de consumidor
     * @param habilita (True or False)
     */
    public void EnableEnviarNfc(boolean habilita) {
        // Each Enable* method below disables its controls when habilita is false; the panel and
        // its children follow the node's disable state.
        enviaBoxeController.pnEnviarNfc.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar enviar cartas fiscais
     * @param habilita (True or False)
     */
    public void EnableEnviarCf(boolean habilita) {
        enviaBoxeController.pnEnviarCf.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar configurações de proxy
     * @param habilita (True or False)
     */
    public void EnableProxy(boolean habilita) {
        enviaBoxeController.pnProxy.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar enviar nota fiscal de transporte (checkBox)
     * @param habilita (True or False)
     */
    public void EnableEnviaCt(boolean habilita) {
        enviaBoxeController.pnEnviarCt.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar enviar nota fiscal (checkBox)
     * @param habilita (True or False)
     */
    public void EnableEnviaNf(boolean habilita) {
        enviaBoxeController.pnSoftwareEmissor.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar opção de pasta NF
     * @param habilita (True or False)
     */
    public void EnablePastaNf(boolean habilita) {
        enviaBoxeController.txtPastaXmlNf.setDisable(!habilita);
        enviaBoxeController.btnPastaNf.setDisable(!habilita);
    }
    
    /**
     * Habilitar/Desabilitar salvar na pasta XML estruta inválida
     * @param habilita (True or False)
     */
    public void EnableEstruturaInvalida(boolean habilita)
    {   
        enviaBoxeController.pnSalvarArqErro.setDisable(!habilita);
    }
    
    /**
     * Habilita/desabilita opção gerenciar notas fiscais
     * @param config 
     */
    public void ModifyEnviaNf(Configuracao config)
    {
        // With "Outros" the folder field is enabled. In the else branch the folder field is left
        // as it was.
        if(config.isSEOutros()){
            enviaBoxeController.rbOutros.setSelected(true);
            EnablePastaNf(true);
        }    
        else{
            enviaBoxeController.rbSecretariaFazenda.setSelected(true);
            enviaBoxeController.rbSecretariaFazenda.setDisable(false);
        }
            
    }
       
    /**
     * Seta a pasta e URL
     * @param campo Textfield digitado
     */
    public void setPastaUrl(TextField campo, Stage stage) {
        final DirectoryChooser directoryChooser = new DirectoryChooser();
            directoryChooser.setTitle("");
                File selectedDir = directoryChooser.showDialog(stage);
                    // A cancelled dialog returns null, leaving the field unchanged.
                    if(selectedDir != null)
                        campo.setText(selectedDir.getPath());
  
    }
    
    /**
     * Configura o proxy
     */
    private void configuraProxy(){
        String lsSenha;
            Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
                // The proxy password is stored encrypted and is decrypted before being passed to
                // ConfigProxy.
                lsSenha = new Criptografia().descriptografa(configuracao.getSenhaProxy());
                    // A web proxy flag of 1 selects the manual proxy. Any other value selects none.
                    boolean lbUtilizaProxy = (configuracao.getUtilizaWebProxy() == 1);
                        int liTipoProxy;
                        if(lbUtilizaProxy)
                         liTipoProxy = ConfigProxy.CONFIGURACAO_MANUAL_PROXY;
                        else
                           liTipoProxy = ConfigProxy.SEM_PROXY;
                        
        // The ConfigProxy object is not kept; constructing it is the whole step.
        new ConfigProxy(configuracao.getHostProxy(), configuracao.getPortProxy(), 
                    configuracao.getUsuarioProxy(), lsSenha, liTipoProxy, true);
    }

    public void criaCarta(String alert) {
        // dlgCarta is a Swing component, so it is built and shown on the Swing event thread, not
        // on the JavaFX thread.
        SwingUtilities.invokeLater(() -> {
            dlgCarta carta = new dlgCarta(this, false);
            carta.setTextAlert(alert);
            carta.setVisible(true);
        });
    }
    
    public Status getStatus() {
        return status;
    }
    
    public InformacoesReceita getInfReceita() {
        return infReceita;
    }
    
    public void setInfReceita(InformacoesReceita infReceita) {
        this.infReceita = infReceita;
    }    
     
    public boolean isMinimizado() {
        return frmEnviaBoxe.ibMinimizado;
    }
    
    public void setMinimizado(boolean ibMinimizado) {
        frmEnviaBoxe.ibMinimizado = ibMinimizado;
    }
    
    public boolean isAtivo() {
        return frmEnviaBoxe.ibAtivo;
    }

    public void setAtivo(boolean ibAtivo) {
        frmEnviaBoxe.ibAtivo = ibAtivo;
    }

    public static boolean isAtualizadorRodando() {
        User32 user32 = User32.instance;
        // A null class name matches any window class, so a top-level window with exactly this
        // title counts as the updater running.
        WinDef.HWND hwnd = user32.FindWindow(null, "Atualizador Envia Box-E");
        return hwnd != null;
    }
    
    /**
     * Prepara o Form para ser utilizado e controla seu comportamento através de suas variáveis
     * @param stage
     */   
    @Override
    public void start(final Stage stage) throws Exception {
        try {
            // The bind is the single-instance lock: if another copy holds the port, the
            // constructor throws and this launch exits.
            serverSocket = new ServerSocket(9812); 
        }catch (Exception e) {
                frmEnviaBoxe.alertUtil.ShowMessage(Alert.AlertType.INFORMATION, null, null, "O aplicativo Envia Box-e já esta em execução.");               
                System.exit(0);
        } 
        // The updater check comes before anything is loaded, so this launch exits without a
        // window.
        if (isAtualizadorRodando()) {
            frmEnviaBoxe.alertUtil.ShowMessage(Alert.AlertType.WARNING, "Aviso", null, "Não está sendo possível ativar o serviço, verifique sua conexão com a internet.");               
            System.exit(0);
        }
        new Atualiza().runAtualizacao();
        _stage = stage;
        Locale.setDefault(new Locale("pt", "BR"));
        // Without this, hiding the last window (tray mode or close request) would end the JavaFX
        // runtime.
        Platform.setImplicitExit(false);
        FXMLLoader fxmlLoader = new FXMLLoader();
        Parent root;
        // The try-with-resources closes the FXML stream once the scene graph is loaded.
        try (InputStream fxml = getClass().getClassLoader().getResource("fxml/enviaboxe.fxml").openStream()) {
            root = fxmlLoader.load(fxml);
        }
        enviaBoxeController = fxmlLoader.getController();
        // The controller gets a reference back to this frame, so its actions can call into it.
        enviaBoxeController.frmEnviaBoxe = this;
        Scene scene = new Scene(root);
        stage.setTitle("Envia BOX-e - Versão " + Versao.VERSAO );
        stage.setScene(scene);
        final URL urlTrayImage = getClass().getClassLoader().getResource("images/icone.png");
        // The tray icon is tied to the stage so it can restore the window after it has been
        // hidden.
        _trayIcon = new FXTrayIcon(stage, urlTrayImage);
        
        stage.getIcons().add(new Image("images/icone.png"));
        stage.setResizable(false);
        // The filter sits on the scene, so F1 opens the help whichever control has focus.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, (event) -> {
            if (event.getCode() == KeyCode.F1) {
                help.abreHelpCapituloHistorico();
            }
        });
       
                
        // Must run before verificaAtivarBoxe, since activation reads infReceita for the
        // emissor-program check.
        this.setInformacoesReceita();
        
        // Handlers are wired and data loaded before activation, because the checks read the radio
        // buttons and checkboxes.
        SetComportamentoControles(stage);
                        
        atualizaDadosHistorico();
        Versao versao = new Versao();
        
        
        // The welcome page is skipped whenever /minimizar was passed, even without /autoupdate.
        if ( !ibMinimizarAutoUpdate ) help.abreHelpPaginaBemVindo();
        //verifica se já existe o registro do boxe no windows.
        inicializacao.criaChaveRunWindows();
        //verifica se já gravou a versao no registro;
        inicializacao.gravaChaveRegistro();
        
        _trayIcon.show();
        // Activation runs before the minimize decision, so a hidden start can still begin sending.
        verificaAtivarBoxe();
        verificarMinimizadoBoxe();
        // The AutoUpdate thread is started last, so fechaAplicacao has a thread to interrupt.
        this.ativaThreadAutoUpdate(true);
    }
    /**
     * Seta o comportamento do frame
     * @param stage
     */
    private void SetComportamentoControles(final Stage stage) {
        // Ativar is usable only when carregaDados reports the stored settings loaded; Gravar
        // starts disabled until an edit.
        enviaBoxeController.btnAtivar.setDisable(!enviaBoxeController.carregaDados());
        enviaBoxeController.btnGravar.setDisable(true);
        enviaBoxeController.ckbEnviarNf.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            if ( enviaBoxeController.ckbEnviarNf.isSelected() )
            {
                this.EnableEnviaNf(true);
                
                Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
                // With a stored configuration, the radio choice comes from it; without one, the
                // folder field follows the current "Outros" selection.
                if(configuracao != null) {
                    this.ModifyEnviaNf(configuracao);
                }
                else
                this.EnablePastaNf(enviaBoxeController.rbOutros.isSelected());
            }
            else
                this.EnableEnviaNf(false);
        });         
        // The group makes "Outros" and Secretaria da Fazenda mutually exclusive, which the two
        // handlers below depend on.
        ToggleGroup toggleGroup = new ToggleGroup();
        enviaBoxeController.rbOutros.setToggleGroup(toggleGroup);
        enviaBoxeController.rbSecretariaFazenda.setToggleGroup(toggleGroup);
        
        enviaBoxeController.rbOutros.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            EnablePastaNf(enviaBoxeController.rbOutros.isSelected());
        });
        
        enviaBoxeController.rbSecretariaFazenda.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            // The NF folder is enabled only when Secretaria da Fazenda is not selected, mirroring
            // the "Outros" handler.
            EnablePastaNf(!enviaBoxeController.rbSecretariaFazenda.isSelected());
        });
                    
        enviaBoxeController.btnPastaNf.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            setPastaUrl(enviaBoxeController.txtPastaXmlNf, stage);
        });
        
        enviaBoxeController.ckbEnviarCt.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            EnableEnviaCt(this.enviaBoxeController.ckbEnviarCt.isSelected());
        });
        
        enviaBoxeController.btnPastaCt.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            setPastaUrl(enviaBoxeController.txtPastaXmlCt, stage);
        });
        
        enviaBoxeController.ckbEnviarCf.setOnAction((ActionEvent e) -> {
            // On first use the option is refused and the checkbox is unchecked and disabled, so it
            // stays off until the e-mail is set.
            if(primeiroUso){
                Alert alert = new Alert(Alert.AlertType.INFORMATION);
                alert.setTitle("Atenção");
                alert.setHeaderText("Não é possível marcar esta opção sem antes "
                        + "configurar o campo 'E-mail BOXe'.\nApós configurar, "
                        + "caso seu escritório estiver utilizando o Portal do Cliente esta opção estará habilitada.");
                alert.show();
                enviaBoxeController.ckbEnviarCf.setDisable(true);
                enviaBoxeController.ckbEnviarCf.setSelected(false);
            }else{
                setEstadoBotoesAoEditar();
                // The CF panel opens only for the ONVIO client with the box checked.
                EnableEnviarCf(cliente.equals(Cliente.ONVIO) &&  enviaBoxeController.ckbEnviarCf.isSelected());
            }
        });
        
        enviaBoxeController.btnPastaCf.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            setPastaUrl(enviaBoxeController.txtPastaXmlCf, stage);
        });
        
        enviaBoxeController.ckbEnviarNfc.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            EnableEnviarNfc(this.enviaBoxeController.ckbEnviarNfc.isSelected());
        });   
        
        enviaBoxeController.btnPastaNfc.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar(); 
            setPastaUrl(enviaBoxeController.txtPastaXmlNfc, stage);
        });
        
        enviaBoxeController.ckbEstruturaInvalida.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            EnableEstruturaInvalida(this.enviaBoxeController.ckbEstruturaInvalida.isSelected());
        });  
        
        enviaBoxeController.btnPastaEstruturaInvalida.setOnAction((ActionEvent e) -> {
            setEstadoBotoesAoEditar();
            setPastaUrl(enviaBoxeController.txtPastaEstrturaInvalida, stage);
        });  
        
        // Proxy
        enviaBoxeController.chkUtilizaWebProxy.setOnAction((ActionEvent e) -> {      
            setEstadoBotoesAoEditar();
            EnableProxy(enviaBoxeController.chkUtilizaWebProxy.isSelected());         
        });          
        enviaBoxeController.txtEmailBoxe.setOnKeyPressed((KeyEvent e) -> {
            // The Gravar check skips the call when editing state is already set.
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtEmailRetorno.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        }); 
        enviaBoxeController.txtPastaXmlNf.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar(); 
        }); 
        enviaBoxeController.txtPastaXmlNfc.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtPastaXmlCf.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtPastaXmlCt.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.dpPeriodo.setOnAction((ActionEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtPastaEstrturaInvalida.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtProxySenha.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtProxyUsuario.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtProxyPorta.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        enviaBoxeController.txtProxyEndereco.setOnKeyPressed((KeyEvent e) -> {
            if ( enviaBoxeController.btnGravar.isDisabled() )
                setEstadoBotoesAoEditar();
        });
        // The date must be chosen from the picker; typed text is not accepted.
        enviaBoxeController.dpPeriodo.setEditable(false);                
        
        // Showing the window stores Minimizado as false, so the next start opens visible.
        stage.setOnShown(t -> gravaMinimizadoBoxe(false));
        // Closing only hides the stage (implicit exit is off) and stores Minimizado as true, so
        // the next start goes straight to the tray.
        stage.setOnCloseRequest(t -> gravaMinimizadoBoxe(true));
    }
    
    public interface User32 extends W32APIOptions {

        /**
         * JNA binds this interface to user32. DEFAULT_OPTIONS maps the String arguments and
         * function names to the Windows wide-character variants unless JNA is set to ASCII.
         */
        User32 instance = (User32) Native.loadLibrary("user32", User32.class, DEFAULT_OPTIONS);        
        boolean ShowWindow(WinDef.HWND hWnd, int nCmdShow);
        WinDef.HWND FindWindow(String lpClassName, String lpWindowName);       

    }  
    
    public static void main(String[] args) {
        frmEnviaBoxe.alertUtil = new AlertUtil();
        // The flags are parsed before launch, because start reads them while building the window.
        frmEnviaBoxe.inicializadoAutoUpdate(args);
        launch(args);
    }
}
