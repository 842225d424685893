/*
 * Prepares a registry text naming the installed NF-e emitter and two notes in acervo-emissor, one
 * dated today and one yesterday, then starts the program, saves the emitter mode and activates it.
 * It ends when the service holds exactly one file, today's, and the folder given by
 * ExportaXMLReceita is empty.
 */
package com.dortevan.domsis01;

import static com.dortevan.Documentos.chave;
import static com.dortevan.Programa.aviso;
import static com.dortevan.Programa.clica;
import static com.dortevan.Programa.digita;
import static com.dortevan.Programa.espera;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Documentos;
import com.dortevan.Programa;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

/**
 * Modo emissor ("Secretaria da Fazenda"): as notas saem do emissor por Domsis01, vão ao serviço e
 * os arquivos enviados são apagados.
 */
class EmissorTest extends Programa {

    @Test
    void enviaAsNotasDoEmissor() throws Exception {
        // Without an uninstall entry for the emitter, Gravar with rbSecretariaFazenda warns that
        // the emitter cannot be found, as ConfiguracaoTest shows.
        Files.writeString(Paths.get("registro.txt"), "80000001\\software\\microsoft\\windows\\currentversion\\uninstall\\"
                + "emissor de nota fiscal eletrônica (nf-e) 2.0\\displayname=Emissor\n");
        Documentos.grava(Paths.get("acervo-emissor"), "hoje.xml", Documentos.nfe(chave(55, 300), LocalDate.now().toString(), "e@e.example"));
        // Dated yesterday, outside the period, which starts as today's date, so this note must not
        // reach the service.
        Documentos.grava(Paths.get("acervo-emissor"), "ontem.xml", Documentos.nfe(chave(55, 301), LocalDate.now().minusDays(1).toString(), "e@e.example"));
        inicia("3.1");

        digita("txtEmailBoxe", "escritorio");
        digita("txtEmailRetorno", "retorno@escritorio.example");
        clica("ckbEnviarNf");
        clica("rbSecretariaFazenda");
        clica("btnGravar");
        // Ativar is enabled only after the save has finished.
        espera(() -> !((Button) no("btnAtivar")).isDisabled(), "o Gravar");
        clica("btnAtivar");
        assertEquals("Envia BOX-e ativado com sucesso", aviso());

        File saida = new File(new ExportaXMLReceita().getLocalXML());
        espera(() -> RECEBIDOS.toFile().list() != null && RECEBIDOS.toFile().list().length == 1 && saida.list().length == 0, "o envio");
        // Received names carry a prefix up to the first dash, so only the suffix is compared.
        assertTrue(RECEBIDOS.toFile().list()[0].endsWith("-hoje.xml"));
    }
}
