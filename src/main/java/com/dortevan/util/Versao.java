/*
 * Holds the version strings and, when constructed, stores VERSAO in the properties record returned
 * by consulta(0), creating a new record if none is returned. A changed version also resets
 * bemvindoVisualizado to 0. The record is saved on every construction.
 */
package com.dortevan.util;

import com.dortevan.dao.PropriedadesEnviaboxeDAO;
import com.dortevan.prsjavaemail.PropriedadesEnviaboxe;

public class Versao {
    public static String VERSAO = "3.1";
    public static String VERSAO_PARA_XML = "2.2";

    public Versao() {
        gravaVersao();
    }

    private void gravaVersao() {
        PropriedadesEnviaboxe propEnviaboxe = new PropriedadesEnviaboxeDAO().consulta(0);

        if (propEnviaboxe == null) {
            propEnviaboxe = new PropriedadesEnviaboxe();
        }

        if (!propEnviaboxe.getVersao().equals(VERSAO)) {
            propEnviaboxe.setVersao(VERSAO);
            propEnviaboxe.setbemvindoVisualizado(0);
        }

        new PropriedadesEnviaboxeDAO().salvar(propEnviaboxe);
    }

}
