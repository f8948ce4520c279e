/*
 * Stand-in for the GDT ads SDK's ADSize (com.qq.e.ads.banner).
 * Written from this app's callers, with only the members they use.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
