package com.dortevan.enviaboxe;

/**
 * Holds a single flag saying whether a thread is active.
 */
public class Status {
    private boolean threadAtiva;

    /**
     * @return the threadAtiva
     */
    public boolean isThreadAtiva() {
        return threadAtiva;
    }

    /**
     * @param threadAtiva the threadAtiva to set
     */
    public void setThreadAtiva(boolean threadAtiva) {
        this.threadAtiva = threadAtiva;
    }

}
