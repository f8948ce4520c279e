/*
 * Stand-in for the TuSDK photo-editing engine's TuSdkComponent: showComponent hands the input image back as the
 * result, on the main thread (org.lasque.tusdk.modules.components). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.modules.components;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;

public abstract class TuSdkComponent {
    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment fragment);
    }

    private final TuSdkComponentDelegate delegate;
    protected File input;

    protected TuSdkComponent(TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
    }

    public TuSdkComponent showComponent() {
        final TuSdkResult result = new TuSdkResult();
        result.imageFile = input;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onComponentFinished(result, null, new TuFragment());
            }
        });
        return this;
    }
}
