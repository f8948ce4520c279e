package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The selection as it travels in an Intent: the selected photos as a list, in selection order;
 * back as a map keyed by path.
 */
class SelectionConverter {
    static ArrayList<AddImgModel.BitmapInfo> toSerializable(LinkedHashMap<String, AddImgModel.BitmapInfo> map) {
        return map == null ? null : new ArrayList<AddImgModel.BitmapInfo>(map.values());
    }

    /** A null or non-list extra gives null. */
    static LinkedHashMap<String, AddImgModel.BitmapInfo> toMap(Object extra) {
        if (!(extra instanceof ArrayList)) {
            return null;
        }
        LinkedHashMap<String, AddImgModel.BitmapInfo> map = new LinkedHashMap<String, AddImgModel.BitmapInfo>();
        for (Object item : (ArrayList<?>) extra) {
            if (item instanceof AddImgModel.BitmapInfo) {
                map.put(((AddImgModel.BitmapInfo) item).mPath, (AddImgModel.BitmapInfo) item);
            }
        }
        return map;
    }
}
