/*
 * Fills a JavaFX TableView with the NotasEnviadas records whose statusEnvio matches, loaded by an
 * HQL query run through NotasEnviadasDAO. Each column gets a cell factory that mostly ignores the
 * bound value and reads the row's record instead. Those factories render a document-type label, a
 * zero-padded document number with a cancellation suffix, formatted dates, and either the protocol
 * or the access key. Error status changes the last header to "Chave" and adds a reason column. The
 * class also carries a comparator for day-first date strings.
 */
package com.dortevan.util;

import com.dortevan.dao.NotasEnviadasDAO;
import com.dortevan.funcoesthreads.InformacoesNFe;
import com.dortevan.prsjavaemail.NotasEnviadas;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.hibernate.Query;

public class Configura {

	/**
	 * Parses both strings as dd/MM/yyyy before comparing, so ordering is chronological instead of
	 * lexical; as plain text, day-first values would sort by day first.
	 */
	Comparator<String> comparator = new Comparator<String>() {
	    public int compare(String as_dataprimaria, String as_datasecundaria) {
			Date dataPrimaria = null;
			Date dataSecundaria = null;
			try {
				dataPrimaria = new Converte().StringToDate(as_dataprimaria, "dd/MM/yyyy");
				dataSecundaria = new Converte().StringToDate(as_datasecundaria, "dd/MM/yyyy");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataPrimaria.compareTo(dataSecundaria);
	    }
	};

	/**
	 * The raw TableColumn and PropertyValueFactory constructors and the raw Query.list result are
	 * what need the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	public void ConfiguraTabelaDadosHistorico(TableView<NotasEnviadas> table, int statusEnvio) {

		final ObservableList<NotasEnviadas> notas;
		NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
		
		List<NotasEnviadas> lista = notasDAO.executaNaSessao(sessao -> {
			Query select = sessao.createQuery("FROM NotasEnviadas as notas WHERE notas.statusEnvio=:statusEnvio");
			select.setParameter("statusEnvio", statusEnvio);
			return select.list();
		});
		// The rows are a snapshot: later database changes appear only when this method runs again.
		notas = FXCollections.observableArrayList(lista);
	    // Vincule a lista observável à TableView
		table.setItems(notas);
	
	    // Configurando a coluna da tabela
		// O primeiro parâmetro da coluna TableColumn é o nome de exibição do cabeçalho da coluna
	    TableColumn<NotasEnviadas,Integer> tipoCol = new TableColumn("Tipo");
	    
	    // PropertyValueFactory looks up the tipo property reflectively; the cell factory below
	    // then replaces the displayed text with a label taken from getTipoDoc.
	    tipoCol.setCellValueFactory(new PropertyValueFactory("tipo"));
	    formataColunatipo(tipoCol);
	    
	    TableColumn<NotasEnviadas,String> NumeroDocumentoCol = new TableColumn("Número do documento");
	    NumeroDocumentoCol.setCellValueFactory(new PropertyValueFactory("numeroNota"));
	    formataColunaNumeroNota(NumeroDocumentoCol);
	
	    TableColumn<NotasEnviadas,Date> dataEmissaoCol = new TableColumn("Data de emissão");
	    dataEmissaoCol.setCellValueFactory(new PropertyValueFactory("emissao")); 
	    formataColunaData(dataEmissaoCol);	
	    
	    TableColumn<NotasEnviadas,Date> dataEnvioCol = new TableColumn("Data do envio");
	    dataEnvioCol.setCellValueFactory(new PropertyValueFactory("dataEnvio")); 
	    formataColunaData(dataEnvioCol);
	    
	    TableColumn<NotasEnviadas,String> protocoloCol = new TableColumn( ((statusEnvio==Constantes.STATUS_ENVIO_ERROR) ? "Chave" : "Protocolo") );
	    protocoloCol.setCellValueFactory(new PropertyValueFactory("protocolo")); 
	    formataColunaProtocolo(statusEnvio, protocoloCol);
	    
	    TableColumn<NotasEnviadas,String> motivoCol = new TableColumn("Motivo");
	    motivoCol.setCellValueFactory(new PropertyValueFactory("motivoNaoEnvio")); 
	
	    if (statusEnvio==Constantes.STATUS_ENVIO_ERROR){
	    	// setAll replaces any existing columns, so calling this again with another status does
	    	// not stack duplicate columns.
	    	table.getColumns().setAll(tipoCol, NumeroDocumentoCol, dataEmissaoCol, dataEnvioCol, protocoloCol, motivoCol);
	    } else {
	    	table.getColumns().setAll(tipoCol, NumeroDocumentoCol, dataEmissaoCol, dataEnvioCol, protocoloCol);
	    }
	}

	private void formataColunaProtocolo(int statusEnvio, TableColumn<NotasEnviadas,String> protocoloCol) {
		// The cell shows the row's key under error status and its protocol otherwise, matching the
		// header chosen when the column was created.
		protocoloCol.setCellFactory(column -> {
		    TableCell<NotasEnviadas,String> cell = new TableCell<NotasEnviadas,String>() {
		        @Override
		        protected void updateItem(String item, boolean empty) {
		            super.updateItem(item, empty);

		            if (empty) {
		                setText(null);
		            } else if (this.getTableRow() != null) {
		            	NotasEnviadas rowDataItem = this.getTableRow().getItem();
		            	
		            	String columnValue = (statusEnvio==Constantes.STATUS_ENVIO_ERROR) ? rowDataItem.getChave() : rowDataItem.getProtocolo();
		                setText(columnValue);
		            }
		        }
		    };

		    return cell;
		});
	}

	private void formataColunatipo(TableColumn<NotasEnviadas,Integer> tipoCol) {
		tipoCol.setCellFactory(column -> {
		    TableCell<NotasEnviadas,Integer> cell = new TableCell<NotasEnviadas,Integer>() {
		        @Override
		        protected void updateItem(Integer item, boolean empty) {
		            super.updateItem(item, empty);

		            if (empty) {
		                setText(null);
		            } else if (this.getTableRow() != null) {
		            	NotasEnviadas rowDataItem = this.getTableRow().getItem();
		            	String tipoNota = "";
		            	
		            	// Document types outside the four cases show an empty label.
		            	switch (rowDataItem.getTipoDoc()) {
							case InformacoesNFe.TIPO_DOC_NFE:									
								tipoNota = "NFe";				        			        				
								break;
							case InformacoesNFe.TIPO_DOC_NFC:
								tipoNota = "NFCe";				         
								break;
							case InformacoesNFe.TIPO_DOC_CTE:
								tipoNota = "CTe";
								break;
							case InformacoesNFe.TIPO_DOC_CFE:
								tipoNota = "CFe";
								break;

						}
		            	
		                setText(tipoNota);
		            }
		        }
		    };

		    return cell;
		});
	}

	private void formataColunaNumeroNota(TableColumn<NotasEnviadas,String> NumeroDocumentoCol) {
		NumeroDocumentoCol.setCellFactory(column -> {
		    TableCell<NotasEnviadas,String> cell = new TableCell<NotasEnviadas,String>() {
		        @Override
		        protected void updateItem(String item, boolean empty) {
		            super.updateItem(item, empty);

		            if (empty) {
		                setText(null);
		            } else if (this.getTableRow() != null) {
		            	NotasEnviadas rowDataItem = this.getTableRow().getItem();
		            	int tipoNota = rowDataItem.getTipo();
		            	String chave = rowDataItem.getChave();
		            	String numeroNota = rowDataItem.getNumeroNota();
		            	String columnValue = "";
		            	
		            	switch (rowDataItem.getTipoDoc()) {
		            		case InformacoesNFe.TIPO_DOC_NFE:
		            			// For an NF-e, characters 25 to 33 of the 44-digit access key hold
		            			// the nine-digit document number; a shorter key makes substring
		            			// throw.
		            			columnValue = chave.substring(25, 34);
		            			break;
		            		// NFCe and CTe fall through to the CFe case and use the stored
		            		// numeroNota.
		            		case InformacoesNFe.TIPO_DOC_NFC:
								
		            		case InformacoesNFe.TIPO_DOC_CTE:
		            			
		            		case InformacoesNFe.TIPO_DOC_CFE:
		            			columnValue = numeroNota;		
		            			break;
		            	}
		            	
		            	// For numeroNota "123" with tipo 2 this yields "000000123 - Canc."; values
		            	// of nine or more characters are left unpadded.
		            	columnValue = (padLeftZeros(columnValue, 9)) + ((tipoNota==2) ? " - Canc." : "");
		            	
		                setText(columnValue);
		            }
		        }
		    };

		    return cell;
		});
	}

	public String padLeftZeros(String inputString, int length) {
	    // Pads only up to the target width: "45" with length 9 becomes "000000045", while longer
	    // input comes back unchanged.
	    if (inputString.length() >= length) {
	        return inputString;
	    }
	    StringBuilder sb = new StringBuilder();
	    while (sb.length() < length - inputString.length()) {
	        sb.append('0');
	    }
	    sb.append(inputString);

	    return sb.toString();
	}

	private void formataColunaData(TableColumn<NotasEnviadas, Date> columnName) {
		columnName.setCellFactory(column -> {
		    TableCell<NotasEnviadas, Date> cell = new TableCell<NotasEnviadas, Date>() {
		        // Each cell holds its own formatter, and it is used only while that cell updates
		        // on the JavaFX thread.
		        private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		        @Override
		        protected void updateItem(Date item, boolean empty) {
		            super.updateItem(item, empty);

		            if (empty) {
		                setText(null);
		            }
		            else {
		                setText(format.format(item));
		            }
		        }
		    };

		    return cell;
		});
	}
}
