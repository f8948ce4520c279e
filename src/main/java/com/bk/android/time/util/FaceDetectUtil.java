/*
 * Reports whether Android's FaceDetector finds a face in a bitmap or an image file. hasFaceInFile
 * decodes the file small and as RGB_565, runs hasFace, logs the elapsed time, and recycles the
 * bitmap.
 */
package com.bk.android.time.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import com.bk.android.util.Logger;

public class FaceDetectUtil {
	
	/**
	 * The detector is sized to the bitmap and asked for at most one face. findFaces returns the
	 * count found, so any nonzero count gives true. A null bitmap gives false.
	 */
	public static boolean hasFace(Bitmap photo)
	{
		boolean hasFace = false;
		if(photo != null)
		{
			long start = System.currentTimeMillis();
			FaceDetector.Face[] faceList = new FaceDetector.Face[1];  
			FaceDetector localFaceDetector = new FaceDetector(photo.getWidth(), photo.getHeight(), 1);
			if(localFaceDetector.findFaces(photo, faceList) != 0)
			{
				hasFace = true;
			}
			
		}
		return hasFace;
	}
	
	public static boolean hasFaceInFile(String filePath)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// A sample size of 4 decodes a quarter of each dimension, e.g. 4000x3000 becomes 1000x750.
		// A file that fails to decode gives null and so false.
		opt.inSampleSize = 4;
		Bitmap photo = BitmapFactory.decodeFile(filePath, opt);
		long start = System.currentTimeMillis();
		boolean hasFace = hasFace(photo);
		Logger.debug("PhotoLoadAsyncTask", "time: "+(System.currentTimeMillis() - start));
		if(photo != null)
		{
			photo.recycle();
		}
		return hasFace;
	}

}
