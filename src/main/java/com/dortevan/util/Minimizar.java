/*
 * Shows the application in the system tray with one of two icons, a normal one and an error one,
 * and restores the main frame when either icon is pressed. MinimizarAplicacao must run first: it
 * stores the frame, attaches one shared listener to both icons and then shows the icon for the
 * given state through insereIcone. insereIcone can later be called on its own to switch icons.
 * Both icons are built from the same image resource.
 */
package com.dortevan.util;

import com.dortevan.enviaboxe.frmEnviaBoxe;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

public class Minimizar {

    /**
     * getSystemTray throws when the platform has no tray support, so constructing this class fails
     * there.
     */
    SystemTray tray = SystemTray.getSystemTray();
    frmEnviaBoxe frameEnviaEmail;
    URL urlTrayImage = getClass().getClassLoader().getResource("images/icone.png");
    URL urlTrayErrorImage = getClass().getClassLoader().getResource("images/icone.png");
    Image imageIcon = Toolkit.getDefaultToolkit().getImage(urlTrayImage);
    Image imageIconErro = Toolkit.getDefaultToolkit().getImage(urlTrayErrorImage);
    TrayIcon trayIcon = new TrayIcon(imageIcon);
    TrayIcon trayIconErro = new TrayIcon(imageIconErro);

    public void MinimizarAplicacao(frmEnviaBoxe frame, boolean ab_ativo) {
        frameEnviaEmail = frame;
        trayIcon.setImageAutoSize(true);
        trayIconErro.setImageAutoSize(true);
        // Only mousePressed acts: pressing any button on either icon clears the frame's minimized
        // state and calls abreHelpPaginaBemVindo on the frame's help object.
        MouseListener mlOpcoes = new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                Minimizar.this.frameEnviaEmail.setMinimizado(false);
                Minimizar.this.frameEnviaEmail.help.abreHelpPaginaBemVindo();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

        };
        // Each call to MinimizarAplicacao adds another listener to both icons, so calling it twice
        // makes one press run the handler twice.
        trayIcon.addMouseListener(mlOpcoes);
        trayIconErro.addMouseListener(mlOpcoes);
        insereIcone(ab_ativo);
    }

    public void excluirTray() {
        tray.remove(trayIcon);
        tray.remove(trayIconErro);
    }

    public void insereIcone(boolean ab_ativo) {
        if (ab_ativo) {
            try {
                // Removing both icons first keeps at most one in the tray and avoids the
                // IllegalArgumentException that SystemTray.add throws for an icon already added;
                // removing an absent icon does nothing.
                this.excluirTray();
                tray.add(trayIcon);
            } catch (AWTException e) {
                // A failed add is logged through Inconsistencia and leaves no icon in the tray,
                // since both were just removed.
                new Inconsistencia().gravaLog("Minimizar -> insereIcone -> Erro ao inserir icone (Thread Ativa)");
            }
        } else {
            try {
                this.excluirTray();
                tray.add(trayIconErro);
            } catch (AWTException e) {
                new Inconsistencia().gravaLog("Minimizar -> insereIcone -> Erro ao inserir icone (Thread Inativa)");
            }
        }
    }

}
