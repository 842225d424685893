/*
 * Checks XML documents one by one and records the outcome of each send in NotasEnviadas.
 * verificaNota reads each file into the infNFe field, then filters by document type, emission
 * period and existing records, sends through EnviaNota and calls gravaNota. gravaNota reads that
 * same infNFe field, so it only works right after verificaNota has loaded the current file. File
 * problems go to errorCritical, which copies the file to the error folder when one is configured.
 * For a failed connection with no error folder, errorCritical instead stops the processing thread
 * through the shared ControleThread.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.dao.NotasEnviadasDAO;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.prsjavaemail.NotasEnviadas;
import com.dortevan.util.Arquivos;
import com.dortevan.util.Constantes;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.LeProperties;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;

import org.hibernate.Query;

public class ProcessosNotas {

    /**
     * Replaced with a fresh object for each file in verificaNota and read by gravaNota while that
     * file is handled.
     */
    InformacoesNFe infNFe = null;
    Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
    private frmEnviaBoxe frmenviaemail;

    /**
     * True when a record matches key, type, authorization and cancel flag and its statusEnvio is
     * not 2. Because uniqueResult is used, more than one match throws instead of returning.
     */
    public boolean existeRegistro(String as_chave, int ai_tipo, int ai_autorizada, boolean ai_cancelamento) {
        NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
        NotasEnviadas notas = notasDAO.executaNaSessao(sessao -> {
            Query select = sessao.createQuery("FROM NotasEnviadas as notas WHERE notas.chave =:chave and notas.tipo =:tipo and notas.autorizada =:autorizada and notas.statusEnvio != 2 and notas.cancelamento=:cancelamento");
            select.setParameter("chave", as_chave);
            select.setParameter("tipo", ai_tipo);
            select.setParameter("autorizada", ai_autorizada);
            select.setParameter("cancelamento", ai_cancelamento ? 1 : 0);

            return (NotasEnviadas) select.uniqueResult();
        });

        return notas != null;
    }

    /**
     * Same lookup as the overload above, with the values taken from the parsed document, but a
     * record only counts while it has at most 10 sends. Past that, verificaNota treats the
     * document as not yet recorded and may send it again.
     */
    public boolean existeRegistro(InformacoesNFe informacaoNfe) {
        NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
        NotasEnviadas notas = notasDAO.executaNaSessao(sessao -> {
            Query select = sessao.createQuery("FROM NotasEnviadas as notas WHERE notas.chave =:chave and notas.tipo =:tipo and notas.autorizada =:autorizada and notas.statusEnvio != 2 and notas.cancelamento=:cancelamento and notas.envios<=10");
            select.setParameter("chave", informacaoNfe.getChave());
            select.setParameter("tipo", informacaoNfe.getTipo());
            select.setParameter("autorizada", informacaoNfe.getAutorizada());
            select.setParameter("cancelamento", informacaoNfe.isCancelamento() ? 1 : 0);

            return (NotasEnviadas) select.uniqueResult();
        });

        return notas != null;
    }

    /**
     * Builds a new NotasEnviadas from infNFe and saves it. A record with the same key, tipoDoc and
     * cancel flag supplies its INota and send count; otherwise INota is the highest stored plus
     * one. statusEnvio here is a raw code from 0 to 4 that the switch below maps to the stored
     * status.
     */
    public void gravaNota(int statusEnvio, String arquivo ,String protocolo) throws ParseException, IOException {
        NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
        NotasEnviadas notasenviadas = new NotasEnviadas();
        NotasEnviadas notaPendente;
        boolean pendente = false;       
        notaPendente = notasDAO.executaNaSessao(sessao -> {
            Query select = sessao.createQuery("FROM NotasEnviadas as nota WHERE nota.chave=:chave and nota.tipoDoc=:tipoDoc and nota.cancelamento=:cancelamento");
            select.setParameter("chave", infNFe.getChave());
            select.setParameter("tipoDoc", infNFe.getTipoDoc());
            select.setParameter("cancelamento", infNFe.isCancelamento()?1:0 );
            return (NotasEnviadas) select.uniqueResult();
        });
        // max is null only when the table has no rows; it then becomes 0, so the first record gets
        // INota 1.
        Long max = notasDAO.executaNaSessao(sessao -> (Long) sessao.createQuery("select max(notas.INota) FROM NotasEnviadas as notas").uniqueResult());
        if (max == null) {
            max = 0L;
        }
       
        if(notaPendente != null){
            pendente = true;
        }
        
        Date data = new Date(System.currentTimeMillis());
        System.out.println("Thread -> ProcessosNotas -> gravarNota() -> Inicia gravacao Nota");
        notasenviadas.setChave(infNFe.getChave());
        notasenviadas.setEmailNota(infNFe.getEmailDestinatario());
        notasenviadas.setEmailBoxe(configuracao.getEmailBoxe());
        notasenviadas.setDestinatario(infNFe.getDestinatario());
        notasenviadas.setNumeroNota(infNFe.getNumeroNota());
        notasenviadas.setEmissao(infNFe.getEmissao());
        notasenviadas.setTipo(infNFe.getTipo());
        notasenviadas.setAutorizada(infNFe.getAutorizada());
        notasenviadas.setTipoDoc(infNFe.getTipoDoc());
        notasenviadas.setINota(pendente && notaPendente != null ?  notaPendente.getINota() : max.longValue() + 1L);        
        notasenviadas.setArquivo(arquivo);
        notasenviadas.setSignatureValid(infNFe.isSignatureValid() ? 1 : 0);
        notasenviadas.setProtocolo(protocolo);
        notasenviadas.setCancelamento(infNFe.isCancelamento() ? 1 : 0);
        notasenviadas.setDataEnvio(data);
        notasenviadas.setUltimoEnvio(new Timestamp(System.currentTimeMillis()));
        // enviada is 1 only for a successful send.
        notasenviadas.setEnviada(statusEnvio == Constantes.STATUS_ENVIO_SUCESSO ? 1 : 0);
        // Codes 0 and 1 count a send attempt, while codes 2, 3 and 4 do not set envios here. Code
        // 1 is stored as final error once the count reaches LIMITE_ENVIO_NOTAS; for example, with
        // a limit of 3 the third pending attempt is stored as error.
        switch (statusEnvio) {
         case 0:
                notasenviadas.setEnvios(notaPendente != null ? (notaPendente.getEnvios()+1) : 1 );
                notasenviadas.setStatusEnvio(Constantes.STATUS_ENVIO_SUCESSO);
                break;
            case 1:
                notasenviadas.setEnvios(notaPendente != null ? (notaPendente.getEnvios()+1) : 1 );
                notasenviadas.setStatusEnvio(notasenviadas.getEnvios() >= Constantes.LIMITE_ENVIO_NOTAS ? Constantes.STATUS_ENVIO_ERROR : Constantes.STATUS_ENVIO_PENDENTE);
            break;
            case 2:
                notasenviadas.setStatusEnvio(Constantes.STATUS_ENVIO_ERROR);
                break;
            // Status and reason are set only for an invalid signature; otherwise no status is set
            // here before saving.
            case 3:                
                if (!infNFe.isSignatureValid()) {
                    notasenviadas.setStatusEnvio(Constantes.STATUS_ENVIO_ERROR);                    
                    notasenviadas.setMotivoNaoEnvio(infNFe.getMotivoNaoEnvio());
                }
                break;
            case 4:                
                if (!infNFe.isExtensaoXml()) {
                    String mensagemNaoEnvio=infNFe.getMotivoNaoEnvio();
                    // The stored reason gets the file path in place of {0}.
                    mensagemNaoEnvio = mensagemNaoEnvio.replace("{0}", arquivo);                    
                    notasenviadas.setStatusEnvio(Constantes.STATUS_ENVIO_ERROR);
                    notasenviadas.setMotivoNaoEnvio(mensagemNaoEnvio);
                }
                break; 
            default:
                break;
        }
        try {
           
            notasDAO.salvar(notasenviadas);
            getFrmenviaemail().atualizaDadosHistorico();
            // After saving, a file whose stored status is final error is copied to the error
            // folder when one is configured. A RuntimeException or Error from saving, refreshing
            // or copying is logged without its details and not rethrown.
            if(notasenviadas.getStatusEnvio() == Constantes.STATUS_ENVIO_ERROR
                && Arquivos.isValidFolderError(configuracao))
                    Arquivos.CopyEstruturaInvalida(arquivo, configuracao);
            System.out.println("Thread -> ProcessosNotas -> gravarNota() -> Gravou nota");
        } catch (RuntimeException | Error ex) {
            new Inconsistencia().gravaLog("Erro ao salvar (ProcessosNotas -> gravarNota())");
        }
    }

    /**
     * Entry point for folder scans and retries that do not come from the extracted-NF folder;
     * receita is false.
     */
    public void verificaNota(String caminho, ControleThread controleThread, frmEnviaBoxe parent, int tipoDoc, boolean pendente) throws ParseException, IOException {
        verificaNota(caminho, controleThread, parent, tipoDoc, pendente, false);
    }

    /**
     * With pendente=true, caminho is one file; otherwise it is a folder and every file in it is
     * checked. The loop stops between files once the shared flag is set and pauses 500 ms after
     * each file it finishes.
     */
    public void verificaNota(String caminho, ControleThread controleThread, frmEnviaBoxe parent, int tipoDoc, boolean pendente, boolean receita) throws ParseException, IOException {
        Arquivos arquivo = new Arquivos();
        String[] caminhos = null;
        boolean lbNoPeriodo = false;
        LeProperties leproperties = new LeProperties();
        Integer retornoEnvio = 0;
        leproperties.leArquivo();

        if (pendente) {
            caminhos = new String[1];
            caminhos[0] = caminho;
        } else {
            caminhos = arquivo.getArquivosCaminhoCompleto(caminho);
        }
        // Stored for gravaNota and errorCritical, which use the form to refresh the history, show
        // messages or stop the main thread.
        setFrmenviaemail(parent);

        System.out.println("Thread -> ProcessosNotas -> verificaNota -> Inicia envio de arquivos Quantidade de arquivos: " + caminhos.length);
        for (int i = 0; (i < caminhos.length) && (controleThread.isInterromperThread() == false); i++) {
            infNFe = new InformacoesNFe();

            // Files that lerNfe cannot read are neither sent nor recorded, but they still get the
            // log line and the pause.
            if (infNFe.lerNfe(caminhos[i], leproperties, receita)) {
                // Documento de outro tipo: passa ao proximo sem log nem pausa
                if (infNFe.getTipoDoc() != tipoDoc) {
                    continue;
                }
                try {
                    // True when the emission date is on or after periodoEnvio. lbNoPeriodo is not
                    // reset per file, so after a caught exception it keeps the previous file's value
                    // (false for the first file).
                    lbNoPeriodo = infNFe.getEmissao().compareTo(configuracao.getPeriodoEnvio()) == 0 || infNFe.getEmissao().after(configuracao.getPeriodoEnvio());
                } catch (NullPointerException ex) {
                    new Inconsistencia().gravaLog("Thread ->ProcessosNotas -> verificaNota -> Erro verificar data envio" + ex.getMessage());
                }
                // A new document is sent only if no counted record exists and its date is in the
                // period; a retry (pendente) skips both checks.
                if ((!existeRegistro(infNFe) && lbNoPeriodo) || pendente) {
                    EnviaNota enviaNota = new EnviaNota();
                    enviaNota.SetaConfigIniciais(configuracao);
                    enviaNota.setaAnexoXML(caminhos[i], montaNomeArquivo(caminhos[i], tipoDoc));
                    // A file with an invalid signature or without the XML extension is not sent
                    // and goes straight to the code 3 handling.
                    if (infNFe.isSignatureValid() && infNFe.isExtensaoXml()) {
                        retornoEnvio = enviaNota.enviaXML(getFrmenviaemail());
                    } else {
                        retornoEnvio = 3;
                    }
            
                    switch (retornoEnvio) {
                        case 0:
                            // A reported success with a blank protocol is recorded with
                            // STATUS_ENVIO_PENDENTE rather than success.
                            if (enviaNota.getIsProtocolo().trim().equals("")) {
                                gravaNota(Constantes.STATUS_ENVIO_PENDENTE, caminhos[i],"");
                            } else {
                                gravaNota(Constantes.STATUS_ENVIO_SUCESSO, caminhos[i],enviaNota.getIsProtocolo());
                                // The file is deleted only when the SE option and NF sending are
                                // both on. These are read from this class's configuration,
                                // whatever tipoDoc is being sent.
                                if(configuracao.isSESecretariaDaFazenda()){                                        
                                   if(configuracao.getEnviaArquivoNf().equals(1)){
                                        arquivo.deleteArquivo(caminhos[i]);
                                    }
                                }
                            }
                            break;
                        case 1:
                            gravaNota(Constantes.STATUS_ENVIO_PENDENTE, caminhos[i], "");
                            break;
                        case 2:
                            // A failed connection moves the file aside or, when there is no error
                            // folder, stops processing. Either way the message is shown and no
                            // record is written for this file.
                            errorCritical(caminhos[i], controleThread,true);
                            frmenviaemail.criaCarta("<html><center>Não está sendo possível enviar e-mails das Notas Fiscais"
                                    + " Eletrônicas,<br> verifique sua conexão com a internet ou as configurações de envio.</center></html>");
                            break;
                        case 3:
                            // An invalid signature on an XML file is recorded as case 3, a file
                            // without the XML extension as case 4.
                            if (!infNFe.isSignatureValid() && infNFe.isExtensaoXml()) {
                                // Without the stop option, errorCritical only copies the file, and
                                // the loop goes on to the next file.
                                errorCritical(caminhos[i], controleThread);
                                gravaNota(Constantes.STATUS_NAO_ENVIADO, caminhos[i],"");
                            } else if (!infNFe.isExtensaoXml()) {
                                // Code 4 makes gravaNota store an error whose reason contains the
                                // file path.
                                gravaNota(4, caminhos[i], "");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            System.out.println("Thread ->ProcessosNotas -> verificaNota -> Finaliza envio arquivo numero : " + i);

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Método responsável por afastar o arquivo problemático para a pasta de erros,
     * quando esta estiver configurada, sem interromper a rotina.
     * @param caminho caminho do arquivo problemático.
     */
    private void errorCritical(String caminho, ControleThread controlThread) {
        errorCritical(caminho, controlThread, false);
    }

    /**
     * Copies the file to the error folder when that folder is valid. Only when there is no such
     * folder and stopThread is true does it stop the main thread through the form and the shared
     * flag, which also ends the current file loop. Any exception here is dropped.
     */
    private void errorCritical(String caminho, ControleThread controlThread, boolean stopThread) {
        try {
            if (Arquivos.isValidFolderError(configuracao)) {
                Arquivos.CopyEstruturaInvalida(caminho, configuracao);
            } else if (stopThread) {
                frmenviaemail.interrompeThreadPrincipal();
                controlThread.setInterromperThread(true);          
                getFrmenviaemail().setThreadAtivaInativa(true);
            }
        } catch (Exception e) {
        }
    }

    public frmEnviaBoxe getFrmenviaemail() {
        return frmenviaemail;
    }

    public void setFrmenviaemail(frmEnviaBoxe frmenviaemail) {
        this.frmenviaemail = frmenviaemail;
    }

    /**
     * Returns the text after the last backslash, so C:\xml\a.xml gives a.xml. A path with no
     * backslash is returned whole, because lastIndexOf gives -1 and the substring then starts at
     * 0.
     */
    public String montaNomeArquivo(String as_caminho_arquivo, int tipoDoc) {
        return as_caminho_arquivo.substring(as_caminho_arquivo.lastIndexOf("\\") + 1);

    }

}
