package com.dortevan.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.lang.reflect.InvocationTargetException;

/**
 * Leitura e gravação no registro do Windows, pela JNA. hkey é o valor da raiz
 * (-2147483647 = HKEY_CURRENT_USER).
 */
public class CtrlRegistry {

    public static void createKey(int hkey, String key) throws IllegalAccessException, InvocationTargetException {
        Advapi32Util.registryCreateKey(new WinReg.HKEY(hkey), key);
    }

    public static void deleteValue(int hkey, String key, String value) throws IllegalAccessException, InvocationTargetException {
        if (Advapi32Util.registryValueExists(new WinReg.HKEY(hkey), key, value)) {
            Advapi32Util.registryDeleteValue(new WinReg.HKEY(hkey), key, value);
        }
    }

    /**
     * @return o valor, ou "" quando ele não existe
     */
    public static String readString(int hkey, String key, String value) throws IllegalAccessException, InvocationTargetException {
        WinReg.HKEY raiz = new WinReg.HKEY(hkey);
        return Advapi32Util.registryValueExists(raiz, key, value) ? Advapi32Util.registryGetStringValue(raiz, key, value) : "";
    }

    /**
     * @param fullKey chave completa, começando por "HKEY_CURRENT_USER\"
     * @return 1 quando o valor existe, senão 0
     */
    public int QueryValue(String fullKey, String value) {
        String lsChave = fullKey.substring(fullKey.indexOf('\\') + 1);
        return Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, lsChave, value) ? 1 : 0;
    }
}
