/*
 * Maps local media files to server URLs and back, and uploads any file that has no mapping yet.
 * Both directions are cached in two in-memory maps backed by a key-value store. An UploadTask runs
 * on its own pool and calls resolveUploadUrl. That method returns a cached server path, or it
 * compresses the file (images through ImageCompressService, videos through FFmpegUtil plus an
 * uploaded cover frame) and uploads it through OssServiceUtil or an HTTP request, depending on the
 * system config. After an upload, the compressed copy is filed in TimeImageCache under the
 * returned path, and setNetUrl records both directions. waitForAll starts a task list and polls
 * once a second until every task finishes.
 */
package com.bk.android.time.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.bk.android.concurrent.AbsThreadPool;
import com.bk.android.concurrent.ExecutorTask;
import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.http.RequestData;
import com.bk.android.data.http.RequestData.ProgressListener;
import com.bk.android.time.app.App;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.ImageCompressService;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.HashCodeCache;
import com.bk.android.util.Logger;
import com.bk.android.ffmpeg.FFmpegUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 成长记录中的图片和视频在本地和服务器中的路径存储
 */
public class RecordFlieNetUrlData
{
    /**
     * The two prefixes keep the two directions apart in one store, and each is also passed as the
     * store's extra group argument; for example, the local path for server URL "a" is stored under
     * LOCAL_PREFS_PRE + "a".
     */
    private static final String LOCAL_PREFS_PRE = "NEW_RECORD_FLIE_LOCAL_URL_DATA_KEY_PRE_";
    private static final String NET_PREFS_PRE = "NEW_RECORD_FLIE_NET_URL_DATA_KEY_PRE_";

    /**
     * 本地路径对应的服务器路径缓存
     */
    static HashMap<String, String> netUrlCache = new HashMap<String, String>();
    /**
     * 服务器路径对应的本地路径缓存
     */
    private static HashMap<String, String> localUrlCache = new HashMap<String, String>();
    /**
     * 为true时不读取数据库中保存的路径
     */
    static boolean offlineMode;

    /**
     * Every read and write of a persisted mapping goes through this store.
     */
    static KeyValueStore getDataStore() {
        return DBPreferencesProvider.getKeyValueStore();
    }

    /**
     * 获取服务器路径对应的本地路径
     *
     * @param netUrl 服务器路径
     * @return 相应的本地路径
     */
    public static String getLocalUrl(String netUrl) {
        // A miss is cached as well, even when the result is "", so each key hits the store at most
        // once until it is set. A key read while offlineMode is true stays "" after offline mode
        // ends.
        synchronized (localUrlCache) {
            String key = LOCAL_PREFS_PRE + netUrl;
            String localUrl = localUrlCache.get(key);
            if (localUrl == null) {
                if (offlineMode) {
                    localUrl = "";
                } else {
                    localUrl = getDataStore().getString(key, LOCAL_PREFS_PRE, "");
                }
                localUrlCache.put(key, localUrl);
            }
            return localUrl;
        }
    }

    /**
     * 设置服务器路径对应的本地路径
     *
     * @param localUrl
     * @param netUrl
     */
    public static void setLocalUrl(String localUrl, String netUrl) {
        synchronized (localUrlCache) {
            String key = LOCAL_PREFS_PRE + netUrl;
            // Every "_source" is removed from the path before it is stored. uploadVideo calls
            // setNetUrl(path + "_source", url), so the reverse mapping points at the original
            // video path: "/a/v.mp4_source" becomes "/a/v.mp4".
            String value = localUrl.replace("_source", "");
            localUrlCache.put(key, value);
            getDataStore().putString(key, value, LOCAL_PREFS_PRE);
        }
    }

    /**
     * 获取本地路径对应的服务器路径
     *
     * @param localUrl
     * @return
     */
    public static String getNetUrl(String localUrl) {
        // Works the same way as getLocalUrl but on the other map, so a miss, including one in
        // offline mode, is cached as "".
        synchronized (netUrlCache) {
            String key = NET_PREFS_PRE + localUrl;
            String netPath = netUrlCache.get(key);
            if (netPath == null) {
                if (offlineMode) {
                    netPath = "";
                } else {
                    netPath = getDataStore().getString(key, NET_PREFS_PRE, "");
                }
                netUrlCache.put(key, netPath);
            }
            return netPath;
        }
    }

    /**
     * 设置本地路径对应的服务器路径
     *
     * @param localUrl
     * @param netPath
     */
    public static void setNetUrl(String localUrl, String netPath) {
        synchronized (netUrlCache) {
            String key = NET_PREFS_PRE + localUrl;
            netUrlCache.put(key, netPath);
            getDataStore().putString(key, netPath, NET_PREFS_PRE);
            // The reverse mapping is written while netUrlCache is still held, so the locks are
            // taken in the order netUrlCache, then localUrlCache.
            setLocalUrl(localUrl, netPath);
        }
    }

    private static String resolveUploadUrl(String netUrl, final Context mContext, ProgressListener listener) throws IOException {
        if (TextUtils.isEmpty(netUrl)) {
            return null;
        } else if (netUrl.startsWith("http://")) {
            return netUrl;
        } else {
            if (netUrl.startsWith("file://")) {
                netUrl = netUrl.substring("file://".length());
            }
            String netPath = getNetUrl(netUrl);
            if (!TextUtils.isEmpty(netPath)) {
                return netPath;
            }
            synchronized (HashCodeCache.cachedHashCode(netUrl)) {
                boolean isVideo = BitmapUtil.isMp4(netUrl);
                if (new File(netUrl).exists()) {
                    if (isVideo) {
                        netPath = uploadVideo(netUrl, mContext, listener);
                    } else {
                        netPath = uploadImage(netUrl, mContext, listener);
                    }
                    if (!TextUtils.isEmpty(netPath)) {
                        setNetUrl(netUrl, netPath);
                    }
                }
                return netPath;
            }
        }
    }

    /**
     * Returns null without a system config. Before compressing, it checks the mapping stored under
     * path + "_source", so a retry after only the cover upload failed skips the video upload.
     * Missing width or height metadata leaves both at 0.
     */
    private static String uploadVideo(String netUrl, Context mContext, ProgressListener listener) throws IOException {
        SystemConfig systemConfig = ApiClient.getSystemConfig();
        if (systemConfig == null) {
            return null;
        }
        String netPath = getNetUrl(netUrl + "_source");
        if (TextUtils.isEmpty(netPath)) {
            int width = 0, height = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(netUrl);
            String value_w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String value_h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(value_w) && !TextUtils.isEmpty(value_h)) {
                width = Integer.valueOf(value_w);
                height = Integer.valueOf(value_h);
            }
            retriever.release();
            String tempFilePath = CachePaths.getRecordImgCacheDir()
                    + "temp_mp4" + netUrl.hashCode();

            // 将视频缩放到约360x360像素的面积
            float sqrt = (float) Math.sqrt(width * height * 1.0f
                    / (float) (360 * 360));
            // Downscaling keeps the aspect ratio and targets an area near 360×360. For 1920×1080,
            // sqrt(2073600 / 129600) = 4, which gives 480×270. Videos up to 1.44 times that area
            // (sqrt ≤ 1.2) keep their size.
            if (sqrt > 1.2f) {
                width = (int) (width / sqrt);
                height = (int) (height / sqrt);
            }

            // Compression is skipped when the input already is the temp file, or when a temp file
            // from an earlier attempt exists. Locking on FFmpegUtil.class allows one compression
            // at a time across all tasks. FFmpeg writes to "<temp>.mp4", which is then renamed to
            // the extension-less temp path that gets uploaded.
            if (!tempFilePath.equals(netUrl)) {
                if (!FileUtil.sdcardFileExists(tempFilePath)) {
                    synchronized (FFmpegUtil.class) {
                        long time = System.currentTimeMillis();
                        // Compression reports no progress of its own, so this thread sends
                        // periodic ticks to the listener until cancel.
                        ProgressThread mThread = new ProgressThread(listener);
                        mThread.start();
                        FFmpegUtil.compressVideoByLIBX264(netUrl, tempFilePath + ".mp4", width, height);
                        File videoFile = new File(tempFilePath);
                        new File(tempFilePath + ".mp4").renameTo(videoFile);
                        mThread.cancel();
                        Logger.e("RecordFlieNetUrlData", "compressVideoByLIBX264 time=" + (System.currentTimeMillis() - time)
                                        + " tw=" + width + " th=" + height
                                        + " length=" + Formatter.formatFileSize(App.getInstance(), videoFile.length())
                        );
                    }
                }
            }
            // Upload type 1 uses OSS, but only if configure succeeds with the current upload data
            // and server time; any other case posts the file to the server.
            if (systemConfig.getUploadType() == 1 && OssServiceUtil.configure(ApiClient.getSystemConfig().getUploadData(), ApiClient.getServerTime())) {
                netPath = uploadCompressed(tempFilePath, "mp4", mContext, listener);
            } else {
                netPath = uploadToServer(tempFilePath, "mp4", mContext, listener);
            }
        }
        if (TextUtils.isEmpty(netPath)) {
            return netPath;
        }
        // The video mapping is saved before the cover is handled. A JPEG frame (quality 90) is
        // extracted once per video, uploaded with no progress listener, and appended, for example
        // "V&cover=C". If the cover fails, the result is null, but the video mapping is kept.
        setNetUrl(netUrl + "_source", netPath);
        String tempImgFile = CachePaths.getRecordImgCacheDir()
                + "temp_mp4_img" + netUrl.hashCode();
        if (!FileUtil.sdcardFileExists(tempImgFile)) {
            Bitmap bitmap = BitmapUtil.loadVideoFrame(netUrl);
            BitmapUtil.saveBitmapAs(tempImgFile, bitmap, 90, Bitmap.CompressFormat.JPEG);
            bitmap.recycle();
        }
        String netpath = uploadImage(tempImgFile, mContext, null);
        if (TextUtils.isEmpty(netpath)) {
            return null;
        } else {
            netPath += "&cover=" + netpath;
            return netPath;
        }
    }

    /**
     * succeed means the path already lies in the temp_img directory, so that file is uploaded as
     * is. Otherwise the image is compressed to fit 1536×2048 at quality 90 into temp_img + hash,
     * unless that file exists. The extension always comes from the original path. The result is
     * null without a config or a compressed file.
     */
    private static String uploadImage(final String netUrl, Context mContext, ProgressListener listener) {
        String netPath = null;
        String extension = BitmapUtil.getImageExtension(netUrl);
        String tempDir = CachePaths.getRecordImgCacheDir() + "temp_img";
        File tempFile = null;
        String tempFilePath = tempDir + netUrl.hashCode();
        boolean succeed = netUrl.indexOf(tempDir) != -1;
        tempFile = new File(tempFilePath);
        if (!succeed && !tempFile.exists()) {
            ImageCompressService.compressImageSync(netUrl, tempFilePath, 1536, 2048, 90);
        }
        if (succeed || tempFile.exists()) {
            SystemConfig systemConfig = ApiClient.getSystemConfig();
            if (systemConfig != null)
                if (systemConfig.getUploadType() == 1 && OssServiceUtil.configure(ApiClient.getSystemConfig().getUploadData(), ApiClient.getServerTime())) {
                    netPath = uploadCompressed(succeed ? netUrl : tempFilePath, extension, mContext, listener);
                } else {
                    netPath = uploadToServer(succeed ? netUrl : tempFilePath, extension, mContext, listener);
                }
        }
        return netPath;
    }

    /**
     * The remote name comes from the MD5 of the file's contents, so identical files map to the
     * same remote path. For images, a style suffix is added (the Png variant only for "png"). The
     * 620×1024 copy is cached under that URL, and the 1536×2048 copy under the URL with "_min."
     * replaced by ".". Any exception gives null.
     */
    private static String uploadCompressed(String netUrl, String extension, Context mContext, ProgressListener listener) {
        String netPath = null;
        try {
            String md5sum1 = OSSToolKit.calMd5sumString(OSSToolKit.calFileMd5sum(netUrl));
            String remoteFilePath = "upload/babyrecord/babyrecord_" + md5sum1 + "." + extension;
            File catchFile = new File(netUrl);

            netPath = OssServiceUtil.uploadFile(netUrl, remoteFilePath, extension, listener);
            if (TextUtils.isEmpty(netPath)) {
                return null;
            } else {
                String tempFile = CachePaths.getRecordImgCacheDir() + "temp_";
                if (!extension.equals("mp4")) {// 图片
                    if (!extension.equals("png")) {
                        netPath += "@!_min.style";
                    } else {
                        netPath += "@!_min.stylePng";
                    }
                    ImageCompressService.compressImageSync(netUrl, TimeImageCache.getInstance().getImagePath(netPath), 620, 1024, 90);
                    // Files under the "temp_" prefix are only scratch copies, so they are moved
                    // into the cache rather than recompressed or copied.
                    if (netUrl.indexOf(tempFile) == -1) {
                        ImageCompressService.compressImageSync(netUrl, TimeImageCache.getInstance().getImagePath(netPath.replace("_min.", ".")), 1536, 2048, 90);
                    } else {
                        catchFile.renameTo(new File(TimeImageCache.getInstance().getImagePath(netPath.replace("_min.", "."))));
                    }
                } else {
                    if (netUrl.indexOf(tempFile) == -1) {
                        FileUtil.copyFile(netUrl, TimeImageCache.getInstance().getFilePath(netPath, true));
                    } else {
                        catchFile.renameTo(new File(TimeImageCache.getInstance().getFilePath(netPath, true)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            netPath = null;
        }
        return netPath;
    }

    /**
     * Posts the file under the "file" parameter to "upfiletobabyrecord". A request exception
     * leaves fileInfo null, and the method returns null.
     */
    private static String uploadToServer(String netUrl, String extension, Context mContext, ProgressListener listener) {
        String netPath = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("file", netUrl);
        FileInfoData fileInfo = null;
        File catchFile = new File(netUrl);
        try {
            fileInfo = AbsNetDataRequest.sendRequest(new RequestData("POST", params, "upfiletobabyrecord").setListener(listener),
                    FileInfoData.class);
        } catch (Exception e) {
        }
        // netPath is assigned inside the condition, so a success with an empty "file" value
        // returns that empty string.
        if (fileInfo != null && fileInfo.isSuccess())
            if (!TextUtils.isEmpty(netPath = fileInfo.getData().file)) {
                String tempFile = CachePaths.getRecordImgCacheDir() + "temp_";
                if (!extension.equals("mp4")) {
                    // A returned path with "_min." gets the same two cache sizes as OSS uploads.
                    // Any other path gets a single 1536×2048 copy under the path itself.
                    if (netPath.indexOf("_min.") != -1) {
                        ImageCompressService.compressImageSync(netUrl, TimeImageCache.getInstance().getImagePath(netPath), 620, 1024, 90);
                        if (netUrl.indexOf(tempFile) == -1) {
                            ImageCompressService.compressImageSync(netUrl, TimeImageCache.getInstance().getImagePath(netPath.replace("_min.", ".")), 1536, 2048, 90);
                        } else {
                            catchFile.renameTo(new File(TimeImageCache.getInstance().getImagePath(netPath.replace("_min.", "."))));
                        }
                    } else {
                        if (netUrl.indexOf(tempFile) == -1) {
                            ImageCompressService.compressImageSync(netUrl, TimeImageCache.getInstance().getImagePath(netPath), 1536, 2048, 90);
                        } else {
                            catchFile.renameTo(new File(TimeImageCache.getInstance().getImagePath(netPath)));
                        }
                    }
                } else {
                    if (netUrl.indexOf(tempFile) == -1) {
                        FileUtil.copyFile(netUrl, TimeImageCache.getInstance().getFilePath(netPath, true));
                    } else {
                        catchFile.renameTo(new File(TimeImageCache.getInstance().getFilePath(netPath, true)));
                    }
                }
            }
        return netPath;
    }

    /**
     * Starts one RecordFileNetUrlLoader thread at minimum priority on each call.
     */
    public static void startWorker() {
        Thread mLoader = new RecordFileNetUrlLoader();
        mLoader.setPriority(Thread.MIN_PRIORITY);
        mLoader.start();
    }

    /**
     * The task passes itself as the listener for the upload, so upload progress arrives in
     * onProgress. mUpdateTaskList is shared with sibling tasks so progress can be summed across
     * all of them.
     */
    public static class UploadTask extends ExecutorTask implements ProgressListener {
        private boolean finished;
        private boolean succeeded;
        private String path;
        private Context context;
        private ProgressListener mListener;
        private ArrayList<UploadTask> mUpdateTaskList;
        private int progress;
        private Thread creatorThread;
        private Thread workThread;

        public UploadTask(String path, Context context, ArrayList<UploadTask> mUpdateTaskList, ProgressListener listener) {
            this.path = path;
            this.context = context;
            // The constructing thread is recorded so that finish and onCancel can interrupt it.
            // This cuts short any sleep it is in, such as the polling sleep in waitForAll.
            this.creatorThread = Thread.currentThread();
            this.mUpdateTaskList = mUpdateTaskList;
            this.mListener = listener;
        }

        @Override
        protected void execute(Runnable runnable) {
            // Tasks run on UploadThreadPool rather than the ExecutorTask default.
            UploadThreadPool.getInstance().execute(runnable);
        }

        /**
         * 任务执行
         */
        @Override
        public void execute() {
            String netUrl = null;
            // The work thread is recorded so that onCancel can interrupt the retry sleep or the
            // upload.
            workThread = Thread.currentThread();
            try {
                netUrl = resolveUploadUrl(path, context, UploadTask.this);
                // One retry after one second, unless the task was cancelled in between. Exceptions
                // are swallowed, so finish always runs. After it, the listener and list are
                // cleared, and a late progress call then only updates this task's own value.
                if (TextUtils.isEmpty(netUrl)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    if (!isCancelled())
                        netUrl = resolveUploadUrl(path, context, UploadTask.this);
                }
                Logger.e("RecordFlieNetUrlData", "onFinish path=" + path.hashCode() + " " +
                        (!TextUtils.isEmpty(netUrl) ? "succeed" : "failure"));
            } catch (Exception e) {
            }
            finish(netUrl);
            mListener = null;
            mUpdateTaskList = null;
            workThread = null;
        }

        @Override
        public final void onCancel() {
            // Interrupts both recorded threads and clears them, so each is interrupted at most
            // once across onCancel and finish.
            if (creatorThread != null) {
                creatorThread.interrupt();
                creatorThread = null;
            }
            if (workThread != null) {
                workThread.interrupt();
                workThread = null;
            }
            Logger.e("RecordFlieNetUrlData", "onCancel path=" + path.hashCode());
        }

        /**
         * Hook for subclasses. It runs on the work thread after finished and succeeded are set,
         * and before the threads are interrupted.
         */
        protected void onResult(String result) {

        }

        private void finish(String result) {
            finished = true;
            // An empty or null result counts as failure.
            succeeded = !TextUtils.isEmpty(result);
            onResult(result);
            if (creatorThread != null) {
                creatorThread.interrupt();
                creatorThread = null;
            }
            if (workThread != null) {
                workThread.interrupt();
                workThread = null;
            }
        }

        public boolean isFinished() {
            return finished;
        }
        public boolean isSucceeded() {
            return succeeded;
        }

        @Override
        public void onProgress(int sendProgress, final int maxProgress) {
            // Converts bytes to a percentage and keeps only the highest value, so a task's
            // progress never goes backward. Example: 300 of 600 gives 50.
            if (maxProgress > 0) {
                sendProgress = (int) (sendProgress * 1.0f / maxProgress * 100);
                if (sendProgress > progress)
                    progress = sendProgress;
            }
            if (mUpdateTaskList != null) {
                synchronized (mUpdateTaskList) {
                    // The sum of all tasks' percentages is reported against size × 100. For three
                    // tasks at 100, 50 and 0, that is 150 / 300. This still runs when maxProgress
                    // ≤ 0.
                    sendProgress = 0;
                    for (UploadTask task : mUpdateTaskList) {
                        sendProgress += task.progress;
                    }
                    if (mListener != null) {
                        mListener.onProgress(sendProgress, mUpdateTaskList.size() * 100);
                    }
                }
            }
        }


    }

    /**
     * Pool settings: 3 core threads, at most 128 threads, a one-second keep-alive and an unbounded
     * LinkedBlockingQueue. A single lazily created instance is shared by all UploadTasks.
     */
    private static class UploadThreadPool extends AbsThreadPool {
        private static UploadThreadPool instance = null;

        public static synchronized UploadThreadPool getInstance() {
            if (instance == null) {
                instance = new UploadThreadPool();
            }
            return instance;
        }

        @Override
        protected int getCorePoolSize() {
            return 3;
        }

        @Override
        protected int getMaximumPoolSize() {
            return 128;
        }

        @Override
        protected long getKeepAliveTime() {
            return 1;
        }

        @Override
        protected TimeUnit getTimeUnit() {
            return TimeUnit.SECONDS;
        }

        @Override
        protected BlockingQueue<Runnable> createQueue() {
            return new LinkedBlockingQueue<>();
        }

        @Override
        protected ThreadFactory createThreadFactory() {
            return new AbsThreadPool.NamedThreadFactory(1);
        }
    }

    /**
     * Gson fills file from the "file" field of the upload response. uploadToServer reads it
     * through FileInfoData.getData().
     */
    private class FileData extends BaseDataEntity {
        private static final long serialVersionUID = 4877700187013461837L;
        @SerializedName("file")
        private String file;
    }

    private class FileInfoData extends BaseEntity<FileData> {
        private static final long serialVersionUID = -1217089954958639352L;
    }

    /**
     * 启动所有任务并等待全部结束
     *
     * @return 全部任务都成功时为true
     */
    public static boolean waitForAll(ArrayList<UploadTask> mTaskList) {
        // All tasks are started under the list lock, then finished and succeeded counts are taken
        // each second. The loop returns when all tasks are finished: true only if all succeeded.
        // An empty list returns true on the first poll, and null returns false.
        if (mTaskList != null) {
            synchronized (mTaskList) {
                for (UploadTask task : mTaskList) {
                    task.start();
                }
            }
            int count = 0;
            int succeedCount = 0;
            while (true) {
                synchronized (mTaskList) {
                    count = 0;
                    succeedCount = 0;
                    for (UploadTask task : mTaskList) {
                        if (task.isFinished()) {
                            count++;
                        }
                        if (task.isSucceeded()) {
                            succeedCount++;
                        }
                    }
                    boolean res = succeedCount == mTaskList.size();
                    if (count == mTaskList.size())
                        return res;
                }
                // Interrupts from a task's finish wake this sleep early, so the next poll sees the
                // change sooner.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
        return false;
    }

    /**
     * Sends a counter that grows by one each second, against a fixed maximum of 800. Through
     * UploadTask.onProgress, 8 ticks make 1%.
     */
    private static class ProgressThread extends Thread {
        private ProgressListener listener;
        private boolean cancelled;
        private int progress;

        public ProgressThread(ProgressListener listener) {
            this.listener = listener;
        }

        public void cancel() {
            // The flag ends the loop. The interrupt breaks the current one-second sleep, so the
            // thread stops soon after compression finishes.
            cancelled = true;
            if (!isInterrupted())
                interrupt();
        }

        @Override
        public void run() {
            while (!cancelled) {
                if (listener != null) {
                    listener.onProgress(progress, 800);
                    progress++;
                }
                try {
                    // An interrupt here is only logged; the loop then checks cancelled again.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
