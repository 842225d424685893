/*
 * Writes generated documents into a temporary folder and reads each one through
 * InformacoesNFe.lerNfe. The tests check type, key, number, date, authorization and signature for
 * authorized notes and cancellations, and the outcome for an altered signature, non-fiscal files
 * and a non-XML extension. confere gathers the checks that authorized and cancelled documents
 * share.
 */
package com.dortevan.funcoesthreads;

import static com.dortevan.Documentos.chave;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.BaseTeste;
import com.dortevan.Documentos;
import com.dortevan.util.LeProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A leitura dos documentos fiscais, como ProcessosNotas a faz: InformacoesNFe.lerNfe -> LeNfe.
 */
class InformacoesNFeTest extends BaseTeste {

    /**
     * One folder serves the whole class, so each test writes its files under its own names.
     */
    @TempDir
    static Path pasta;

    @BeforeAll
    static void configuracao() {
        // Saved once, before any test reads a document.
        salvaConfiguracao(1, "", "");
    }

    /**
     * Writes the XML, asserts that lerNfe accepts it, and returns the filled reader.
     */
    private static InformacoesNFe le(String nome, String xml) throws Exception {
        InformacoesNFe inf = new InformacoesNFe();
        assertTrue(inf.lerNfe(Documentos.grava(pasta, nome, xml).toString(), leProperties(), false));
        return inf;
    }

    /**
     * A fresh LeProperties for each read, loaded by leArquivo before use.
     */
    private static LeProperties leProperties() {
        LeProperties properties = new LeProperties();
        properties.leArquivo();
        return properties;
    }

    private static void confere(InformacoesNFe inf, int tipoDoc, String chave, String numero, String data, int tipo) {
        assertEquals(tipoDoc, inf.getTipoDoc());
        assertEquals(chave, inf.getChave());
        assertEquals(numero, inf.getNumeroNota());
        assertEquals(Date.valueOf(data).toString(), inf.getEmissao().toString());
        assertEquals(tipo, inf.getTipo());
        // Type 2 marks a cancellation; every case here expects authorization 1 and a valid
        // signature.
        assertEquals(tipo == 2, inf.isCancelamento());
        assertEquals(1, inf.getAutorizada());
        assertTrue(inf.isSignatureValid());
    }

    @Test
    void documentosAutorizados() throws Exception {
        InformacoesNFe nfe = le("nfe.xml", Documentos.nfe(chave(55, 7), "2026-03-04", "cliente@cliente.example"));
        // NF-e, NFC-e and CT-e numbers come unpadded, as 7, while the CF-e number has six digits,
        // as 000010.
        confere(nfe, 55, chave(55, 7), "7", "2026-03-04", 1);
        assertEquals("cliente@cliente.example", nfe.getEmailDestinatario());
        assertEquals("Cliente 007", nfe.getDestinatario());

        confere(le("nfce.xml", Documentos.nfe(chave(65, 8), "2026-03-05", "c@c.example")), 65, chave(65, 8), "8", "2026-03-05", 1);
        confere(le("cte.xml", Documentos.cte(chave(57, 9), "2026-03-06")), 57, chave(57, 9), "9", "2026-03-06", 1);
        confere(le("cfe.xml", Documentos.cfe(chave(59, 10), "2026-03-07")), 59, chave(59, 10), "000010", "2026-03-07", 1);
    }

    @Test
    void cancelamentos() throws Exception {
        // o evento não tem ide: o modelo e o número vêm da chave
        confere(le("canc-nfe.xml", Documentos.eventoCancelamento(chave(55, 11), "2026-04-01")), 55, chave(55, 11), "000000011", "2026-04-01", 2);
        // Cancellation numbers come from the key, padded to nine digits, so 12 becomes 000000012.
        confere(le("canc-nfce.xml", Documentos.eventoCancelamento(chave(65, 12), "2026-04-02")), 65, chave(65, 12), "000000012", "2026-04-02", 2);
        confere(le("canc-cte.xml", Documentos.eventoCancelamento(chave(57, 13), "2026-04-03")), 57, chave(57, 13), "000000013", "2026-04-03", 2);
        confere(le("canc-antigo.xml", Documentos.cancelamentoNfeAntigo(chave(55, 14), "2026-04-04")), 55, chave(55, 14), "000000014", "2026-04-04", 2);
        // The CF-e cancellation reports the first key, 15, but its number, 000016, comes from the
        // second key in six digits.
        confere(le("canc-cfe.xml", Documentos.cancelamentoCfe(chave(59, 15), chave(59, 16), "2026-04-05")), 59, chave(59, 15), "000016", "2026-04-05", 2);
    }

    @Test
    void assinaturaAlteradaEhInvalida() throws Exception {
        Path arquivo = Documentos.grava(pasta, "alterada.xml", Documentos.nfe(chave(55, 20), "2026-03-04", "a@a.example"));
        // Changes the number after signing, so the signature no longer matches the content.
        Files.writeString(arquivo, Files.readString(arquivo).replace("<nNF>20</nNF>", "<nNF>21</nNF>"));
        InformacoesNFe inf = new InformacoesNFe();
        // The file is still read; only the signature check fails.
        assertTrue(inf.lerNfe(arquivo.toString(), leProperties(), false));
        assertFalse(inf.isSignatureValid());
        assertEquals("A assinatura do arquivo é inválida, e esta nota não será enviada ao BOX-e.", inf.getMotivoNaoEnvio());
    }

    @Test
    void arquivoQueNaoEhDocumentoFiscal() throws Exception {
        // Plain text, truncated XML and an unknown root element: lerNfe returns false for each
        // one.
        Files.writeString(pasta.resolve("texto.xml"), "não é XML");
        Files.writeString(pasta.resolve("quebrado.xml"), "<nfeProc><NFe>");
        Files.writeString(pasta.resolve("outro.xml"), "<pedido/>");
        for (String nome : new String[] {"texto.xml", "quebrado.xml", "outro.xml"}) {
            assertFalse(new InformacoesNFe().lerNfe(pasta.resolve(nome).toString(), leProperties(), false), nome);
        }
    }

    @Test
    void extensaoQueNaoEhXml() throws Exception {
        InformacoesNFe inf = new InformacoesNFe();
        String arquivo = Documentos.grava(pasta, "nota.txt", Documentos.nfe(chave(55, 30), "2026-03-04", "a@a.example")).toString();
        assertTrue(inf.lerNfe(arquivo, leProperties(), false));
        assertFalse(inf.isExtensaoXml());
        // The {0} placeholder is left as is here; EnvioTest sees the motive with the file's path
        // in its place.
        assertEquals("O arquivo {0} não tem a extensão XML, e esta nota não será enviada ao BOX-e.", inf.getMotivoNaoEnvio());
    }
}
