/*
 * Holds service base addresses and path suffixes; each suffix begins with '/' for appending to a
 * base address, and the version-check path already carries its query string.
 */
package com.dortevan.util;

public class Enderecos
{

    public static final String URL_ATUALIZACAO = "http://www.updates.example";
    public static final String URI_VERIFICA_VERSAO = "/linkAtualizacao.jsp?tipo=5&sistemaVersao=1&versao=101A03";
    public static final String URI_VERIFICA_CLIENTE_DEMO = "https://demo.gateway.example:82";
    public static final String URI_VERIFICA_CLIENTE_PROD = "https://gateway.example";
    public static final String URI_USUARIO_BOXE_V2 = "/UsuarioBoxeV2Servlet";
    public static final String URL_VERIFICACAO_INTERNET = "/enviaBoxeVerificaAcessoServlet";

    public Enderecos()
    {
    }
}
