/*
 * HTTP and HTTPS helpers for the program's web services: reads of the first response line, a
 * query-string request that reports status codes as text, form posts of XML whose reply is parsed
 * by LeXMLRetornoRequisicao, and an internet reachability check. Successful parses store a Retorno
 * in the retorno field, which callers read through getRetorno after the call; it keeps its last
 * value when a later call fails. Failures are logged to standard output and turned into sentinel
 * results rather than thrown.
 */
package com.dortevan.util;

import com.dortevan.funcoesthreads.Retorno;
import com.dortevan.xml.LeXMLRetornoRequisicao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class CtrlInternet
{

    /**
     * Shared by the first two methods; the others use local URLs.
     */
    private URL url;
    private Retorno retorno;
    /**
     * SERVIDOR_INDISPONIVEL is returned for a malformed URL and ERRO_CRITICO for any I/O failure,
     * including an error HTTP status.
     */
    public static int RETORNO_OK = 0;
    public static int SERVIDOR_INDISPONIVEL = -1;
    public static int ERRO_CRITICO = -2;

    public Retorno getRetorno()
    {
        return retorno;
    }

    public void setRetorno(Retorno retorno)
    {
        this.retorno = retorno;
    }

    public int carregaConteudoHttpEmailBoxe(String asUrl)
    {
        // Returns 1 only when the first response line is exactly 'true'; any other line, an empty
        // body or an error leaves -1.
        int liRetorno = -1;
        try {
            url = new URL(asUrl);
            try (InputStreamReader lInput = new InputStreamReader(url.openStream()); BufferedReader br = new BufferedReader(lInput)) {
                String linha = "true";

                if (linha.equals(br.readLine())) {
                    liRetorno = 1;
                }
            }
        } catch (MalformedURLException e) {
            System.out.println("CtrlInternet -> carregaConteudoHttp -> Erro MalFormedURLException : " + e.getMessage());
        } catch (IOException e) {
            System.out.println("CtrlInternet -> carregaConteudoHttp -> Erro IOException : " + e.getMessage());
        }
        return liRetorno;
    }

    public String retornaConteudoHttpsUrlDeEnvio(String asUrl)
    {
        String lsEnderecoRetorno = "";

        try {
            url = new URL(asUrl);
            try (InputStreamReader lInput = new InputStreamReader(url.openStream()); BufferedReader br = new BufferedReader(lInput)) {
                // readLine gives null for an empty body, so the result can be null as well as the
                // '' kept on errors.
                lsEnderecoRetorno = br.readLine();
            }
        } catch (MalformedURLException e) {
            System.out.println("CtrlInternet -> carregaConteudoHttp -> Erro MalFormedURLException : " + e.getMessage());
        } catch (IOException e) {
            System.out.println("CtrlInternet -> carregaConteudoHttp -> Erro IOException : " + e.getMessage());
        }

        return lsEnderecoRetorno;
    }

    public String retornaConteudoJsonOnvio(String asUrl, String param, String value)
    {
        String lsRetorno = "";
        String lsRetornoError = Constantes.JSON_ERROR + "=";

        try {
            // Only the value is URL-encoded; param and asUrl are used as given. E.g. value 'a b'
            // with param 'x' yields '?x=a+b'.
            URL url = new URL(asUrl + "?" + param + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));

            HttpsURLConnection httpsConn = null;

            try {
                // The cast needs an https URL; an http one throws ClassCastException, which
                // neither catch clause handles.
                httpsConn = (HttpsURLConnection) url.openConnection();
                httpsConn.setDoOutput(true);
                // attempt timeout in 20 seconds
                httpsConn.setReadTimeout(20000);
                httpsConn.setConnectTimeout(20000);

                // getResponseCode sends the request and waits for the status, within the 20-second
                // connect and read limits.
                int ret = httpsConn.getResponseCode();

                switch (ret) {
                    case HttpURLConnection.HTTP_OK:
                        // Only a 200 reply has its body read and parsed into retorno; the raw body
                        // is returned.
                        lsRetorno = leResposta(httpsConn);

                        LeXMLRetornoRequisicao xmlRequisicao = new LeXMLRetornoRequisicao(lsRetorno);
                        retorno = new Retorno(xmlRequisicao.getRetorno(), xmlRequisicao.getConteudo(), xmlRequisicao.getProtocolo());

                        return lsRetorno;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        // Other statuses become 'error=' plus the code, e.g. 404 gives
                        // 'error=404'; the default branch covers codes not listed.
                        lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_404;
                        return lsRetorno;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_503;
                        return lsRetorno;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_400;
                        return lsRetorno;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_500;
                        return lsRetorno;
                    default:
                        lsRetorno = lsRetornoError + ret;
                        return lsRetorno;

                }

            } catch (IOException ex) {
                System.out.println("CtrlInternet -> retornaConteudoJsonOnvio -> IOException : " + ex.getMessage());
                // A network failure returns 'error=' plus the 500 message text instead of a
                // numeric code.
                lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_500_MESSAGE;
                return lsRetorno;
            }

        } catch (MalformedURLException ex) {
            System.out.println("CtrlInternet -> retornaConteudoJsonOnvio -> MalformedURLException : " + ex.getMessage());
            lsRetorno = lsRetornoError + Constantes.JSON_ERRO_CODE_500_MESSAGE;
            return lsRetorno;
        }
    }

    /*
	 * Método para efetuar o envio do conteúdo no formato de um xml com arquivo em anexo.
     */
    public int enviaConteudoAnexoHttps(String as_xml, String as_url)
    {
        String lsRetorno = "";
        String lsPrefixoEnvio = "ps_xml=";
        OutputStream os = null;

        try {
            URL url = new URL(as_url);
            HttpsURLConnection httpsConn = null;

            try {
                httpsConn = (HttpsURLConnection) url.openConnection();
                httpsConn.setDoOutput(true);
                // attempt timeout em 20 segundos.
                httpsConn.setReadTimeout(20000);
                // Opening the output stream of a doOutput connection makes HttpURLConnection send
                // a POST.
                os = httpsConn.getOutputStream();

                OutputStreamWriter lOutStream = new OutputStreamWriter(os);
                BufferedWriter osw = new BufferedWriter(lOutStream);

                // The body is a form (application/x-www-form-urlencoded), so the value is encoded in
                // the XML's own charset: '+', '&' and '%' reach the service unchanged.
                as_xml = URLEncoder.encode(as_xml, StandardCharsets.ISO_8859_1);
                // After URL-encoding the text is pure ASCII, so the writer's platform charset
                // cannot alter it, and the length argument covers prefix plus payload exactly.
                osw.write(lsPrefixoEnvio + as_xml, 0, as_xml.length() + lsPrefixoEnvio.length());
                osw.flush();
                osw.close();
                lOutStream.close();

                // getResponseMessage completes the request; its text is then replaced by the body
                // that leResposta reads.
                lsRetorno = httpsConn.getResponseMessage();
                // For an error status getInputStream throws IOException, which ends in
                // ERRO_CRITICO.
                lsRetorno = leResposta(httpsConn);

                LeXMLRetornoRequisicao xmlRequisicao = new LeXMLRetornoRequisicao(lsRetorno);
                this.retorno = new Retorno(xmlRequisicao.getRetorno(), xmlRequisicao.getConteudo(), xmlRequisicao.getProtocolo());

                // The result comes from the reply XML, not from the HTTP status.
                return xmlRequisicao.getRetorno();
            } catch (IOException ex) {
                System.out.println("CtrlInternet -> enviaConteudoAnexoHttp -> IOException : " + ex.getMessage());

                return ERRO_CRITICO;
            }
        } catch (MalformedURLException ex) {
            System.out.println("CtrlInternet -> enviaConteudoAnexoHttp -> MalformedURLException : " + ex.getMessage());

            return SERVIDOR_INDISPONIVEL;
        }
    }

    /*
	 * Método para efetuar o teste da conexão informada
     */
    public int testaConexaoHttps(String as_url)
    {
        String lsRetorno = "";
        OutputStream os = null;

        try {
            URL url = new URL(as_url);
            HttpURLConnection httpConn = null;

            try {
                // Cast to HttpURLConnection, so unlike the other methods both http and https URLs
                // work here.
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setDoOutput(true);
                // attempt timeout em 20 segundos.
                httpConn.setReadTimeout(20000);
                httpConn.setConnectTimeout(20000);
                os = httpConn.getOutputStream();

                OutputStreamWriter lOutStream = new OutputStreamWriter(os);
                BufferedWriter osw = new BufferedWriter(lOutStream);

                // Closing the writer at once posts an empty body; the service's XML reply decides
                // the result.
                osw.close();
                lOutStream.close();

                lsRetorno = httpConn.getResponseMessage();
                lsRetorno = leResposta(httpConn);

                LeXMLRetornoRequisicao xmlRequisicao = new LeXMLRetornoRequisicao(lsRetorno);
                this.retorno = new Retorno(xmlRequisicao.getRetorno(), xmlRequisicao.getConteudo(), xmlRequisicao.getProtocolo());

                return xmlRequisicao.getRetorno();
            } catch (IOException ex) {
                System.out.println("CtrlInternet -> testaConexaoHttp -> IOException : " + ex.getMessage());

                return ERRO_CRITICO;
            }
        } catch (MalformedURLException ex) {
            System.out.println("CtrlInternet -> testaConexaoHttp -> MalformedURLException : " + ex.getMessage());

            return SERVIDOR_INDISPONIVEL;
        }
    }

    /**
     * Lê a resposta inteira, linha após linha, sem as quebras de linha.
     */
    private String leResposta(HttpURLConnection conexao) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        try (InputStreamReader lInput = new InputStreamReader(conexao.getInputStream()); BufferedReader br = new BufferedReader(lInput)) {
            String linha = "";

            // Line breaks are dropped, so a reply split over lines reaches the XML parser as one
            // line, e.g. '<a>' and '</a>' become '<a></a>'.
            while ((linha = br.readLine()) != null) {
                sb.append(linha);
            }
        }
        return sb.toString();
    }

    /**
     * Lê o arquivo de propriedades para pegar a url de verificação de internet
     * e faz uma requisição a ela. Retorna verdadeiro se a resposta for 200,
     * e falso em qualquer outro retorno ou erro.
     */
    public boolean verificaConexaoInternet()
    {
        try {
            LeProperties leproperties = new LeProperties();
            leproperties.leArquivo();

            // A configured URL that is not https fails the cast below, and that exception also
            // yields false.
            URL urlConexao = new URL(leproperties.getUrlVerificacaoInternet());
            URLConnection conn = urlConexao.openConnection();
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;

            httpsConn.setReadTimeout(20000);
            httpsConn.setConnectTimeout(20000);
            httpsConn.connect();

            int codigoResposta = httpsConn.getResponseCode();

            // Any other status, including other 2xx codes, returns false.
            if (codigoResposta != HttpURLConnection.HTTP_OK) {
                return false;
            }

            System.out.println("Conectado");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
