package com.dortevan.domsis01;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * STAND-IN da biblioteca que extrai as notas do programa emissor da Secretaria da Fazenda (um
 * programa do Windows que não há aqui). O acervo do emissor é uma pasta de XMLs, a propriedade de
 * sistema "emissor.acervo"; ExtrairNotasFiscais copia para o diretório de saída as notas emitidas
 * na data de emissão ou depois dela.
 */
public class Domsis01 {
    private String dbUrlEnviadorEmail;
    private String usuarioDbEnviadorEmail;
    private String senhaDbEnviadorEmail;
    private String dataEmissao;
    private String diretorioSaida;

    public void setDbUrlEnviadorEmail(String dbUrlEnviadorEmail) {
        this.dbUrlEnviadorEmail = dbUrlEnviadorEmail;
    }

    public void setUsuarioDbEnviadorEmail(String usuarioDbEnviadorEmail) {
        this.usuarioDbEnviadorEmail = usuarioDbEnviadorEmail;
    }

    public void setSenhaDbEnviadorEmail(String senhaDbEnviadorEmail) {
        this.senhaDbEnviadorEmail = senhaDbEnviadorEmail;
    }

    /** @param dataEmissao yyyy-MM-dd */
    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public void setDiretorioSaida(String diretorioSaida) {
        this.diretorioSaida = diretorioSaida;
    }

    public void ExtrairNotasFiscais() {
        File[] notas = new File(System.getProperty("emissor.acervo", "acervo-emissor")).listFiles();
        if (notas == null) {
            return;
        }
        new File(diretorioSaida).mkdirs();
        for (File nota : notas) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(nota);
                NodeList emissao = doc.getElementsByTagName("dhEmi");
                if (emissao.getLength() == 0) {
                    emissao = doc.getElementsByTagName("dEmi");
                }
                if (emissao.getLength() > 0 && emissao.item(0).getTextContent().substring(0, 10).compareTo(dataEmissao) >= 0) {
                    Files.copy(nota.toPath(), new File(diretorioSaida, nota.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ex) {
                System.out.println("Domsis01 -> ExtrairNotasFiscais -> " + nota + " -> " + ex.getMessage());
            }
        }
    }
}
