/*
 * Stand-in for the TuSDK photo-editing engine's ImageSqlInfo (an image to edit) (org.lasque.tusdk.core.utils.sqllite). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    public int orientation;
    public String path;
}
