package com.dortevan.enviaboxe;

import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.janela;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dortevan.Programa;

import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

/**
 * Um início depois de ativar e fechar a janela: ativa sozinho e fica escondido.
 */
class RetomadaTest extends Programa {

    @Test
    void ativaSozinhoEFicaEscondido() throws Exception {
        salvaConfiguracao(1, "", "");
        Files.writeString(Paths.get("registro.txt"), "80000001\\software\\domínio sistemas ltda.\\enviaboxe\\ativar=1\n"
                + "80000001\\software\\domínio sistemas ltda.\\enviaboxe\\minimizado=1\n");
        inicia("3.1");
        espera(() -> ((Button) no("btnAtivar")).getText().equals("Desativar"), "ativar");
        Thread.sleep(2000);
        assertFalse(janela().isShowing());
    }
}
