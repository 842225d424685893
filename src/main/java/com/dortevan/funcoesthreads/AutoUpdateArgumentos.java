/*
 * Builds the command line that starts the updater jar with "java -jar", passing the downloaded
 * file path, the install directory and the window title as quoted /key="value" arguments, plus the
 * optional /ativar and /minimizar flags. Callers fill the fields through the setters and then call
 * GetArgumentos, which reads them all at that moment.
 */
package com.dortevan.funcoesthreads;

import java.util.regex.Pattern;

/**
 * <b>AutoUpdateArgumentos</b> Monta a string de argumentos que será passado ao iniciar o atualizador.</br>
 *
 * Os dados montados serão utilizados na classe <i>Process</i>, que é responsável por executar o processo do
 * atualizar.
 */
public class AutoUpdateArgumentos {
    private static final String atualizador = "atualizador/lib/AtualizacaoAutomatica-1.0-SNAPSHOT.jar";
    private static final String Ativado = "/ativar";
    private static final String Minimizado = "/minimizar";
    private static final String JarArgs = "-jar";
    private static final String Command = "java";
    /**
     * Each prefix ends with an opening quote and the getters add the closing one, so an unset
     * value comes out as, for example, /tituloJanela="".
     */
    private static final String TituloJanelaPref = "/tituloJanela=\"";
    private static final String CaminhoInstalacaoPref = "/dirInstala=\"";
    private static final String CaminhoPref = "/dirBaixado=\"";

    /**
     * find() rejects a value if any one of these characters appears anywhere in it, e.g. "a;b" is
     * refused but "a b" is accepted.
     */
    Pattern regex = Pattern.compile("[$&+,;?@#|'<>%!]");

    private String Caminho = "";
    private String CaminhoInstalacao = "";
    private String TituloJanela = "";

    private boolean Minimizar = false;
    private boolean Ativar = false;


    public boolean isMinimizado() {
        return Minimizar;
    }

    public void setMinimizado(boolean Minimizado) {
        this.Minimizar = Minimizado;
    }

    public boolean isAtivar() {
        return Ativar;
    }

    public void setAtivar(boolean Ativar) {
        this.Ativar = Ativar;
    }

    public String getTituloJanela() {
        return TituloJanelaPref + TituloJanela + "\"";
    }

    public void setTituloJanela(String TituloJanela) {
        // A refused title is dropped without notice, so the field keeps its previous value, which
        // starts as an empty string.
        if(!regex.matcher(TituloJanela).find())
            this.TituloJanela = TituloJanela;
    }

    public String getCaminhoInstalacao() {
        return CaminhoInstalacaoPref + CaminhoInstalacao + "\"";
    }

    /**
     * Unlike setCaminho and setTituloJanela, this value is stored without the character check.
     */
    public void setCaminhoInstalacao(String CaminhoInstalacao) {
        this.CaminhoInstalacao = CaminhoInstalacao;
    }

    public String getCaminho() {
        return CaminhoPref + Caminho + "\"";
    }

    public void setCaminho(String Caminho) {
        if(!regex.matcher(Caminho).find())
            this.Caminho = Caminho;
    }

    public static String getAtualizador() {
        return atualizador;
    }

    public String[] GetArgumentos() {
        int index = 0;

        // The array always has eight slots; when a flag is off, its slot holds an empty string
        // instead of being left out.
        String[] argument = new String[8];
        argument[index++] = Command;
        argument[index++] = JarArgs;
        argument[index++] = atualizador;
        argument[index++] = getCaminho();
        argument[index++] = getCaminhoInstalacao();
        argument[index++] = getTituloJanela();
        argument[index++] = (isAtivar() ? Ativado : "");
        argument[index++] = (isMinimizado() ? Minimizado : "");

        return argument;

    }


}
