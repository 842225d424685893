/*
 * Counts note-sending errors and writes error lines prefixed with the dd/MM/yyyy HH:mm:ss time,
 * both to standard output and, through Arquivos.escreveArquivo, to erros.log. The counter only
 * grows; nothing here resets it.
 */
package com.dortevan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Inconsistencia
{

    private int ErroEnviarNota = 0;

    public Inconsistencia()
    {
    }

    public int getErroEnviarNota()
    {
        return ErroEnviarNota;
    }

    public void addErroEnviarNota()
    {
        ErroEnviarNota++;
    }

    public void gravaLog(String as_erro)
    {
        Date data = new Date();

        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        System.out.println(formatador.format(data) + " " + as_erro);

        new Arquivos().escreveArquivo("erros.log", formatador.format(data) + " " + as_erro);
    }
}
