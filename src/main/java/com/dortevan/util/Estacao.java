/*
 * Reads the hardware address of the first network interface that reports one and formats it as hex
 * pairs joined by dashes. On a SocketException it logs the error and returns an empty string.
 */
package com.dortevan.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Estacao {

    /**
     * Endereço MAC da primeira interface de rede que tem um, no formato XX-XX-XX-XX-XX-XX; vazio
     * quando nenhuma o tem.
     */
    public String getMacAddress() {
        try {
            for (NetworkInterface interfaceRede : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = interfaceRede.getHardwareAddress();
                // Interfaces whose address is null or empty are skipped.
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {
                        // %02X on a byte prints its unsigned value, so bytes 0x0A and -1 give
                        // "0A-FF", with no dash after the last pair.
                        sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException ex) {
            new Inconsistencia().gravaLog("Estacao -> getMacAddress -> SocketException " + ex.getMessage());
        }
        return "";
    }
}
