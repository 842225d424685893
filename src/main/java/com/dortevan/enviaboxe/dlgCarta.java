/*
 * Shows a small alert dialog whose lifetime is tied to an AguardaCarta thread. The constructor
 * builds the components, keeps the calling form and starts a thread that is given this dialog
 * through setCarta. Moving the mouse onto the panel interrupts that thread and drops it. Moving
 * the mouse off starts a new one. A click hides the dialog, stops any running thread and disposes
 * the dialog. The threadAguardaCarta field is shared by the constructor and the three mouse
 * handlers, and it is null whenever no thread is running.
 */
package com.dortevan.enviaboxe;

import com.dortevan.funcoesthreads.AguardaCarta;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class dlgCarta extends JDialog {
    private frmEnviaBoxe frmenviaemail;
    /**
     * Null while the pointer is over the panel or after a click. Otherwise it holds the thread
     * most recently started.
     */
    AguardaCarta threadAguardaCarta;

    public dlgCarta(frmEnviaBoxe parent, boolean modal) {
        // The JavaFX form is no AWT window, so the dialog has no owner; the modality is kept.
        setModal(modal);
        initComponents();
       setFrmenviaemail(parent);
       iniciaAguarde();
    }


    private void initComponents() {

        pnlGeral = new JPanel();
        txtAlert = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImages(null);
        setResizable(false);

        pnlGeral.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pnlGeralMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                pnlGeralMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                pnlGeralMouseExited(evt);
            }
        });

        txtAlert.setHorizontalAlignment(SwingConstants.CENTER);
        txtAlert.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout pnlGeralLayout = new GroupLayout(pnlGeral);
        pnlGeral.setLayout(pnlGeralLayout);
        // The label spans the full panel width, prefers 360 pixels and may grow without limit.
        pnlGeralLayout.setHorizontalGroup(
            pnlGeralLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(txtAlert, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
        );
        // Vertically, the label prefers 37 pixels and sits between the default container gaps at
        // top and bottom.
        pnlGeralLayout.setVerticalGroup(
            pnlGeralLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlGeralLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(txtAlert, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                        .addContainerGap())
        );
        txtAlert.getAccessibleContext().setAccessibleName("txtAlert");

        getContentPane().add(pnlGeral, BorderLayout.CENTER);

        pack();
    }

    private void pnlGeralMouseClicked(MouseEvent evt) {
       // The thread is stopped and its reference cleared before dispose, so nothing is left
       // holding this dialog.
       this.setVisible(false);
       if (threadAguardaCarta!=null){
           threadAguardaCarta.interrupt();
           threadAguardaCarta=null;
       }
       dispose();
    }

    private void pnlGeralMouseEntered(MouseEvent evt) {
       // The null check covers an entry that comes after a click, or a second entry with no exit
       // in between.
       if (threadAguardaCarta!=null){
           threadAguardaCarta.interrupt();
           threadAguardaCarta=null;
        }      
    }

    private void pnlGeralMouseExited(MouseEvent evt) {
       // A new AguardaCarta is created on each exit rather than restarting the interrupted one.
       iniciaAguarde();
    }

    public frmEnviaBoxe getFrmenviaemail() {
        return frmenviaemail;
    }

    public void setFrmenviaemail(frmEnviaBoxe frmenviaemail) {
        this.frmenviaemail = frmenviaemail;
    }

    /**
     * This replaces the field's reference. The mouse-entered handler has already cleared it, so no
     * running thread is left behind.
     */
    private void iniciaAguarde(){
                        threadAguardaCarta = new AguardaCarta();
                        threadAguardaCarta.setCarta(this);
                        threadAguardaCarta.start();
  }

    public void setTextAlert(String alert) {
        // No pack follows, so the dialog keeps the size set in initComponents, and the label
        // aligns its text to the top centre.
        txtAlert.setText(alert);
    }
  private JPanel pnlGeral;
    private JLabel txtAlert;

}
