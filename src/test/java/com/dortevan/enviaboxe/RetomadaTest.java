package com.dortevan.enviaboxe;

import static com.dortevan.Programa.espera;
import static com.dortevan.Programa.janela;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dortevan.Programa;
import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.prsjavaemail.Configuracao;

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
        // uma conta ONVIO gravada por uma versão anterior à opção do CF-e (sem o seu valor, e com a
        // pasta da NF-e em LOCAL_XML, que Atualiza copia), e um intervalo de consulta que não é número
        Configuracao configuracao = salvaConfiguracao(1, "", "");
        configuracao.setEmailBoxe("portal@caixapostal.example");
        configuracao.setLocalXml(Files.createDirectories(Paths.get("notas")).toString());
        configuracao.setEnviaArquivoCf(null);
        new ConfiguracaoDAO().salvar(configuracao);
        Files.writeString(Paths.get("configemail.properties"), "intervaloConsultaVersao=abc\n");
        frmEnviaBoxe.gravaPropriedadesAtivarBoxe(true);
        frmEnviaBoxe.gravaMinimizadoBoxe(true);
        inicia("3.1");
        espera(() -> ((Button) no("btnAtivar")).getText().equals("Desativar"), "ativar");
        Thread.sleep(2000);
        assertFalse(janela().isShowing());
        assertEquals("Desativar", ((Button) no("btnAtivar")).getText());
    }
}
