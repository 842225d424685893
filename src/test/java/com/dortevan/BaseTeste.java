/*
 * Empties the working directory before a test class runs and saves a baseline configuration record
 * through ConfiguracaoDAO.
 */
package com.dortevan;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.prsjavaemail.Configuracao;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Os testes rodam em target/teste (a pasta do programa), cada classe num processo que começa com
 * a pasta vazia (só a libuser32 stand-in).
 */
public abstract class BaseTeste {

    static {
        // Runs once when the class loads and walks every file and folder under the working
        // directory.
        try (Stream<Path> arquivos = Files.walk(Paths.get("").toAbsolutePath())) {
            // Reverse order puts children before their parents, so each folder is already empty
            // when File.delete reaches it. libuser32.so and the working directory itself are kept.
            arquivos.sorted(Comparator.reverseOrder()).map(Path::toFile)
                    .filter(f -> !f.getName().equals("libuser32.so") && !f.toPath().equals(Paths.get("").toAbsolutePath())).forEach(File::delete);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Grava a configuração (registro 0) com todos os envios desligados, caixa "escritorio".
     */
    protected static Configuracao salvaConfiguracao(int softwareEmissor, String pastaNf, String pastaErro) {
        // Saves the record with key 0 and returns it so the test can read or change it.
        Configuracao c = new Configuracao(0);
        c.setEmailBoxe("escritorio@caixapostal.example");
        c.setEmailRetorno("retorno@escritorio.example");
        c.setSoftwareEmissor(softwareEmissor);
        // An empty folder switches NF sending off; any other value switches it on with that
        // folder. The invalid-structure flag below follows the same rule.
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
