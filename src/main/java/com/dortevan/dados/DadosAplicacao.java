/*
 * Holds the values read from the updater's command line: the install and download directories, the
 * window title to wait on, and two flags forwarded to the relaunched program. Strings stay null
 * and flags stay false until set.
 */
package com.dortevan.dados;

/**
 * Classe que contempla todos os dados necessários para que a aplicação funcione corretamente.
 */

public class DadosAplicacao {
    private String diretorioInstalacao;
    private String diretorioBaixado;
    private String tituloAplicacao;
    /**
     * Set when "/ativar" or "/minimizar" is present, and passed on as those same switches when the
     * program is started again.
     */
    private boolean ativar;
    private boolean minimizar;

    public String getDiretorioInstalacao() {
        return diretorioInstalacao;
    }

    public void setDiretorioInstalacao(String diretorioInstalacao) {
        this.diretorioInstalacao = diretorioInstalacao;
    }

    public String getDiretorioBaixado() {
        return diretorioBaixado;
    }

    public void setDiretorioBaixado(String diretorioBaixado) {
        this.diretorioBaixado = diretorioBaixado;
    }

    public String getTituloAplicacao() {
        return tituloAplicacao;
    }

    public void setTituloAplicacao(String tituloAplicacao) {
        this.tituloAplicacao = tituloAplicacao;
    }

    public boolean isAtivar() {
        return ativar;
    }

    public void setAtivar(boolean ativar) {
        this.ativar = ativar;
    }

    public boolean isMinimizar() {
        return minimizar;
    }

    public void setMinimizar(boolean minimizar) {
        this.minimizar = minimizar;
    }
}
