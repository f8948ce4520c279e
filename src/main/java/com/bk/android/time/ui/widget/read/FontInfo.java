/*
 * Serializable font record that Gson fills from JSON, mapping "fid" to id and "src" to src. It has
 * getters only, so values come solely from deserialization.
 */
package com.bk.android.time.ui.widget.read;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FontInfo implements Serializable {
    private static final long serialVersionUID = 1454245706899657334L;

    @SerializedName("fid")
    private String id;
    @SerializedName("src")
    private String src;

    public String getId() {
        return this.id;
    }

    public String getSrc() {
        return this.src;
    }
}
