package com.sun.jna.platform.win32;

/**
 * STAND-IN, fora do Windows, das raízes do registro da JNA.
 */
public interface WinReg {

    class HKEY {
        private final int valor;

        public HKEY(int valor) {
            this.valor = valor;
        }

        @Override
        public String toString() {
            return Integer.toHexString(valor);
        }
    }

    HKEY HKEY_CURRENT_USER = new HKEY(0x80000001);
}
