/*
 * Starts the application by passing the command-line arguments to frmEnviaBoxe.main.
 */
package com.dortevan.enviaboxe;

public class Main {

    public static void main(String args[]) {
        frmEnviaBoxe.main(args);
    }
}
