package com.dortevan.funcoesthreads;

import com.dortevan.dao.PropriedadesEnviaboxeDAO;
import com.dortevan.enviaboxe.frmEnviaBoxe;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.LeProperties;

import java.io.File;
import java.io.IOException;
import java.lang.module.ModuleDescriptor;

/**
 * <b>AutoUpdate</b> - Realiza o processo de atualização da aplicação.</br>
 * <b>Descrição:</b></br>
 * Consulta o endereço <i>URL</i>, armazenado na classe de propriedades da aplicação <b>LeProperties</b>, para obter dados da
 * última versão disponibilizada, informações de download do futuro de atualização e informações de versão da aplicação local
 * para assim decidir se deve ou não realizar a atualização da aplicação.</br>
 * <strong>OBS: </strong> Esta classe deve ser executada em uma <i>thread</i> para que a aplicação possa continuar a responder após o
 * processo ser iniciado</br>
 * @extends Thread
 */
public class AutoUpdate extends Thread {

    private String caminhoArquivoBaixado;
    private frmEnviaBoxe frmEnviaBoxe;
    private LeProperties properties = new LeProperties();
    private InternetUtils internetUtils = new InternetUtils();
    private ControleThread controleThread = new ControleThread();

    @Override
    public void run() {
        properties.leArquivo();

        while (!controleThread.isInterromperThread()) {
            try {
                verificaVersaoDisponivel();
                Thread.sleep(properties.getIntervaloConsultaVersao());
            } catch (InterruptedException ex) {
                final Inconsistencia inconsistencias = new Inconsistencia();
                inconsistencias.gravaLog("AutoUpdate -> run -> InterruptedException " + ex.getMessage());
            }
        }
    }

    public void setFrameEnviaEmail(frmEnviaBoxe parent){
        this.frmEnviaBoxe = parent;
    }

    public frmEnviaBoxe getFrameEnviaEmail(){
        return this.frmEnviaBoxe;
    }

    public void interromper() {
        controleThread.setInterromperThread(true);
    }

    public void continuar() {
        controleThread.setInterromperThread(false);
    }

    public String getCaminhoArquivoBaixado() {
        return caminhoArquivoBaixado;
    }

    public void setCaminhoArquivoBaixado(String caminhoArquivoBaixado) {
        this.caminhoArquivoBaixado = caminhoArquivoBaixado;
    }

    public void verificaVersaoDisponivel() {
        String retornoSGD = ""; // retorno do serviço de versão do SGD
        String linkDownload = "";
        String caminhoArquivoBaixado = "";

        try {
            Retorno retorno = internetUtils.enviaRequisicao(properties.getUrlVersaoAplicacao());
            int liRetorno = retorno.getCodigo();

            // 1º validação - Checa o código do retorno e o conteúdo de resultado da consulta de versão
            if (liRetorno == 1){
                retornoSGD = retorno.getConteudo();
                liRetorno = validaRetornoSGD(retornoSGD);
            }

            // 2º validação - Extrai informações de versão e link de download do resultado da consulta
            if (liRetorno == 1){
                String versaoSGD = getVersaoRetornoSGD(retornoSGD);
                linkDownload = getLinkDownload(retornoSGD);

                // 3º validação - Compara as versões e decide se deve baixar o instalador
                liRetorno = deveAtualizarAplicacao(versaoSGD);
            }

            // 5º validação - Realizar download do aquivo
            if(liRetorno == 1) {
                retorno = internetUtils.realizarDownload(linkDownload);
                liRetorno = retorno.getCodigo();
            }

            // 6º validação - Validar dados do arquivo baixado
            if(liRetorno == 1) {
                caminhoArquivoBaixado =  retorno.getConteudo();
                this.setCaminhoArquivoBaixado(caminhoArquivoBaixado);

                liRetorno = validaArquivoBaixado(caminhoArquivoBaixado);
            }

            // 7º validação - Inicia o atualizador
            if(liRetorno == 1) {
                liRetorno = iniciaAtualizador();
            }

            // 8º validação - Fecha a aplicação
            if(liRetorno == 1){
                frmEnviaBoxe.fechaAplicacao(caminhoArquivoBaixado);
            }

            // Exceções ao efetuar consulta dados no servidor do SGD
        } catch (IOException ioe) {
            final Inconsistencia inconsistencias = new Inconsistencia();
            inconsistencias.gravaLog("AutoUpdate -> verificaVersaoDisponivel -> IOException. " + ioe.getMessage());
        } catch (Exception ex) {
            final Inconsistencia inconsistencias = new Inconsistencia();
            inconsistencias.gravaLog("AutoUpdate -> verificaVersaoDisponivel -> Exception " + ex.getMessage());
        }
    }

    private int validaArquivoBaixado(String asCaminhoArquivo) {
        int liRetorno = -1;

        File diretorio = new File(asCaminhoArquivo);

        if (diretorio.isFile()) {
            liRetorno = 1;
        }

        return liRetorno;
    }

    /**
     * Valida retorno do SGD
     * @param asRetornoSGD Retorno do SGD informando a versão e o link para download da última versão de instalação.
     */
    private int validaRetornoSGD(String asRetornoSGD) {
        int liRetorno = -1;
        if (asRetornoSGD != null) {
            int liPosPipe = asRetornoSGD.indexOf("|");
            if (liPosPipe > 0) {
                String lsLinkDownload = asRetornoSGD.substring(liPosPipe + 1, asRetornoSGD.length());
                if (lsLinkDownload != null && !lsLinkDownload.trim().equals("")) {
                    liRetorno = 1;
                }
                else {
                    final Inconsistencia inconsistencias = new Inconsistencia();
                    inconsistencias.gravaLog("AutoUpdate -> validaRetornoSGD -> Link de download inválido.");
                }
            }
            else {
                final Inconsistencia inconsistencias = new Inconsistencia();
                inconsistencias.gravaLog("AutoUpdate -> validaRetornoSGD -> Retorno do SGD inválido.");
            }
        }
        else {
            final Inconsistencia inconsistencias = new Inconsistencia();
            inconsistencias.gravaLog("AutoUpdate -> validaRetornoSGD -> Retorno do SGD nulo.");
        }
        return liRetorno;
    }

    /**
     * Obtem a versão disponibilzada para baixar
     * @param asRetornoSGD Retorno do SGD informando a versão e o link para download da última versão de instalação.
     */
    private String getVersaoRetornoSGD(String asRetornoSGD) {
        int posPipe = asRetornoSGD.indexOf("|");
        String versaoDisponivel = asRetornoSGD.substring(0,posPipe);
        return versaoDisponivel;
    }

    /**
     * Obtem o link para download.
     * @param asRetornoSGD Retorno do SGD informando a versão e o link para download da última versão de instalação.
     */
    private String getLinkDownload(String asRetornoSGD) {
        String linkDownload;
        if (asRetornoSGD != null) {
            int posPipe = asRetornoSGD.indexOf("|");
            if (posPipe > 0) {
                linkDownload = asRetornoSGD.substring(posPipe + 1, asRetornoSGD.length());
            }
            else linkDownload = "";
        }
        else linkDownload = "";
        return linkDownload;
    }

    private int deveAtualizarAplicacao(String asVersaoAplicativo) {
        int retorno = -1;
        PropriedadesEnviaboxe propEnviaboxe = new PropriedadesEnviaboxeDAO().consulta(0);

        // Compared part by part as numbers, so 1.10 is newer than 1.9.
        if (ModuleDescriptor.Version.parse(propEnviaboxe.getVersao()).compareTo(ModuleDescriptor.Version.parse(asVersaoAplicativo)) < 0) {
            retorno = 1;
        }

        return retorno;
    }

    private int iniciaAtualizador() throws IOException, Exception {
        int retorno = -1;
        AutoUpdateArgumentos args = new AutoUpdateArgumentos();
        String tituloJanela = "Envia BOX-e";
        String caminho = this.getCaminhoArquivoBaixado();
        String caminhoInstalacao = System.getProperty("user.dir");

        try {
            File file = new File(caminho);
            if (file.exists()) {

                args.setTituloJanela(tituloJanela);
                args.setCaminho(caminho);
                args.setCaminhoInstalacao(caminhoInstalacao);

                if (frmEnviaBoxe.ibAtivo) {
                    args.setAtivar(true);
                }

                if (frmEnviaBoxe.ibMinimizado) {
                    args.setMinimizado(true);
                }



                ProcessBuilder pb = new ProcessBuilder();
                File log = new File(caminhoInstalacao + "/log_autoupdate.txt");

                pb.directory(new File(caminhoInstalacao));
                pb.redirectErrorStream(true);
                pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));

                pb.command(args.GetArgumentos());
                pb.start();

                retorno = 1;
}
        }
        catch (Exception e) {
System.out.println(e.getMessage());
            retorno = -1;
        }

        return retorno;
    }
}
