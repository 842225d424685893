/*
 * Builds an XML document from a file, sends it over HTTPS to the URL read from the properties
 * file, and turns the service's numeric result into a send status. SetaConfigIniciais has to run
 * before setaAnexoXML, because setaAnexoXML cuts the BOX-e address it stores; setaAnexoXML then
 * has to run before enviaXML, which sends the attachment it built. When a send succeeds, the
 * returned protocol is kept for later reading. enviaValidacao tests the connection to the same
 * URL, and verificaSetModoDebug only prints whether debug mode is set.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.util.Constantes;
import com.dortevan.util.CtrlInternet;
import com.dortevan.util.Estacao;
import com.dortevan.util.LeProperties;
import com.dortevan.util.Versao;
import com.dortevan.xml.LeitorXML;
import com.dortevan.xml.montaXML;

public class EnviaNota{
    frmEnviaBoxe frmenviaemail;
    montaXML montaArquivoXML;
    private String isAnexo,
                   isEmailBoxe,
                   isEmailRetorno,
                   isXMLBase64,
                   isNomeArquivoBase64,isProtocolo;
    /**
     * Construtor da classe EnviaNota
     */


    public EnviaNota(){
    }
    /**
     * Atualiza dados devido a carga inicial de configuracao xml e propriedades
     * @param configuracao
     */
    public void SetaConfigIniciais(Configuracao configuracao){

        // setaAnexoXML later reads this BOX-e address, and the return address goes into the XML as
        // it is.
        setEmailBoxe(configuracao.getEmailBoxe());

        setEmailRetorno(configuracao.getEmailRetorno());

    }

    /**
     * Seta XMLBaSe64, NomeArquivo, nome arquivo que sera anexado em email
     * @param as_caminho_anexo
     *
     */
    public void setaAnexoXML(String as_caminho_anexo, String as_nome_anexo){

        // The reader is given the path and file name; its Base64 content and name are copied into
        // fields and then passed to montaXML.
        LeitorXML leitor = new LeitorXML(as_caminho_anexo, as_nome_anexo);
        Estacao estacao = new Estacao();
        String macAddress = estacao.getMacAddress();

        // seta dados para montar arquivo que sera enviado com xml do leitor
        setXMLBase64(leitor.getXMLBase64());
        setNomeArquivoBase64(leitor.getNomeArquivoBase64());

        // cria xml de envio e seta anexo, com todos os dados do xml do leitor + demais dados necessarios para o xml
        String lsEmailBoxe = this.getEmailBoxe().substring(0, this.getEmailBoxe().indexOf("@"));
        // lsEmailBoxe is the part of the BOX-e address before the first "@", e.g. "loja@dominio"
        // gives "loja"; an address with no "@" makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        montaXML montaArquivo = new montaXML("2", Versao.VERSAO_PARA_XML, lsEmailBoxe, getEmailRetorno(), getXMLBase64(), getNomeArquivoBase64(), macAddress );

        // enviaXML reads this string through getAnexo, so the attachment must be built before any
        // send.
        setAnexo(montaArquivo.getArquivoXML());
    }


    /**
     * Metodo responsável por realizar o envio do anexo para a url de envio.
     */
    public int enviaXML(frmEnviaBoxe parent){
        frmenviaemail = parent;
        CtrlInternet controleInternet = new CtrlInternet();
        LeProperties leproperties = new LeProperties();
        // The properties are read again on every call, so the send URL comes from the file's
        // current content.
        leproperties.leArquivo();

        //Envia nota.
        int liRetorno  = controleInternet.enviaConteudoAnexoHttps(getAnexo(),  controleInternet.retornaConteudoHttpsUrlDeEnvio(leproperties.getUrlEnvio())  );

                // Maps the result code to a status: -99 and -2 give error, -3 gives pending, 0
                // gives success, and any other code also gives error; e.g. 5 returns
                // STATUS_ENVIO_ERROR.
                switch (liRetorno) {
                    case -99:
                    case -2:
                        System.out.println("EnviaNota -> enviaXML -> Erro ao enviar nota (-99 = SERVIDOR_INDISPONIVEL / -2 = ERRO_CRITICO) :" + liRetorno);
                        System.out.println("EnviaNota -> enviaXML -> Erro ao enviar nota (Mensagem) :" + controleInternet.getRetorno().getConteudo());
                        return Constantes.STATUS_ENVIO_ERROR;

                    case -3:
                        System.out.println("EnviaNota -> enviaXML -> Erro ao enviar nota (-3 = XML Inválido) :" + liRetorno);
                        System.out.println("EnviaNota -> enviaXML -> Erro ao enviar nota (Mensagem) :" + controleInternet.getRetorno().getConteudo());
                        return Constantes.STATUS_ENVIO_PENDENTE;

                    case 0:
                        // The protocol is stored only on code 0; after a failure, isProtocolo
                        // keeps whatever value an earlier successful send left.
                        setIsProtocolo(controleInternet.getRetorno().getProtocolo());

                        return Constantes.STATUS_ENVIO_SUCESSO;
                    default:
                        return Constantes.STATUS_ENVIO_ERROR;
                }

    }
    /**
     * Realiza a validacao de conexao com a url de envio
     */
    public boolean enviaValidacao() {
        CtrlInternet controleInternet = new CtrlInternet();
        LeProperties leproperties = new LeProperties();
        leproperties.leArquivo();
        // Only a result of 0 counts as valid; any other code, negative or positive, makes this
        // method return false.
        int liRetorno  = controleInternet.testaConexaoHttps(controleInternet.retornaConteudoHttpsUrlDeEnvio(leproperties.getUrlEnvio()));

        //caso o status nao seja 0 a conexao nao foi validada
        return liRetorno == 0;

    }

    /**
     * Only prints the debug state read from the properties file and changes no field.
     */
    public void verificaSetModoDebug() {
     LeProperties leproperties = new LeProperties();
       leproperties.leArquivo() ;

       if(leproperties.isExisteDebug()){
         System.out.println("EnviaNota -> verificaSetModoDebug -> Modo Debug True  ");
	 }
        else{
          System.out.println("EnviaNota -> verificaSetModoDebug -> Modo Debug False  ");
		}
    }


    public String getAnexo() {
        return isAnexo;
    }

    public void setAnexo(String isAnexo) {
        this.isAnexo = isAnexo;
    }

    public String getEmailBoxe() {
        return isEmailBoxe;
    }

    public void setEmailBoxe(String isEmailBoxe) {
        this.isEmailBoxe = isEmailBoxe;
    }

    public String getEmailRetorno() {
        return isEmailRetorno;
    }

    public void setEmailRetorno(String isEmailRetorno) {
        this.isEmailRetorno = isEmailRetorno;
    }

    public String getXMLBase64() {
        return isXMLBase64;
    }

    public void setXMLBase64(String isXMLBase64) {
        this.isXMLBase64 = isXMLBase64;
    }

    public String getNomeArquivoBase64() {
        return isNomeArquivoBase64;
    }

    public void setNomeArquivoBase64(String isNomeArquivoBase64) {
        this.isNomeArquivoBase64 = isNomeArquivoBase64;
    }

    /**
     * Returns null until enviaXML has finished with result 0 at least once.
     */
    public String getIsProtocolo() {
        return isProtocolo;
    }

    public void setIsProtocolo(String isProtocolo) {
        this.isProtocolo = isProtocolo;
    }
}
