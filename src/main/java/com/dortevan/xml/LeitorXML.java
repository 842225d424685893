/*
 * Loads a file's text through Arquivos and keeps it together with its Base64 form, plus the given
 * file name and that name's Base64 form. All four values are computed once in the constructor; a
 * setter only replaces its own stored value and does not re-encode the matching one.
 */
package com.dortevan.xml;

import com.dortevan.util.Arquivos;

import org.apache.commons.codec.binary.Base64;

public class LeitorXML {
	private String isXMLNormal;
	private String isXMLBase64;
	private String isNomeArquivoNormal;
	private String isNomeArquivoBase64;

	public LeitorXML(String caminho_arquivo,String nome_arquivo){
		//XML//////////////////////////////////////////////////////////////////
		this.setXMLNormal(new Arquivos().lerArquivo(caminho_arquivo));
 
		this.setNomeArquivoNormal(nome_arquivo);
		// getBytes uses the platform default charset, so for non-ASCII content the Base64 text
		// depends on that charset.
		byte[] lsBytesXML = this.getXMLNormal().getBytes();
		byte[] lbtTextoXML = null;

		// encodeBase64 emits one unchunked line with no line breaks.
		lbtTextoXML = Base64.encodeBase64(lsBytesXML);
		
		this.setXMLBase64(new String(lbtTextoXML));
		
		//Nome Arquivo////////////////////////////////////////////////////////////
		byte[] lsBytesNomeArquivo = this.getNomeArquivoNormal().getBytes();
		byte[] lbtTextoNomeArquivo = null;

		// For the name "a.xml" this yields "YS54bWw=".
		lbtTextoNomeArquivo = Base64.encodeBase64(lsBytesNomeArquivo);		
		
		this.setNomeArquivoBase64(new String(lbtTextoNomeArquivo));

		
	}
	
	
	public String getXMLBase64() {
		return isXMLBase64;
	}
	public void setXMLBase64(String isXMLBase64) {
		this.isXMLBase64 = isXMLBase64;
	}
	public String getXMLNormal() {
		return isXMLNormal;
	}
	public void setXMLNormal(String isXMLNormal) {
		this.isXMLNormal = isXMLNormal;
	}
	public String getNomeArquivoNormal() {
		return isNomeArquivoNormal;
	}
	public void setNomeArquivoNormal(String isNomeArquivoNormal) {
		this.isNomeArquivoNormal = isNomeArquivoNormal;
	}
	public String getNomeArquivoBase64() {
		return isNomeArquivoBase64;
	}
	public void setNomeArquivoBase64(String isNomeArquivoBase64) {
		this.isNomeArquivoBase64 = isNomeArquivoBase64;
	}
}
