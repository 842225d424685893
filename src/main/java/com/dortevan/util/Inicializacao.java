/*
 * Writes string values to HKEY_CURRENT_USER through JNA's Advapi32Util, and creates keys, reads
 * values and deletes values through CtrlRegistry with the root constant -2147483647. It also adds
 * this program's entry to the Windows Run key or removes it. Booleans are stored as "1" or "0",
 * and a failed read falls back to "0".
 */
package com.dortevan.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class Inicializacao {

    public void gravaChaveRegistro() {

        try {
            // Errors from CtrlRegistry are printed to standard output and swallowed, so the caller
            // cannot tell whether the key exists afterwards.
            CtrlRegistry.createKey(-2147483647, "Software\\Domínio Sistemas Ltda.\\EnviaBoxe");
        } catch (IllegalArgumentException ex) {
            System.out.println("Inicializacao -> gravaChaveRegistro() -> IllegalArgumentException");
        } catch (IllegalAccessException ex) {
            System.out.println("Inicializacao -> gravaChaveRegistro() -> IllegalAccessException");
        } catch (InvocationTargetException ex) {
            System.out.println("Inicializacao -> gravaChaveRegistro() -> InvocationTargetException");
        }
    }

    public void criaChaveRunWindows() {
        // An empty path resolves to the process working directory, so the Run entry points at
        // EnviaBoxe.bat there; started from C:\App it stores C:\App\EnviaBoxe.bat.
        String lsCaminho = new File("").getAbsolutePath();

        this.gravaValorChaveRegistro("EnviaBoxe", lsCaminho + "\\EnviaBoxe.bat",
                "Software\\Microsoft\\Windows\\CurrentVersion\\Run");
    }

    public void deletaChaveRunWindows() {

        try {
            CtrlRegistry.deleteValue(-2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "EnviaBoxe");
        } catch (IllegalArgumentException ex) {
            System.out.println("Inicializacao -> deletaChaveRunWindows() -> IllegalArgumentException");
        } catch (IllegalAccessException ex) {
            System.out.println("Inicializacao -> deletaChaveRunWindows() -> IllegalAccessException");
        } catch (InvocationTargetException ex) {
            System.out.println("Inicializacao -> deletaChaveRunWindows() -> InvocationTargetException");
        }
    }

    public String retornaValorChaveRegistro(String as_chave) {
        // Starts at "0" so that any of the three caught failures returns "0" rather than null.
        String lsRetorno = "0";

        try {
            // The path is spelled "SOFTWARE" here and "Software" in the writers; registry key
            // names are case-insensitive, so the casing does not change which key is read.
            lsRetorno = CtrlRegistry.readString(-2147483647, "SOFTWARE\\Domínio Sistemas Ltda.\\EnviaBoxe", as_chave);
        } catch (IllegalArgumentException ex) {
            System.out.println("Inicializacao -> retornaValorChaveRegistro() -> IllegalArgumentException");
        } catch (IllegalAccessException ex) {
            System.out.println("Inicializacao -> retornaValorChaveRegistro() -> IllegalAccessException");
        } catch (InvocationTargetException ex) {
            System.out.println("Inicializacao -> retornaValorChaveRegistro() -> InvocationTargetException");
        }

        return lsRetorno;
    }

    public void gravaValorChaveRegistro(String as_chave, boolean ab_chave) {
        // true is stored as "1" and false as "0", which matches the "0" default returned by
        // retornaValorChaveRegistro.
        this.gravaValorChaveRegistro(as_chave, ab_chave ? "1" : "0", "Software\\Domínio Sistemas Ltda.\\EnviaBoxe");
    }

    private void gravaValorChaveRegistro(String as_chave, String as_valor, String as_caminho) {

        // Nothing is caught here, so JNA failures reach the caller, unlike the CtrlRegistry paths
        // above.
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, as_caminho, as_chave, as_valor);
    }
}
