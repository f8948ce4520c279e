/*
 * Turns a page background string into a drawable. A string that ColorParser reads as a color
 * becomes a solid ColorDrawable, and any other string is treated as an image address and loaded
 * into a paused RemoteImageDrawable that is sized to the target. A null or empty string yields
 * null.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bk.android.time.ui.widget.RemoteImageDrawable;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;
import com.bk.android.time.util.ColorParser;

public class BackgroundDrawableFactory implements PageManager.DrawableProvider {

	@Override
	public Drawable createDrawable(String image, int imageSize,
			int targetWidth, int targetHeight, int radius) {
		Drawable content = null;
		if (!TextUtils.isEmpty(image)) {
			Integer color = ColorParser.parseColor(image);
			if (color != null) {
				content = new ColorDrawable(color);
			} else {
				RemoteImageDrawable imageDrawable = new RemoteImageDrawable();
				content = imageDrawable;
				imageDrawable.setClipToBounds(false);
				imageDrawable.setPaused(true);
				imageDrawable
						.setLoadMode(imageSize);
				imageDrawable
						.setCornerRadius(radius);
				// Animating is switched off only for square-cornered images; a nonzero radius
				// leaves the drawable's own setting in place.
				if (radius == 0) {
					imageDrawable.setAnimating(false);
				}
				imageDrawable.setScaleMode(0);
				imageDrawable.setImageRequest(new ImageRequest(image,
						targetWidth, targetHeight));
			}
		}
		return content;
	}

}
