/*
 * Loads, scales, measures and saves images and video frames for the app. Image decoding goes
 * through decodeFromSource: it reads only the bounds first, resets or reopens the stream, then
 * decodes with a sample size and density pair chosen so the pixel area lands near a requested
 * area. Screen-relative targets come from getScaleLevelRatio times the cached display metrics.
 * readImageSize keeps a static size cache keyed by the hash of the absolute URI string, fed by
 * MediaStore rows, bounds decoding or setImageSize. Files are written as PNG or JPEG depending on
 * alpha, and downloads resume from a temporary file through HTTP range requests.
 */
package com.bk.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.bk.android.app.BaseApp;
import com.bk.android.data.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * All members are static, so the lazily built caches and display metrics below are shared by every
 * caller in the process.
 */
public class BitmapUtil {
    /**
     * Image size per absolute URI string, keyed by String.hashCode, so two strings with the same
     * hash share one entry; nothing in this class removes entries.
     */
    private static SparseArray<int[]> sizeCache;
    /**
     * Read once from the app resources by getDisplayMetrics2 and reused afterwards, so later
     * configuration changes are not reflected.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Folders already queried in MediaStore, keyed by the folder path's hashCode; once a folder is
     * present, later files in it skip the MediaStore query and fall back to decoding bounds.
     */
    private static SparseArray<Boolean> parentCache;
    /**
     * Pixel format for every decode in decodeSampledStream; RGB_565 uses 2 bytes per pixel and has
     * no alpha, and setPreferredConfig can replace it.
     */
    private static Config preferredConfig = Config.RGB_565;

    /**
     * Maps the three pure-rotation EXIF values to 90, 180 or 270; flips, transposes, normal and
     * unknown values give 0, and every value gives 0 when isSupport is false.
     */
    static private int exifToDegrees(int exifOrientation, boolean isSupport) {
        return isSupport ? ((exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) ? 90 : (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) ? 180 : (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) ? 270 : 0) : 0;

    }

    /**
     * Returns a new bitmap rotated clockwise by rotate degrees, with filtering, and recycles the
     * input, so callers must not touch originBitmap afterwards. Being class-synchronized, it also
     * waits on the other synchronized static methods such as cacheScaledImage.
     */
    public synchronized static Bitmap rotateBitmap(int rotate, Bitmap originBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotatedBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        originBitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * The target box is the screen size times scale, e.g. 1080x1920 at 0.5 gives 540x960; only the
     * product of the two is used later, as a pixel-area budget.
     */
    public static Bitmap decodeScreenUri(Resources resources, Uri uri, float scale) throws IOException {
        int reqWidth = (int) (getDisplayMetrics2().widthPixels * scale);
        int reqHeight = (int) (getDisplayMetrics2().heightPixels * scale);
        return decodeFromSource(resources, uri, new UriInputSource(uri), reqWidth, reqHeight);
    }

    public static Bitmap decodeUri(Resources resources, Uri uri, int reqWidth, int reqHeight)
            throws IOException {
        return decodeFromSource(resources, uri, new UriStreamSource(uri), reqWidth, reqHeight);
    }

    /**
     * Decodes in two passes: a bounds-only pass for the source size, then a sampled decode. The
     * StreamSource must be able to open the same content again, because a stream without mark
     * support is closed and reopened. Returns null when the first open yields null.
     */
    public static Bitmap decodeFromSource(Resources resources, Uri uri, StreamSource streamSource, int reqWidth, int reqHeight)
            throws IOException {
        Bitmap result = null;
        InputStream is = streamSource.openStream();
        if (is == null) {
            return null;
        }

        Options preOptions = new Options();
        preOptions.inScaled = false;
        preOptions.inJustDecodeBounds = true;

        // get src area
        BitmapFactory.decodeStream(is, null, preOptions);
        int srcWidth = preOptions.outWidth;
        int srcHeight = preOptions.outHeight;
        boolean isPng = "image/png".equals(preOptions.outMimeType);
        if (!is.markSupported()) {
            // the stream cannot reset
            // so must close the stream and reconnect.
            is.close();
            is = streamSource.openStream();
        } else {
            is.reset();
        }

        // Reopening can yield null, in which case the method returns null without a second decode.
        if (is != null) {
            result = decodeSampledStream(resources, is, reqWidth, reqHeight, srcWidth, srcHeight, isPng);
            is.close();
        }

        return result;
    }

    /**
     * Decodes so the output area is about reqWidth*reqHeight. scale is the square root of the area
     * ratio; an integer inSampleSize of round(1/scale) does the coarse step, and the remaining
     * factor is applied through the inTargetDensity/inDensity ratio. srcWidth and srcHeight must
     * come from a bounds pass over the same data. Exceptions are printed and give null.
     */
    public static Bitmap decodeSampledStream(Resources resources, InputStream inputStream, int reqWidth,
                                             int reqHeight, int srcWidth, int srcHeight, boolean isPng) {
        Bitmap result = null;
        if (inputStream != null) {
            try {
                Options options = new Options();
                float scale = 1;

                long srcArea = srcWidth * srcHeight;
                float expArea = reqWidth * reqHeight;

                // calc scale
                if (srcArea > expArea) {
                    // Only shrinks: a source at or under the budget keeps scale 1 and is decoded
                    // at full size with no density scaling. Example: a 4000x3000 source into
                    // 1080x1920 has areas 12,000,000 and 2,073,600, so scale = sqrt(0.1728) ≈
                    // 0.416.
                    scale = (float) Math.sqrt(expArea / srcArea);
                }

                if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // A mutable result lets callers draw into the decoded bitmap; the flag is only
                    // set from Ice Cream Sandwich on.
                    options.inMutable = true;
                }

                options.inPreferredConfig = preferredConfig;

                if (scale != 1f) {
                    // Rounds half up, so 1/0.416 ≈ 2.41 gives sample size 2, while 1/scale below
                    // 1.5 gives 1.
                    int sampleSize = new BigDecimal(String.valueOf(1f / scale)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                    // With sample size 1, inSampleSize stays unset and the whole reduction goes
                    // through the density ratio; otherwise scale becomes the leftover factor, e.g.
                    // 0.416 * 2 ≈ 0.831.
                    if (sampleSize > 1) {
                        scale *= sampleSize;
                        options.inSampleSize = sampleSize;
                    }

                    // The decoder scales by inTargetDensity/inDensity after sampling. Example at
                    // 480 dpi: inDensity = (int)(480 / 0.831) = 577, so the sampled 2000x1500
                    // becomes about 1664x1248; the truncation of inDensity leaves the result
                    // slightly above the budget.
                    options.inTargetDensity = getDisplayMetrics2().densityDpi;
                    options.inDensity = (int) (getDisplayMetrics2().densityDpi / scale);
                    options.inScaled = true;
                }

                result = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The level maps to a fraction of the screen width and height, so the pixel budget is the
     * screen area times that fraction squared, e.g. level 1 (0.5) allows a quarter of the screen
     * area.
     */
    public static Bitmap scaleBitmapByLevel(Bitmap origin, int scaleLevel) {
        float scale = getScaleLevelRatio(scaleLevel);
        return scaleBitmapToArea(origin, (int) (getDisplayMetrics2().widthPixels * scale), (int) (getDisplayMetrics2().heightPixels * scale));
    }

    /**
     * Shrinks origin uniformly, keeping its aspect ratio, so its area is at most
     * expWidth*expHeight. When a scaled copy is made the original is recycled, so callers must use
     * only the return value. Images already within the budget, or needing less than a 1%
     * reduction, come back unchanged, and null stays null.
     */
    public static Bitmap scaleBitmapToArea(Bitmap origin, int expWidth, int expHeight) {
        if (origin != null) {
            float expArea = expWidth * expHeight;

            // get src area
            int srcWidth = origin.getWidth();
            int srcHeight = origin.getHeight();
            int srcArea = srcWidth * srcHeight;

            // calc scale
            if (srcArea > expArea) {
                float scale = (float) Math.sqrt(expArea / srcArea);

                if (Math.abs(scale - 1f) > 0.01f) {
                    Bitmap result = Bitmap.createScaledBitmap(origin, (int) (origin.getWidth() * scale),
                            (int) (origin.getHeight() * scale), true);

                    if (result != null) {
                        origin.recycle();
                        origin = result;
                    }
                }
            }
        }

        return origin;
    }

    /**
     * Same screen-fraction budget as scaleBitmapByLevel, applied while decoding the file instead
     * of to an existing bitmap.
     */
    public static Bitmap loadScaled(String path, int scaleLevel) {
        float scale = getScaleLevelRatio(scaleLevel);
        return loadBitmap(path, (int) (getDisplayMetrics2().widthPixels * scale), (int) (getDisplayMetrics2().heightPixels * scale));
    }

    /**
     * Returns null for an empty path or when FileUtil.sdcardFileExists rejects it. A path
     * containing ".mp4" anywhere, in any case, yields the video's first frame unscaled; anything
     * else is decoded within the expWidth*expHeight area and EXIF-rotated.
     */
    public static Bitmap loadBitmap(String imagePath, int expWidth, int expHeight) {
        Bitmap result = null;

        if (!TextUtils.isEmpty(imagePath) && FileUtil.sdcardFileExists(imagePath)) {
            if (isMp4(imagePath)) {
                result = loadVideoFrame(imagePath);
            } else {
                result = loadRotatedFile(imagePath, expWidth, expHeight);
            }
        }

        return result;
    }

    public static String getResourceUri(int resId) {
        Resources resources = getResources2();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId)
                + '/' + "drawable" + '/' + resources.getResourceEntryName(resId);
    }

    /**
     * Affects every later decodeSampledStream call in the process, from any thread.
     */
    public static void setPreferredConfig(Config preferredConfig) {
        BitmapUtil.preferredConfig = preferredConfig;
    }

    public synchronized static void cacheScaledImage(String imagePath, String futurePath, int expWidth, int expHeight, int quality) {
        if (imagePath.startsWith("file")) {
            imagePath = imagePath.substring("file://".length());
        }

        Bitmap bitmap = null;

        if (imagePath.startsWith("android.resource") || imagePath.startsWith("content")) {
            bitmap = BitmapUtil.loadScaledUri(imagePath, expWidth, expHeight);
        } else {
            bitmap = BitmapUtil.loadBitmap(imagePath, expWidth, expHeight);
        }

        if (bitmap != null) {
            // if the origin image is small than expected, not compress it
            if (((float) (bitmap.getWidth() * bitmap.getHeight())) < expWidth * expHeight) {
                // Example: a target of 1000x1000 and a decoded 800x600 image give 480,000 <
                // 1,000,000, so the image is written at quality 100.
                quality = 100;
            }

            BitmapUtil.saveBitmapQuality(futurePath, bitmap, quality);

            // The bitmap was created here, so it is recycled after writing.
            bitmap.recycle();
        }
    }

    /**
     * Matches ".gif" anywhere in the lowercased path, not only at the end, so "photo.gif.jpg" also
     * counts.
     */
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().lastIndexOf(".gif") != -1;
    }

    public static boolean saveBitmap(String destPath, Bitmap bitmap) {
        return saveBitmapQuality(destPath, bitmap, 100);
    }

    /**
     * Bitmaps with alpha go to PNG, where Bitmap.compress ignores quality; others go to JPEG. A
     * null bitmap gives false without touching the file.
     */
    public static boolean saveBitmapQuality(String destPath, Bitmap bitmap, int quality) {
        boolean success = true;

        if (bitmap == null) {
            success = false;
        } else if (bitmap.hasAlpha()) {
            success = saveBitmapAs(destPath, bitmap, quality, CompressFormat.PNG);
        } else {
            success = saveBitmapAs(destPath, bitmap, quality, CompressFormat.JPEG);
        }

        return success;
    }

    /**
     * Returns true once compress has run and the stream closed without an exception; an empty
     * path, unmounted storage or an exception gives false. An existing file at destPath is
     * overwritten.
     */
    public static boolean saveBitmapAs(String destPath, Bitmap bitmap, int quality, CompressFormat compressFormat) {
        boolean result = false;
        if (!TextUtils.isEmpty(destPath)) {
            if (!FileUtil.isSdcardMounted()) {
                Logger.logMessage("BitmapUtil", "sdcard is not exist!");
            } else {
                try {
                    // write file
                    File file = new File(destPath);
                    FileUtil.ensureDirectory(file.getParent() + "/");
                    // If createNewFile throws, e.g. because the parent path is missing, the parent
                    // is deleted and recreated as directories before one more attempt, whose
                    // failure is caught below.
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        file.getParentFile().delete();
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    OutputStream os = new FileOutputStream(file);
                    bitmap.compress(compressFormat, quality, os);
                    os.close();
                    result = true;
                } catch (Exception e) {
                    Logger.logError("BitmapUtil", "save image err", e);
                }
            }
        }
        return result;
    }

    /**
     * Downloads remotePath into destPath + ".tmp" and renames it to destPath only when complete.
     * The callback receives the client before connecting, can cancel before the request or before
     * reading the body, and gets progress when the total is known. Returns false on any failure,
     * and the connection manager is shut down in the finally block.
     */
    public static boolean downloadFile(String destPath, String remotePath, ProgressCallback callback) {
        if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }

        if (!FileUtil.isSdcardMounted()) {
            Logger.logMessage("BitmapUtil", "sdcard is not exist!");
            return false;
        }

        DefaultHttpClient client = HttpUtils.createProxiedHttpClient(getAppContext());
        if (callback != null)
            callback.onClientReady(client);

        File file = new File(destPath + ".tmp");
        try {
            try {
                file.createNewFile();
            } catch (Exception e) {
                file.getParentFile().delete();
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileUtil.ensureDirectory(file.getParent() + "/");

            // Length of a leftover partial download, 0 for a fresh file, which makes the header
            // "bytes=0-".
            long existingSize = file.length();
            long totalSize = existingSize;
            HttpGet get = new HttpGet(remotePath);
            if (callback != null && callback.isCancelled())
                return false;

            // resume after the bytes already in the temp file
            get.setHeader("RANGE", "bytes=" + existingSize + "-");
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            // Any other status returns false and leaves the temp file in place for a later
            // attempt.
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT)
                return false;
            // a full response replaces the bytes already in the temp file
            boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
            if (!append) {
                existingSize = 0;
                totalSize = 0;
            }
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                if (callback != null && callback.isCancelled())
                    return false;

                // For a 206 the body holds only the rest, e.g. 300 bytes on disk plus a 700-byte
                // body give totalSize 1000, and reported progress starts from 300.
                totalSize += entity.getContentLength();

                boolean needProgress = totalSize > 0;

                InputStream is = entity.getContent();
                byte[] temp = new byte[1024 * 16];
                int read = -1;

                // Appends for 206 and truncates for 200, matching the reset of existingSize above.
                OutputStream os = new FileOutputStream(file, append);
                int progress = 0;
                while ((read = is.read(temp)) != -1) {
                    os.write(temp, 0, read);
                    progress += read;
                    if (callback != null && needProgress)
                        callback.onProgress(remotePath, progress + existingSize, totalSize);
                }
                os.close();
                is.close();

                // Complete when the server gave no length or the file size now equals totalSize;
                // an empty file is never renamed. Otherwise the temp file is deleted, so the next
                // call starts from zero.
                boolean contentIsEntire = entity.getContentLength() < 0 || totalSize == file.length();
                if (contentIsEntire && file.length() > 0) {
                    file.renameTo(new File(destPath));
                    return true;
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.printException("BitmapUtil", e);
        } finally {
            if (client != null)
                client.getConnectionManager().shutdown();
        }

        return false;
    }

    /**
     * Writes bytes to destPath, replacing any content. Unlike saveBitmapAs it does not call
     * FileUtil.ensureDirectory and creates the parent only when createNewFile throws. Returns
     * false for an empty path, unmounted storage or an exception.
     */
    public static boolean saveBytes(String destPath, byte[] bytes) {
        boolean result = false;
        if (!TextUtils.isEmpty(destPath)) {
            if (!FileUtil.isSdcardMounted()) {
                Logger.logMessage("BitmapUtil", "sdcard is not exist!");
            } else {
                try {
                    // write file
                    File file = new File(destPath);
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        file.getParentFile().delete();
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    OutputStream os = new FileOutputStream(file, false);
                    os.write(bytes);
                    os.close();

                    result = true;
                } catch (Exception e) {
                    Logger.logError("BitmapUtil", "save image err", e);
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole stream into memory. On any failure, including a null stream, it logs and
     * returns what was read so far, possibly an empty array.
     */
    public static byte[] readUriBytes(Uri uri) {
        ByteArrayBuffer baf = new ByteArrayBuffer(1024);
        try {
            ContentResolver cr = getContentResolver2();
            InputStream is = cr.openInputStream(uri);
            byte[] bytes = new byte[1024];
            int current = -1;
            while ((current = is.read(bytes)) != -1) {
                baf.append(bytes, 0, current);
            }
            is.close();
        } catch (Exception e) {
            Logger.logException("BitmapUtil", e);
        }

        return baf.toByteArray();
    }

    /**
     * Size shrunk to fit the screen budget of approachLevelId; see readImageSize.
     */
    public static int[] getImageSize(String imagePath, Integer approachLevelId) {
        return readImageSize(imagePath, approachLevelId, false);
    }

    /**
     * Returns {width, height} for an image path or URI, corrected for 90/270 EXIF rotation and,
     * with approachLevelId, shrunk to fit that level's screen budget. The raw size comes from
     * sizeCache, else a MediaStore row (skipped offline or when the folder is already in
     * parentCache), else a bounds decode. Paths containing ".mp4" give null unless setImageSize
     * stored a size for them. Returned arrays are fresh copies, so callers can change them without
     * touching the cache.
     */
    public static int[] readImageSize(String imagePath, Integer approachLevelId, boolean offline) {
        int[] result = null;
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = Uri.parse(imagePath);

            // build absolute uri
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + uri.getPath());
                imagePath = uri.toString();
            }

            synchronized (getSizeCache()) {
                // A cache hit skips all I/O below.
                result = getSizeCache().get(imagePath.hashCode());
            }

            String realPath = uri.getPath();
            boolean isMp4 = isMp4(realPath);

            if (result == null && !isMp4) {
                boolean isFileScheme = ContentResolver.SCHEME_FILE.equals(uri.getScheme());
                boolean isSdcardFileExists = false;

                int rawWidth = 0;
                int rawHeight = 0;

                int orientation = 0;

                // read media store cache information
                if (isFileScheme) {
                    File file = new File(realPath);

                    String parentPath = file.getParent();

                    isSdcardFileExists = file.exists();

                    if (isSdcardFileExists) {
                        // in offline mode, or when the folder was already queried,
                        // rawWidth and rawHeight stay 0
                        if (!offline) {
                            try {
                                Boolean hasAlbum;
                                synchronized (getParentCache()) {
                                    hasAlbum = getParentCache().get(parentPath.hashCode());
                                }

                                // Only the first uncached file of each folder is looked up in
                                // MediaStore; the folder is then marked, so later uncached files
                                // in it go straight to the bounds decode.
                                if (hasAlbum == null) {
                                    Cursor cursor = BaseApp.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            new String[]{MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                                            MediaStore.Images.Media.DATA + "=?", new String[]{realPath}, null);

                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            // A missing row, or 0 in either column, leads to the
                                            // bounds decode below.
                                            rawWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                                            rawHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                                        }
                                        cursor.close();
                                    }

                                    synchronized (getParentCache()) {
                                        getParentCache().put(parentPath.hashCode(), false);
                                    }
                                }
                            } catch (Exception e) {
                                // the media store lookup is optional
                            }
                        }

                        if (!isMp4)
                            orientation = BitmapUtil.readExifRotation(realPath);
                        else
                            orientation = -1;
                    }
                }

                // The MediaStore size is used when both values are non-zero; otherwise bounds are
                // decoded for non-file URIs, and for file URIs only when the file exists.
                if (rawWidth != 0 && rawHeight != 0) {
                    result = new int[]{rawWidth, rawHeight};
                } else if ((!isFileScheme || isSdcardFileExists) && !isMp4) {
                    // decode size
                    result = readUriSize(uri);
                }

                if (result != null) {
                    // exif rotation, only read on devices that need it
                    if (isFileScheme) {
                        // orientation is in degrees here, so 90 and 270 swap to the displayed
                        // size, e.g. a 4000x3000 photo tagged 90 reports 3000x4000.
                        if (orientation != 0 && orientation != 180) {
                            int temp = result[0];

                            result[0] = result[1];
                            result[1] = temp;
                        }
                    }

                    synchronized (getSizeCache()) {
                        // The cached value is already rotation-corrected; the level scaling below
                        // works on a copy.
                        getSizeCache().put(imagePath.hashCode(), result);
                    }
                }
            }

            if (result != null) {
                result = new int[]{result[0], result[1]};

                if (approachLevelId != null) {
                    float exceedScale = 1;
                    float currentArea = result[0] * result[1];
                    float scale = getScaleLevelRatio(approachLevelId);
                    int expWidth = (int) (getDisplayMetrics2().widthPixels * scale);
                    int expHeight = (int) (getDisplayMetrics2().heightPixels * scale);
                    float expArea = expWidth * expHeight;
                    // Example: 3000x4000 at level 1 on a 1080x1920 screen gives a budget of
                    // 540x960 = 518,400, exceedScale = sqrt(518,400 / 12,000,000) ≈ 0.208, and a
                    // result of about 623x831.
                    if (currentArea > expArea) {
                        exceedScale = (float) Math.sqrt(expArea / currentArea);
                    }
                    result[0] = (int) (result[0] * exceedScale);
                    result[1] = (int) (result[1] * exceedScale);
                }
            }
        }

        return result;
    }

    /**
     * Looks up MediaStore thumbnails for videoId and keeps the largest, where a row replaces the
     * current best only when both its sides are larger. A caller-supplied size is only turned to
     * match the thumbnail's landscape or portrait shape; with zeros, the thumbnail size is used.
     * Returns null unless a thumbnail with positive sides was found and the final sizes are
     * non-zero.
     */
    public static int[] getVideoThumbnailSize(String videoPath, String videoId, int _rawWidth, int _rawHeight) {
        int rawWidth = _rawWidth;
        int rawHeight = _rawHeight;
        int videoRawWidth = 0;
        int videoRawHeight = 0;
        try {
            if (!TextUtils.isEmpty(videoId)) {
                Cursor cursor = BaseApp.getInstance().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"width", "height"}, "video_id=?", new String[]{videoId}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int width = cursor.getInt(cursor.getColumnIndex("width"));
                        int height = cursor.getInt(cursor.getColumnIndex("height"));

                        // keep the largest thumbnail size
                        if (videoRawWidth < width && videoRawHeight < height) {
                            videoRawWidth = width;
                            videoRawHeight = height;
                        }
                    }
                    cursor.close();
                }

                // adjust orientation
                if (videoRawWidth > 0 && videoRawHeight > 0) {
                    if (rawWidth != 0 && rawHeight != 0) {
                        // Example: a given 1920x1080 and a 96x128 portrait thumbnail give
                        // 1080x1920; a square thumbnail causes no swap.
                        if ((videoRawWidth > videoRawHeight && rawWidth < rawHeight) || (videoRawWidth < videoRawHeight && rawWidth > rawHeight)) {
                            int temp = rawWidth;
                            rawWidth = rawHeight;
                            rawHeight = temp;
                        }
                    } else {
                        rawWidth = videoRawWidth;
                        rawHeight = videoRawHeight;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawWidth != 0 && rawHeight != 0 && videoRawWidth > 0 && videoRawHeight > 0 ? new int[]{rawWidth, rawHeight} : null;
    }


    /**
     * Linear factor whose square is showArea over the screen area, e.g. 518,400 on a 1080x1920
     * screen gives sqrt(0.25) = 0.5.
     */
    public static float getScaleFactor(int showArea) {
        float screenArea = getDisplayMetrics2().widthPixels * getDisplayMetrics2().heightPixels;
        return (float) Math.sqrt(showArea * 1f / screenArea);
    }

    /**
     * Package-private, so the StreamSource classes open their streams through the app's resolver.
     */
    static ContentResolver getContentResolver2() {
        return BaseApp.getInstance().getContentResolver();
    }

    /**
     * Reads the EXIF rotation first and applies it to the already down-sampled bitmap, and
     * rotateBitmap recycles the unrotated one. Errors are printed: a failed decode gives null, and
     * a failed rotation leaves the unrotated bitmap as the result.
     */
    public static Bitmap loadRotatedFile(String path, int expWidth, int expHeight) {
        int rotation = 0;

        Uri uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + path);
        Bitmap bitmap = null;
        try {
            rotation = readExifRotation(path);
            bitmap = BitmapUtil.decodeUri(getResources2(), uri, expWidth, expHeight);
            // only set on devices that need exif rotation
            if (rotation != 0 && bitmap != null) {
                bitmap = rotateBitmap(rotation, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Matches ".png" anywhere in the lowercased path, like isGif.
     */
    public static boolean isPng(String path) {
        return path != null && path.toLowerCase().lastIndexOf(".png") != -1;
    }

    /**
     * Returns null when opening or decoding throws; otherwise the outWidth/outHeight from a
     * bounds-only pass, which BitmapFactory sets to -1 when it cannot decode the data.
     */
    public static int[] readUriSize(Uri uri) {
        int[] result = null;
        try {
            ContentResolver cr = getContentResolver2();

            InputStream is = cr.openInputStream(uri);

            Options preOptions = new Options();
            preOptions.inScaled = false;
            preOptions.inJustDecodeBounds = true;

            // get src area
            BitmapFactory.decodeStream(is, null, preOptions);

            result = new int[]{preOptions.outWidth, preOptions.outHeight};

            is.close();
        } catch (Exception e) {
            Logger.logException("BitmapUtil", e);
        }
        return result;
    }

    /**
     * Levels 0 to 5 give 0.7, 0.5, 0.4, 0.3, 0.2 and 0.1 of the screen's width and height, and any
     * other value gives 1.0. The pixel budget is the square, e.g. level 0 allows 49% of the screen
     * area.
     */
    public static float getScaleLevelRatio(int scaleLevel) {
        float fScale = 1.0f;
        switch (scaleLevel) {
            case 0:
                fScale = 0.7f;
                break;
            case 1:
                fScale = 0.5f;
                break;
            case 2:
                fScale = 0.4f;
                break;
            case 3:
                fScale = 0.3f;
                break;
            case 4:
                fScale = 0.2f;
                break;
            case 5:
                fScale = 0.1f;
                break;
        }
        return fScale;
    }

    private static Context getAppContext() {
        return BaseApp.getInstance();
    }

    /**
     * Decodes any URI the content resolver can open within the expWidth*expHeight area, without
     * EXIF rotation, and returns null on IOException.
     */
    public static Bitmap loadScaledUri(String uri, int expWidth, int expHeight) {
        Bitmap bitmap = null;
        Uri realUri = Uri.parse(uri);
        try {
            bitmap = BitmapUtil.decodeUri(getResources2(), realUri, expWidth, expHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Matches ".mp4" anywhere in the lowercased path, which is how loadBitmap and readImageSize
     * detect video.
     */
    public static boolean isMp4(String path) {
        return path != null && path.toLowerCase().lastIndexOf(".mp4") != -1;
    }

    /**
     * Converts an EXIF orientation value to degrees, but gives 0 on devices that isRotationDevice
     * rejects.
     */
    public static int getDeviceRotation(int orientation) {
        return exifToDegrees(orientation, isRotationDevice());
    }

    private static Resources getResources2() {
        return getAppContext().getResources();
    }

    /**
     * getFrameAtTime(0) returns a sync frame near the start at the video's own size, with no
     * scaling; any exception gives null.
     */
    public static Bitmap loadVideoFrame(String videoPath) {
        Bitmap result = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            result = retriever.getFrameAtTime(0);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setImageSize(String imagePath, int width, int height) {
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = Uri.parse(imagePath);

            // build absolute uri
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + uri.getPath());
                imagePath = uri.toString();
            }

            synchronized (getSizeCache()) {
                getSizeCache().put(imagePath.hashCode(), new int[]{width, height});
            }
        }
    }

    /**
     * Lazily caches the metrics; the class lock makes first-call initialisation happen once.
     */
    private synchronized static DisplayMetrics getDisplayMetrics2() {
        if (displayMetrics == null)
            displayMetrics = getResources2().getDisplayMetrics();
        return displayMetrics;
    }

    /**
     * Unscaled but still rotation-corrected size.
     */
    public static int[] getRawImageSize(String imagePath) {
        return readImageSize(imagePath, null, false);
    }

    /**
     * Created lazily under the class lock; callers also lock on the returned SparseArray for get
     * and put, since SparseArray has no locking of its own.
     */
    private synchronized static SparseArray<int[]> getSizeCache() {
        if (sizeCache == null) {
            sizeCache = new SparseArray<int[]>();
        }

        return sizeCache;
    }

    /**
     * Decodes the bounds on each call for a non-empty path, bypassing both caches and MediaStore
     * and applying no EXIF swap; an empty path gives null.
     */
    public static int[] getImageSizeFromPath(String imagePath) {
        int[] result = null;
        if (TextUtils.isEmpty(imagePath)) {

        } else {
            Uri uri = Uri.parse(imagePath);

            // build absolute uri
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + uri.getPath());
            }

            result = readUriSize(uri);
        }
        return result;
    }

    /**
     * Created lazily under the class lock; callers lock on the returned array for get and put.
     */
    private synchronized static SparseArray<Boolean> getParentCache() {
        if (parentCache == null) {
            parentCache = new SparseArray<Boolean>();
        }
        return parentCache;
    }

    /**
     * Returns "png" only when a bounds decode reports the image/png MIME type, otherwise "jpg",
     * including on errors or a missing file. file URIs and any other or missing scheme are treated
     * as local paths and checked for existence first; android.resource and content URIs are opened
     * directly.
     */
    public static String getImageExtension(String imagePath) {
        String ext = "jpg";
        String path = null;
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = null;
            try {
                uri = Uri.parse(imagePath);
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    path = uri.getPath();
                } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) ||
                        ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ||
                        ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    // resource and content uris are opened as they are
                } else {
                    path = uri.getPath();
                    uri = Uri.parse(ContentResolver.SCHEME_FILE + "://" + path);
                }

                if (path == null || FileUtil.sdcardFileExists(path)) {
                    ContentResolver cr = getContentResolver2();

                    InputStream is = cr.openInputStream(uri);

                    Options preOptions = new Options();
                    preOptions.inScaled = false;
                    preOptions.inJustDecodeBounds = true;

                    // get src area
                    BitmapFactory.decodeStream(is, null, preOptions);

                    ext = "image/png".equals(preOptions.outMimeType) ? "png" : "jpg";

                    is.close();
                }
            } catch (Exception e) {
                Logger.logException("BitmapUtil", e);
            }
        }
        return ext;
    }

    /**
     * EXIF orientation is honoured only when Build.MANUFACTURER equals one of two names, ignoring
     * case; elsewhere readExifRotation and getDeviceRotation give 0.
     */
    private static boolean isRotationDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") || Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    /**
     * Fetches the URL and decodes only the bounds from the response body. It returns a two-element
     * array in every case: {0, 0} for an empty path, a failed request or no body.
     */
    public static int[] getRemoteImageSize(String path) {
        int[] result = new int[2];

        if (!TextUtils.isEmpty(path)) {
            DefaultHttpClient client = HttpUtils.createProxiedHttpClient(getAppContext());

            try {
                HttpGet get = new HttpGet(path);
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    InputStream is = entity.getContent();

                    Options preOptions = new Options();
                    preOptions.inScaled = false;
                    preOptions.inJustDecodeBounds = true;

                    // get src area
                    BitmapFactory.decodeStream(is, null, preOptions);
                    result[0] = preOptions.outWidth;
                    result[1] = preOptions.outHeight;

                    is.close();
                }
            } catch (Exception e) {
                Logger.logException("BitmapUtil", e);
            } finally {
                if (client != null)
                    client.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Reads the EXIF orientation tag, defaulting to 1 (normal), and converts it to 90, 180, 270 or
     * 0. It returns 0 without opening the file on other devices, and also when the file can't be
     * read.
     */
    public static int readExifRotation(String imagePath) {
        int rotation = 0;
        boolean isRotationDevice = isRotationDevice();
        // exif orientation is only read on these devices
        if (isRotationDevice) {
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int imageOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                rotation = exifToDegrees(imageOrientation, isRotationDevice);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * Hooks for downloadFile. onClientReady gets the HTTP client before any request. isCancelled
     * is polled before the request and before reading the body, not during the copy loop.
     * onProgress gets cumulative bytes, including any resumed part.
     */
    public interface ProgressCallback {
        public void onProgress(String remotePath, long progress, long totalSize);

        public boolean isCancelled();

        public void onClientReady(DefaultHttpClient client);
    }

    /**
     * Each call must return a new stream positioned at the start, or null on failure, because
     * decodeFromSource may open it twice.
     */
    public interface StreamSource {
        public InputStream openStream();
    }
}
