package com.dortevan.enviaboxe;

import com.dortevan.enviaremail.EnviaEmail;

/**
 * Resolves SMTP settings for an email address from its domain, using EnviaEmail's table of server
 * types.
 */
public class DadosServidorEmail {
       EnviaEmail enviaemail = new EnviaEmail();
       private String smtp;
       private String porta;
       private boolean autenticacao;
       private boolean utilizaSSL;
       private boolean utilizaTLS;

       private int tiposervidor;

       public boolean getDadosServidorEmail(String email){
   String lsServidor = email.substring(email.indexOf("@") + 1, email.length());
         boolean lbRetorno=false;
           // Verifica o Servidor do email para utilização do SMTP correto.
        if (lsServidor.indexOf("hotmail.com") >= 0) {
           setTiposervidor(1);
           lbRetorno= true;
    }       else  if (lsServidor.indexOf("gmail.com") >= 0) {
            setTiposervidor(2);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("terra.com.br") >= 0) {
            setTiposervidor(3);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("uol.com.br") >= 0) {
            setTiposervidor(4);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("yahoo.com.br") >= 0) {
            setTiposervidor(5);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("bol.com.br") >= 0) {
            setTiposervidor(6);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("brturbo.com.br") >= 0) {
            setTiposervidor(7);
            lbRetorno=true;
        } else    if (lsServidor.indexOf("ig.com.br") >= 0) {
            setTiposervidor(8);
            lbRetorno=true;
        } 
            // This runs for unknown domains too. The type then keeps its previous value (0 on a
            // new object), and the settings are copied from that type.
            enviaemail.setServidorEmail(getTiposervidor());
            setSmtp(enviaemail.getHostSMTP());
            setPorta(enviaemail.getPortaSMTP());
            setUtilizaSSL(enviaemail.getUtilizaSSL());
            setUtilizaTLS(enviaemail.getUtilizaTLS());
            setAutenticacao(enviaemail.getAutenticacao());
            // True only when one of the eight domains matched.
            return lbRetorno;
}
/**
     * @return the autenticacao
     */
    public boolean isAutenticacao() {
        return autenticacao;
    }

    /**
     * @param autenticacao the autenticacao to set
     */
    public void setAutenticacao(boolean autenticacao) {
        this.autenticacao = autenticacao;
    }


    /**
     * @return the smtp
     */
    public String getSmtp() {
        return smtp;
    }

    /**
     * @param smtp the smtp to set
     */
    public void setSmtp(String smtp) {
        this.smtp = smtp;
    }

    /**
     * @return the porta
     */
    public String getPorta() {
        return porta;
    }

    /**
     * @param porta the porta to set
     */
    public void setPorta(String porta) {
        this.porta = porta;
    }

    /**
     * @return the utilizaSSL
     */
    public boolean isUtilizaSSL() {
        return utilizaSSL;
    }

    /**
     * @param utilizaSSL the utilizaSSL to set
     */
    public void setUtilizaSSL(boolean utilizaSSL) {
        this.utilizaSSL = utilizaSSL;
    }

    /**
     * @return the tiposervidor
     */
    public int getTiposervidor() {
        return tiposervidor;
    }

    /**
     * @param tiposervidor the tiposervidor to set
     */
    public void setTiposervidor(int tiposervidor) {
        this.tiposervidor = tiposervidor;
    }

    /**
     * @return the utilizaTLS
     */
    public boolean isUtilizaTLS() {
        return utilizaTLS;
    }

    /**
     * @param utilizaTLS the utilizaTLS to set
     */
    public void setUtilizaTLS(boolean utilizaTLS) {
        this.utilizaTLS = utilizaTLS;
    }
}
