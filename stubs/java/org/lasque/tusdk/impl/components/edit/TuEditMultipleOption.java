/*
 * Stand-in for the TuSDK photo-editing engine's TuEditMultipleOption (the editor's settings) (org.lasque.tusdk.impl.components.edit). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.util.ArrayList;
import java.util.List;

public class TuEditMultipleOption {
    private final List<TuEditActionType> modules = new ArrayList<TuEditActionType>();

    public void setLimitSideSize(int size) {
    }

    public void setOutputCompress(int quality) {
    }

    public void setLimitForScreen(boolean limit) {
    }

    public void setSaveToTemp(boolean save) {
    }

    public void setAutoRemoveTemp(boolean remove) {
    }

    public void setSaveToAlbum(boolean save) {
    }

    public List<TuEditActionType> getModules() {
        return modules;
    }
}
