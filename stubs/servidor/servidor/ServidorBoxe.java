/*
 * Runs an HTTPS server on localhost whose every reply is computed from the request: main reads the
 * port, a PKCS12 keystore and its password, the version to offer, the folder for received files
 * and a comma-separated mailbox list, then hands every path to atende. atende routes by path,
 * taking as the query value everything after its first '=', so "?u=portal" checks "portal". A POST
 * to /recebe goes through recebe, which parses the XML, checks the mailbox, decodes the Base64
 * document and file name, saves the document under a new protocol number and answers through
 * retorno: 0 received, -1 unknown mailbox, -2 malformed envelope, -3 document not XML.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * STAND-IN do serviço web do BOX-e, só para rodar o programa aqui: um servidor HTTPS em localhost
 * que responde ao que o programa pede, cada resposta calculada da requisição.
 *
 * java stubs/servidor/servidor/ServidorBoxe.java PORTA KEYSTORE.p12 SENHA VERSAO PASTA_RECEBIDOS CAIXAS
 *
 * CAIXAS: as caixas postais que ele conhece, separadas por vírgula; ":onvio" marca uma conta ONVIO
 * (ex.: "escritorio,portal:onvio"). Cada documento recebido fica em PASTA_RECEBIDOS.
 */
public class ServidorBoxe {

    private static final AtomicLong protocolos = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, Boolean> caixas = new HashMap<>();
    private static String base;
    private static String versao;
    private static Path recebidos;

    public static void main(String[] args) throws Exception {
        int porta = Integer.parseInt(args[0]);
        versao = args[3];
        recebidos = Files.createDirectories(Paths.get(args[4]));
        for (String caixa : args[5].split(",")) {
            caixas.put(caixa.replace(":onvio", ""), caixa.endsWith(":onvio"));
        }
        base = "https://localhost:" + porta;

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(args[1]), args[2].toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer servidor = HttpsServer.create(new InetSocketAddress("localhost", porta), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/", ServidorBoxe::atende);
        servidor.start();
        System.out.println("ServidorBoxe em " + base + ", versão " + versao + ", caixas " + caixas.keySet());
    }

    private static void atende(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String consulta = troca.getRequestURI().getQuery();
        String valor = (consulta == null) ? "" : consulta.substring(consulta.indexOf('=') + 1);
        System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI());
        switch (caminho) {
            case "/UsuarioBoxeServlet":
                responde(troca, 200, String.valueOf(caixas.containsKey(valor)) + "\n");
                break;
            case "/UsuarioBoxeV2Servlet":
                if (caixas.containsKey(valor)) {
                    responde(troca, 200, "{\"isOnvioAccount\":" + caixas.get(valor) + ",\"emailAccountExists\":true}");
                } else {
                    responde(troca, 404, "{\"error\":{\"code\":404,\"message\":\"Username not found.\"}}");
                }
                break;
            case "/v2/EnviaBoxeUrlServlet":
                responde(troca, 200, base + "/recebe\n");
                break;
            case "/recebe":
                // o corpo vem como formulário (application/x-www-form-urlencoded)
                responde(troca, 200, recebe(URLDecoder.decode(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1)));
                break;
            case "/verifica":
                responde(troca, 200, "ok\n");
                break;
            case "/versao":
                responde(troca, 200, versao + "|" + base + "/download/EnviaBoxeSetup-" + versao + ".exe\n");
                break;
            default:
                if (caminho.startsWith("/download/")) {
                    responde(troca, 200, "Instalador de teste do Envia BOX-e " + versao + "\n");
                } else {
                    responde(troca, 404, "");
                }
        }
    }

    /**
     * Um POST vazio só testa a conexão. Senão o corpo, decodificado, é "ps_xml=" e o XML montado pelo programa,
     * com o documento e o nome do arquivo em Base64.
     */
    private static String recebe(String corpo) {
        String xml = corpo.startsWith("ps_xml=") ? corpo.substring("ps_xml=".length()) : corpo;
        if (xml.isEmpty()) {
            return retorno(0, null, "Conexão OK");
        }
        try {
            Document envio = le(xml.getBytes(StandardCharsets.ISO_8859_1));
            String caixa = envio.getElementsByTagName("emailboxe").item(0).getTextContent();
            if (!caixas.containsKey(caixa)) {
                return retorno(-1, null, "Caixa postal desconhecida: " + caixa);
            }
            byte[] documento = Base64.getDecoder().decode(envio.getElementsByTagName("xml").item(0).getTextContent());
            String nome = new String(Base64.getDecoder().decode(envio.getElementsByTagName("nomearquivo").item(0).getTextContent()), StandardCharsets.UTF_8);
            try {
                le(documento);
            } catch (Exception ex) {
                return retorno(-3, null, "XML inválido: " + ex.getMessage());
            }
            String protocolo = String.valueOf(protocolos.incrementAndGet());
            Files.write(recebidos.resolve(protocolo + "-" + Paths.get(nome.replace('\\', '/')).getFileName()), documento);
            System.out.println("recebido " + nome + " de " + caixa + ", protocolo " + protocolo);
            return retorno(0, protocolo, "Documento recebido");
        } catch (Exception ex) {
            return retorno(-2, null, "Envio inválido: " + ex);
        }
    }

    private static Document le(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String retorno(int numero, String protocolo, String mensagem) {
        return "<root><retorno numero=\"" + numero + "\"" + (protocolo == null ? "" : " protocolo=\"" + protocolo + "\"")
                + "><mensagem>" + mensagem.replace("&", "&amp;").replace("<", "&lt;") + "</mensagem></retorno></root>";
    }

    private static void responde(HttpExchange troca, int status, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(bytes);
        }
    }
}
