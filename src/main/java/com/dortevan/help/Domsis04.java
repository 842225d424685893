/*
 * Maps, through JNA, one native function taking two ints and returning an int.
 */
package com.dortevan.help;

import com.sun.jna.Library;

public interface Domsis04 extends Library {

    int StartCtrlHelp(int ipIndexTopicoHelp, int ipTela);
}
