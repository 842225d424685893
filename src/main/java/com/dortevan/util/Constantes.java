/*
 * Constants shared across the program: send-status codes, table column counts, user messages, HQL
 * query texts over the NotasEnviadas entity with their named-parameter keys, JSON field names,
 * HTTP error codes with messages, and the properties file name. Queries and parameter names work
 * as pairs: each ':name' placeholder in a query is bound using the SQL_PAR_* constant that holds
 * the same text.
 */
package com.dortevan.util;

public class Constantes
{

    public static final Integer NUMBER_COLUMNS_TABLE_PENDENTE = 6;
    public static final Integer NUMBER_COLUMNS_TABLE_SUCESSO = 5;
    /**
     * Send-status codes stored in notas.statusEnvio; several queries below embed these numbers as
     * literals, so changing a value here does not change those queries.
     */
    public static final Integer STATUS_ENVIO_SUCESSO = 0;
    public static final Integer STATUS_ENVIO_PENDENTE = 1;
    public static final Integer STATUS_ENVIO_ERROR = 2;
    public static final Integer STATUS_NAO_ENVIADO = 3;
    /**
     * Same number as the 'notas.envios<=10' literal in SQL_NOTAS_EXISTENTE; that query does not
     * read this constant.
     */
    public static final Integer LIMITE_ENVIO_NOTAS = 10;
    public static final String UTILITARIO_OUTROS = "00";
    public static final String UTILITARIO_BOX_E = "01";
    public static final String UTILITARIO_IMPORTACAO_SEFAZ_RS = "02";
    public static final String UTILITARIO_BUSCA_NFE = "03";
    public static final Integer NO_STOP = 3;
    /**
     * Texts starting with <html> let Swing labels and dialogs render the <br> line break and the
     * centering, and the unicode escapes keep accented letters independent of the source file
     * encoding.
     */
    public static final String TEXT_CARTA_ERROR = "<html><center>N\u00e3o est\u00e1 sendo poss\u00edvel enviar e-mails das Notas Fiscais Eletr\u00f4nicas,<br>"
            + " verifique sua conex\u00e3o com a internet ou as configura\u00e7\u00f5es de envio.</center></html>" ;
    public static final String TEXT_CARTA_TENTATIVAS = "<html><center>Ocorreram erros na recep\u00e7\u00e3o de algumas notas no Dom\u00ednio Atendimento."
            + "<br> Ser\u00e1 realizada nova tentativa de envio em 1 hora.</center></html>" ;
    public static final String TEXT_MSG_SEM_CONFIG =
            "N\u00e3o \u00e9 poss\u00edvel marcar esta op\u00e7\u00e3o sem antes configurar o campo 'E-mail BOXe'."
                    + "\nAp\u00f3s configurar, caso seu escrit\u00f3rio estiver utilizando o Portal do Cliente esta op\u00e7\u00e3o estar\u00e1 habilitada.";
    public static final String TEXT_TITLE_MSG = "Aten\u00e7\u00e3o";
    public static final String SQL_NOTAS_ENVIADAS_CHAVE_TIPODOC_CANCELAMENTO =
            "FROM NotasEnviadas as nota WHERE nota.chave=:chave "
            + "and nota.tipoDoc=:tipoDoc and nota.cancelamento=:cancelamento";
    public static final String SQL_NOTAS_MAX_INOTAS = "select max(notas.INota) FROM NotasEnviadas as notas";
    /**
     * The literal 1 equals STATUS_ENVIO_PENDENTE; the next query adds the condition that
     * ultimoEnvio is at or before the bound value.
     */
    public static final String SQL_NOTAS_STATUS_ENVIO_PENDENTE = "FROM NotasEnviadas as notas "
            + "WHERE notas.statusEnvio=1";
    public static final String SQL_NOTAS_STATUS_ENVIO_PENDENTE_ULTIMA_HORA = "FROM NotasEnviadas as notas "
            + "WHERE notas.statusEnvio=1 and notas.ultimoEnvio <=:ultimoEnvio";
    public static final String SQL_NOTAS_STATUS_ENVIO_POR_PARAM = "FROM NotasEnviadas as notas "
            + "WHERE notas.statusEnvio=:statusEnvio";
    /**
     * The literal 2 excluded here is STATUS_ENVIO_ERROR, so rows in error status never match.
     */
    public static final String SQL_NOTAS_CHAVE_TIPO_AUTORIZADA_CANCELAMENTO = "FROM NotasEnviadas as notas"
            + " WHERE notas.chave =:chave and notas.tipo =:tipo and notas.autorizada "
            + "=:autorizada and notas.statusEnvio != 2"
            + " and notas.cancelamento=:cancelamento";
    /**
     * Same filter as the previous query, plus the cap on notas.envios.
     */
    public static final String SQL_NOTAS_EXISTENTE = "FROM NotasEnviadas as notas WHERE "
            + "notas.chave =:chave and notas.tipo =:tipo and notas.autorizada =:autorizada and notas.statusEnvio != 2"
            + " and notas.cancelamento=:cancelamento and notas.envios<=10";
    /**
     * Parameter keys are case-sensitive and must match the placeholder text exactly, e.g.
     * 'tipoDoc' binds ':tipoDoc' in SQL_NOTAS_ENVIADAS_CHAVE_TIPODOC_CANCELAMENTO.
     */
    public static final String SQL_PAR_CHAVE = "chave";
    public static final String SQL_PAR_TIPODOC = "tipoDoc";
    public static final String SQL_PAR_CANCELAMENTO = "cancelamento";
    public static final String SQL_PAR_TIPO = "tipo";
    public static final String SQL_PAR_AUTORIZADA = "autorizada";
    public static final String SQL_PAR_ULTIMO_ENVIO = "ultimoEnvio";
    public static final String SQL_PAR_STATUS_ENVIO = "statusEnvio";
    public static final String SQL_PAR_NUMERO_NOTA = "numeroNota";
    public static final String JSON_EMAIL_EXIST = "emailAccountExists";
    public static final String JSON_ACCOUNT_ONVIO = "isOnvioAccount";
    public static final String JSON_ERROR = "error";
    public static final String JSON_ERROR_CODE = "code";
    public static final String JSON_ERROR_MESSAGE = "message";
    /**
     * CtrlInternet builds its failure results as JSON_ERROR, then '=', then one of these codes,
     * e.g. 'error=404'.
     */
    public static final Integer JSON_ERRO_CODE_400 = 400;
    public static final Integer JSON_ERRO_CODE_503 = 503;
    public static final Integer JSON_ERRO_CODE_404 = 404;
    public static final Integer JSON_ERRO_CODE_500 = 500;
    public static final String JSON_ERRO_CODE_400_MESSAGE = "The 'username' parameter is required.";
    public static final String JSON_ERRO_CODE_503_MESSAGE = "Service unavailable when requesting Onvio.";
    public static final String JSON_ERRO_CODE_404_MESSAGE = "Username not found.";
    public static final String JSON_ERRO_CODE_500_MESSAGE = "?" + "...";
    public static final String URL_CLIENT_PARAM = "username";
    public static final String MOTIVO_NAO_ENVIO = "A assinatura do arquivo \u00e9 inv\u00e1lida, e esta nota n\u00e3o ser\u00e1 enviada ao BOX-e.";

    public Constantes()
    {
    }

    public static final String ENVIA_BOXE_PROPERTIES = "enviaboxe.properties";
}
