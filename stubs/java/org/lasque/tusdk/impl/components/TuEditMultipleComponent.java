/*
 * Stand-in for the TuSDK photo-editing engine's TuEditMultipleComponent (the multi-tool editor) (org.lasque.tusdk.impl.components). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.io.File;

public class TuEditMultipleComponent extends TuSdkComponent {
    public interface Callback {
        void onTuEditMultipleFragmentAction(TuEditActionType action);
    }

    public class ComponentOption {
        private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

        public TuEditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }

    private final ComponentOption option = new ComponentOption();

    public TuEditMultipleComponent(TuSdkComponentDelegate delegate) {
        super(delegate);
    }

    public void setCallback(Callback callback) {
    }

    public ComponentOption componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo info) {
        input = new File(info.path);
        return this;
    }

    public TuEditMultipleComponent setTempFilePath(File file) {
        input = file;
        return this;
    }
}
