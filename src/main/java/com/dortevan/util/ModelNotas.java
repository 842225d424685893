/*
 * Adapts a list of NotasEnviadas to a read-only Swing table with one row per document. The
 * statusServico passed at construction picks the layout. When it equals
 * Constantes.STATUS_ENVIO_ERROR, the table uses the pending column count and column 4 shows
 * getChave under "Chave"; otherwise it uses the success count and shows getProtocolo under
 * "Protocolo". Every mutator fires tableDataChanged so an attached JTable redraws. The list is
 * held by reference, so changes made to it elsewhere are not announced.
 */
package com.dortevan.util;

import com.dortevan.funcoesthreads.InformacoesNFe;
import com.dortevan.prsjavaemail.NotasEnviadas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ModelNotas extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private List<NotasEnviadas> items = new ArrayList<NotasEnviadas>();
    /**
     * getTipo value that marks a cancellation; such rows get " - Canc." after the document number.
     */
    private static int NOTA_CANCELAMENTO = 2;
    private Integer statusServico;

    /**
     * Accepts a raw List, so the element type is not checked until rows are read.
     */
    public ModelNotas(List dados, Integer statusServico) {
        setItems(dados);
        this.statusServico = statusServico;
    }
    
   @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;

            default:
                return String.class;
        }
    }
   
   @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public String getColumnName(int column) {

	switch (column) {
	case 0:
	    return "Tipo";
	case 1:
	    return "Número do documento";
	case 2:
	    return "Data de emissão";
	case 3:
	    return "Data do envio";
	case 4:
	    // Uses the same status check as getValueAt, so the header and the values of column 4
	    // always agree.
	    return statusServico == Constantes.STATUS_ENVIO_ERROR ? "Chave" : "Protocolo";
	case 5:
	    return "Motivo";
	default:
	    return "";
	}
    }

    public List<NotasEnviadas> getItems() {
        return items;
    }

    public NotasEnviadas getItem(int row) {
        return items.get(row);
    }
    
    /**
     * Removes the first element equal to the argument by equals. If none matches, nothing is
     * removed, yet the change event still fires.
     */
    public void removeItem(NotasEnviadas notasEnviadas){
        items.remove(notasEnviadas);
        fireTableDataChanged();
    }
    
    public void removeAllElements(){
        items.clear();
        fireTableDataChanged();
    }

    public void setItems(List<NotasEnviadas> items) {
        // Stores the caller's list itself, so edits made directly to that list reach the table
        // only when an event is next fired.
        this.items = items;
        fireTableDataChanged();
    }

    public void addItem(NotasEnviadas notasEnviadas) {
        items.add(notasEnviadas);
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        // The pending and success layouts differ in this count and in column 4, and both are
        // driven by statusServico.
        return  statusServico == Constantes.STATUS_ENVIO_ERROR ? Constantes.NUMBER_COLUMNS_TABLE_PENDENTE : Constantes.NUMBER_COLUMNS_TABLE_SUCESSO;
    }

    @Override
    public int getRowCount() {
        return this.items.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

	switch (columnIndex) {
	case 0:
	    String tipoNota = null;

	    // An unrecognised document type leaves the label null, and the cell value is null.
	    switch (items.get(rowIndex).getTipoDoc()) {
	    case InformacoesNFe.TIPO_DOC_NFE:
		tipoNota = "NFe";
		break;
	    case InformacoesNFe.TIPO_DOC_CTE:
		tipoNota = "CTe";
		break;
	    case InformacoesNFe.TIPO_DOC_CFE:
		tipoNota = "CFe";
		break;
	    case InformacoesNFe.TIPO_DOC_NFC:
		tipoNota = "NFCe";
		break;
	    }

	    return tipoNota;

	case 1:
	    // NF-e rows take the number from the key: the nine characters at indexes 25 to 33. This
	    // requires a key of at least 34 characters, or substring throws. The other types use
	    // getNumeroNota directly. Any row whose getTipo() is 2 gets " - Canc." appended, so
	    // 000000123 becomes "000000123 - Canc.".
	    switch (items.get(rowIndex).getTipoDoc()) {
	    case InformacoesNFe.TIPO_DOC_NFE:
		if (items.get(rowIndex).getTipo() == NOTA_CANCELAMENTO) {
		    return items.get(rowIndex).getChave().substring(25, 34) + " - Canc.";
		} else {
		    return items.get(rowIndex).getChave().substring(25, 34);
		}
	    case InformacoesNFe.TIPO_DOC_CTE:
		if (items.get(rowIndex).getTipo() == NOTA_CANCELAMENTO) {
		    return items.get(rowIndex).getNumeroNota() + " - Canc.";
		} else {
		    return items.get(rowIndex).getNumeroNota();
		}
	    case InformacoesNFe.TIPO_DOC_CFE:
		if (items.get(rowIndex).getTipo() == NOTA_CANCELAMENTO) {
		    return items.get(rowIndex).getNumeroNota() + " - Canc.";
		} else {
		    return items.get(rowIndex).getNumeroNota();
		}
	    case InformacoesNFe.TIPO_DOC_NFC:
		if (items.get(rowIndex).getTipo() == NOTA_CANCELAMENTO) {
		    return items.get(rowIndex).getNumeroNota() + " - Canc.";
		} else {
		    return items.get(rowIndex).getNumeroNota();
		}
	    }
	    // Reached only for a document type that none of the cases match.
	    return "";

	case 2:
	    // Dates are rendered through Converte as day/month/four-digit year.
	    return new Converte().DateToString(items.get(rowIndex).getEmissao(), "dd/MM/yyyy");
	case 3:
	    return new Converte().DateToString(items.get(rowIndex).getDataEnvio(), "dd/MM/yyyy");
	case 4:
	    return statusServico == Constantes.STATUS_ENVIO_ERROR ? items.get(rowIndex).getChave() : items.get(rowIndex).getProtocolo();
	case 5:
	    return items.get(rowIndex).getMotivoNaoEnvio();
	default:
	    return "";
	}
    }
}
