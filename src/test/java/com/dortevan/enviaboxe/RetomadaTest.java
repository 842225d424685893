package com.dortevan.enviaboxe;

import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.janela;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dortevan.Programa;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

/**
 * Um início depois de ativar e fechar a janela: ativa sozinho e fica escondido.
 */
class RetomadaTest extends Programa {

    @Test
    void ativaSozinhoEFicaEscondido() throws Exception {
        salvaConfiguracao(1, "", "");
        frmEnviaBoxe.gravaPropriedadesAtivarBoxe(true);
        frmEnviaBoxe.gravaMinimizadoBoxe(true);
        inicia("3.1");
        espera(() -> ((Button) no("btnAtivar")).getText().equals("Desativar"), "ativar");
        Thread.sleep(2000);
        assertFalse(janela().isShowing());
    }
}
