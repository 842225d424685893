/*
 * Holds the code, content and protocol of one request's result. protocolo can only be set through
 * the three-argument constructor.
 */
package com.dortevan.funcoesthreads;

/**
 * Resultado de uma requisição: código, conteúdo e protocolo devolvidos pelo servidor.
 */
public class Retorno {
    private int codigo;
    private String conteudo;
    private String protocolo;

    /**
     * Leaves codigo at 0 and both strings null until the setters run.
     */
    public Retorno() {
    }

    /**
     * Content and protocol stay null.
     */
    public Retorno(int codigo) {
        this.codigo = codigo;
    }

    public Retorno(int codigo, String conteudo, String protocolo) {
        this.codigo = codigo;
        this.conteudo = conteudo;
        this.protocolo = protocolo;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public String getProtocolo() {
        return protocolo;
    }
}
