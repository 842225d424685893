/*
 * Starts the program as a separate JVM against a local HTTPS server that offers version 10.0. It
 * then checks that the program downloads the installer, runs the updater copied from the build and
 * exits with code 0.
 */
package com.dortevan.funcoesthreads;

import static com.dortevan.Programa.espera;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevan.Programa;
import com.dortevan.util.HibernateUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * O serviço oferece uma versão nova (10.0, mais nova que 3.1 parte a parte): o programa (num processo seu, como é iniciado) a baixa,
 * inicia o atualizador e fecha; o atualizador registra o que fez.
 */
class AutoUpdateTest extends Programa {

    @Test
    void baixaIniciaOAtualizadorEFecha() throws Exception {
        salvaConfiguracao(1, "", "");
        // Closes this JVM's session factory before a second process of the program starts.
        HibernateUtil.getSessionFactory().close();
        sobeServidor("10.0");
        String url = "https://localhost:" + PORTA;
        // Points the service, verification and version URLs at the local server.
        Files.writeString(Paths.get("configemail.properties"), "url=" + url + "\nurlVerificacao=" + url + "/verifica\nurlVersaoAplicacao=" + url + "/versao\n");
        Path atualizador = Paths.get("atualizador/lib");
        Files.createDirectories(atualizador);
        // Copies the built updater jars into atualizador/lib under the working folder, replacing
        // any left there.
        for (File jar : Paths.get(System.getProperty("basedir"), "target/atualizador/lib").toFile().listFiles()) {
            Files.copy(jar.toPath(), atualizador.resolve(jar.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }

        // Uses the same classpath, native library path and trust store as this JVM, so the child
        // process can reach the local HTTPS server; its output and errors both go to programa.log.
        ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djna.library.path=" + System.getProperty("jna.library.path"),
                "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
                "-Djavax.net.ssl.trustStorePassword=enviaboxe",
                "com.dortevan.enviaboxe.Main").redirectErrorStream(true).redirectOutput(new File("programa.log"));
        pb.environment().put("LD_LIBRARY_PATH", System.getProperty("jna.library.path"));
        Process programa = pb.start();
        // The program has to exit by itself within 120 seconds after starting the updater.
        assertTrue(programa.waitFor(120, TimeUnit.SECONDS), "o programa não fechou");
        assertEquals(0, programa.exitValue());
        assertEquals("Instalador de teste do Envia BOX-e 10.0\n", Files.readString(Paths.get("EnviaBoxeSetup-10.0.exe")));

        // The updater may still be running when the program exits, so its log line is polled for
        // rather than checked once.
        espera(() -> Files.readString(Paths.get("erros.log")).contains("AtualizacaoAutomatica -> atualizaAplicacao -> Instala"), "o atualizador");
        assertTrue(Files.exists(Paths.get("log_autoupdate.txt")));
    }
}
