/*
 * Polls every two seconds until EnviaNota.enviaValidacao succeeds. It then starts the processing
 * thread through the form, unless that thread is already active, and ends itself.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.Configuracao;

public class VerificaConexao extends Thread {

    Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
    frmEnviaBoxe frmenviaemail;
    private boolean lbEncerrarThread = false;

    public void setfrmEnviaEmail(frmEnviaBoxe _parent) {
        this.frmenviaemail = _parent;
    }

    @Override
    public void run() {

        
        // The loop also ends when another thread calls setEncerrarThread(true). After a success it
        // still sleeps once more before leaving.
        while (!isLbEncerrarThread()) {
            if (new EnviaNota().enviaValidacao()) {                
                if(!frmenviaemail.getStatus().isThreadAtiva())
                    frmenviaemail.ativaThreadProcessos(true, false);
                System.out.println("Thread VerificaConexao-> run() -> Ativou thread processos");
                setEncerrarThread(true);
            } else {
                System.out.println("Thread VerificaConexao-> run() -> Não enviou validação");                
            }
            
            try {
                Thread.sleep(2000);
                
            } catch (InterruptedException ex) {
                System.out.println("Erro interrupt (Run -> Thread)" + ex.toString());                
            }
        }

    }

    public boolean isLbEncerrarThread() {

        return this.lbEncerrarThread;
    }

    public void setEncerrarThread(boolean lbEncerrarThread) {
        this.lbEncerrarThread = lbEncerrarThread;
    }

}
