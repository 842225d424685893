/*
 * Answers each authentication request with the user and password given to its constructor.
 */
package com.dortevan.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Responde ao proxy com o usuário e a senha configurados.
 */
public class ProxyAuthenticator extends Authenticator {
    private String lsUser;
    private String lsPassword;

    public ProxyAuthenticator(String as_user, String as_password) {
        this.lsUser = as_user;
        this.lsPassword = as_password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Builds a new char array on every request; a null password throws NullPointerException
        // here.
        return new PasswordAuthentication(lsUser, lsPassword.toCharArray());
    }
}
