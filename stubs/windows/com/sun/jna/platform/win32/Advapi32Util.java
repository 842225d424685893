package com.sun.jna.platform.win32;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN, fora do Windows, do registro do Windows: os valores ficam num arquivo de texto, uma
 * linha "raiz\chave\nome=valor" por valor, com chaves e nomes em minúsculas (o registro não
 * distingue maiúsculas). O arquivo é a propriedade de sistema "registro.arquivo", por padrão
 * registro.txt na pasta em que o programa roda. Uma chave criada sem valor é a linha "raiz\chave\=".
 */
public abstract class Advapi32Util {

    private static File arquivo() {
        return new File(System.getProperty("registro.arquivo", "registro.txt"));
    }

    private static String nome(WinReg.HKEY root, String key, String value) {
        return (root + "\\" + key + "\\" + value).toLowerCase();
    }

    private static synchronized Map<String, String> le() {
        Map<String, String> valores = new TreeMap<>();
        try {
            if (arquivo().exists()) {
                for (String linha : Files.readAllLines(arquivo().toPath(), StandardCharsets.UTF_8)) {
                    int igual = linha.indexOf('=');
                    if (igual > 0) {
                        valores.put(linha.substring(0, igual).toLowerCase(), linha.substring(igual + 1));
                    }
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return valores;
    }

    private static synchronized void grava(String nome, String valor) {
        Map<String, String> valores = le();
        if (valor == null) {
            valores.remove(nome);
        } else {
            valores.put(nome, valor);
        }
        StringBuilder sb = new StringBuilder();
        valores.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
        try {
            Files.write(arquivo().toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static boolean registryCreateKey(WinReg.HKEY root, String keyName) {
        grava(nome(root, keyName, ""), "");
        return true;
    }

    public static void registrySetStringValue(WinReg.HKEY root, String keyPath, String name, String value) {
        grava(nome(root, keyPath, name), value);
    }

    public static void registryDeleteValue(WinReg.HKEY root, String keyPath, String valueName) {
        grava(nome(root, keyPath, valueName), null);
    }

    public static boolean registryValueExists(WinReg.HKEY root, String key, String value) {
        return le().containsKey(nome(root, key, value));
    }

    public static String registryGetStringValue(WinReg.HKEY root, String key, String value) {
        return le().get(nome(root, key, value));
    }
}
