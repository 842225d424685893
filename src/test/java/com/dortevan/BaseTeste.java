package com.dortevan;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.prsjavaemail.Configuracao;

import java.io.File;
import java.sql.Date;

/**
 * Os testes rodam em target/teste (a pasta do programa): cada execução começa sem banco, sem
 * registro e sem configemail.properties.
 */
public abstract class BaseTeste {

    static {
        for (String arquivo : new String[] {"enviaboxe.mv.db", "registro.txt", "configemail.properties", "erros.log", "ajuda.log"}) {
            new File(arquivo).delete();
        }
    }

    /**
     * Grava a configuração (registro 0) com todos os envios desligados, caixa "escritorio".
     */
    protected static Configuracao salvaConfiguracao(int softwareEmissor, String pastaNf, String pastaErro) {
        Configuracao c = new Configuracao(0);
        c.setEmailBoxe("escritorio@caixapostal.example");
        c.setEmailRetorno("retorno@escritorio.example");
        c.setSoftwareEmissor(softwareEmissor);
        c.setEnviaArquivoNf(pastaNf.isEmpty() ? 0 : 1);
        c.setPastaXmlNf(pastaNf);
        c.setEnviaArquivoNfc(0);
        c.setEnviaArquivoCt(0);
        c.setEnviaArquivoCf(0);
        c.setSalvarEstruturaInvalida(pastaErro.isEmpty() ? 0 : 1);
        c.setPastaEstruturaInvalida(pastaErro);
        c.setPeriodoEnvio(Date.valueOf("2026-01-01"));
        c.setUtilizaWebProxy(0);
        c.setHostProxy("");
        c.setPortProxy("");
        c.setUsuarioProxy("");
        c.setSenhaProxy("");
        c.setCliente(1);
        new ConfiguracaoDAO().salvar(c);
        return c;
    }
}
