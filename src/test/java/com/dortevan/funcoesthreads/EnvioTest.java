/*
 * Runs the whole send cycle against the local service. It covers generated documents for today, a
 * rejected unknown mailbox, an ONVIO account that also sends CF-e, the sent and not-sent records
 * with their history tables, deactivation, and a send that waits while the server is down and
 * completes once it returns. recebidos reads the service's received folder, notas queries
 * NotasEnviadas by status, and celulas flattens a history table into one string for contains
 * checks.
 */
package com.dortevan.funcoesthreads;

import static com.dortevan.Documentos.chave;
import static com.dortevan.Programa.aviso;
import static com.dortevan.Programa.clica;
import static com.dortevan.Programa.digita;
import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.esperaCarta;
import static com.dortevan.Programa.frm;
import static com.dortevan.Programa.fx;
import static com.dortevan.Programa.no;
import static com.dortevan.Programa.registro;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Documentos;
import com.dortevan.Programa;
import com.dortevan.dao.NotasEnviadasDAO;
import com.dortevan.prsjavaemail.NotasEnviadas;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Ativar, enviar as pastas, os erros e o reenvio quando o serviço volta, e o histórico.
 */
class EnvioTest extends Programa {

    /**
     * Absolute, because these paths are typed into the form and compared with stored messages.
     */
    private static final Path DOCUMENTOS = Paths.get("documentos").toAbsolutePath();
    private static final Path ERROS = Paths.get("erros").toAbsolutePath();

    /**
     * Drops each name's prefix up to the first dash, so abc-nfe-100.xml gives nfe-100.xml. A name
     * without a dash stays whole, and a missing folder gives an empty list.
     */
    private static List<String> recebidos() {
        String[] nomes = RECEBIDOS.toFile().list();
        List<String> lista = new ArrayList<>();
        for (String nome : nomes == null ? new String[0] : nomes) {
            lista.add(nome.substring(nome.indexOf('-') + 1));
        }
        return lista;
    }

    /**
     * Status 0 holds the sent notes and 2 the ones refused with a reason, as the checks below use
     * them.
     */
    @SuppressWarnings("unchecked")
    private static List<NotasEnviadas> notas(int statusEnvio) {
        return new NotasEnviadasDAO().getSession().createQuery("FROM NotasEnviadas WHERE statusEnvio = " + statusEnvio).list();
    }

    /** O texto das células de uma tabela do histórico. */
    private static String celulas(String tabela) throws InterruptedException {
        // Starts with a bar and ends each cell with one, so a check such as |NFe|000000100|
        // matches whole cells only.
        StringBuilder texto = new StringBuilder("|");
        fx(() -> {
            TableView<?> tv = no(tabela);
            // Lays the table out first so that its cells exist for the lookup.
            tv.layout();
            tv.lookupAll(".table-cell").forEach(c -> texto.append(((Labeled) c).getText()).append('|'));
        });
        return texto.toString();
    }

    private static String textoAtivar() {
        return ((Button) no("btnAtivar")).getText();
    }

    @Test
    void ativaEnviaEReenvia() throws Exception {
        // Writes the test documents, dated today and numbered 100, into folders under DOCUMENTOS.
        Documentos.main(new String[] {DOCUMENTOS.toString(), LocalDate.now().toString(), "100"});
        Files.createDirectories(ERROS);
        inicia("3.1");

        // uma caixa postal que o serviço não conhece
        digita("txtEmailBoxe", "desconhecida");
        digita("txtEmailRetorno", "retorno@escritorio.example");
        clica("ckbEnviarNf");
        clica("rbOutros");
        digita("txtPastaXmlNf", DOCUMENTOS.resolve("nfe").toString());
        clica("ckbEnviarNfc");
        digita("txtPastaXmlNfc", DOCUMENTOS.resolve("nfce").toString());
        clica("ckbEnviarCt");
        digita("txtPastaXmlCt", DOCUMENTOS.resolve("cte").toString());
        clica("ckbEstruturaInvalida");
        digita("txtPastaEstrturaInvalida", ERROS.toString());
        clica("btnGravar");
        espera(() -> !((Button) no("btnAtivar")).isDisabled(), "o Gravar");
        clica("btnAtivar");
        // The service does not know this mailbox, so activation fails and the button keeps its
        // Ativar text.
        assertEquals("E-mail BOX-e inválido, verifique o e-mail informado.", aviso());
        assertEquals("Ativar", textoAtivar());

        // uma conta ONVIO, que também envia CF-e
        digita("txtEmailBoxe", "portal");
        // Saved first, because the CF-e box refuses a click until an E-mail BOXe has been
        // configured.
        clica("btnGravar");
        espera(() -> !((Button) no("btnAtivar")).isDisabled(), "o Gravar");
        clica("ckbEnviarCf");
        digita("txtPastaXmlCf", DOCUMENTOS.resolve("cfe").toString());
        clica("btnGravar");
        espera(() -> !((Button) no("btnAtivar")).isDisabled(), "o Gravar");
        clica("btnAtivar");
        assertEquals("Envia BOX-e ativado com sucesso", aviso());
        assertEquals("Desativar", textoAtivar());
        espera(() -> registro().contains("\\enviaboxe\\ativar=1"), "Ativar 1");

        // de cada pasta, o que é do período e ainda não foi enviado chega ao serviço, uma vez
        espera(() -> recebidos().size() == 5 && notas(0).size() == 5 && notas(2).size() == 2, "os envios");
        assertEquals(List.of("cancelamento-100.xml", "cfe-100.xml", "cte-100.xml", "nfce-100.xml", "nfe-100.xml"),
                recebidos().stream().sorted().collect(Collectors.toList()));
        // The prefix of each received name is the protocol of its record, and that record must
        // show exactly one send.
        for (String nome : RECEBIDOS.toFile().list()) {
            String protocolo = nome.substring(0, nome.indexOf('-'));
            assertTrue(notas(0).stream().anyMatch(n -> protocolo.equals(n.getProtocolo()) && n.getEnvios() == 1), nome);
        }

        // a assinatura alterada e a extensão que não é XML não vão, ficam com o motivo e vão para a pasta de erros
        NotasEnviadas alterada = notas(2).stream().filter(n -> n.getChave().equals(chave(55, 102))).findFirst().get();
        assertEquals("A assinatura do arquivo é inválida, e esta nota não será enviada ao BOX-e.", alterada.getMotivoNaoEnvio());
        NotasEnviadas texto = notas(2).stream().filter(n -> n.getChave().equals(chave(55, 103))).findFirst().get();
        // Here the reader's message has the file's path in place of its placeholder.
        assertEquals("O arquivo " + DOCUMENTOS.resolve("nfe/nfe-texto.txt") + " não tem a extensão XML, e esta nota não será enviada ao BOX-e.", texto.getMotivoNaoEnvio());
        assertTrue(new File(ERROS.toFile(), "nfe-alterada.xml").exists());
        // The .txt file lands in the error folder under an .xml name.
        assertTrue(new File(ERROS.toFile(), "nfe-texto.xml").exists());

        // o histórico: tipo, número com zeros (" - Canc." no cancelamento), datas, protocolo ou chave, motivo
        espera(() -> ((TableView<?>) no("jTbNotasEnviadas")).getItems().size() == 5, "o histórico");
        String enviadas = celulas("jTbNotasEnviadas");
        String hoje = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Numbers are padded to nine digits, including the CF-e, whose reader gives six.
        for (String esperado : new String[] {"|NFe|000000100|", "|NFe|000000100 - Canc.|", "|NFCe|", "|CTe|", "|CFe|000000100|", hoje}) {
            assertTrue(enviadas.contains(esperado), esperado + " em " + enviadas);
        }
        assertTrue(enviadas.contains(notas(0).get(0).getProtocolo()));
        espera(() -> ((TableView<?>) no("jTbNotasNaoEnviadas")).getItems().size() == 2, "o histórico");
        String naoEnviadas = celulas("jTbNotasNaoEnviadas");
        // A refused row holds the type, the number, two dates of today, the key and the reason.
        assertTrue(naoEnviadas.contains("|NFe|000000102|" + hoje + "|" + hoje + "|" + chave(55, 102) + "|A assinatura do arquivo é inválida"), naoEnviadas);

        // Desativar para a thread e libera o formulário
        clica("btnAtivar");
        espera(() -> textoAtivar().equals("Ativar") && !no("txtEmailBoxe").isDisabled(), "desativar");
        espera(() -> registro().contains("\\enviaboxe\\ativar=0"), "Ativar 0");
        // The form reports inactive once the button is back to Ativar.
        assertFalse(frm().isAtivo());

        // sem pasta de erros, o serviço fora do ar: a nota não vai, o aviso abre e a thread para
        clica("ckbEstruturaInvalida");
        clica("btnGravar");
        espera(() -> !((Button) no("btnAtivar")).isDisabled(), "o Gravar");
        // A new NFC-e, model 65, number 200, which must wait for the service.
        Documentos.grava(DOCUMENTOS.resolve("nfce"), "nfce-200.xml", Documentos.nfe(chave(65, 200), LocalDate.now().toString(), "c@c.example"));
        clica("btnAtivar");
        assertEquals("Envia BOX-e ativado com sucesso", aviso());
        paraServidor();
        esperaCarta();
        espera(() -> textoAtivar().equals("Ativar"), "a thread parar");
        assertFalse(recebidos().contains("nfce-200.xml"));

        // o serviço de volta: VerificaConexao ativa de novo e a nota vai
        sobeServidor("3.1");
        espera(() -> recebidos().contains("nfce-200.xml"), "o reenvio");
        // Six files: the new one arrives and the first five are not sent again.
        assertEquals(6, recebidos().size());
    }
}
