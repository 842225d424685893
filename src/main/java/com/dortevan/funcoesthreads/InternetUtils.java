/*
 * Downloads a file over HTTPS or plain HTTP to disk, and sends simple GET requests that return the
 * body text. Every result is a Retorno whose code is 1 on success and -1 on failure, with the
 * saved path or the body in conteudo. Each request first applies proxy settings read from
 * configuration row 0 through ConfigProxy. The two download methods share the cancelarDownload
 * flag: each resets it at start and checks it after every 4096-byte chunk, so setting it from
 * another caller stops the copy and deletes the partial file. The one-argument download tries
 * HTTPS first and falls back to plain HTTP when an exception escapes.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.proxy.ConfigProxy;
import com.dortevan.prsjavaemail.Configuracao;
import com.dortevan.util.Criptografia;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.Owasp;
import com.dortevan.util.Versao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class InternetUtils
{
    /**
     * Shared by both download methods; set through setCancelarDownload while a download runs to
     * stop it after the current chunk.
     */
    private boolean cancelarDownload = false;

    public boolean isCancelarDownload()
    {
        return this.cancelarDownload;
    }

    public void setCancelarDownload(boolean cancelarDownload)
    {
        this.cancelarDownload = cancelarDownload;
    }

    /**
     * Saves into the working directory because the folder is empty. An http link makes the cast to
     * HttpsURLConnection throw ClassCastException, which is not caught inside and so reaches the
     * plain HTTP fallback here. Checked failures are caught inside and return -1 without the
     * fallback.
     */
    public Retorno realizarDownload(String asLinkDownload)
    {
        try
        {
            return realizarDownloadHttps( asLinkDownload, "" );
        }
        catch (Exception e)
        {
            return realizarDownload( asLinkDownload, "" );
        }        
    }

    /**
     * Used only in the User-Agent; returns "Unknown" when the local host name cannot be resolved.
     */
    private String getHostName()
    {
        String nomeComputador = "Unknown";
        try
        {
            InetAddress addr;
            addr = InetAddress.getLocalHost();
            nomeComputador = addr.getHostName();
        }
        catch (UnknownHostException ex)
        {
            nomeComputador = "Unknown";
        }
        return nomeComputador;
    }

    /**
     * The file name is the text after the last "/" of the link, so ".../files/setup.zip" is saved
     * as "setup.zip" in pastaDestino, joined with a backslash. An empty or blank folder means the
     * working directory. Any existing file of that name is deleted before writing.
     */
    public Retorno realizarDownloadHttps(String asLinkDownload, String pastaDestino)
    {
        int BUFFER_SIZE = 4096;
        Retorno retorno = new Retorno(-1);
        HttpsURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String destinoCompleto = "";
        int responseCode;

        // Cleared first so a cancel request left over from an earlier download does not stop this
        // one.
        this.setCancelarDownload(false);

        try
        {
            // Proxy settings must be applied before the connection is opened for them to affect
            // it.
            configuraProxy();

            URL url = new URL(asLinkDownload);

            // informa o protocolo TLSv1.2
            System.setProperty("https.protocols", "TLSv1.2");

            // Get SSLContext com protocolo TLSv1.2
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            
            // Inicializa o contexto SSL
            sslContext.init(null, null, new java.security.SecureRandom());
            
            // Cria a conexão
            httpURLConnection = (HttpsURLConnection) url.openConnection();
            
            // cOLOCA O SSLCONTEXT NA CONEXÃO
            httpURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            // The agent string carries the program version, the operating system name and this
            // machine's host name.
            httpURLConnection.setRequestProperty("User-Agent", "EnviaBoxe/" + Versao.VERSAO + " (" + System.getProperty("os.name") + ";" + getHostName() + ")");

            responseCode = httpURLConnection.getResponseCode();

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                // A link ending in "/" gives an empty file name.
                String fileName = asLinkDownload.substring(( asLinkDownload.lastIndexOf("/") + 1 ), asLinkDownload.length());

                // Provisional success, turned back to -1 below if the folder cannot be created.
                retorno.setCodigo(1);

                if (pastaDestino.trim().isEmpty())
                {
                    destinoCompleto = fileName;
                }
                else
                {
                    destinoCompleto = pastaDestino + "\\" + fileName;

                    File diretorio = new File(pastaDestino);

                    // mkdir creates only the last folder level, so a missing parent leaves the
                    // code at -1 and the body is never read.
                    if (!diretorio.exists() && !(diretorio.mkdir()))
                    {
                        retorno.setCodigo(-1);
                    }
                }

                if (retorno.getCodigo() == 1)
                {
                    int bytesRead = -1;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    excluiArquivo(destinoCompleto);

                    // opens input stream from the HTTP connection
                    inputStream = httpURLConnection.getInputStream();
                    outputStream = new FileOutputStream(destinoCompleto);

                    // The cancel flag is checked after each read, so a cancel takes effect at most
                    // one chunk late and the chunk just read is not written.
                    while (( ( bytesRead = inputStream.read(buffer) ) != -1 ) && ( !this.isCancelarDownload() ))
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    // Cancelled copies return -1 with no path, and the finally block deletes the
                    // partial file.
                    if (!this.isCancelarDownload())
                    {
                        retorno.setCodigo(1);
                        retorno.setConteudo(destinoCompleto);
                    }
                    else
                    {
                        retorno.setCodigo(-1);
                    }
                }
            }
            else
            {
                // Any status other than 200, including redirects, is a failure and no file is
                // created.
                retorno.setCodigo(-1);
            }
        }
        catch (MalformedURLException mURLe)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> MalformedURLException " + mURLe.getMessage());
            retorno.setCodigo(-1);
        }
        catch (IOException ioe)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> IOException " + ioe.getMessage());
            retorno.setCodigo(-1);
        }
        catch (NoSuchAlgorithmException ex)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> NoSuchAlgorithmException " + ex.getMessage());
            retorno.setCodigo(-1);
        }
        catch (KeyManagementException ex)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> KeyManagementException " + ex.getMessage());
            retorno.setCodigo(-1);
        }
        finally
        {
            // Streams are closed here on every path; a failed close turns the result to -1 even
            // after a complete copy, while conteudo keeps the path.
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException ioe)
                {
                    new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> outputStream.close() -> IOException " + ioe.getMessage());
                    retorno.setCodigo(-1);
                }
            }

            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ioe)
                {
                    new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> inputStream.close() -> IOException " + ioe.getMessage());
                    retorno.setCodigo(-1);
                }
            }

            if (httpURLConnection != null)
            {
                httpURLConnection.disconnect();
            }

            // Deletes the partial file only when the download was cancelled; other failures leave
            // whatever was written.
            if (this.isCancelarDownload())
            {
                excluiArquivo(destinoCompleto);
            }
        }

        return retorno;
    }

    /**
     * Same steps as the HTTPS version but on the default connection, without setting TLSv1.2 or a
     * socket factory, so only MalformedURLException and IOException are caught.
     */
    public Retorno realizarDownload(String asLinkDownload, String pastaDestino)
    {
        int BUFFER_SIZE = 4096;
        Retorno retorno = new Retorno(-1);
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String destinoCompleto = "";
        int responseCode;

        // Cleared first so an earlier cancel does not abort this download.
        this.setCancelarDownload(false);

        try
        {
            configuraProxy();

            URL url = new URL(asLinkDownload);

            httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setRequestProperty("User-Agent", "EnviaBoxe/" + Versao.VERSAO + " (" + System.getProperty("os.name") + ";" + getHostName() + ")");

            responseCode = httpURLConnection.getResponseCode();

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String fileName = asLinkDownload.substring(( asLinkDownload.lastIndexOf("/") + 1 ), asLinkDownload.length());

                retorno.setCodigo(1);

                // Blank folder means the working directory; otherwise the path is the folder, a
                // backslash and the file name.
                if (pastaDestino.trim().isEmpty())
                {
                    destinoCompleto = fileName;
                }
                else
                {
                    destinoCompleto = pastaDestino + "\\" + fileName;

                    File diretorio = new File(pastaDestino);

                    // Only the last folder level is created; failure keeps the code at -1 and
                    // skips the copy.
                    if (!diretorio.exists() && !(diretorio.mkdir()))
                    {
                        retorno.setCodigo(-1);
                    }
                }

                if (retorno.getCodigo() == 1)
                {
                    int bytesRead = -1;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    excluiArquivo(destinoCompleto);

                    // opens input stream from the HTTP connection
                    inputStream = httpURLConnection.getInputStream();
                    outputStream = new FileOutputStream(destinoCompleto);

                    // Checked after each 4096-byte read; on cancel the last chunk read is dropped.
                    while (( ( bytesRead = inputStream.read(buffer) ) != -1 ) && ( !this.isCancelarDownload() ))
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    if (!this.isCancelarDownload())
                    {
                        retorno.setCodigo(1);
                        retorno.setConteudo(destinoCompleto);
                    }
                    else
                    {
                        retorno.setCodigo(-1);
                    }
                }
            }
            else
            {
                // Any status other than 200 is a failure.
                retorno.setCodigo(-1);
            }
        }
        catch (MalformedURLException mURLe)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> MalformedURLException " + mURLe.getMessage());
            retorno.setCodigo(-1);
        }
        catch (IOException ioe)
        {
            new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> IOException " + ioe.getMessage());
            retorno.setCodigo(-1);
        }
        finally
        {
            // A failed close here sets -1 even when the copy finished.
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException ioe)
                {
                    new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> outputStream.close() -> IOException " + ioe.getMessage());
                    retorno.setCodigo(-1);
                }
            }

            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ioe)
                {
                    new Inconsistencia().gravaLog("InternetUtils -> realizarDownload -> inputStream.close() -> IOException " + ioe.getMessage());
                    retorno.setCodigo(-1);
                }
            }

            if (httpURLConnection != null)
            {
                httpURLConnection.disconnect();
            }

            // Removes the partial file only on cancel.
            if (this.isCancelarDownload())
            {
                excluiArquivo(destinoCompleto);
            }
        }

        return retorno;
    }

    /**
     * Reads the whole response line by line and joins the lines without separators. Lines that
     * fail Owasp.isValidString are dropped. The code is 1 when reading finishes and -1 on any
     * exception, and conteudo is set in both cases, so a failed call returns whatever was read,
     * possibly empty.
     */
    public Retorno enviaRequisicao(String url)
    {
        HttpURLConnection conexaoHttp = null;
        BufferedReader in = null;
        StringBuffer response = new StringBuffer();
        Retorno retorno = new Retorno();

        try
        {
            configuraProxy();

            URL obj = new URL(url);

            conexaoHttp = (HttpURLConnection) obj.openConnection();
            // optional default is GET
            conexaoHttp.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Unlike the downloads, the agent sent here is a fixed browser string, not the
            // program's version.
            conexaoHttp.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            in = new BufferedReader(new InputStreamReader(conexaoHttp.getInputStream()));

            String conteudo;

            while (( conteudo = in.readLine() ) != null)
            {
                if (Owasp.isValidString(conteudo))
                {
                    response.append(conteudo);
                }
            }

            retorno.setCodigo(1);
        }
        catch (Exception ex)
        {
            retorno.setCodigo(-1);
            new Inconsistencia().gravaLog("InternetUtils -> enviaRequisicao -> Exception " + ex.getMessage());
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                    retorno.setCodigo(-1);
                    new Inconsistencia().gravaLog("InternetUtils -> enviaRequisicao -> in.close() -> IOException " + ioe.getMessage());
                }
            }

            if (conexaoHttp != null)
            {
                conexaoHttp.disconnect();
            }
        }

        retorno.setConteudo(response.toString());

        return retorno;
    }

    /**
     * Reads configuration row 0 and decrypts the stored proxy password. ConfigProxy is built with
     * manual mode when utilizaWebProxy is 1 and with no proxy otherwise; the instance is not kept,
     * so the whole effect comes from its constructor.
     */
    private void configuraProxy()
    {
        boolean lbUtilizaProxy;
        String pass;

        // Consulta configuração sempre do ID 0
        Configuracao configuracao = new ConfiguracaoDAO().consulta(0L);

        pass = new Criptografia().descriptografa(configuracao.getSenhaProxy());
        lbUtilizaProxy = ( configuracao.getUtilizaWebProxy() == 1 );
        int liTipoProxy;

        if (lbUtilizaProxy)
        {
            liTipoProxy = ConfigProxy.CONFIGURACAO_MANUAL_PROXY;
        }
        else
        {
            liTipoProxy = ConfigProxy.SEM_PROXY;
        }

        new ConfigProxy(configuracao.getHostProxy(), configuracao.getPortProxy(), configuracao.getUsuarioProxy(), pass, liTipoProxy, true);
    }

    /**
     * Used before writing and after a cancel; the result of delete is ignored, so a file that
     * cannot be removed is left in place without an error.
     */
    private void excluiArquivo(String caminho)
    {
        File file = new File(caminho);
        if (file.exists())
        {
            file.delete();
        }

    }
}
