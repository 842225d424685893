/*
 * Builds the request envelope XML: the constructor copies its arguments into a Root, serializes it
 * with XStream and stores the result with an XML declaration in front.
 */
package com.dortevan.xml;

import com.dortevan.util.Constantes;

import com.thoughtworks.xstream.XStream;

public class montaXML {
	XStream xstream = new XStream();
	Root root = new Root(); 
	private String arquivoXML;
	
	public montaXML(String as_versaoxml, String as_versaoenviaboxe,
			String as_emailboxe, String as_emailretorno, String as_xml,
			String as_nomearquivo, String as_mac) {
		
		root.setVersaoxml(as_versaoxml);
		root.setVersaoenviaboxe(as_versaoenviaboxe);
		root.setEmailboxe(as_emailboxe);
		root.setEmailretorno(as_emailretorno);
		root.setXml(as_xml);
		root.setNomearquivo(as_nomearquivo);
		root.setMacAddress(as_mac);
				
		// Always the BOX-e sender; the constructor offers no way to pass it.
		root.setUtilitarioenvio(Constantes.UTILITARIO_BOX_E);
		// Without this alias, the element would be named after the fully qualified class name.
		xstream.alias("root", Root.class);
		setArquivoXML(xstream.toXML(root));
	}
	

	
	public String getArquivoXML() {
		return arquivoXML;
	}
	public void setArquivoXML(String arquivoXML) {
		// Every value passed in gets the declaration prepended, so setting text that already has
		// it would repeat it.
		this.arquivoXML = "<?xml version='1.0' encoding='ISO-8859-1'?>" + arquivoXML;
	}
}
