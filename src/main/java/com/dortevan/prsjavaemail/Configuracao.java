/*
 * Persistent settings record, extending HerancaClasse and read and written through plain getters
 * and setters. It groups a folder path and an Integer switch for each document kind (Nf, Nfc, Ct,
 * Cf), a folder and switch for invalid structures, proxy host, port, user and password, and e-mail
 * addresses. Most numeric settings are boxed Integer, so an unset value is null rather than 0. The
 * only logic is in the two isSE checks, which compare softwareEmissor with 0 and 1.
 */
package com.dortevan.prsjavaemail;

import com.dortevan.heranca.HerancaClasse;

import java.io.Serializable;
import java.sql.Date;

public class Configuracao extends HerancaClasse implements Serializable {

    /**
     * Primitive long, so a new object built with the empty constructor has id 0 until it is set.
     */
    private long IConfiguracao;
    private String emailBoxe;
    private Integer softwareEmissor;
    private String pastaXmlNf;
    private String pastaXmlNfc;
    /**
     * A java.sql.Date, which carries a day and no time of day.
     */
    private Date periodoEnvio;
    private String hostProxy;
    private String portProxy;
    private String usuarioProxy;
    private String senhaProxy;
    private String emailRetorno;
    private Integer utilizaWebProxy;
    private Integer enviaArquivoNf;
    private Integer enviaArquivoNfc;
    private String localXml;
    private Integer enviaArquivoCt;
    private String pastaXmlCt;
    private Integer salvarEstruturaInvalida;
    private String pastaEstruturaInvalida;
    private Integer enviaArquivoCf;
    private String pastaXmlCf;
    private Integer cliente;


    public Integer getEnviaArquivoCf() {
        return this.enviaArquivoCf;
    }

    public void setEnviaArquivoCf(Integer enviarArquivoCf) {
        this.enviaArquivoCf = enviarArquivoCf;
    }

    public String getPastaXmlCf() {
        return this.pastaXmlCf;
    }

    public void setPastaXmlCf(String pastaXmlCf) {
        this.pastaXmlCf = pastaXmlCf;
    }

    public Integer getCliente() {
        return this.cliente;
    }

    public void setCliente(Integer cliente) {
        this.cliente = cliente;
    }


    public Integer getSalvarEstruturaInvalida() {
        return this.salvarEstruturaInvalida;
    }

    public void setSalvarEstruturaInvalida(Integer salvarEstruturaInvalida) {
        this.salvarEstruturaInvalida = salvarEstruturaInvalida;
    }

    public String getPastaEstruturaInvalida() {
        return this.pastaEstruturaInvalida;
    }

    public void setPastaEstruturaInvalida(String pastaEstruturaInvalida) {
        this.pastaEstruturaInvalida = pastaEstruturaInvalida;
    }

    public Configuracao() {
    }

    public Configuracao(long IConfiguracao) {
        this.IConfiguracao = IConfiguracao;
    }

    public long getIConfiguracao() {
        return this.IConfiguracao;
    }

    public void setIConfiguracao(long IConfiguracao) {
        this.IConfiguracao = IConfiguracao;
    }

    public String getEmailBoxe() {
        return this.emailBoxe;
    }

    public void setEmailBoxe(String emailBoxe) {
        this.emailBoxe = emailBoxe;
    }

    public Integer getSoftwareEmissor() {
        return this.softwareEmissor;
    }

    public void setSoftwareEmissor(Integer softwareEmissor) {
        this.softwareEmissor = softwareEmissor;
    }

    public String getPastaXmlNf() {
        return this.pastaXmlNf;
    }

    /**
     * The parameter is called localXml but it writes pastaXmlNf; the localXml field is separate
     * and is left unchanged.
     */
    public void setPastaXmlNf(String localXml) {
        this.pastaXmlNf = localXml;
    }

    public String getPastaXmlNfc() {
        return this.pastaXmlNfc;
    }

    /**
     * As with pastaXmlNf, the parameter name does not point at the localXml field; only
     * pastaXmlNfc changes.
     */
    public void setPastaXmlNfc(String localXml) {
        this.pastaXmlNfc = localXml;
    }

    public Date getPeriodoEnvio() {
        return this.periodoEnvio;
    }

    public void setPeriodoEnvio(Date periodoEnvio) {
        this.periodoEnvio = periodoEnvio;
    }

    public String getHostProxy() {
        return this.hostProxy;
    }

    public void setHostProxy(String hostProxy) {
        this.hostProxy = hostProxy;
    }

    public String getPortProxy() {
        return this.portProxy;
    }

    public void setPortProxy(String portProxy) {
        this.portProxy = portProxy;
    }

    public String getUsuarioProxy() {
        return this.usuarioProxy;
    }

    public void setUsuarioProxy(String usuarioProxy) {
        this.usuarioProxy = usuarioProxy;
    }

    public String getSenhaProxy() {
        return this.senhaProxy;
    }

    public void setSenhaProxy(String senhaProxy) {
        this.senhaProxy = senhaProxy;
    }

    public String getEmailRetorno() {
        return this.emailRetorno;
    }

    public void setEmailRetorno(String emailRetorno) {
        this.emailRetorno = emailRetorno;
    }

    public Integer getUtilizaWebProxy() {
        return this.utilizaWebProxy;
    }

    public void setUtilizaWebProxy(Integer utilizaWebProxy) {
        this.utilizaWebProxy = utilizaWebProxy;
    }

    /**
     * Unboxes softwareEmissor, so a null value throws NullPointerException. With 0 this returns
     * true and isSEOutros returns false.
     */
    public boolean isSESecretariaDaFazenda() {
        return this.getSoftwareEmissor().intValue() == 0;
    }

    /**
     * True only for 1. Any other value, for example 2, makes both this and isSESecretariaDaFazenda
     * false.
     */
    public boolean isSEOutros() {
        return this.getSoftwareEmissor().intValue() == 1;
    }

    public Integer getEnviaArquivoNf() {
        return this.enviaArquivoNf;
    }

    public void setEnviaArquivoNf(Integer enviaArquivoNf) {
        this.enviaArquivoNf = enviaArquivoNf;
    }

    public Integer getEnviaArquivoNfc() {
        return this.enviaArquivoNfc;
    }

    public void setEnviaArquivoNfc(Integer enviaArquivoNfc) {
        this.enviaArquivoNfc = enviaArquivoNfc;
    }

    /**
     * A folder separate from the per-kind pastaXml fields. No method in this class uses the two
     * together.
     */
    public String getLocalXml() {
        return this.localXml;
    }

    public void setLocalXml(String localXml) {
        this.localXml = localXml;
    }

    public void setEnviaArquivoCt(Integer enviaArquivoCt) {
        this.enviaArquivoCt = enviaArquivoCt;
    }

    public Integer getEnviaArquivoCt() {
        return this.enviaArquivoCt;
    }

    public void setPastaXmlCt(String pastaXmlCt) {
        this.pastaXmlCt = pastaXmlCt;
    }

    public String getPastaXmlCt() {
        return this.pastaXmlCt;
    }
}
