package com.dortevan.heranca;

import com.dortevan.enviaboxe.frmEnviaBoxe;

import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

public class HerancaControletxt extends PlainDocument  {

  
  private int iMaxLength;
  private frmEnviaBoxe lfrmEnviaEmail;
  
 
  /**
   * Every text removal updates the document's lines and refreshes the form's button state.
   * setfrmEnviaEmail must run before any deletion, or this throws NullPointerException.
   */
  @Override
  protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
	  super.removeUpdate(chng);
	  this.getfrmEnviaEmail().setEstadoBotoesAoEditar();
  }
  

	public frmEnviaBoxe getfrmEnviaEmail() {
		return lfrmEnviaEmail;
	}

	public void setfrmEnviaEmail(frmEnviaBoxe lfrmEnviaEmail) {
		this.lfrmEnviaEmail = lfrmEnviaEmail;
	}
  

}
