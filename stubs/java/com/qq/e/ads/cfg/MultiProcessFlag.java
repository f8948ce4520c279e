/*
 * Stand-in for the GDT ads SDK's MultiProcessFlag (com.qq.e.ads.cfg).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
