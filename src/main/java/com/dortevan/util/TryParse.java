/*
 * Parses text as an int and returns valueDefault for null, non-numeric or out-of-range text.
 */
package com.dortevan.util;

public class TryParse {
    public static Integer ParseInt(String value, Integer valueDefault) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return valueDefault;
        }
    }

}
