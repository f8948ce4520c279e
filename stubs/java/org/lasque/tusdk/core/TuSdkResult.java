/*
 * Stand-in for the TuSDK photo-editing engine's TuSdkResult (the edited image) (org.lasque.tusdk.core). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {
    public File imageFile;
}
