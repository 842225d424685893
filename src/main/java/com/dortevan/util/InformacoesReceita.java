/*
 * Records at construction whether a Windows uninstall registry entry exists for a specific
 * invoice-issuing program, by asking CtrlRegistry for that entry's DisplayName value.
 */
package com.dortevan.util;

public class InformacoesReceita
{

    private boolean existeProgramaReceita;

    public InformacoesReceita()
    {
        CtrlRegistry lCtrlRegistry = new CtrlRegistry();

        String lsKey = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Emissor de Nota Fiscal Eletr\u00f4nica (NF-e) 2.0";
        String lsValue = "DisplayName";

        // A QueryValue result of 1 means found; any other result gives false.
        if (lCtrlRegistry.QueryValue(lsKey, lsValue) == 1) {
            setExisteProgramaReceita(true);
        } else {
            setExisteProgramaReceita(false);
        }
    }

    public boolean isExisteProgramaReceita()
    {
        return existeProgramaReceita;
    }

    public void setExisteProgramaReceita(boolean existeProgramaReceita)
    {
        this.existeProgramaReceita = existeProgramaReceita;
    }
}
