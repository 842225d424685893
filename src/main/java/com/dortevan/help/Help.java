/*
 * Opens pages of a compiled help file by starting the Windows help viewer, hh.exe, as a separate
 * process, with the topic chosen by the -mapid number. The welcome page opens only while a stored
 * flag is still 0. After a launch the flag is set to 1 and saved, so later calls skip the page.
 * Launch failures are written to the log and not thrown.
 */
package com.dortevan.help;

import com.dortevan.dao.PropriedadesEnviaboxeDAO;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;
import com.dortevan.util.Inconsistencia;

import java.io.IOException;

public class Help {

    private static String isCaminhoHelpBemVindo = "hh.exe -mapid 1 ms-its:Envia_BOX-e.chm";
    private static String isCaminhoHelpCapituloHistorico = "hh.exe -mapid 2 ms-its:Envia_BOX-e.chm";

    public void abreHelpPaginaBemVindo() {
        PropriedadesEnviaboxeDAO lPropriedadesEnviaboxeDAO = new PropriedadesEnviaboxeDAO();
        // Reads the properties record with key 0, the one record whose flag decides whether the
        // welcome page still has to be shown.
        PropriedadesEnviaboxe lPropriedadesEnviaboxe = lPropriedadesEnviaboxeDAO.consulta(0);
        boolean lbBemVindoNaoVisualizado = (lPropriedadesEnviaboxe.getbemvindoVisualizado() == 0);

        if (lbBemVindoNaoVisualizado) {
            try {
                Runtime.getRuntime().exec(isCaminhoHelpBemVindo);
                lPropriedadesEnviaboxe.setbemvindoVisualizado(1);
                // The save runs only after exec succeeds, so a failed launch leaves the flag at 0
                // and the page is tried again on the next call.
                new PropriedadesEnviaboxeDAO().salvar(lPropriedadesEnviaboxe);
            }
            catch (IOException ex) {
                new Inconsistencia().gravaLog(" Help -> abreHelpPaginaBemVindo -> IOException : " + ex.getMessage());
            }
        }
    }

    public void abreHelpCapituloHistorico() {
        try {
            Runtime.getRuntime().exec(isCaminhoHelpCapituloHistorico);
        }
        catch (IOException ex) {
            new Inconsistencia().gravaLog(" Help -> abreHelpCapituloHistorico -> IOException : " + ex.getMessage());
        }
    }
}
