package com.dortevan.funcoesthreads;

import com.dortevan.enviaboxe.dlgCarta;

public class AguardaCarta extends Thread {
    private dlgCarta carta;                         
    VerificaConexao threadverificaconexao;          

    public AguardaCarta() {
    }

    public void run(){
        try {
            System.out.println("Thread AguardaCarta -> run() -> Inicia contagem aguarde");
            sleep(5000); // tempo de 5 segundos para poder ocultar a mensagem aguarde
            System.out.println("Thread AguardaCarta -> run() -> Finalizou contagem aguarde");
            
            iniciaVerificacaoConexao();
        }
        catch (InterruptedException ex) {
            System.out.println("Thread AguardaCarta -> run() -> Tempo interrompido "+ex.getMessage());
        }                
    }

    public dlgCarta getCarta() {
        return carta;
    }

    public void setCarta(dlgCarta carta) {
        this.carta = carta;
    }

    /**
     * Inicia a verificacao de conexão em uma nova thread
     */
    public void iniciaVerificacaoConexao(){

        System.out.println("Thread AguardaCarta -> iniciaVerificacaoConexao() -> Inicia ");

        threadverificaconexao = new VerificaConexao();
        // envia o frmEnviaBoxe para ser ativado dependendo do resultado de verificacao de conexão
        threadverificaconexao.setfrmEnviaEmail(getCarta().getFrmenviaemail());
        threadverificaconexao.start();
        // fecha o dlgCarta
        getCarta().dispose();

        System.out.println("Thread AguardaCarta -> iniciaVerificacaoConexao() -> Dispose no dlgCarta ");
    }

}
