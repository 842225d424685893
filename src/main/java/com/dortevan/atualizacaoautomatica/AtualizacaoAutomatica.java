/*
 * Updates an installed Windows program. It reads command-line switches into a static
 * DadosAplicacao, then polls once a second until no window with the given title exists. Next it
 * runs the downloaded installer silently into the install directory and, if the installer exits
 * with 0, starts EnviaBoxe.bat from that directory. Each stage returns SUCESSO or ERRO, and a
 * stage runs only after the previous one returned SUCESSO. Exceptions are logged and end the run,
 * so carregaParametros must fill dadosAplicacao before atualizaAplicacao is called.
 */
package com.dortevan.atualizacaoautomatica;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.W32APIOptions;
import com.dortevan.dados.DadosAplicacao;
import com.dortevan.util.ArgumentValid;
import com.dortevan.util.Log;

import java.io.IOException;

public class AtualizacaoAutomatica {

    private static final int SUCESSO = 1;
    private static final int ERRO = -1;
    /**
     * Null until carregaParametros creates it; every later step reads its directories, title and
     * flags.
     */
    private static DadosAplicacao dadosAplicacao;
    /**
     * Switches are matched by prefix with startsWith, and the value is whatever follows the first
     * '='.
     */
    private static final String PARAMETRO_TITULO_JANELA = "/tituloJanela=";
    private static final String PARAMETRO_DIR_BAIXADO = "/dirBaixado=";
    private static final String PARAMETRO_DIR_INSTALACAO = "/dirInstala=";
    private static final String PARAMETRO_ATIVAR = "/ativar";
    private static final String PARAMETRO_MINIMIZAR = "/minimizar";

    public static void main(String[] args) {
        carregaParametros(args);
        atualizaAplicacao();
    }

    public static void atualizaAplicacao() {
        try {
            // Blocks until the window is gone, and only then is the installer started.
            int retorno = aguardaEncerrar();
            if (retorno == SUCESSO) {
                new Log().gravaLog("AtualizacaoAutomatica -> atualizaAplicacao -> Instalando aplicaÃ§Ã£o");

                // The result of the installer replaces retorno, so a nonzero exit code keeps the
                // program from being relaunched.
                retorno = instalaAplicacao();
            }

            if (retorno == SUCESSO) {
                iniciaAplicacao();
            }

        } catch (InterruptedException ie) {
            new Log().gravaLog("AtualizacaoAutomatica -> atualizaAplicacao -> InterruptedException " + ie.getMessage());
        } catch (IOException ioe) {
            new Log().gravaLog("AtualizacaoAutomatica -> atualizaAplicacao -> IOException " + ioe.getMessage());
        } catch (Exception ex) {
            new Log().gravaLog("AtualizacaoAutomatica -> atualizaAplicacao -> Exception " + ex.getMessage());
        }
    }

    /**
     * Always returns SUCESSO and ignores unknown switches. A repeated switch keeps its last value
     * because each setter overwrites. Example: "/dirInstala=C:\App" sets diretorioInstalacao to
     * "C:\App".
     */
    public static int carregaParametros(String[] parametros) {
        String[] param = parametros.clone();
        int retorno = SUCESSO;
        dadosAplicacao = new DadosAplicacao();

        for (String parametro : param) {

            // PARAMETROS
            if (parametro.startsWith(PARAMETRO_DIR_BAIXADO)) {
                dadosAplicacao.setDiretorioBaixado(getValorParametro(parametro));
            }
            if (parametro.startsWith(PARAMETRO_DIR_INSTALACAO)) {
                dadosAplicacao.setDiretorioInstalacao(getValorParametro(parametro));
            }
            if (parametro.startsWith(PARAMETRO_TITULO_JANELA)) {
                dadosAplicacao.setTituloAplicacao(getValorParametro(parametro));
            }
            if (parametro.startsWith(PARAMETRO_ATIVAR)) {
                dadosAplicacao.setAtivar(true);
            }
            if (parametro.startsWith(PARAMETRO_MINIMIZAR)) {
                dadosAplicacao.setMinimizar(true);
            }

        }

        return retorno;
    }

    private static int instalaAplicacao() throws IOException, InterruptedException {
        ArgumentValid av = new ArgumentValid();

        String dirInstall = dadosAplicacao.getDiretorioInstalacao();
        String dirBaixado = dadosAplicacao.getDiretorioBaixado();
        int retorno = ERRO;


        // Each switch passes the TEXT check. An install directory containing any of $&+,;?@#|'<>%!
        // marks av invalid, and no install happens.
        av.setArguments("/verysilent", ArgumentValid.Type_Args.TEXT);
        av.setArguments("/norestart", ArgumentValid.Type_Args.TEXT);
        av.setArguments("/dir=" + dirInstall, ArgumentValid.Type_Args.TEXT);

        // The installer path gets the same character check before it becomes the command.
        if (av.isValid() && ArgumentValid.IsValidTextWithRegex(dirBaixado)) {
            av.setCommand(dirBaixado);
            if (av.isCommandValid()) {
                ProcessBuilder pb = new ProcessBuilder();
                // The resulting order is installer path, "/verysilent", "/norestart", "/dir=...".
                pb.command(av.GetArgumentos());

                Process processoInstalador = pb.start();
                // Waits for the installer to finish; only exit code 0 counts as success.
                processoInstalador.waitFor();

                if (processoInstalador.exitValue() == 0) {
                    retorno = SUCESSO;
                }
            }
        }

        return retorno;
    }

    private static void iniciaAplicacao() throws IOException, InterruptedException {
        // When a flag is off, an empty string is still passed in its argument position.
        String ativar = "";
        String minimizar = "";

        if (dadosAplicacao.isAtivar()) {
            ativar = PARAMETRO_ATIVAR;
        }
        if (dadosAplicacao.isMinimizar()) {
            minimizar = PARAMETRO_MINIMIZAR;
        }

        ProcessBuilder pb = new ProcessBuilder();
        pb.command(dadosAplicacao.getDiretorioInstalacao() + "\\EnviaBoxe.bat",
                "/autoupdate",
                ativar,
                minimizar);

        Process processoEnviaBoxe = pb.start();
        // Waits for the batch file, so the updater stays alive until it ends.
        processoEnviaBoxe.waitFor();
    }

    private static String getValorParametro(String parametro) {
        // Example: "/dirBaixado=C:\a=b" yields "C:\a=b", since only the first '=' splits.
        return parametro.substring(parametro.indexOf("=") + 1, parametro.length());
    }

    private static int aguardaEncerrar() throws InterruptedException, Exception {
        boolean aplicacaoParada = false;
        int retorno = ERRO;

        User32 user32 = User32.instance;

        // Aguarda até que a janela da aplicação não exista mais
        while (!aplicacaoParada) {
            // With a null class name, the window is matched by title alone; a null handle means no
            // such window exists.
            WinDef.HWND hwnd = user32.FindWindow(null, dadosAplicacao.getTituloAplicacao());
            if (hwnd == null) {
                aplicacaoParada = true;
                retorno = SUCESSO;
            }
            // Also sleeps after the window is gone, which adds one second before the install
            // starts.
            Thread.sleep(1000L);
        }

        return retorno;
    }

    /**
     * JNA binding to functions of the Windows user32 library, loaded once when the interface is
     * first used.
     */
    public static interface User32 extends W32APIOptions {
        User32 instance = (User32) Native.loadLibrary("user32", User32.class, DEFAULT_OPTIONS);

        boolean ShowWindow(WinDef.HWND hWnd, int nCmdShow);

        WinDef.HWND FindWindow(String lpClassName, String lpWindowName);
    }
}
