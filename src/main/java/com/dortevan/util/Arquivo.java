/*
 * Appends one line of text to a file, creating the file if it does not exist.
 */
package com.dortevan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Arquivo {

    public void escreveArquivo(String as_caminho_arquivo, String as_texto )
    {
    	
        // The CRLF ending and the default platform charset of getBytes() decide the bytes written.
        String lsTexto = as_texto + "\r\n";
        try (FileOutputStream lGravaDados = new FileOutputStream(new File(as_caminho_arquivo), true))
        {
            lGravaDados.write(lsTexto.getBytes());
        }
        catch (IOException e)
        {
            // A failure prints the path to standard output instead of being thrown.
            System.out.println("Arquivos -> escreveArquivo -> IOException " + as_caminho_arquivo);

        }    	
    	
    	
    }

}
