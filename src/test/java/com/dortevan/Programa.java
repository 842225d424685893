package com.dortevan;

import static org.junit.jupiter.api.Assertions.fail;

import com.dortevan.enviaboxe.Main;
import com.dortevan.enviaboxe.dlgCarta;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.funcoesthreads.AutoUpdate;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * O programa como ele inicia (Main.main) diante do serviço stand-in, e o que uma pessoa faz na
 * tela: preencher campos, clicar, ler e responder os avisos.
 */
public class Programa extends BaseTeste {

    public static final int PORTA = 18443;
    public static final Path RECEBIDOS = Paths.get("recebidos").toAbsolutePath();
    private static Process servidor;

    /**
     * Sobe o serviço stand-in (que oferece a versão dada), aponta o programa para ele (ao fim do
     * configemail.properties que o teste já tenha escrito) e o inicia.
     */
    public static void inicia(String versaoServidor, String... args) throws Exception {
        sobeServidor(versaoServidor);
        String url = "https://localhost:" + PORTA;
        Files.writeString(Paths.get("configemail.properties"), "url=" + url + "\nurlVerificacao=" + url + "/verifica\nurlVersaoAplicacao=" + url + "/versao\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        new Thread(() -> Main.main(args)).start();
        espera(() -> janela() != null && janela().getScene() != null, "a janela do programa");
    }

    /** O serviço stand-in, num processo seu (stubs/servidor), que o teste pode parar. */
    public static void sobeServidor(String versao) throws Exception {
        Path raiz = Paths.get(System.getProperty("basedir"));
        servidor = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), raiz.resolve("stubs/servidor/servidor/ServidorBoxe.java").toString(), String.valueOf(PORTA),
                raiz.resolve("src/test/resources/servidor.p12").toString(), "enviaboxe", versao, RECEBIDOS.toString(), "escritorio,portal:onvio")
                .redirectErrorStream(true).redirectOutput(new File("servidor.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
        espera(() -> {
            try (Socket s = new Socket("localhost", PORTA)) {
                return true;
            } catch (IOException ex) {
                return false;
            }
        }, "o serviço stand-in");
    }

    public static void paraServidor() throws InterruptedException {
        servidor.destroy();
        servidor.waitFor();
    }

    /** A instância do programa, que a thread de atualização automática guarda. */
    public static frmEnviaBoxe frm() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AutoUpdate) {
                return ((AutoUpdate) t).getFrameEnviaEmail();
            }
        }
        return null;
    }

    /** A janela principal, visível ou não, depois que o início terminou. */
    public static Stage janela() {
        return (frm() == null) ? null : frm()._stage;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T no(String id) {
        return (T) janela().getScene().lookup("#" + id);
    }

    /** Roda no thread do JavaFX e espera terminar. */
    public static void fx(Runnable acao) throws InterruptedException {
        CountDownLatch fim = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                acao.run();
            } finally {
                fim.countDown();
            }
        });
        if (!fim.await(20, TimeUnit.SECONDS)) {
            fail("o thread do JavaFX não respondeu");
        }
    }

    /** Escreve num campo como quem digita: o campo avisa a tela da edição. */
    public static void digita(String campo, String texto) throws InterruptedException {
        fx(() -> {
            TextField tf = no(campo);
            tf.setText(texto);
            Event.fireEvent(tf, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, false, false, false, false));
        });
    }

    /** Clica num botão sem esperar: ele pode abrir um aviso que espera resposta. */
    public static void clica(String id) {
        Platform.runLater(() -> ((ButtonBase) no(id)).fire());
    }

    /**
     * Espera um aviso, responde com o botão de texto dado (o primeiro, sem texto) e devolve o
     * texto do aviso.
     */
    public static String aviso(String... botao) throws InterruptedException {
        DialogPane[] painel = new DialogPane[1];
        espera(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
                    painel[0] = (DialogPane) w.getScene().getRoot();
                }
            }
            return painel[0] != null;
        }, "um aviso");
        Window janelaAviso = painel[0].getScene().getWindow();
        String texto = (painel[0].getContentText() == null || painel[0].getContentText().isEmpty()) ? painel[0].getHeaderText() : painel[0].getContentText();
        fx(() -> {
            for (ButtonType tipo : painel[0].getButtonTypes()) {
                if (botao.length == 0 || tipo.getText().equals(botao[0])) {
                    ((Button) painel[0].lookupButton(tipo)).fire();
                    return;
                }
            }
        });
        espera(() -> !janelaAviso.isShowing(), "o aviso fechar");
        return texto;
    }

    public interface Condicao {
        boolean ok() throws Exception;
    }

    public static void espera(Condicao condicao, String oQue) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            try {
                if (condicao.ok()) {
                    return;
                }
            } catch (Exception ex) {
                // ainda não
            }
            Thread.sleep(100);
        }
        fail("esperou 60 s por " + oQue);
    }

    /** Espera o aviso de criaCarta (dlgCarta) aparecer. */
    public static void esperaCarta() throws InterruptedException {
        espera(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof dlgCarta && w.isVisible()) {
                    return true;
                }
            }
            return false;
        }, "o aviso do dlgCarta");
    }

    public static String registro() throws Exception {
        return Files.readString(Paths.get("registro.txt"));
    }
}
