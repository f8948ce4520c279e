/*
 * Stand-in for the TuSDK photo-editing engine's TuFragment (the editor's screen; none is opened here) (org.lasque.tusdk.impl.activity). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.impl.activity;

public class TuFragment {
    public void dismissActivity() {
    }
}
