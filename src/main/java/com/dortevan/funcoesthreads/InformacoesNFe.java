/*
 * Reads one fiscal-document XML through LeNfe and copies into this object the fields needed to
 * decide whether and how to send it: access key, issue date, number, recipient name and e-mail,
 * authorized flag, normal or cancellation kind, and document model. lerNfe is the only method that
 * fills these from a file, and callers read them through the getters afterwards. It checks the
 * file extension and signature first, then maps the model code, then branches on cancellation and
 * authorization to pick which LeNfe getter supplies the key, number and date. Configuration row 0
 * is queried at the end to decide whether an unauthorized normal document is rejected.
 */
package com.dortevan.funcoesthreads;

import com.dortevan.dao.ConfiguracaoDAO;
import com.dortevan.leituranfe.LeNfe;
import com.dortevan.util.Converte;
import com.dortevan.util.Inconsistencia;
import com.dortevan.util.LeProperties;
import com.thoughtworks.xstream.converters.ConversionException;

import java.sql.Date;
import java.text.ParseException;

public class InformacoesNFe {
    private String emailDestinatario;
    private String chave;
    private Date emissao;
    private String destinatario;
    private boolean cancelamento;
    private String numeroNota;
    /**
     * autorizada holds AUTORIZADA (1) or NAO_AUTORIZADA (0), tipo holds TIPO_NORMAL (1) or
     * TIPO_CANCELAMENTO (2), and tipoDoc holds one of the TIPO_DOC model codes below.
     */
    private int autorizada, tipo,tipoDoc;
	private boolean signatureValid;
	private String motivoNaoEnvio;
    private boolean extensaoXml;
    private static int TIPO_NORMAL=1;
    private static int TIPO_CANCELAMENTO=2;
    private static int AUTORIZADA=1;
    private static int NAO_AUTORIZADA=0;
    /**
     * Model codes read from the XML; after a successful read tipoDoc is one of these four, because
     * any other code is mapped to 55.
     */
    public static final int TIPO_DOC_NFE=55;
    public static final int TIPO_DOC_NFC=65;
    public static final int TIPO_DOC_CTE=57;
    public static final int TIPO_DOC_CFE=59;
    
    /**
     * Returns false when LeNfe cannot read the file, when the date block throws, or when
     * configuration says emitter 0 and the document is neither authorized nor a cancellation. With
     * receita true the extension check is skipped. Only the date block is guarded, so an exception
     * from an earlier LeNfe getter reaches the caller.
     */
    public boolean lerNfe(String caminho, LeProperties leproperties, boolean receita) throws ParseException
    {
        LeNfe lerInformacoes = new LeNfe();
        boolean retorno=true;
        // Reset on every call so a reused instance does not keep a false value from an earlier
        // file.
        this.setExtensaoXml(true);
        if(!receita){
            int PosExtensao = caminho.lastIndexOf('.');
            // A path with no dot, or with its only dot at index 0, keeps extensaoXml true.
            // Example: "nota.xml" gives "XML" and passes, "nota.txt" fails, and "C:\dir.v2\nota"
            // gives "v2\nota" and fails.
            if(PosExtensao>0){
                String extensao = caminho.substring(PosExtensao+1);
                if(!extensao.toUpperCase().equals("XML")){
                    this.setExtensaoXml(false);
                }
            }
        }
        System.out.println("Verifica se leu XML caminho : "+caminho);
        if(lerInformacoes.lerInformacoesNfe(caminho)){
            int tipodocumento=0;
            try{
                // A missing or non-numeric model code leaves 0, which the switch below treats as
                // 55.
                tipodocumento = Integer.parseInt(lerInformacoes.getTipoDocumento());
            }catch(Exception e){
                tipodocumento=0;
            }
            this.setSignatureValid(lerInformacoes.isSignatureValid());
            this.setMotivoNaoEnvio(!this.isSignatureValid()?"A assinatura do arquivo é inválida, e esta nota não será enviada ao BOX-e.":"");
            // Set after the signature message, so a wrong extension replaces it; the {0}
            // placeholder is stored as is, not filled here.
            if(!this.isExtensaoXml()) this.setMotivoNaoEnvio("O arquivo {0} não tem a extensão XML, e esta nota não será enviada ao BOX-e.");
            switch(tipodocumento){
                case InformacoesNFe.TIPO_DOC_NFE: this.setTipoDoc(InformacoesNFe.TIPO_DOC_NFE);break;
                case InformacoesNFe.TIPO_DOC_NFC: this.setTipoDoc(InformacoesNFe.TIPO_DOC_NFC);break;
                case InformacoesNFe.TIPO_DOC_CTE: this.setTipoDoc(InformacoesNFe.TIPO_DOC_CTE);break;
                case InformacoesNFe.TIPO_DOC_CFE: this.setTipoDoc(InformacoesNFe.TIPO_DOC_CFE);break;
                default: this.setTipoDoc(InformacoesNFe.TIPO_DOC_NFE);break;
            }
            if(!lerInformacoes.isCancelamento()){
			    System.out.println("Nota normal : "+caminho);
                if(lerInformacoes.isAutorizada()){
                    // Authorized documents take the key from their protocol section, with NFe and
                    // NFC sharing the NFe protocol getter.
                    switch (this.getTipoDoc()){
                        case InformacoesNFe.TIPO_DOC_CTE: setChave(lerInformacoes.getCte().getProtocolo().getChCte());break;
                        case InformacoesNFe.TIPO_DOC_CFE: setChave(lerInformacoes.getCfe().getChCfe());break;
                        default: setChave(lerInformacoes.getProtNfeChNFe());
                    }
                    this.setAutorizada(InformacoesNFe.AUTORIZADA);
                }else{
                    // Unauthorized documents have no protocol, so the key comes from the Id
                    // attribute with its first three characters dropped.
                    setChave(lerInformacoes.getAttId().substring(3));
                    this.setAutorizada(InformacoesNFe.NAO_AUTORIZADA);
                }
                setTipo(InformacoesNFe.TIPO_NORMAL);
            }else{
                System.out.println("Nota de cancelamento : "+caminho);
                // Switches on the raw code instead of getTipoDoc, which gives the same choice
                // since only 57 and 59 have their own case.
                switch(tipodocumento){
                    case InformacoesNFe.TIPO_DOC_CTE: setChave(lerInformacoes.getCte().getProtocolo().getChCte());break;
                    case InformacoesNFe.TIPO_DOC_CFE: setChave(lerInformacoes.getCfe().getChCfe());break;
                    default: setChave(lerInformacoes.getInfCancChNfe());
                }
                // Cancellations are always marked authorized, so the rejection rule near the end
                // never applies to them.
                this.setAutorizada(AUTORIZADA);
                setTipo(InformacoesNFe.TIPO_CANCELAMENTO);
            }
            // A configured address overrides the recipient e-mail found in the XML.
            if(leproperties.isExisteEmail()){
                setEmailDestinatario(leproperties.getEmail());
            }else{
                setEmailDestinatario(lerInformacoes.getDestEmail());
            }
            switch (this.getTipoDoc()){
                case InformacoesNFe.TIPO_DOC_CTE:
                    // Without an identification section the number is cut from the protocol key at
                    // indices 25 to 33, nine characters.
                    if(lerInformacoes.getCte().getIdentificacao()!=null)
                        setNumeroNota(lerInformacoes.getCte().getIdentificacao().getnCt());
                    else
                        setNumeroNota(lerInformacoes.getCte().getProtocolo().getChCte().substring(25, 34));
                break;
                case InformacoesNFe.TIPO_DOC_CFE: setNumeroNota(lerInformacoes.getCfe().getnCfe());break;
                default: setNumeroNota(lerInformacoes.getIdenNf());
            }
            setCancelamento(lerInformacoes.isCancelamento());
            try{
                // CF-e dates use the compact yyyyMMdd pattern; the other models use the dashed
                // pattern.
                if(this.tipoDoc == InformacoesNFe.TIPO_DOC_CFE){
                    setEmissao(new Date(new Converte().StringToDate(lerInformacoes.getIdedEmi(), "yyyyMMdd").getTime()));
                }else if(!lerInformacoes.isCancelamento()){
                    // Falls back to the date-time field when the plain date field is null or
                    // empty.
                    if(lerInformacoes.getIdedEmi()!=null && !lerInformacoes.getIdedEmi().isEmpty())
                        setEmissao(new Date(new Converte().StringToDate(lerInformacoes.getIdedEmi(), "yyyy-MM-dd").getTime()));
                    else
                        setEmissao(new Date(new Converte().StringToDate(lerInformacoes.getIdedhEmi(), "yyyy-MM-dd").getTime()));
                }else{
                    // Cancellation events use their registration date; other cancellations use the
                    // receipt date.
                    if(lerInformacoes.isProcEventoCancelamento())
                        setEmissao(new Date(new Converte().StringToDate(lerInformacoes.getIsRegdhEmi(), "yyyy-MM-dd").getTime()));
                    else
                        setEmissao(new Date(new Converte().StringToDate(lerInformacoes.getRetCancDhRecbto(), "yyyy-MM-dd").getTime()));
                }
            }catch(ConversionException e){
                // Fields already set above stay filled even though the method returns false.
                new Inconsistencia().gravaLog("InformacoesNFe -> lerNFe -> ConversionException "+e.getMessage());
                retorno=false;
            }catch(NullPointerException ex){
                new Inconsistencia().gravaLog("InformacoesNFe -> lerNFe -> NullPointerException "+ex.getMessage());
                retorno=false;
            }catch(Exception ex){
                new Inconsistencia().gravaLog("InformacoesNFe -> lerNFe -> Exception "+ex.getMessage());
                retorno=false;
            }
            // The recipient name is only set when the date was parsed.
            if(retorno){
                setDestinatario(lerInformacoes.getDestxNome());
                // Queries configuration row 0 on every call; emitter value 0 means unauthorized
                // normal documents are refused.
                boolean lbConfiguracaoReceita = new ConfiguracaoDAO().consulta(0L).getSoftwareEmissor()==0;
                if(lbConfiguracaoReceita && !lerInformacoes.isAutorizada() && !lerInformacoes.isCancelamento())
                    retorno=false;
            }
        }else{
            // Fields keep their earlier or default values when the XML is not read.
            System.out.println("InformacoesNFe -> lerNFe -> Nao leu XML"+lerInformacoes.getErro());
            retorno=false;
        }
        return retorno;
    }

    public String getEmailDestinatario() {
        return emailDestinatario;
    }

    private void setEmailDestinatario(String emailDestinatario) {
        this.emailDestinatario = emailDestinatario;
    }

    public String getChave() {
        return chave;
    }

    private void setChave(String chave) {
        this.chave = chave;
    }

    public Date getEmissao() {
        return emissao;
    }

    public void setEmissao(Date emissao) {
        this.emissao = emissao;
    }

    public String getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public boolean isCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(boolean cancelamento) {
        this.cancelamento = cancelamento;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
    }

    public int getAutorizada() {
        return autorizada;
    }

    public void setAutorizada(int autorizada) {
        this.autorizada = autorizada;
    }
    public void setTipoDoc(int tipodoc){
        this.tipoDoc = tipodoc;
    }
    public int getTipoDoc(){
        return this.tipoDoc;
    }

	public boolean isSignatureValid() {
		return signatureValid;
	}

	public void setSignatureValid(boolean signatureValid) {
		this.signatureValid = signatureValid;
	}

	public String getMotivoNaoEnvio() {
		return motivoNaoEnvio;
	}

	public void setMotivoNaoEnvio(String motivoNaoEnvio) {
		this.motivoNaoEnvio = motivoNaoEnvio;
	}

    public boolean isExtensaoXml() {
        return extensaoXml;
    }

    public void setExtensaoXml(boolean extensaoXml) {
        this.extensaoXml = extensaoXml;
    }
}
