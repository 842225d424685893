package com.sun.jna.win32;

import com.sun.jna.Library;

import java.util.Collections;
import java.util.Map;

/**
 * STAND-IN, fora do Windows, das opções da API Win32 da JNA: sem stdcall (que a JNA recusa fora do
 * Windows) e sem o sufixo A/W nos nomes das funções. O build só o usa quando não está no Windows.
 */
public interface W32APIOptions extends Library {
    Map<String, Object> DEFAULT_OPTIONS = Collections.emptyMap();
}
