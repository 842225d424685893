/*
 * Loads configemail.properties from the working directory, creating an empty one if it is missing,
 * and turns it into endpoint URLs, the debug flag, the version-check URL and interval, and the
 * e-mail address. Call leArquivo before any getter; until then strings are null, flags false and
 * the interval 0. A base "url" key expands into three endpoint URLs, and any endpoint left unset
 * falls back to a built-in address. After leArquivo returns, the three endpoints are non-null and
 * their flags are true. If the file cannot be created or read, the catch branch applies every URL
 * and interval default at once.
 */
package com.dortevan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LeProperties {

    private String email = null;
    private boolean lbemail;
    private String url = null;
    private boolean lburl;
    private String debug = null;
    private boolean lbdebug;
    private String urlEnvio = null;
    private boolean lburlEnvio;
    private String urlVersaoAplicacao;
    private long intervaloConsultaVersao;
    private String urlV2;
    private boolean lbUrlV2;
    private String urlVerificacaoInternet = null;
    /**
     * Interval constants are in milliseconds: one minute is 60,000 and one hour is 3,600,000,
     * which is the default version-check interval.
     */
    private static final int UM_MINUTO = 1000 * 60;
    private static final int UMA_HORA = UM_MINUTO * 60;

    /**
     * props is reused by every leArquivo call, and fis holds the stream only while it is being
     * loaded.
     */
    Properties props = new Properties();
    InputStream fis = null;

    public void leArquivo() {
        try {
            File file = new File("configemail.properties");
            // Creating the file first means a missing file yields an empty property set and the
            // defaults below, instead of a FileNotFoundException; createNewFile leaves an existing
            // file untouched.
            file.createNewFile();

            setEmail(null);
            setExisteEmail(false);

            // The stream is closed in finally, so the handle is released even when load fails;
            // that IOException then goes to the catch branch.
            fis = new FileInputStream(file);
            try {
                props.load(fis);
            } finally {
                fis.close();
            }

            setEmail(props.getProperty("email"));

            boolean urlvalida = props.getProperty("url") != null;

            // All three endpoints come from one base. With url=B they become
            // B/UsuarioBoxeV2Servlet, B/UsuarioBoxeServlet?user= and B/v2/EnviaBoxeUrlServlet.
            // Without the key they keep their earlier values and are filled from defaults further
            // down.
            if (urlvalida) {
                // url de escrituracao producao
                setUrl(props.getProperty("url"));

                setUrlV2(props.getProperty("url") + "/UsuarioBoxeV2Servlet");
                setUrl(props.getProperty("url") + "/UsuarioBoxeServlet?user=");
                setUrlEnvio(props.getProperty("url") + "/v2/EnviaBoxeUrlServlet");

            }

            setDebug(props.getProperty("modo_debug"));
            
            // A missing urlVerificacao key selects the built-in verification address.
            if (props.getProperty("urlVerificacao") == null) {
                setUrlVerificacaoInternet("https://invoicegateway.support-portal.example/enviaBoxeVerificaAcessoServlet");
            } else {
                setUrlVerificacaoInternet(props.getProperty("urlVerificacao"));
            }
            
            if (props.getProperty("urlVersaoAplicacao") == null) {
                setUrlVersaoAplicacao("http://www.vendor-updates.example/linkAtualizacao.jsp?tipo=5&sistemaVersao=1&versao=101A03");
            } else {
                setUrlVersaoAplicacao(props.getProperty("urlVersaoAplicacao"));
            }

            // intervaloConsultaVersao estah em minutos no arquivo configemail.properties
            if (props.getProperty("intervaloConsultaVersao") == null) {
                // A missing key gives the one-hour default of 3,600,000 ms.
                setIntervaloConsultaVersao(UMA_HORA);
            } else {
                // The file value is in minutes and is stored in milliseconds. For example, 5
                // becomes 300000. A blank or non-numeric value keeps the one-hour default.
                try {
                    setIntervaloConsultaVersao(Long.parseLong(props.getProperty("intervaloConsultaVersao")) * UM_MINUTO);
                } catch (NumberFormatException ex) {
                    setIntervaloConsultaVersao(UMA_HORA);
                }
            }

            // An "email=" line with no value still counts as present, because getProperty returns
            // an empty string for it, not null.
            setExisteEmail(getEmail() != null);
            // The raw modo_debug text is kept, but isExisteDebug becomes true only for the exact,
            // case-sensitive value "sim".
            setExisteDebug(getDebug() != null && getDebug().equals("sim"));

            // Each endpoint falls back to its built-in address when neither the file nor an
            // earlier call set it, and its flag is set to true either way. Callers can therefore
            // rely on isExisteUrl, isExisteUrlEnvio and isLbUrlV2 being true after a normal
            // return.
            if (this.getUrl() != null) {
                this.setExisteUrl(true);
            } else {
                this.setUrl("https://www.support-portal.example:82/UsuarioBoxeServlet?user=");
                this.setExisteUrl(true);
            }

            if (this.getUrlEnvio() != null) {
                this.setExisteUrlEnvio(true);
            } else {
                this.setUrlEnvio("https://www.support-portal.example:82/v2/EnviaBoxeUrlServlet");
                this.setExisteUrlEnvio(true);
            }

            if (this.getUrlV2() != null) {
                this.setLbUrlV2(true);
            } else {
                this.setUrlV2("https://invoicegateway.support-portal.example/UsuarioBoxeV2Servlet");
                this.setLbUrlV2(true);
            }

            // urlEnvio is non-null by this point, so this leaves the flag true.
            setExisteUrlEnvio(getUrlEnvio() != null);
        } catch (IOException ex) {
            //set servidor normal em caso de erro ao ler arquivo
            this.setUrl("https://www.support-portal.example:82/UsuarioBoxeServlet?user=");
            // Every URL field and the interval get the same defaults as the normal path. email and
            // the debug fields keep whatever they held when the error occurred.
            this.setUrlEnvio("https://www.support-portal.example:82/v2/EnviaBoxeUrlServlet");
            this.setUrlV2("https://invoicegateway.support-portal.example/UsuarioBoxeV2Servlet");
            this.setExisteUrl(true);
            this.setExisteUrlEnvio(true);
            this.setLbUrlV2(true);
            this.setUrlVersaoAplicacao("http://www.vendor-updates.example/linkAtualizacao.jsp?tipo=5&sistemaVersao=1&versao=101A03");
            this.setIntervaloConsultaVersao(UMA_HORA);
            this.setUrlVerificacaoInternet("https://invoicegateway.support-portal.example/enviaBoxeVerificaAcessoServlet");
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isExisteEmail() {
        return lbemail;
    }

    public void setExisteEmail(boolean lbemail) {
        this.lbemail = lbemail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isExisteUrl() {
        return lburl;
    }

    public void setExisteUrl(boolean lburl) {
        this.lburl = lburl;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public boolean isExisteDebug() {
        return lbdebug;
    }

    public void setExisteDebug(boolean lbdebug) {
        this.lbdebug = lbdebug;
    }

    public String getUrlEnvio() {
        return urlEnvio;
    }

    public void setUrlEnvio(String urlEnvio) {
        this.urlEnvio = urlEnvio;
    }

    public boolean isExisteUrlEnvio() {
        return lburlEnvio;
    }

    public void setExisteUrlEnvio(boolean lburlEnvio) {
        this.lburlEnvio = lburlEnvio;
    }

    public void setUrlVersaoAplicacao(String urlVersaoAplicacao) {
        this.urlVersaoAplicacao = urlVersaoAplicacao;
    }

    public String getUrlVersaoAplicacao() {
        return urlVersaoAplicacao;
    }

    /**
     * Holds milliseconds after leArquivo, although the file states the value in minutes.
     */
    public long getIntervaloConsultaVersao() {
        return intervaloConsultaVersao;
    }

    public void setIntervaloConsultaVersao(long intervaloConsultaVersao) {
        this.intervaloConsultaVersao = intervaloConsultaVersao;
    }

    public String getUrlV2() {
        return urlV2;
    }

    public void setUrlV2(String urlV2) {
        this.urlV2 = urlV2;
    }

    public boolean isLbUrlV2() {
        return lbUrlV2;
    }

    public void setLbUrlV2(boolean lbUrlV2) {
        this.lbUrlV2 = lbUrlV2;
    }

    public String getUrlVerificacaoInternet() {
        return urlVerificacaoInternet;
    }

    public void setUrlVerificacaoInternet(String urlVerificacaoInternet) {
        this.urlVerificacaoInternet = urlVerificacaoInternet;
    }

}
