package com.dortevan.enviaboxe;

import javax.swing.JDialog;

/**
 * Aviso mostrado enquanto a thread de processos termina; Processos o fecha ao terminar.
 */
public class dlgFinalizandoThread extends JDialog {
}
