/*
 * Persistent record of one sent item, extending HerancaClasse, with plain getters and setters and
 * no logic. It stores the key, number, e-mail addresses and recipient, the emission and send
 * dates, a count of sends with the time of the last one, file and protocol text, a reason text,
 * and several integer flags. It does not declare Serializable itself but gets it from
 * HerancaClasse.
 */
package com.dortevan.prsjavaemail;

import com.dortevan.heranca.HerancaClasse;

import java.sql.Date;
import java.sql.Timestamp;

public class NotasEnviadas extends HerancaClasse {

    private long INota;
    private String chave;
    private String emailNota;
    private String emailBoxe;
    /**
     * Boxed Integer like tipoDoc, so it can be null. The other int flags default to 0.
     */
    private Integer enviada;
    private Date emissao;
    private String destinatario;
    /**
     * A java.sql.Date holding only the day, while ultimoEnvio is a Timestamp and also keeps the
     * time.
     */
    private Date dataEnvio;
    private int tipo;
    private String numeroNota;
    private int autorizada;
    private Integer tipoDoc;
    private int statusEnvio;
    /**
     * Starts at 0. Nothing in this class increments it, so its value is whatever callers last
     * passed to setEnvios.
     */
    private int envios;
    private Timestamp ultimoEnvio;
    private String arquivo;
    private String protocolo;
    private int cancelamento;
    private int signatureValid;
    private String motivoNaoEnvio;

    public int getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(int cancelamento) {
        this.cancelamento = cancelamento;
    }


    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }


    public NotasEnviadas() {
    }

    /**
     * Sets only the id. The int fields stay 0 and the object fields stay null.
     */
    public NotasEnviadas(long INota) {
        this.INota = INota;
    }

    public long getINota() {
        return INota;
    }

    public void setINota(long INota) {
        this.INota = INota;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getEmailNota() {
        return emailNota;
    }

    public void setEmailNota(String emailNota) {
        this.emailNota = emailNota;
    }

    public String getEmailBoxe() {
        return emailBoxe;
    }

    public void setEmailBoxe(String emailBoxe) {
        this.emailBoxe = emailBoxe;
    }

    public Integer getEnviada() {
        return enviada;
    }

    public void setEnviada(Integer enviada) {
        this.enviada = enviada;
    }

    public Date getEmissao() {
        return emissao;
    }

    public void setEmissao(Date emissao) {
        this.emissao = emissao;
    }

    public String getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public Date getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(Date dataEnvio) {
        this.dataEnvio = dataEnvio;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
    }

    public int getAutorizada() {
        return autorizada;
    }

    public void setAutorizada(int autorizada) {
        this.autorizada = autorizada;
    }

    public void setTipoDoc(Integer tipodoc) {
        this.tipoDoc = tipodoc;
    }

    public Integer getTipoDoc() {
        return tipoDoc;
    }

    public int getStatusEnvio() {
        return statusEnvio;
    }

    public void setStatusEnvio(int statusEnvio) {
        this.statusEnvio = statusEnvio;
    }

    public int getEnvios() {
        return envios;
    }

    public void setEnvios(int envios) {
        this.envios = envios;
    }

    public Timestamp getUltimoEnvio() {
        return ultimoEnvio;
    }

    public void setUltimoEnvio(Timestamp ultimoEnvio) {
        this.ultimoEnvio = ultimoEnvio;
    }

    public int getSignatureValid() {
        return signatureValid;
    }

    public void setSignatureValid(int signatureValid) {
        this.signatureValid = signatureValid;
    }

    public String getMotivoNaoEnvio() {
        return motivoNaoEnvio;
    }

    public void setMotivoNaoEnvio(String motivoNaoEnvio) {
        this.motivoNaoEnvio = motivoNaoEnvio;
    }
}
