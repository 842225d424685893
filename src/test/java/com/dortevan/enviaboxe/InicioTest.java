package com.dortevan.enviaboxe;

import static com.dortevan.Programa.aviso;
import static com.dortevan.Programa.clica;
import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.janela;
import static com.dortevan.Programa.registro;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Programa;
import com.dortevan.dao.AtualizacaoDAO;
import com.dortevan.dao.PropriedadesEnviaboxeDAO;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * O primeiro início numa pasta vazia, a ajuda e o Fechar.
 */
class InicioTest extends Programa {

    @Test
    void primeiroInicio() throws Exception {
        inicia("3.1");
        espera(() -> janela().isShowing(), "a janela aparecer");
        assertEquals("Envia BOX-e - Versão 3.1", janela().getTitle());

        // o banco novo: os comandos de Atualiza, gravados uma vez, e a versão
        for (long comando = 1; comando <= 4; comando++) {
            assertEquals(1L, new AtualizacaoDAO().consulta(comando).getExecutado());
        }
        PropriedadesEnviaboxe propriedades = new PropriedadesEnviaboxeDAO().consulta(0);
        assertEquals("3.1", propriedades.getVersao());
        assertEquals(1, propriedades.getbemvindoVisualizado());

        // o registro: o valor Run, a chave do programa e a janela à vista
        String registro = registro();
        assertTrue(registro.contains("\\currentversion\\run\\enviaboxe=" + new File("").getAbsolutePath() + "\\EnviaBoxe.bat"), registro);
        assertTrue(registro.contains("\\enviaboxe\\="), registro);
        espera(() -> registro().contains("\\enviaboxe\\minimizado=0"), "Minimizado 0");

        // a ajuda de boas-vindas, e a do histórico pelo botão e pelo F1
        clica("btnAjuda");
        Programa.fx(() -> Event.fireEvent(janela().getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F1, false, false, false, false)));
        espera(() -> Files.readAllLines(Paths.get("ajuda.log")).size() == 3, "três pedidos de ajuda");
        String ajuda = Files.readString(Paths.get("ajuda.log"));
        assertEquals(1, ajuda.split("-mapid 1 ", -1).length - 1, ajuda);
        assertEquals(2, ajuda.split("-mapid 2 ", -1).length - 1, ajuda);

        // inativo, o Fechar pergunta antes de esconder
        clica("btnFechar");
        assertEquals("O Envia BOX-e será encerrado.\n Confirma?", aviso("Não"));
        assertTrue(janela().isShowing());
        clica("btnFechar");
        aviso("Sim");
        espera(() -> !janela().isShowing(), "a janela se esconder");
        assertTrue(registro().contains("\\enviaboxe\\minimizado=1"));
        assertFalse(registro().contains("\\enviaboxe\\ativar=1"));
    }
}
