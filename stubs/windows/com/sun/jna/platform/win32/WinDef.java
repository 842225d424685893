package com.sun.jna.platform.win32;

import com.sun.jna.PointerType;

/**
 * STAND-IN, fora do Windows, dos tipos Win32 da JNA que o programa usa: só a janela (HWND).
 */
public interface WinDef {

    class HWND extends PointerType {
    }
}
