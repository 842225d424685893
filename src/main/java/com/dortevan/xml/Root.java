/*
 * Holds the values of the request envelope as plain strings, with getters and setters and no
 * checks. montaXML fills every field and serializes the object with XStream, which by default uses
 * each field name as the element name, so renaming a field changes the produced XML.
 */
package com.dortevan.xml;

public class Root {
	private String versaoxml;
	private String versaoenviaboxe;
	private String emailboxe;
	private String emailretorno;
	/**
	 * XStream writes this string as escaped text, so XML stored here appears with its markup
	 * escaped rather than as nested elements.
	 */
	private String xml;
	private String nomearquivo;
	private String utilitarioenvio;
	private String macAddress;
	
	public String getEmailboxe() {
		return emailboxe;
	}
	public void setEmailboxe(String emailboxe) {
		this.emailboxe = emailboxe;
	}
	public String getEmailretorno() {
		return emailretorno;
	}
	public void setEmailretorno(String emailretorno) {
		this.emailretorno = emailretorno;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public String getVersaoxml() {
		return versaoxml;
	}
	public void setVersaoxml(String versaoxml) {
		this.versaoxml = versaoxml;
	}
	public String getVersaoenviaboxe() {
		return versaoenviaboxe;
	}
	public void setVersaoenviaboxe(String versaoenviaboxe) {
		this.versaoenviaboxe = versaoenviaboxe;
	}
	public String getNomearquivo() {
		return nomearquivo;
	}
	public void setNomearquivo(String nomearquivo) {
		this.nomearquivo = nomearquivo;
	}
	public String getUtilitarioenvio() {
		return utilitarioenvio;
	}
	public void setUtilitarioenvio(String utilitarioenvio) {
		this.utilitarioenvio = utilitarioenvio;
	}


	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	

}
