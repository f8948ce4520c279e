/*
 * Plain data holder for one photo directory: a key, a display name, a thumbnail path, a type
 * number, a photo count and a checked flag. It has only getters and setters, and nothing is
 * derived or validated.
 */
package com.bk.android.time.ui.photo;

public class PhotoDir {
    /**
     * PhotoSelectActivity uses this value as the key into dirPhotoMap to find the directory's
     * photos.
     */
    private String dirKey;
    private String dirName;
    private String thumbPath;
    private int dirType;
    private int photoCount;
    private boolean checked;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDirKey() {
        return dirKey;
    }

    public void setDirType(int dirType) {
        this.dirType = dirType;
    }

    public void setDirKey(String dirKey) {
        this.dirKey = dirKey;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getDirType() {
        return dirType;
    }

    public boolean isChecked() {
        return checked;
    }
}
