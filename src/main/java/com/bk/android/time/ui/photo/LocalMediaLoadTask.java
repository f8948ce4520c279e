/*
 * Builds the picker's local media catalogue from the MediaStore image and video tables plus a
 * fixed folder under the SD card root, and groups it into albums. At most one ScanThread at a time
 * fills the shared static loadedPhotos list; content observers and scanWeChatFolder set
 * changePending so that a finishing scan starts another. Each task instance waits in the
 * background until that list has data or loadDone is set. groupByFolder then builds an ordered
 * key-to-list map, and buildAlbums turns it into PhotoDir entries for the listener. All static
 * state is shared by every instance.
 */
package com.bk.android.time.ui.photo;

import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaLoadTask extends AsyncTask {
    /**
     * Guards registerObservers so the two content observers are registered at most once.
     */
    private static boolean observersRegistered = false;
    /**
     * Newest-first list of every scanned item, deduplicated by path. Its own monitor is the lock
     * for the reads in groupByFolder, load and loadPhotos and for the rewrite in ScanThread.
     */
    static ArrayList<AddImgModel.BitmapInfo> loadedPhotos = new ArrayList();
    /**
     * Per-folder counts filled by countFolderPhoto and read only by findLargestFolder; guarded by
     * its own monitor.
     */
    private static HashMap<String, Integer> imgCount = new HashMap();
    /**
     * Paths found by scanFile, true for videos and false for photos; groupByFolder sends such
     * paths to one of two fixed keys instead of their parent directory.
     */
    private static HashMap<String, Boolean> imgLabel = new HashMap();
    /**
     * Set after a scan completes, even one that found nothing, so waiting tasks stop polling;
     * reset to false when a scan throws.
     */
    static boolean loadDone;
    /**
     * The running scan thread, or null; changed only under threadLock, so at most one scan runs at
     * a time.
     */
    static Thread scanThread;
    /**
     * Requests another scan after the current one; startScanThread also reads it to choose a low
     * priority.
     */
    static boolean changePending;
    /**
     * Both start false, so the first image scan and the first video scan each skip the fixed
     * folder and request a follow-up scan.
     */
    private static boolean videoScanStarted;
    private static boolean imageScanStarted;
    /**
     * Lock for scanThread and for the start decision in startScanThread.
     */
    static final Object threadLock;
    private ImageHandler imageHandler;
    /**
     * When true, the all-photos album uses its second item as cover.
     */
    private boolean useSecondCover;
    private LocalMediaLoadTask.PhotoLoadListener listener;

    public LocalMediaLoadTask(boolean useSecondCover, LocalMediaLoadTask.PhotoLoadListener listener, ImageHandler imageHandler) {
        this.useSecondCover = useSecondCover;
        this.listener = listener;
        this.imageHandler = imageHandler;
    }

    static {
        videoScanStarted = false;
        imageScanStarted = false;
        threadLock = new Object();
    }

    /**
     * The first scan is started before changePending is set, so it runs at normal priority; when
     * it finishes, it sees the pending flag and runs a second scan.
     */
    public static void registerObservers() {
        if(!observersRegistered) {
            observersRegistered = true;
            startScanThread();
            changePending = true;
            App.initCrashHandler().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, new MediaImageObserver(null));
            App.initCrashHandler().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, new MediaVideoObserver(null));
        }

    }

    /**
     * Counts a file toward its parent directory only when the lower-cased parent path contains
     * "camera", "media" or one of two other fixed substrings; e.g. /sdcard/DCIM/Camera/a.jpg adds
     * one to the key /sdcard/DCIM/Camera, keeping the original case.
     */
    private static void countFolderPhoto(File file) {
        if(file.getParent().toLowerCase().indexOf("camera") != -1
                || file.getParent().toLowerCase().indexOf("相机") != -1
                || file.getParent().toLowerCase().indexOf("相册") != -1
                || file.getParent().toLowerCase().indexOf("media") != -1) {
            synchronized(imgCount) {
                Integer count = imgCount.get(file.getParent());
                if(count == null) {
                    count = Integer.valueOf(0);
                }

                imgCount.put(file.getParent(), Integer.valueOf(count.intValue() + 1));
            }
        }

    }

    /**
     * Recursively walks a folder and collects items into list: with scanVideo it takes names
     * containing ".mp4", otherwise names containing ".jpg" or ".jpeg". Every matched photo path is
     * recorded in imgLabel, but a photo is added to the list only when both sides exceed 960
     * pixels, so a 1280x720 photo is labelled yet dropped. A file whose read throws is printed and
     * skipped.
     */
    private static void scanFile(ArrayList<AddImgModel.BitmapInfo> list, File file, boolean scanVideo) {
        if(file.isDirectory()) {
            File[] children = file.listFiles();
            int count = children.length;

            for(int index = 0; index < count; ++index) {
                File child = children[index];
                // When scanning photos, a directory whose own name contains "video" has none of
                // its children visited; video scans visit every child.
                if(scanVideo || file.getName().indexOf("video") == -1) {
                    scanFile(list, child, scanVideo);
                }
            }
        } else if(scanVideo) {
            if(file.getName().indexOf(".mp4") != -1) {
                try {
                    AddImgModel.BitmapInfo info = new AddImgModel.BitmapInfo(file.getAbsolutePath(), 0, 0);
                    info.setVideo(true);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(info.mPath);
                    String rotationText = retriever.extractMetadata(24);
                    String widthText = retriever.extractMetadata(18);
                    String heightText = retriever.extractMetadata(19);
                    int rotation = 0;
                    if(!TextUtils.isEmpty(rotationText) && TextUtils.isDigitsOnly(rotationText)) {
                        rotation = Integer.valueOf(rotationText).intValue();
                    }

                    if(!TextUtils.isEmpty(widthText) && !TextUtils.isEmpty(heightText)) {
                        // A rotation other than 0 or 180 swaps the two sides, so a 1920x1080 clip
                        // with rotation 90 is stored as 1080 wide and 1920 high.
                        if(rotation != 0 && rotation != 180) {
                            info.mWidth = Integer.valueOf(heightText).intValue();
                            info.mHeight = Integer.valueOf(widthText).intValue();
                        } else {
                            info.mWidth = Integer.valueOf(widthText).intValue();
                            info.mHeight = Integer.valueOf(heightText).intValue();
                        }
                    }

                    String durationText = retriever.extractMetadata(9);
                    if(!TextUtils.isEmpty(durationText)) {
                        info.mDuration = Long.valueOf(durationText).longValue();
                    }

                    info.mLastModified = file.lastModified();
                    info.mSize = file.length();
                    retriever.release();
                    list.add(info);
                    imgLabel.put(info.mPath, Boolean.valueOf(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(file.getName().indexOf(".jpg") != -1 || file.getName().indexOf(".jpeg") != -1) {
            try {
                AddImgModel.BitmapInfo info = new AddImgModel.BitmapInfo(file.getAbsolutePath(), 0, 0);
                ExifInterface exif = new ExifInterface(info.mPath);
                info.mLastModified = file.lastModified();
                info.mSize = file.length();
                float[] latLong = new float[2];
                if(exif.getLatLong(latLong)) {
                    info.mLongitude = new String[]{String.valueOf(latLong[0]), String.valueOf(latLong[1])};
                }

                // Same swap as for videos: when the rotation derived from the EXIF orientation is
                // 90, a 4000x3000 photo is stored as 3000x4000.
                int rotation = BitmapUtil.getDeviceRotation(exif.getAttributeInt("Orientation", 1));
                if(rotation != 0 && rotation != 180) {
                    info.mWidth = exif.getAttributeInt("ImageLength", 0);
                    info.mHeight = exif.getAttributeInt("ImageWidth", 0);
                } else {
                    info.mWidth = exif.getAttributeInt("ImageWidth", 0);
                    info.mHeight = exif.getAttributeInt("ImageLength", 0);
                }

                imgLabel.put(info.mPath, Boolean.valueOf(false));
                if(info.mWidth > 960 && info.mHeight > 960) {
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Video and photo scans keep separate first-pass flags. After its skipped first pass, each
     * later scan of that kind lists the children of the fixed folder and hands each one to
     * scanFile.
     */
    private static void scanWeChatFolder(ArrayList<AddImgModel.BitmapInfo> list, boolean scanVideo) {
        // The first pass skips the WeChat folder and asks for another scan instead
        if(scanVideo) {
            if(!videoScanStarted) {
                videoScanStarted = true;
                changePending = true;
                return;
            }
        } else if(!imageScanStarted) {
            imageScanStarted = true;
            changePending = true;
            return;
        }

        try {
            File[] files;
            int count = (files = (new File(FileUtil.getSdcardDir() + "/tencent/MicroMsg")).listFiles()).length;

            for(int index = 0; index < count; ++index) {
                File file = files[index];
                scanFile(list, file, scanVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the counted folder with the highest count, or null when nothing was counted. The
     * comparison is strict, so on a tie the entry that HashMap iteration reaches first wins.
     */
    public static String findLargestFolder() {
        String key = null;
        int maxCount = 0;
        synchronized(imgCount) {
            Iterator iterator = imgCount.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(entry.getValue() != null && ((Integer)entry.getValue()).intValue() > maxCount) {
                    key = (String) entry.getKey();
                    maxCount = ((Integer)entry.getValue()).intValue();
                }
            }

            return key;
        }
    }

    /**
     * Turns each non-empty map entry into a PhotoDir in map order, so the fixed entries that
     * groupByFolder inserts first also come first. The display name is the text after the last
     * '/': "/sdcard/DCIM/Camera" gives "Camera", while a key with no slash or ending in '/' is
     * used whole. The video count goes to setDirType and the rest to setPhotoCount.
     */
    private ArrayList<PhotoDir> buildAlbums(LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap) {
        ArrayList albums = new ArrayList();
        if(dirPhotoMap != null && dirPhotoMap.size() != 0) {

            PhotoDir dir;
            for(Iterator entryIterator = dirPhotoMap.entrySet().iterator(); entryIterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)entryIterator.next();
                dir = new PhotoDir();
                String key = (String) entry.getKey();
                List val = (List) entry.getValue();
                if(val.size() > 0) {
                    int nameStart = key.lastIndexOf("/") + 1;
                    if(nameStart == 0 || nameStart >= key.length()) {
                        nameStart = 0;
                    }

                    dir.setDirName(key.substring(nameStart, key.length()));
                    dir.setDirKey(key);
                    int photoCount = 0;
                    int videoCount = 0;
                    Iterator infoIterator = val.iterator();

                    while(infoIterator.hasNext()) {
                        AddImgModel.BitmapInfo info = (AddImgModel.BitmapInfo) infoIterator.next();
                        if(info.isVideo()) {
                            ++videoCount;
                        } else {
                            ++photoCount;
                        }
                    }

                    dir.setPhotoCount(photoCount);
                    dir.setDirType(videoCount);
                    // The all-photos cover is the first item, or the second when useSecondCover is
                    // set, with an empty path if only one item exists.
                    if("所有图片".equals(dir.getDirKey())) {
                        if(this.useSecondCover) {
                            if(val.size() > 1) {
                                dir.setThumbPath(((AddImgModel.BitmapInfo)val.get(1)).mPath);
                            } else {
                                dir.setThumbPath("");
                            }
                        } else {
                            dir.setThumbPath(((AddImgModel.BitmapInfo)val.get(0)).mPath);
                        }
                    } else if("所有视频".equals(dir.getDirKey())) {
                        dir.setThumbPath(((AddImgModel.BitmapInfo)val.get(0)).mPath);
                    } else if("云相册".equals(dir.getDirKey())) {
                        // The cloud entry holds only its cover item, so its counts are zeroed and
                        // it is marked checked.
                        dir.setThumbPath(((AddImgModel.BitmapInfo)val.get(0)).mPath);
                        dir.setPhotoCount(0);
                        dir.setDirType(0);
                        dir.setChecked(true);
                    } else {
                        // With the cloud album off, the first ordinary folder marks the album just
                        // before it as checked if that is one of the two aggregate entries. When
                        // the video list is empty, the video aggregate is skipped above, so the
                        // photo aggregate gets the mark instead.
                        if(albums.size() > 0 && !this.imageHandler.isCloudAlbumEnabled()) {
                            PhotoDir lastDir = (PhotoDir)albums.get(albums.size() - 1);
                            String lastKey = lastDir.getDirKey();
                            if("所有视频".equals(lastKey) || "所有图片".equals(lastKey)) {
                                ((PhotoDir)albums.get(albums.size() - 1)).setChecked(true);
                            }
                        }

                        dir.setThumbPath(((AddImgModel.BitmapInfo)val.get(0)).mPath);
                    }

                    albums.add(dir);
                }
            }
        }

        return albums;
    }

    /**
     * Starts a scan only if none is running. The pending flag is consumed here, and when it was
     * set the thread runs at Thread.MIN_PRIORITY (1) instead of normal priority (5). A call made
     * while a scan runs leaves changePending as it is, so ScanThread restarts itself when it ends.
     */
    static void startScanThread() {
        synchronized(threadLock) {
            if(scanThread == null) {
                boolean lowPriority = changePending;
                changePending = false;
                scanThread = new ScanThread();
                scanThread.setPriority(lowPriority ? 1 : 5);
                scanThread.start();
            }

        }

    }

    /**
     * Reads MP4 rows from the MediaStore video table newest first, skipping paths that contain the
     * app's cache root, then appends the fixed-folder scan. Each row has its own try, so one bad
     * row is printed and skipped.
     */
    static ArrayList<AddImgModel.BitmapInfo> queryVideos() {
        ArrayList bitmapInfoList = new ArrayList();

        try {
            String selection = "_data NOT LIKE ? AND mime_type=?";
            String sortOrder = "datetaken desc";
            Cursor cursor = App.initCrashHandler().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{"%" + CachePaths.getRootDir() + "%", "video/mp4"}, sortOrder);
            String path;
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    try {
                        path = cursor.getString(cursor.getColumnIndex("_data"));
                        if(!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if(file.exists()) {
                                countFolderPhoto(file);
                                AddImgModel.BitmapInfo info = new AddImgModel.BitmapInfo(path, 0, 0);
                                info.setVideo(true);
                                info.mDuration = cursor.getLong(cursor.getColumnIndex("duration"));
                                info.mLastModified = cursor.getLong(cursor.getColumnIndex("datetaken"));
                                info.mSize = cursor.getLong(cursor.getColumnIndex("_size"));
                                info.mLongitude = new String[]{cursor.getString(cursor.getColumnIndex("longitude")), cursor.getString(cursor.getColumnIndex("latitude"))};
                                String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                                if(!TextUtils.isEmpty(resolution)) {
                                    // A resolution such as "1920x1080" is split on 'x' into width
                                    // 1920 and height 1080, before any thumbnail size replaces it.
                                    String[] sizeParts = resolution.split("x");
                                    info.mWidth = Integer.valueOf(sizeParts[0]).intValue();
                                    info.mHeight = Integer.valueOf(sizeParts[1]).intValue();
                                }

                                int [] size = null;
                                if(info.mWidth != 0 && info.mHeight != 0) {
                                    size = BitmapUtil.getVideoThumbnailSize(path, cursor.getString(cursor.getColumnIndex("_id")), info.mWidth, info.mHeight);
                                    if(size != null) {
                                        info.mWidth = size[0];
                                        info.mHeight = size[1];
                                    }
                                }

                                // Only when no thumbnail size came back are the dimensions read
                                // from the file itself, with the same swap for rotations other
                                // than 0 and 180 as in scanFile.
                                if(size == null) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(path);
                                    String rotationText = retriever.extractMetadata(24);
                                    String widthText = retriever.extractMetadata(18);
                                    String heightText = retriever.extractMetadata(19);
                                    int rotation = 0;
                                    if(!TextUtils.isEmpty(rotationText) && TextUtils.isDigitsOnly(rotationText)) {
                                        rotation = Integer.valueOf(rotationText).intValue();
                                    }

                                    if(!TextUtils.isEmpty(widthText) && !TextUtils.isEmpty(heightText)) {
                                        if(rotation != 0 && rotation != 180) {
                                            info.mWidth = Integer.valueOf(heightText).intValue();
                                            info.mHeight = Integer.valueOf(widthText).intValue();
                                        } else {
                                            info.mWidth = Integer.valueOf(widthText).intValue();
                                            info.mHeight = Integer.valueOf(heightText).intValue();
                                        }
                                    }

                                    retriever.release();
                                }

                                // Rows still missing width, height or duration are left out; each
                                // kept row has its size passed to BitmapUtil.setImageSize.
                                if(info.mWidth != 0 && info.mHeight != 0 && info.mDuration != 0L) {
                                    BitmapUtil.setImageSize(path, info.mWidth, info.mHeight);
                                    bitmapInfoList.add(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
            }

            scanWeChatFolder(bitmapInfoList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapInfoList;
    }

    /**
     * Reads JPEG and PNG rows from the image table newest first, excluding the cache root. Table
     * dimensions are swapped when the EXIF rotation is neither 0 nor 180; if either is still 0,
     * they are read from the file instead. Unlike videos, rows are kept even when the size stays
     * 0.
     */
    static ArrayList<AddImgModel.BitmapInfo> queryImages() {
        ArrayList bitmapInfoList = new ArrayList();

        try {
            Cursor cursor = App.initCrashHandler().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "longitude", "latitude", "width", "height", "_size"}, "_data NOT LIKE ? AND (mime_type=? OR mime_type=?)", new String[]{"%" + CachePaths.getRootDir() + "%", "image/jpeg", "image/png"}, "datetaken desc");
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    try {
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        if(!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if(file.exists()) {
                                countFolderPhoto(file);
                                AddImgModel.BitmapInfo info = new AddImgModel.BitmapInfo(path, 0, 0);
                                info.mLastModified = cursor.getLong(cursor.getColumnIndex("datetaken"));
                                info.mSize = cursor.getLong(cursor.getColumnIndex("_size"));
                                info.mLongitude = new String[]{cursor.getString(cursor.getColumnIndex("longitude")), cursor.getString(cursor.getColumnIndex("latitude"))};
                                int rotation = BitmapUtil.readExifRotation(path);
                                if(rotation != 0 && rotation != 180) {
                                    info.mWidth = cursor.getInt(cursor.getColumnIndex("height"));
                                    info.mHeight = cursor.getInt(cursor.getColumnIndex("width"));
                                } else {
                                    info.mWidth = cursor.getInt(cursor.getColumnIndex("width"));
                                    info.mHeight = cursor.getInt(cursor.getColumnIndex("height"));
                                }

                                if(info.mWidth != 0 && info.mHeight != 0) {
                                    BitmapUtil.setImageSize(path, info.mWidth, info.mHeight);
                                } else {
                                    int [] size = BitmapUtil.readImageSize(path, (Integer)null, true);
                                    if(size != null) {
                                        info.mWidth = size[0];
                                        info.mHeight = size[1];
                                    }
                                }

                                bitmapInfoList.add(info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanWeChatFolder(bitmapInfoList, false);
        return bitmapInfoList;
    }

    /**
     * Builds the ordered map read by buildAlbums and AlbumLoadCallback. Fixed entries come first:
     * the cloud entry with a single cover item when the cloud album is on, then the all-photos
     * list, then the all-videos list only when the cloud album is off. Folder entries follow in
     * the order in which their newest item appears in loadedPhotos.
     */
    private LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> groupByFolder() {
        LinkedHashMap dirPhotoMap = new LinkedHashMap();
        ArrayList allPhotoList = new ArrayList();
        ArrayList allVideoList = new ArrayList();
        String cloudCover;
        ArrayList cloudAlbum;
        if (this.imageHandler.isCloudAlbumEnabled()) {
            if (this.imageHandler.shouldUpdateNewPhotoTip()) {
                AppPreferences.getInstance().setNewPhotoTip(System.currentTimeMillis());
            }

            // The cloud cover is the URL that RecordInfoProvider.getFirstHttpMediaUrl returns for
            // the current user and baby list.
            cloudCover = RecordInfoProvider.getFirstHttpMediaUrl(UserData.getUserId(), UserData.getBabyInfoList());
            cloudAlbum = new ArrayList();
            cloudAlbum.add(new AddImgModel.BitmapInfo(cloudCover, 0, 0));
            dirPhotoMap.put("云相册", cloudAlbum);
        }

        dirPhotoMap.put("所有图片", allPhotoList);
        if (!this.imageHandler.isCloudAlbumEnabled()) {
            dirPhotoMap.put("所有视频", allVideoList);
        }

        synchronized(loadedPhotos) {
            Iterator photoIter = loadedPhotos.iterator();

            while(photoIter.hasNext()) {
                AddImgModel.BitmapInfo photo = (AddImgModel.BitmapInfo)photoIter.next();
                // Items that fail isValidImage, or whose file no longer exists, are dropped here,
                // so files deleted since the last scan vanish without a rescan.
                if (ImageHandler.isValidImage(photo.mPath, photo.mWidth, photo.mHeight)) {
                    File photoFile = new File(photo.mPath);
                    if (photoFile.exists()) {
                        photo.isUpload = this.imageHandler.isUploaded(photo.mPath);
                        // Paths labelled by scanFile go to one of two fixed keys according to
                        // their video flag; all others are keyed by their parent path, or by an
                        // empty string when there is none.
                        Boolean isWeChatVideo = imgLabel.get(photoFile.getAbsolutePath());
                        String dirKey;
                        if (isWeChatVideo != null) {
                            if (isWeChatVideo) {
                                dirKey = "微信视频";
                            } else {
                                dirKey = "微信照片";
                            }
                        } else if (photoFile.getParentFile() != null) {
                            dirKey = photoFile.getParent();
                        } else {
                            dirKey = "";
                        }

                        // Media type 0 drops videos and type 1 drops non-videos before the folder
                        // map is touched, so those items appear in no album; any other type keeps
                        // both.
                        if (this.imageHandler.getMediaType() == 0) {
                            if (photo.isVideo()) {
                                continue;
                            }

                            allPhotoList.add(photo);
                        } else if (this.imageHandler.getMediaType() == 1) {
                            if (!photo.isVideo()) {
                                continue;
                            }

                            allVideoList.add(photo);
                        } else if (photo.isVideo()) {
                            allVideoList.add(photo);
                        } else {
                            allPhotoList.add(photo);
                        }

                        if (!dirPhotoMap.containsKey(dirKey)) {
                            ArrayList dirPhotos = new ArrayList();
                            dirPhotos.add(photo);
                            dirPhotoMap.put(dirKey, dirPhotos);
                        } else {
                            ((ArrayList) dirPhotoMap.get(dirKey)).add(photo);
                        }
                    }
                }
            }
        }
        return dirPhotoMap;
    }

    /**
     * Runs on the background thread. It polls every 50 ms and calls startScanThread each time,
     * which does nothing while a scan runs, until loadedPhotos has items or a scan has finished.
     * An interrupted sleep just continues polling.
     */
    protected LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> loadPhotos(String... params) {
        registerObservers();

        do {
            synchronized(loadedPhotos) {
                if(!loadedPhotos.isEmpty() || loadDone) {
                    break;
                }
            }

            startScanThread();

            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        } while(true);

        return groupByFolder();
    }

    /**
     * Runs from onPostExecute on the main thread and passes both the built albums and their source
     * map to the listener.
     */
    protected void deliverResult(LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap) {
        super.onPostExecute(dirPhotoMap);
        this.listener.onPhotosLoaded(this.buildAlbums(dirPhotoMap), dirPhotoMap);
    }

    /**
     * When items exist or a scan has finished, results are built and delivered synchronously on
     * the caller's thread while it holds the loadedPhotos lock. Otherwise the task is executed,
     * which an AsyncTask allows only once per instance.
     */
    public void load() {
        synchronized(loadedPhotos) {
            if(loadedPhotos.isEmpty() && !loadDone) {
                this.execute(new String[0]);
            } else {
                LinkedHashMap dirPhotoMap = this.groupByFolder();
                this.listener.onPhotosLoaded(this.buildAlbums(dirPhotoMap), dirPhotoMap);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadPhotos((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((LinkedHashMap)result);
    }

    /**
     * Receives the album list together with the map it was built from, once per load call.
     */
    public interface PhotoLoadListener {
        void onPhotosLoaded(ArrayList<PhotoDir> albums, LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap);
    }
}
