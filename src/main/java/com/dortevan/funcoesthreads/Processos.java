/*
 * Background worker that repeatedly scans the configured XML folders for each enabled document
 * type and hands each folder to ProcessosNotas for checking and sending. It then waits about five
 * minutes before the next scan. Before that wait it warns the form when any pending record exists,
 * and during the wait it retries pending records. One ControleThread flag is shared with
 * ProcessosNotas, so interromper() stops both this loop and the per-file loop in progress. The
 * frame must be set with setFrameEnviaEmail before start(), because run() uses it first.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.dao.NotasEnviadasDAO;
import com.dortevan.domsis01.ExportaXMLReceita;
import com.dortevan.enviaboxe.dlgFinalizandoThread;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.prsjavaemail.NotasEnviadas;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.LeProperties;
import com.dortevan.util.TimeStamp;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

public class Processos extends Thread {

    ProcessosNotas processosNotas = new ProcessosNotas();
    /**
     * Loaded once when the object is built and never reloaded here, so every scan reuses this same
     * configuration object.
     */
    Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
    ExportaXMLReceita lextrainotas = new ExportaXMLReceita();
    Boolean lbReceita;
    frmEnviaBoxe frmEnviaBoxe;
    private dlgFinalizandoThread dlgfinalizandothread;
    /**
     * Stop flag passed into every verificaNota call; ProcessosNotas.errorCritical can also set it,
     * which ends this loop as well.
     */
    ControleThread controleThread = new ControleThread();

    public void setFrameEnviaEmail(frmEnviaBoxe _parent) {
        this.frmEnviaBoxe = _parent;
    }

    public frmEnviaBoxe getFrameEnviaEmail() {
        return this.frmEnviaBoxe;
    }

    /**
     * Only sets the flag. The scan stops between files and the wait stops at its next one-second
     * tick, after which run() leaves its loop and the finally block restores the form.
     */
    public void interromper() {
        controleThread.setInterromperThread(true);
    }

    public void continuar() {
        controleThread.setInterromperThread(false);
    }

    @Override
    public void run() {
        // Controls stay disabled for the thread's whole life; the finally block at the end of
        // run() turns them back on.
        getFrameEnviaEmail().habilitadesabilitaComponentes(false);
        getFrameEnviaEmail().setThreadAtivaInativa(false);
        LeProperties arquivo = new LeProperties();
        arquivo.leArquivo();

        try {
            while (!controleThread.isInterromperThread()) {

                try {
                    // Each folder's files must match the tipoDoc passed with it; files of another
                    // type are skipped.
                    if (configuracao.getEnviaArquivoNf().equals(1)) {
                        // With this option the NF XMLs for the configured period are first
                        // extracted into the folder returned by getLocalXML. verificaNota is then
                        // called with receita=true on that folder instead of the configured NF
                        // folder.
                        lbReceita = configuracao.isSESecretariaDaFazenda();
                        if (lbReceita) {
                            lextrainotas.setDataEmissao(configuracao.getPeriodoEnvio());
                            lextrainotas.extraiNotas();
                            System.out.println("Thread -> Processos -> Extraiu notas");
                            System.out.println("Thread -> Processos -> Inicia processo de verificacao de XML");
                            processosNotas.verificaNota(lextrainotas.getLocalXML(), controleThread, frmEnviaBoxe, InformacoesNFe.TIPO_DOC_NFE, false, true);
                            System.out.println("Thread -> Processos -> Finalizou processo de verificacao de XML");
                        } else {
                            processosNotas.verificaNota(configuracao.getPastaXmlNf(), controleThread, frmEnviaBoxe, InformacoesNFe.TIPO_DOC_NFE, false);
                        }
                    }

                    if (configuracao.getEnviaArquivoNfc().equals(1)) {
                        processosNotas.verificaNota(configuracao.getPastaXmlNfc(), controleThread, frmEnviaBoxe, InformacoesNFe.TIPO_DOC_NFC, false);
                    }

                    if (configuracao.getEnviaArquivoCt().equals(1)) {
                        processosNotas.verificaNota(configuracao.getPastaXmlCt(), controleThread, frmEnviaBoxe, InformacoesNFe.TIPO_DOC_CTE, false);
                    }

                    // Unlike the other flags, the CF flag may be null, and then it counts as
                    // disabled.
                    if (configuracao.getEnviaArquivoCf() != null && configuracao.getEnviaArquivoCf().equals(1)) {
                        processosNotas.verificaNota(configuracao.getPastaXmlCf(), controleThread, frmEnviaBoxe, InformacoesNFe.TIPO_DOC_CFE, false);
                    }

                } catch (ParseException ex) {                
                    // A parse or IO failure ends the current scan early but not the thread; the
                    // check for pending records and the wait below still run.
                    new Inconsistencia().gravaLog("Erro na rotina while (Run -> Thread)" + ex.toString());
                } catch (IOException ex) {
                    new Inconsistencia().gravaLog("Erro movendo arquvo" + ex.toString());
                }
            
                int i = 0;
                System.gc();

                // Runs once per cycle, before the wait, so the warning is repeated every cycle
                // while any record still has statusEnvio 1.
                verificaPendencias();

                System.out.println("Processos -> run() -> Inicia processo de sleep");
                // 300 one-second ticks give a five-minute wait, and checking the flag on each tick
                // lets a stop take effect without waiting out the rest. enviarPendencias runs when
                // i is 0, 60, 120, 180 and 240, which gives five retry passes per cycle, the first
                // one right away.
                while (i < 300 && controleThread.isInterromperThread() == false) {
                    try {
                        Thread.sleep(1000);
                        if ((i % 60) == 0) {
                            enviarPendencias();
                        }
                    } catch (InterruptedException ex) {
                        new Inconsistencia().gravaLog("Erro interrupt (Run -> Thread)" + ex.toString());
                    } catch (ParseException ex) {
                        new Inconsistencia().gravaLog("Erro parse (Run -> Thread)" + ex.toString());
                    } catch (IOException ex) {
                        new Inconsistencia().gravaLog("Erro IO (Run -> Thread)" + ex.toString());
                    }

                    i++;
                }
                System.out.println("Processos -> run() -> Termina processo de sleep");
            }
        } finally {
            // Runs after a stop, or when an unexpected error ends the loop. It re-enables the form
            // controls disabled at the start and refreshes the history.
            getFrameEnviaEmail().habilitadesabilitaComponentes(true);
            getFrameEnviaEmail().setThreadAtivaInativa(true);
            getFrameEnviaEmail().atualizaDadosHistorico();
            if(this.getDlgfinalizandothread() != null)
                this.getDlgfinalizandothread().dispose();
        }
        
    }

    /**
     * Retries each record with statusEnvio 1 whose ultimoEnvio is at or before the cutoff from
     * getTimeStampLastHours. Each record is passed as a single file path with its own tipoDoc and
     * pendente=true, which makes verificaNota resend it without the duplicate and period checks.
     */
    public void enviarPendencias() throws ParseException, IOException {
        NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
        NotasEnviadas nextNota;
        List<NotasEnviadas> notasenviadas = new ArrayList<NotasEnviadas>();
        TimeStamp timestamp = new TimeStamp();
        LeProperties arquivo = new LeProperties();
        arquivo.leArquivo();
                
        
        // list() loads every matching record inside the DAO session before any resend starts.
        notasenviadas = notasDAO.executaNaSessao(sessao -> {
            Query notas = sessao.createQuery("FROM NotasEnviadas as notas WHERE notas.statusEnvio=1 and notas.ultimoEnvio <=:ultimoEnvio");
            notas.setParameter("ultimoEnvio",timestamp.getTimeStampLastHours());
            return notas.list();
        });
        Iterator<NotasEnviadas> notasPendentes = notasenviadas.iterator();
        while(notasPendentes.hasNext()){
            nextNota = notasPendentes.next();
            processosNotas.verificaNota(nextNota.getArquivo(), controleThread, frmEnviaBoxe,nextNota.getTipoDoc(),true);
        }

    }
    
    /**
     * Only reports and sends nothing. Any record with statusEnvio 1 triggers the message whatever
     * its age, while enviarPendencias picks only the records past the time cutoff.
     */
    public void verificaPendencias(){
        NotasEnviadasDAO notasDAO = new NotasEnviadasDAO();
        boolean pendentes = notasDAO.executaNaSessao(sessao -> {
            Query notasenviadas = sessao.createQuery("FROM NotasEnviadas as notas WHERE notas.statusEnvio=1");
            return !notasenviadas.list().isEmpty();
        });
        if(pendentes){
            frmEnviaBoxe.criaCarta("<html><center>Ocorreram erros na recepção de algumas notas no Domínio Atendimento."+
                                                "<br> Será realizada nova tentativa de envio em 1 hora.</center></html>");
        }
    }

    /**
     * Optional dialog; when it is set, run() disposes it on exit.
     */
    public dlgFinalizandoThread getDlgfinalizandothread() {
        return dlgfinalizandothread;
    }

    public void setDlgfinalizandothread(dlgFinalizandoThread dlgfinalizandothread) {
        this.dlgfinalizandothread = dlgfinalizandothread;
}
}
