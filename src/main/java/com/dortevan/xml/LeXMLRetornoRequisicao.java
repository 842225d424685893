/*
 * Parses an XML response with JDOM and keeps its return code, protocol and message text. The
 * constructor parses the string and passes the root element to iniciaLeituraXML, which fills the
 * fields; callers then use the getters. If reading or parsing fails, the fields keep their
 * defaults: 0 and null.
 */
package com.dortevan.xml;

import com.dortevan.util.TryParse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class LeXMLRetornoRequisicao  {
	private  String 	isXML = "";
	private  int		iiRetorno;
	private  String     protocolo;
	private String conteudo;

	public  LeXMLRetornoRequisicao(String asXML){

		SAXBuilder builder = new SAXBuilder();
		// external entities are never resolved while reading the response
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		try{
			Document    XMLRetorno = null;
			Reader 		readerArquivo = null;

			readerArquivo = new StringReader(asXML);
			XMLRetorno = builder.build(readerArquivo);

			Element elementoRaiz = XMLRetorno.getRootElement();

			iniciaLeituraXML(elementoRaiz);

			readerArquivo.close();

		} catch (IOException io) {

		} catch (JDOMException jdomex) {

		}
	}

	public void iniciaLeituraXML(Element aElementoRaiz) {

		  	List list = aElementoRaiz.getChildren();
	        
			// Children are read only under a root element named "root"; any other root leaves all
			// fields unset.
			if (aElementoRaiz.getName().equals("root")) {

				for (int i = 0; i < list.size(); i++) {
					Element node = (Element) list.get(i);

					if (node.getName().equals("retorno")){
						// The numero attribute is converted with -99 passed as the second
						// argument; with several retorno elements, the last one wins.
						this.setRetorno(TryParse.ParseInt(node.getAttributeValue("numero"),-99));

						if (node.getAttribute("protocolo",node.getNamespace()) != null){
							this.setProtocolo(node.getAttributeValue("protocolo"));
						}
						
						List elements = node.getChildren();
						
						for (int ii = 0; ii < elements.size(); ii++) {
							Element nodeC = (Element) elements.get(ii);
							
							if (nodeC.getName().equals("mensagem")){
								this.setConteudo(nodeC.getText());
							}
						}

					}
					
					// Both a mensagem child and a conteudo element write conteudo, so the later
					// one in document order wins: for <retorno
					// numero="5"><mensagem>ok</mensagem></retorno><conteudo conteudo="x"/>,
					// conteudo ends as "x".
					if (node.getName().equals("conteudo")){
						this.setConteudo(node.getAttributeValue("conteudo"));

					}
				}
			}
	}
	
	public String getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(String protocolo) {
		this.protocolo = protocolo;
	}

	public int getRetorno() {
		return iiRetorno;
	}

	public void setRetorno(int iiRetorno) {
		this.iiRetorno = iiRetorno;
	}

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}
	

}
