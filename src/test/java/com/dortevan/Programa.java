package com.dortevan;

import static org.junit.jupiter.api.Assertions.fail;

import com.dortevan.enviaboxe.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * O programa como ele inicia (Main.main) diante do serviço stand-in, e o que uma pessoa faz na
 * tela: preencher campos, clicar, ler e responder os avisos.
 */
public class Programa extends BaseTeste {

    public static final int PORTA = 18443;
    public static final Path RECEBIDOS = Paths.get("recebidos").toAbsolutePath();

    /**
     * Sobe o serviço stand-in (que oferece a versão dada), aponta o programa para ele e o inicia.
     */
    public static void inicia(String versaoServidor, String... args) throws Exception {
        servidor.ServidorBoxe.main(new String[] {String.valueOf(PORTA), Paths.get(Programa.class.getResource("/servidor.p12").toURI()).toString(),
            "enviaboxe", versaoServidor, RECEBIDOS.toString(), "escritorio,portal:onvio"});
        String url = "https://localhost:" + PORTA;
        Files.writeString(Paths.get("configemail.properties"), "url=" + url + "\nurlVerificacao=" + url + "/verifica\nurlVersaoAplicacao=" + url + "/versao\n");
        new Thread(() -> Main.main(args)).start();
        espera(() -> janela() != null && janela().getScene() != null, "a janela do programa");
    }

    /** A janela principal, visível ou não. */
    public static Stage janela() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Stage && ((Stage) w).getTitle() != null && ((Stage) w).getTitle().startsWith("Envia BOX-e")) {
                return (Stage) w;
            }
        }
        return null;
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

    /** Clica num botão sem esperar: ele pode abrir um aviso que espera resposta. */
    public static void clica(String id) {
        Platform.runLater(() -> ((Button) no(id)).fire());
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
        String texto = painel[0].getContentText() != null ? painel[0].getContentText() : painel[0].getHeaderText();
        fx(() -> {
            for (ButtonType tipo : painel[0].getButtonTypes()) {
                if (botao.length == 0 || tipo.getText().equals(botao[0])) {
                    ((Button) painel[0].lookupButton(tipo)).fire();
                    return;
                }
            }
        });
        return texto;
    }

    public static void espera(BooleanSupplier condicao, String oQue) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            try {
                if (condicao.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException ex) {
                // ainda não
            }
            Thread.sleep(100);
        }
        fail("esperou 60 s por " + oQue);
    }

    public static String registro() throws Exception {
        return Files.readString(Paths.get("registro.txt"));
    }
}
