/*
 * Persistent record, extending HerancaClasse, holding one command with its numeric id, an
 * executado value and a returned text, all reached through plain getters and setters.
 */
package com.dortevan.prsjavaemail;

import com.dortevan.heranca.HerancaClasse;

import java.io.Serializable;

public class Atualizacao extends HerancaClasse implements Serializable {

    private long IUpdate;
    private String comando;
    private long executado;
    private String retorno;

    public Atualizacao() {
    }

    /**
     * Sets only the id, so executado stays 0 and comando and retorno stay null until set.
     */
    public Atualizacao(long IUpdate) {
        this.IUpdate = IUpdate;
    }

    public void setIUpdate(long IUpdate) {
        this.IUpdate = IUpdate;
    }

    public long getIUpdate() {
        return this.IUpdate;
    }

    public void setComando(String comando) {
        this.comando = comando;
    }

    public String getComando() {
        return this.comando;
    }

    public void setExecutado(long executado) {
        this.executado = executado;
    }

    public long getExecutado() {
        return this.executado;
    }

    public void setRetorno(String retorno) {
        this.retorno = retorno;
    }

    public String getRetorno() {
        return this.retorno;
    }
}
