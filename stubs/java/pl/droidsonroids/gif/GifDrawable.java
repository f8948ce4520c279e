/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), a small working
 * replacement: it shows the GIF file's first frame, decoded by Android's BitmapFactory, without
 * animation. Written from this app's callers.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super((Resources) null, firstFrame(filePath));
    }

    private static Bitmap firstFrame(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("can't decode " + filePath);
        }
        return bitmap;
    }
}
