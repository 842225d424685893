/*
 * Empty JNA stdcall library mapping that declares no functions to call.
 */
package com.dortevan.help;

import com.sun.jna.win32.StdCallLibrary;

public interface User32 extends StdCallLibrary {

}
