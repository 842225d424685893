/*
 * Checks what happens to a note that stays pending. It is stored as pending, it is reported, and
 * it is resent only once its last send is old enough. A second note is saved ten times until it
 * stops being pending, and a third with an overlong path must fail to save without stopping
 * anything. Each step reads the stored row again by access key, so the assertions see what the
 * previous step saved.
 */
package com.dortevan.funcoesthreads;

import static com.dortevan.Documentos.chave;
import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.esperaCarta;
import static com.dortevan.Programa.frm;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Documentos;
import com.dortevan.Programa;
import com.dortevan.dao.NotasEnviadasDAO;
import com.dortevan.prsjavaemail.NotasEnviadas;
import com.dortevan.util.Constantes;
import com.dortevan.util.LeProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * Uma nota pendente (o serviço não deu protocolo): o aviso, o reenvio depois de uma hora e o
 * limite de tentativas.
 */
class PendenciasTest extends Programa {

    /**
     * Builds a ProcessosNotas from a note file, with freshly read properties. The test fails right
     * here if lerNfe cannot read the file, rather than at a later save.
     */
    private static ProcessosNotas pendente(String arquivo) throws Exception {
        ProcessosNotas processosNotas = new ProcessosNotas();
        processosNotas.setFrmenviaemail(frm());
        processosNotas.infNFe = new InformacoesNFe();
        LeProperties properties = new LeProperties();
        properties.leArquivo();
        assertTrue(processosNotas.infNFe.lerNfe(arquivo, properties, false));
        return processosNotas;
    }

    /**
     * Queries the row anew on each call; Hibernate's uniqueResult gives null when no row matches
     * and throws when more than one does.
     */
    private static NotasEnviadas nota(String chave) {
        return (NotasEnviadas) new NotasEnviadasDAO().getSession().createQuery("FROM NotasEnviadas WHERE chave = :chave")
                .setParameter("chave", chave).uniqueResult();
    }

    @Test
    void avisoReenvioELimite() throws Exception {
        salvaConfiguracao(1, "", "");
        inicia("3.1");
        String hoje = LocalDate.now().toString();
        Path arquivo = Documentos.grava(Paths.get("pendentes"), "nfe-500.xml", Documentos.nfe(chave(55, 500), hoje, "c@c.example"));
        pendente(arquivo.toString()).gravaNota(Constantes.STATUS_ENVIO_PENDENTE, arquivo.toString(), "");
        assertEquals(Constantes.STATUS_ENVIO_PENDENTE, nota(chave(55, 500)).getStatusEnvio());

        // a cada ciclo, o aviso das pendências
        Processos processos = new Processos();
        processos.setFrameEnviaEmail(frm());
        processos.verificaPendencias();
        esperaCarta();

        // com menos de uma hora não reenvia; depois, sim
        processos.enviarPendencias();
        assertEquals(Constantes.STATUS_ENVIO_PENDENTE, nota(chave(55, 500)).getStatusEnvio());
        NotasEnviadas nota = nota(chave(55, 500));
        // 2 * 3600 * 1000 = 7,200,000 ms puts the last send two hours back, past the one-hour
        // wait, so the next enviarPendencias is expected to resend it.
        nota.setUltimoEnvio(new Timestamp(System.currentTimeMillis() - 2 * 3600 * 1000));
        new NotasEnviadasDAO().salvar(nota);
        processos.enviarPendencias();
        assertEquals(Constantes.STATUS_ENVIO_SUCESSO, nota(chave(55, 500)).getStatusEnvio());
        // Two sends: the pending save plus the resend.
        assertEquals(2, nota(chave(55, 500)).getEnvios());
        // The received copy's name keeps the original file name as its suffix.
        assertTrue(RECEBIDOS.toFile().list()[0].endsWith("-nfe-500.xml"));

        // na décima tentativa a nota deixa de ser pendente e vira erro
        Path outro = Documentos.grava(Paths.get("pendentes"), "nfe-501.xml", Documentos.nfe(chave(55, 501), hoje, "c@c.example"));
        // Each save of the same key must raise the send count by exactly one; tries 1 to 9 stay
        // pending and the tenth turns to error.
        for (int tentativa = 1; tentativa <= 10; tentativa++) {
            pendente(outro.toString()).gravaNota(Constantes.STATUS_ENVIO_PENDENTE, outro.toString(), "");
            assertEquals(tentativa, nota(chave(55, 501)).getEnvios());
            assertEquals(tentativa < 10 ? Constantes.STATUS_ENVIO_PENDENTE : Constantes.STATUS_ENVIO_ERROR, nota(chave(55, 501)).getStatusEnvio());
        }

        // um registro que o banco recusa (o caminho passa do tamanho da coluna) vai para o log, sem parar o envio
        Path longo = Documentos.grava(Paths.get("p".repeat(150), "q".repeat(150)), "nfe-502.xml", Documentos.nfe(chave(55, 502), hoje, "c@c.example"));
        // Two 150-character folder names make the path longer than 300 characters, so saving this
        // row fails.
        pendente(longo.toString()).gravaNota(Constantes.STATUS_ENVIO_PENDENTE, longo.toString(), "");
        // The failure must show up in erros.log in the working folder, and the test itself must
        // carry on without an exception.
        assertTrue(Files.readString(Paths.get("erros.log")).contains("Erro ao salvar (ProcessosNotas -> gravarNota())"));
    }
}
