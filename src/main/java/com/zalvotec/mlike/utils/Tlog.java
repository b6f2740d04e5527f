/*
 * Prints debug lines to standard output while the static switch, on by default, is set.
 */
package com.zalvotec.mlike.utils;

public class Tlog {

    public static boolean sIsSysout = true;

    public static void setIsSystemOutPrintln(boolean is) {
        sIsSysout = is;
    }

    public static void println(String log) {
        if (sIsSysout) {
            System.out.println(log);
        }
    }
}
