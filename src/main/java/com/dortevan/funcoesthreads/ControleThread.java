package com.dortevan.funcoesthreads;

/**
 * <b>ControleThread</b> - Controla execução de <i>threads</i> customizadas.
 */
public class ControleThread {
    private volatile boolean interromperThread = false;

    public ControleThread(){

    }

    /**
     * Checa o estado da thread, para que assim seja possível controlar sua iteração.
     * @return Verdadeiro caso a <i>thread</i> deva ser interrompida, caso contrário falso.
     */
    public boolean isInterromperThread() {
        return interromperThread;
    }

    /**
     * Seta o estado da <i>thread</i>, para controlar se ela continuará ou deixará de ser interrompida.
     * @param interromperThread
     */
    public void setInterromperThread(boolean interromperThread) {
        this.interromperThread = interromperThread;
    }


}
