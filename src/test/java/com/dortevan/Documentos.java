/*
 * Builds fiscal XML documents as strings for tests, using keys made by chave. grava parses such a
 * string, signs the first element that carries Id with the certificate from servidor.p12 on the
 * classpath, and saves the file. Element names follow the paths LeNfe reads. main writes one set
 * of files per type, plus an altered file, a non-XML file and a signed note with a .txt name.
 */
package com.dortevan;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Documentos fiscais de teste pelos leiautes públicos, assinados com o certificado de
 * src/test/resources/servidor.p12. O main grava um de cada tipo numa pasta, para rodar o programa.
 */
public class Documentos {

    /**
     * The CF-e builders use no namespace; the others put their root in one of these.
     */
    private static final String NFE = "http://www.portalfiscal.inf.br/nfe";
    private static final String CTE = "http://www.portalfiscal.inf.br/cte";

    /** Chave de 44 dígitos: UF, AAMM, CNPJ, modelo, série, número, tipo de emissão, código, DV. */
    public static String chave(int modelo, int numero) {
        // E.g. chave(55, 100) joins "35", "2612", the 14 fixed digits, "55", "001", "000000100",
        // "1", "00000100" and "0" into 44 characters, with the model at 20-22 and the number at
        // 25-34. A numero above 99999999 widens the %08d part and lengthens the key.
        return String.format("35%s12345678000195%02d001%09d1%08d0", "2612", modelo, numero, numero);
    }

    public static String nfe(String chave, String dataEmissao, String email) {
        // nNF is the parsed number, so leading zeros go ("100"). The mod comes from the key, and
        // xNome ends in the last three digits of the number.
        return "<nfeProc xmlns=\"" + NFE + "\" versao=\"4.00\"><NFe><infNFe Id=\"NFe" + chave + "\" versao=\"4.00\"><ide><mod>"
                + chave.substring(20, 22) + "</mod><nNF>" + Integer.parseInt(chave.substring(25, 34)) + "</nNF><dhEmi>" + dataEmissao
                + "T10:00:00-03:00</dhEmi></ide><emit><xNome>Emitente</xNome></emit><dest><xNome>Cliente " + chave.substring(31, 34)
                + "</xNome><email>" + email + "</email></dest></infNFe></NFe><protNFe><infProt><chNFe>" + chave
                + "</chNFe><cStat>100</cStat></infProt></protNFe></nfeProc>";
    }

    public static String cte(String chave, String dataEmissao) {
        // mod is always 57 here, whatever the key holds.
        return "<cteProc xmlns=\"" + CTE + "\"><CTe><infCte Id=\"CTe" + chave + "\"><ide><mod>57</mod><nCT>"
                + Integer.parseInt(chave.substring(25, 34)) + "</nCT><dhEmi>" + dataEmissao + "T10:00:00-03:00</dhEmi></ide><dest><xNome>Destinatario CT-e</xNome><email>cte@cliente.example</email></dest></infCte></CTe>"
                + "<protCTe><infProt><chCTe>" + chave + "</chCTe><cStat>100</cStat></infProt></protCTe></cteProc>";
    }

    public static String cfe(String chave, String dataEmissao) {
        // nCFe is the last six digits of the number field, and dEmi drops the dashes of a
        // YYYY-MM-DD date.
        return "<CFe><infCFe Id=\"CFe" + chave + "\"><ide><mod>59</mod><nCFe>" + chave.substring(28, 34) + "</nCFe><dEmi>"
                + dataEmissao.replace("-", "") + "</dEmi></ide><dest><xNome>Consumidor</xNome></dest></infCFe></CFe>";
    }

    public static String cancelamentoCfe(String chaveCancelada, String chave, String dataEmissao) {
        // chCanc gets the same "CFe" prefix as Id, which LeNfe strips by cutting three characters.
        return "<CFeCanc><infCFe Id=\"CFe" + chave + "\" chCanc=\"CFe" + chaveCancelada + "\"><ide><mod>59</mod><nCFe>"
                + chave.substring(28, 34) + "</nCFe><dEmi>" + dataEmissao.replace("-", "") + "</dEmi></ide></infCFe></CFeCanc>";
    }

    /** Evento de cancelamento (110111) de NF-e, NFC-e ou CT-e, pelo modelo da chave. */
    public static String eventoCancelamento(String chave, String dataRegistro) {
        // The model digits at 20-22 decide CT-e; any other model, such as 55 or 65, builds the
        // NF-e event.
        boolean cte = chave.startsWith("57", 20);
        String raiz = cte ? "procEventoCTe" : "procEventoNFe";
        String ch = cte ? "chCTe" : "chNFe";
        // Element names match the paths LeNfe reads: infEvento with chCTe or chNFe, and
        // retEventoCTe or retEvento for dhRegEvento.
        return "<" + raiz + " xmlns=\"" + (cte ? CTE : NFE) + "\"><" + (cte ? "eventoCTe" : "evento") + "><infEvento Id=\"ID110111" + chave
                + "01\"><" + ch + ">" + chave + "</" + ch + "><tpEvento>110111</tpEvento></infEvento></" + (cte ? "eventoCTe" : "evento")
                + "><retEvento" + (cte ? "CTe" : "") + "><infEvento><" + ch + ">" + chave + "</" + ch + "><dhRegEvento>" + dataRegistro
                + "T11:00:00-03:00</dhRegEvento></infEvento></retEvento" + (cte ? "CTe" : "") + "></" + raiz + ">";
    }

    public static String cancelamentoNfeAntigo(String chave, String dataRecebimento) {
        // dhRecbto carries no time-zone offset, unlike the times of the other builders.
        return "<procCancNFe xmlns=\"" + NFE + "\"><cancNFe><infCanc Id=\"ID" + chave + "\"><chNFe>" + chave
                + "</chNFe></infCanc></cancNFe><retCancNFe><infCanc><chNFe>" + chave + "</chNFe><dhRecbto>" + dataRecebimento
                + "T12:00:00</dhRecbto></infCanc></retCancNFe></procCancNFe>";
    }

    /**
     * Assina o elemento de atributo Id (o primeiro que o tem) e grava o documento em pasta/nome.
     */
    public static Path grava(Path pasta, String nome, String xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Document doc = fabrica.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element assinado = null;
        // Walks elements in document order until one has Id. In a document without any, item
        // returns null and NullPointerException is thrown.
        for (int i = 0; assinado == null; i++) {
            Element e = (Element) doc.getElementsByTagName("*").item(i);
            if (e.hasAttribute("Id")) {
                assinado = e;
            }
        }
        // Registers Id as a DOM ID so the "#" reference below can be resolved while signing.
        assinado.setIdAttribute("Id", true);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Reads the keystore from the root of the test classpath; the certificate and the key are
        // under the same alias.
        try (InputStream in = Documentos.class.getResourceAsStream("/servidor.p12")) {
            ks.load(in, "enviaboxe".toCharArray());
        }
        XMLSignatureFactory fs = XMLSignatureFactory.getInstance("DOM");
        // The enveloped transform runs first, then inclusive canonicalization, before the SHA-256
        // digest.
        List<Transform> transformacoes = List.of(fs.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                fs.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
        Reference ref = fs.newReference("#" + assinado.getAttribute("Id"), fs.newDigestMethod(DigestMethod.SHA256, null), transformacoes, null, null);
        SignedInfo si = fs.newSignedInfo(fs.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                fs.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
        KeyInfoFactory kif = fs.getKeyInfoFactory();
        X509Certificate certificado = (X509Certificate) ks.getCertificate("servidor");
        // The signature is appended as the last child of the signed element's parent, e.g. inside
        // NFe after infNFe. Its KeyInfo carries the certificate that LeNfe's key selector reads.
        fs.newXMLSignature(si, kif.newKeyInfo(List.of(kif.newX509Data(List.of(certificado)))))
                .sign(new DOMSignContext((PrivateKey) ks.getKey("servidor", "enviaboxe".toCharArray()), assinado.getParentNode()));

        Files.createDirectories(pasta);
        Path arquivo = pasta.resolve(nome);
        // Writes the whole signed document, not only the signed element.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(arquivo.toFile()));
        return arquivo;
    }

    /**
     * Grava em PASTA (padrão documentos/) uma subpasta por tipo, com notas de DATA (padrão hoje) e
     * uma do dia anterior: nfe, nfce, cte, cfe, emissor (NF-e para o acervo do emissor).
     */
    public static void main(String[] args) throws Exception {
        // Arguments are optional and positional: the folder, the date of the newest notes and the
        // first note number.
        Path pasta = Paths.get(args.length > 0 ? args[0] : "documentos");
        String hoje = args.length > 1 ? args[1] : java.time.LocalDate.now().toString();
        // The date must be ISO YYYY-MM-DD, or parse throws.
        String ontem = java.time.LocalDate.parse(hoje).minusDays(1).toString();
        int base = args.length > 2 ? Integer.parseInt(args[2]) : 100;
        grava(pasta.resolve("nfe"), "nfe-" + base + ".xml", nfe(chave(55, base), hoje, "cliente@cliente.example"));
        grava(pasta.resolve("nfe"), "nfe-antiga.xml", nfe(chave(55, base + 1), ontem, "cliente@cliente.example"));
        // Cancels the same note as the first NF-e, on the same date.
        grava(pasta.resolve("nfe"), "cancelamento-" + base + ".xml", eventoCancelamento(chave(55, base), hoje));
        grava(pasta.resolve("nfce"), "nfce-" + base + ".xml", nfe(chave(65, base), hoje, "consumidor@cliente.example"));
        grava(pasta.resolve("cte"), "cte-" + base + ".xml", cte(chave(57, base), hoje));
        grava(pasta.resolve("cfe"), "cfe-" + base + ".xml", cfe(chave(59, base), hoje));
        // The file is signed first and then edited. The changed xNome sits inside infNFe, so its
        // digest no longer matches and the signature check fails.
        Path alterada = grava(pasta.resolve("nfe"), "nfe-alterada.xml", nfe(chave(55, base + 2), hoje, "cliente@cliente.example"));
        Files.writeString(alterada, Files.readString(alterada).replace("Cliente ", "Outro cliente "));
        // A file whose content is not XML.
        Files.writeString(pasta.resolve("nfe").resolve("leiame.txt"), "não é XML");
        // A signed NF-e saved with a .txt extension.
        grava(pasta.resolve("nfe"), "nfe-texto.txt", nfe(chave(55, base + 3), hoje, "cliente@cliente.example"));
        // Numbers base+50 and base+51 keep these keys apart from the base to base+3 notes in the
        // nfe folder.
        grava(pasta.resolve("emissor"), "emissor-" + base + ".xml", nfe(chave(55, base + 50), hoje, "emissor@cliente.example"));
        grava(pasta.resolve("emissor"), "emissor-antiga.xml", nfe(chave(55, base + 51), ontem, "emissor@cliente.example"));
        System.out.println("Documentos em " + pasta.toAbsolutePath());
    }
}
