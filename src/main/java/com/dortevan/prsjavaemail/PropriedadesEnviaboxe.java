/*
 * Persistent properties record, extending HerancaClasse, with an int id, a version string and the
 * flag Help uses to show the welcome page once.
 */
package com.dortevan.prsjavaemail;

import com.dortevan.heranca.HerancaClasse;

import java.io.Serializable;

public class PropriedadesEnviaboxe extends HerancaClasse implements Serializable {

    private int IPropriedadesEnviaboxe;
    private String versao = "";
    /**
     * 0 means not yet shown. Help opens the welcome page only at 0 and then saves 1, so any
     * non-zero value suppresses the page.
     */
    private int bemvindoVisualizado;

    public PropriedadesEnviaboxe() {
    }

    public PropriedadesEnviaboxe(int IPropriedadesEnviaboxe) {
        this.IPropriedadesEnviaboxe = IPropriedadesEnviaboxe;
    }

    public int getIPropriedadesEnviaboxe() {
        return this.IPropriedadesEnviaboxe;
    }

    public void setIPropriedadesEnviaboxe(int IPropriedadesEnviaboxe) {
        this.IPropriedadesEnviaboxe = IPropriedadesEnviaboxe;
    }

    public String getVersao() {
        return this.versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public int getbemvindoVisualizado() {
        return this.bemvindoVisualizado;
    }

    public void setbemvindoVisualizado(int bemvindoVisualizado) {
        this.bemvindoVisualizado = bemvindoVisualizado;
    }

}
