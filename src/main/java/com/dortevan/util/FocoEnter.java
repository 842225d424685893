/*
 * Makes Enter move focus forward in a panel by adding it to a copy of the panel's forward
 * traversal keys, since the set returned by getFocusTraversalKeys cannot be modified.
 */
package com.dortevan.util;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.JPanel;

public class FocoEnter
{

    public FocoEnter(JPanel ap_panel)
    {
        HashSet conj = new HashSet(ap_panel.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));

        conj.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));

        ap_panel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, conj);
    }
}
