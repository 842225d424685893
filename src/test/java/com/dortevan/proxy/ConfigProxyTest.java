package com.dortevan.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.junit.jupiter.api.Test;

/**
 * O proxy manual vale para as conexões seguintes e responde com o usuário e a senha; "sem proxy"
 * o desfaz.
 */
class ConfigProxyTest {

    @Test
    void proxyManualESemProxy() {
        new ConfigProxy("proxy.local", "3128", "usuario", "segredo", ConfigProxy.CONFIGURACAO_MANUAL_PROXY, true);
        assertEquals("proxy.local", System.getProperty("https.proxyHost"));
        assertEquals("3128", System.getProperty("https.proxyPort"));
        PasswordAuthentication credencial = Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "https", "proxy", "basic");
        assertEquals("usuario", credencial.getUserName());
        assertEquals("segredo", new String(credencial.getPassword()));

        new ConfigProxy("", "", "", "", ConfigProxy.SEM_PROXY, true);
        assertEquals("", System.getProperty("https.proxyHost"));
    }
}
