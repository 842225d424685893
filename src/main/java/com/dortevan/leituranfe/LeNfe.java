/*
 * Parses one fiscal XML file with namespaces on and picks a branch by the root element's local
 * name. Each branch fills the fields the getters expose, looking up paths with texto.
 * Cancellations carry no ide, so their model and number are cut from the 44-digit key. For any
 * known root, the dest e-mail and name are then read and the signatures are checked. That check
 * sets signatureValid but never turns the true result false. Fields are only assigned, never
 * cleared, so a second call on the same object keeps any value the new file does not overwrite.
 */
package com.dortevan.leituranfe;

import java.io.File;
import java.security.Key;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lê um documento fiscal pelos leiautes públicos: NF-e e NFC-e (nfeProc ou NFe), CT-e (cteProc),
 * CF-e SAT (CFe) e os cancelamentos (procCancNFe, procEventoNFe e procEventoCTe de tipo 110111,
 * CFeCanc), e confere a assinatura XML pelo certificado do seu KeyInfo.
 */
public class LeNfe {

    /**
     * Compared with infEvento/tpEvento; any other event type makes leDocumento return false.
     */
    private static final String EVENTO_CANCELAMENTO = "110111";

    /**
     * Set only on a false return; stays null after a successful read.
     */
    private String erro;
    private String tipoDocumento;
    /**
     * False when the document has no signature or any check fails.
     */
    private boolean signatureValid;
    private boolean cancelamento;
    /**
     * True when infProt/cStat is "100", and always for the CF-e roots; false when cStat is
     * missing.
     */
    private boolean autorizada;
    private boolean procEventoCancelamento;
    private String protNfeChNFe;
    /**
     * The Id attribute with its prefix, e.g. "NFe" followed by the 44-digit key.
     */
    private String attId;
    /**
     * Key of the cancelled NF-e, from procCancNFe or procEventoNFe.
     */
    private String infCancChNfe;
    private String idenNf;
    private String idedEmi;
    private String idedhEmi;
    private String isRegdhEmi;
    private String retCancDhRecbto;
    private String destEmail;
    private String destxNome;
    /**
     * Set for cteProc and procEventoCTe, while cfe is set for CFe and CFeCanc; both are null for
     * the other roots.
     */
    private Cte cte;
    private Cfe cfe;

    /**
     * @return false, com o motivo em getErro(), quando o arquivo não é XML ou não é um documento
     * fiscal conhecido
     */
    public boolean lerInformacoesNfe(String caminho) {
        Document doc;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName returns null, which would break the switch
            // on the root and every child match in texto.
            fabrica.setNamespaceAware(true);
            doc = fabrica.newDocumentBuilder().parse(new File(caminho));
        } catch (Exception ex) {
            erro = "O arquivo não é um XML válido: " + ex.getMessage();
            return false;
        }
        try {
            // A known root missing a required piece fails as a runtime exception and is reported
            // as incomplete. For example, a CF-e without Id makes substring run on null.
            return leDocumento(doc);
        } catch (RuntimeException ex) {
            erro = "O documento fiscal está incompleto: " + ex;
            return false;
        }
    }

    private boolean leDocumento(Document doc) {
        // The local name ignores prefix and namespace, so roots with or without a namespace match
        // by name alone.
        String raiz = doc.getDocumentElement().getLocalName();
        switch (raiz) {
            case "nfeProc":
            case "NFe":
                // A path starts at the first element with that name anywhere in the document, so
                // ide/mod reads the mod of the first ide found.
                tipoDocumento = texto(doc, "ide/mod");
                attId = texto(doc, "infNFe/@Id");
                protNfeChNFe = texto(doc, "infProt/chNFe");
                autorizada = "100".equals(texto(doc, "infProt/cStat"));
                idenNf = texto(doc, "ide/nNF");
                idedEmi = texto(doc, "ide/dEmi");
                idedhEmi = texto(doc, "ide/dhEmi");
                break;
            case "cteProc":
                tipoDocumento = texto(doc, "ide/mod");
                attId = texto(doc, "infCte/@Id");
                autorizada = "100".equals(texto(doc, "infProt/cStat"));
                idedhEmi = texto(doc, "ide/dhEmi");
                cte = new Cte(texto(doc, "infProt/chCTe"), texto(doc, "ide/nCT"));
                break;
            case "CFe":
            case "CFeCanc":
                tipoDocumento = texto(doc, "ide/mod");
                attId = texto(doc, "infCFe/@Id");
                // o CF-e não tem protocolo: o SAT que o assina é quem o autoriza
                autorizada = true;
                cancelamento = raiz.equals("CFeCanc");
                idedEmi = texto(doc, "ide/dEmi");
                // Drops the first three characters of Id, or of chCanc for CFeCanc, e.g. "CFe"
                // plus 44 digits yields the 44-digit key. For CFeCanc this is the key of the
                // cancelled note.
                cfe = new Cfe((cancelamento ? texto(doc, "infCFe/@chCanc") : attId).substring(3), texto(doc, "ide/nCFe"));
                break;
            // There is no ide here, so tipoDocumento stays null and is filled from infCancChNfe
            // after the switch.
            case "procCancNFe":
                cancelamento = true;
                infCancChNfe = texto(doc, "infCanc/chNFe");
                retCancDhRecbto = texto(doc, "retCancNFe/infCanc/dhRecbto");
                break;
            case "procEventoNFe":
            case "procEventoCTe":
                // Any other event type is rejected with an error before this branch sets anything.
                if (!EVENTO_CANCELAMENTO.equals(texto(doc, "infEvento/tpEvento"))) {
                    erro = "O evento não é um cancelamento.";
                    return false;
                }
                cancelamento = true;
                procEventoCancelamento = true;
                if (raiz.equals("procEventoCTe")) {
                    cte = new Cte(texto(doc, "infEvento/chCTe"), null);
                    isRegdhEmi = texto(doc, "retEventoCTe/infEvento/dhRegEvento");
                } else {
                    infCancChNfe = texto(doc, "infEvento/chNFe");
                    isRegdhEmi = texto(doc, "retEvento/infEvento/dhRegEvento");
                }
                break;
            default:
                erro = "O arquivo não é um documento fiscal: " + raiz;
                return false;
        }
        // Positions 20-22 of the key hold the model and 25-34 the nine-digit number. E.g. the key
        // from Documentos.chave(55, 100) gives "55" and "000000100", with the zeros kept. A null
        // or short key throws and is reported as incomplete.
        if (tipoDocumento == null) {
            // o cancelamento não tem ide: o modelo e o número vêm da chave
            String chave = (cte != null) ? cte.getProtocolo().getChCte() : infCancChNfe;
            tipoDocumento = chave.substring(20, 22);
            idenNf = chave.substring(25, 34);
        }
        // Read for every accepted root; cancellations have no dest, so both stay null.
        destEmail = texto(doc, "dest/email");
        destxNome = texto(doc, "dest/xNome");
        // Runs last, after all fields are set; its outcome does not change the true result.
        signatureValid = validaAssinatura(doc);
        return true;
    }

    /**
     * Texto de um caminho: o primeiro elemento do documento com o primeiro nome, depois os filhos
     * com os nomes seguintes; "@nome" lê um atributo. null quando não existe.
     */
    private static String texto(Document doc, String caminho) {
        String[] nomes = caminho.split("/");
        // The first segment matches any namespace at any depth, and only the first match in
        // document order is used.
        Node no = doc.getElementsByTagNameNS("*", nomes[0]).item(0);
        for (int i = 1; i < nomes.length && no != null; i++) {
            // An attribute step ends the walk, so anything after it is ignored. getAttribute gives
            // "" when the attribute is absent, and that is mapped to null.
            if (nomes[i].startsWith("@")) {
                String atributo = ((Element) no).getAttribute(nomes[i].substring(1));
                return atributo.isEmpty() ? null : atributo;
            }
            Node filho = no.getFirstChild();
            // Searches only direct children and takes the first match by local name; text nodes
            // have a null local name and never match.
            while (filho != null && !nomes[i].equals(filho.getLocalName())) {
                filho = filho.getNextSibling();
            }
            no = filho;
        }
        // Returns the trimmed text of the node and all its descendants; null when any segment was
        // not found.
        return (no == null) ? null : no.getTextContent().trim();
    }

    /**
     * Verdadeiro quando o documento tem assinatura e todas conferem.
     */
    private static boolean validaAssinatura(Document doc) {
        // Collects only signatures in the XML-DSig namespace, at any depth.
        NodeList assinaturas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        NodeList todos = doc.getElementsByTagName("*");
        // Marks every Id attribute as a DOM ID so a reference URI like "#NFe..." resolves through
        // getElementById. Without this the reference cannot be dereferenced and validation throws.
        for (int i = 0; i < todos.getLength(); i++) {
            Element elemento = (Element) todos.item(i);
            if (elemento.hasAttribute("Id")) {
                elemento.setIdAttribute("Id", true);
            }
        }
        try {
            XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance("DOM");
            for (int i = 0; i < assinaturas.getLength(); i++) {
                DOMValidateContext contexto = new DOMValidateContext(new CertificadoKeyInfo(), assinaturas.item(i));
                // o leiaute dos documentos fiscais assina com RSA-SHA1, que a validação segura recusa
                contexto.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
                if (!fabrica.unmarshalXMLSignature(contexto).validate(contexto)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as no certificate in KeyInfo or a reference that cannot be
            // resolved, counts as invalid.
            return false;
        }
        // An empty list skips the loop, so a document with no signature is reported invalid.
        return assinaturas.getLength() > 0;
    }

    /**
     * A chave pública do certificado X509 do KeyInfo da assinatura.
     */
    private static class CertificadoKeyInfo extends KeySelector {
        /**
         * Returns the public key of the first X509Certificate inside an X509Data of the KeyInfo. A
         * KeyInfo without one throws, and validaAssinatura turns that into false.
         */
        @Override
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
            if (keyInfo != null) {
                for (Object item : keyInfo.getContent()) {
                    if (item instanceof X509Data) {
                        for (Object dado : ((X509Data) item).getContent()) {
                            if (dado instanceof X509Certificate) {
                                Key chave = ((X509Certificate) dado).getPublicKey();
                                return () -> chave;
                            }
                        }
                    }
                }
            }
            throw new KeySelectorException("Certificado não encontrado no KeyInfo");
        }
    }

    /**
     * Keeps the CT-e key under protocolo and the number under identificacao; identificacao is null
     * for cancellation events.
     */
    public static class Cte {
        private final Protocolo protocolo;
        private final Identificacao identificacao;

        Cte(String chCte, String nCt) {
            this.protocolo = new Protocolo(chCte);
            this.identificacao = (nCt == null) ? null : new Identificacao(nCt);
        }

        public Protocolo getProtocolo() {
            return protocolo;
        }

        public Identificacao getIdentificacao() {
            return identificacao;
        }

        public static class Protocolo {
            private final String chCte;

            Protocolo(String chCte) {
                this.chCte = chCte;
            }

            public String getChCte() {
                return chCte;
            }
        }

        public static class Identificacao {
            private final String nCt;

            Identificacao(String nCt) {
                this.nCt = nCt;
            }

            public String getnCt() {
                return nCt;
            }
        }
    }

    /**
     * For CF-e the key is stored without its three-character prefix; for CFeCanc it is the key of
     * the cancelled note.
     */
    public static class Cfe {
        private final String chCfe;
        private final String nCfe;

        Cfe(String chCfe, String nCfe) {
            this.chCfe = chCfe;
            this.nCfe = nCfe;
        }

        public String getChCfe() {
            return chCfe;
        }

        public String getnCfe() {
            return nCfe;
        }
    }

    public String getErro() {
        return erro;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public boolean isSignatureValid() {
        return signatureValid;
    }

    public boolean isCancelamento() {
        return cancelamento;
    }

    public boolean isAutorizada() {
        return autorizada;
    }

    public boolean isProcEventoCancelamento() {
        return procEventoCancelamento;
    }

    public String getProtNfeChNFe() {
        return protNfeChNFe;
    }

    public String getAttId() {
        return attId;
    }

    public String getInfCancChNfe() {
        return infCancChNfe;
    }

    public String getIdenNf() {
        return idenNf;
    }

    public String getIdedEmi() {
        return idedEmi;
    }

    public String getIdedhEmi() {
        return idedhEmi;
    }

    public String getIsRegdhEmi() {
        return isRegdhEmi;
    }

    public String getRetCancDhRecbto() {
        return retCancDhRecbto;
    }

    public String getDestEmail() {
        return destEmail;
    }

    public String getDestxNome() {
        return destxNome;
    }

    public Cte getCte() {
        return cte;
    }

    public Cfe getCfe() {
        return cfe;
    }
}
