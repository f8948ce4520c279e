/*
 * Stand-in for the TuSDK photo-editing engine's TuSdkGeeV1 (the component factory) (org.lasque.tusdk). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {
    public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
            TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuEditMultipleComponent(delegate);
    }
}
