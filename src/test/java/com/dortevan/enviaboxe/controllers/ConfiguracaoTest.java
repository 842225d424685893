/*
 * Walks the configuration form from an empty start: the default period, the disabled Ativar, the
 * refused CF-e box, the panels each box enables, and the chain of Gravar warnings that are cleared
 * by filling one field at a time. After the final Gravar it reads the saved Configuracao back and
 * checks both the stored values and what the form shows. The two helpers route their widget access
 * through fx, so it runs on the FX thread.
 */
package com.dortevan.enviaboxe.controllers;

import static com.dortevan.Programa.aviso;
import static com.dortevan.Programa.clica;
import static com.dortevan.Programa.fx;
import static com.dortevan.Programa.no;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Programa;
import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.prsjavaemail.Configuracao;

import java.time.LocalDate;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Primeiro uso, o comportamento do formulário e o Gravar com suas verificações.
 */
class ConfiguracaoTest extends Programa {

    private static void escreve(String campo, String texto) throws InterruptedException {
        fx(() -> ((TextField) no(campo)).setText(texto));
    }

    /**
     * Reads isDisabled on the FX thread and returns it through a one-element array, since a lambda
     * cannot assign a local variable; this needs fx to have run the lambda before it returns.
     */
    private static boolean desabilitado(String id) throws InterruptedException {
        boolean[] resultado = new boolean[1];
        fx(() -> resultado[0] = ((Node) no(id)).isDisabled());
        return resultado[0];
    }

    @Test
    void configuraEGrava() throws Exception {
        inicia("3.1");
        assertEquals(LocalDate.now(), ((DatePicker) no("dpPeriodo")).getValue());
        assertTrue(desabilitado("btnAtivar"));

        // primeiro uso: a caixa do CF-e é recusada com seu aviso
        clica("ckbEnviarCf");
        assertTrue(aviso().startsWith("Não é possível marcar esta opção sem antes configurar o campo 'E-mail BOXe'."));
        assertTrue(desabilitado("ckbEnviarCf"));
        assertFalse(((CheckBox) no("ckbEnviarCf")).isSelected());

        // cada caixa habilita o seu painel; a edição habilita o Gravar e bloqueia o Ativar
        for (String[] caixaPainel : new String[][] {{"ckbEnviarNf", "pnSoftwareEmissor"}, {"ckbEnviarNfc", "pnEnviarNfc"},
            {"ckbEnviarCt", "pnEnviarCt"}, {"ckbEstruturaInvalida", "pnSalvarArqErro"}, {"chkUtilizaWebProxy", "pnProxy"}}) {
            assertTrue(desabilitado(caixaPainel[1]), caixaPainel[1]);
            clica(caixaPainel[0]);
            // An empty task queued after the click, so that whatever the click set off on the FX
            // thread has run before the panel is checked.
            fx(() -> { });
            assertFalse(desabilitado(caixaPainel[1]), caixaPainel[1]);
        }
        assertFalse(desabilitado("btnGravar"));
        assertTrue(desabilitado("btnAtivar"));
        // a pasta da NF-e só com "Outros"
        assertTrue(desabilitado("txtPastaXmlNf"));
        clica("rbOutros");
        fx(() -> { });
        assertFalse(desabilitado("txtPastaXmlNf"));
        clica("rbSecretariaFazenda");
        fx(() -> { });
        assertTrue(desabilitado("txtPastaXmlNf"));

        // o emissor da Secretaria da Fazenda não está instalado
        clica("btnGravar");
        // EmissorTest writes a registry text naming the emitter; here there is none, so Gravar
        // stops at this warning.
        assertEquals("Não foi possível encontrar o programa Emissor de Nota Fiscal Eletrônica (NF-e)", aviso());
        clica("rbOutros");

        // Each row holds a field, a value, and the warning Gravar gives while that field is still
        // empty. Gravar reports one missing field at a time, so filling the fields in this order
        // moves the warning on to the next row.
        String[][] verificacoes = {
            {"txtEmailBoxe", "escritorio", "Informe o e-mail do Box-e"},
            {"txtPastaXmlNf", "/notas/nfe", "Informe a pasta local dos XMLs para NFes"},
            {"txtPastaXmlCt", "/notas/cte", "Informe a pasta local dos XMLs para CTes"},
            {"txtPastaXmlNfc", "/notas/nfce", "Informe a pasta local dos XMLs para NFCes"},
            {"txtPastaEstrturaInvalida", "/notas/erros", "Informe a pasta local dos XMLs com erro"},
            {"txtEmailRetorno", "retorno@escritorio.example", "E-mail de retorno inválido. Por gentileza verifique e ajuste o endereço de e-mail informado"}};
        for (String[] verificacao : verificacoes) {
            clica("btnGravar");
            assertEquals(verificacao[2], aviso());
            escreve(verificacao[0], verificacao[1]);
        }
        // The proxy fields are open because chkUtilizaWebProxy was checked in the loop above.
        escreve("txtProxyEndereco", "proxy.local");
        escreve("txtProxyPorta", "3128");
        escreve("txtProxyUsuario", "usuario");
        escreve("txtProxySenha", "segredo");
        fx(() -> ((DatePicker) no("dpPeriodo")).setValue(LocalDate.of(2026, 5, 20)));
        clica("btnGravar");
        // Gravar turning disabled marks the save as done, and the record is read only after that.
        Programa.espera(() -> ((Button) no("btnGravar")).isDisabled(), "o Gravar terminar");

        Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);
        // Typed as escritorio; the stored address has the caixapostal.example domain added.
        assertEquals("escritorio@caixapostal.example", configuracao.getEmailBoxe());
        assertEquals("retorno@escritorio.example", configuracao.getEmailRetorno());
        // Stored as 1, with rbOutros the last emitter option clicked.
        assertEquals(1, configuracao.getSoftwareEmissor());
        assertEquals("/notas/nfe", configuracao.getPastaXmlNf());
        assertEquals(1, configuracao.getEnviaArquivoNfc());
        assertEquals("/notas/cte", configuracao.getPastaXmlCt());
        // 0, because the CF-e box was refused at first use.
        assertEquals(0, configuracao.getEnviaArquivoCf());
        assertEquals("/notas/erros", configuracao.getPastaEstruturaInvalida());
        assertEquals("2026-05-20", configuracao.getPeriodoEnvio().toString());
        assertEquals(1, configuracao.getUtilizaWebProxy());
        // The proxy password is not stored as typed, yet after the save the form shows it in
        // clear.
        assertNotEquals("segredo", configuracao.getSenhaProxy());

        // o formulário mostra o que foi gravado, como no próximo início
        assertFalse(desabilitado("btnAtivar"));
        // The form shows the mailbox name without the domain that was stored.
        assertEquals("escritorio", ((TextField) no("txtEmailBoxe")).getText());
        assertEquals("segredo", ((TextField) no("txtProxySenha")).getText());
        assertEquals("/notas/nfce", ((TextField) no("txtPastaXmlNfc")).getText());
        assertFalse(desabilitado("pnEnviarCt"));
    }
}
