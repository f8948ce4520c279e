/*
 * Uploads and downloads files through the Alibaba OSS SDK using one static service. initService
 * sets client limits. configure fills the credentials, bucket, host and optional CDN prefix once
 * from a comma-separated string, and both transfers return early until it succeeds. Each transfer
 * starts a resumable background task and registers a canceller with Scheduler. It then blocks the
 * calling thread, polling a callback once per second until the callback reports finished.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.bk.android.concurrent.Scheduler;
import com.bk.android.data.http.RequestData;
import com.bk.android.util.Logger;

public class OssServiceUtil
{
    public static OSSService ossService = null;
    static {
        ossService = OSSServiceProvider.getService();
    }

    private static String bucketName = null;
    private static String hostId = null;
    private static String cdnUrlPrefix = null;
    static String accessKeyId = null;
    static String accessKeySecret = null;

    /**
     * Timeouts are in milliseconds, so connect is 30 s and socket is 120 s, with at most 50
     * connections.
     */
    public static void initService(Context context){
        ossService.setApplicationContext(context.getApplicationContext());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(120 * 1000); // socket超时
        conf.setMaxConnections(50); // 最大连接数
        ossService.setClientConfiguration(conf);
    }

    /**
     * Positions in order are key id, key secret, bucket, host and CDN prefix. Empty or missing
     * positions leave the field null, so "id,secret,bucket" stays unconfigured and returns false.
     * Once the first four are set, later calls ignore their input and return true.
     */
    public static boolean configure(String configInfo, long currentTime){
        if(!isConfigured()){
            String[] infoList = configInfo.split(",");
            if(infoList != null){
                if(infoList.length >= 1 && !TextUtils.isEmpty(infoList[0])){
                    accessKeyId = infoList[0];
                }
                if(infoList.length >= 2 && !TextUtils.isEmpty(infoList[1])){
                    accessKeySecret = infoList[1];
                }
                if(infoList.length >= 3 && !TextUtils.isEmpty(infoList[2])){
                    bucketName = infoList[2];
                }
                if(infoList.length >= 4 && !TextUtils.isEmpty(infoList[3])){
                    hostId = infoList[3];
                }
                if(infoList.length >= 5 && !TextUtils.isEmpty(infoList[4])){
                    cdnUrlPrefix = infoList[4];
                }
            }
            if(isConfigured()){
                ossService.setGlobalDefaultHostId(hostId);
                ossService.setGlobalDefaultTokenGenerator(new OssTokenGenerator());
                // currentTime is in milliseconds and the SDK takes epoch seconds, e.g. 1500000 ms
                // becomes 1500.
                ossService.setCustomStandardTimeWithEpochSec(currentTime / 1000);
            }
        }
        return isConfigured();
    }

    public static String uploadFile(String localFile, String targetFile, String resType, RequestData.ProgressListener callback) {
        return uploadFile(localFile, targetFile, resType, callback, false);
    }

    /**
     * Returns null when unconfigured, when either path is null, on any exception, or on a failed
     * upload. With cover set, the remote object is deleted first, and a failed delete is only
     * printed.
     */
    public static String uploadFile(String localFile, String targetFile, String resType, RequestData.ProgressListener callback, boolean cover)
    {
        if(!isConfigured()){
            return null;
        }
        if(localFile == null || targetFile == null){
            return null;
        }
        try
        {
            OSSBucket bucket = ossService.getOssBucket(bucketName);
            OSSFile uploadFile = ossService.getOssFile(bucket, targetFile);
            uploadFile.setUploadFilePath(localFile, resType);
            uploadFile.enableUploadCheckMd5sum();

            OssUploadCallback listener = new OssUploadCallback(callback);
            if(cover){
                try {
                    uploadFile.delete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            TaskHandler PutTask = uploadFile.ResumableUploadInBackground(listener);

            // block until the callback reports completion, unless the state is 2
            if(Scheduler.getInstance().registerCanceller(new OssTaskCanceller(PutTask)) != 2)
            {
                // The callback's interrupt ends Thread.sleep early. The exception is swallowed and
                // isFinished is checked again.
                while(!listener.isFinished())
                {

                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e) {}

                }
            }

            boolean success = listener.isSucceeded();
            // A 404 failure triggers a metadata lookup on the target. Non-empty metadata means the
            // object exists, so the upload counts as succeeded.
            if(!success && listener.responseInfo != null && listener.responseInfo.getStatusCode() == 404){
                try{
                    success = !ossService.getOssMeta(bucket, targetFile).getMeta().isEmpty();
                }catch (Exception e){

                }
            }
            // The URL is the prefix followed by the object key, e.g. prefix P and key K give PK.
            // When no CDN prefix was configured, the fixed default prefix is used.
            return success ? cdnUrlPrefix == null ?"http://cdn.example/" + uploadFile.getObjectKey() : cdnUrlPrefix + uploadFile.getObjectKey() : null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Follows uploadFile's flow without the cover, 404 and URL steps. Any exception or failure
     * reported by the callback gives false.
     */
    public static boolean downloadFile(String localFile, String fileName, RequestData.ProgressListener callback) {
        if (!isConfigured()) {
            return false;
        }
        if (localFile == null) {
            return false;
        }
        try {
            OSSBucket bucket = ossService.getOssBucket(bucketName);
            OSSFile uploadFile = ossService.getOssFile(bucket, fileName);

            OssDownloadCallback listener = new OssDownloadCallback(callback);
            TaskHandler PutTask = uploadFile.ResumableDownloadToInBackground(localFile, listener);

            if (Scheduler.getInstance().registerCanceller(new OssTaskCancelHandler(PutTask)) != 2) {
                while (!listener.isFinished()) {

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                }
            }

            boolean success = listener.isSucceeded();
            return success;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;

    }
    /**
     * cdnUrlPrefix is optional and is not checked here.
     */
    private static boolean isConfigured(){
        return accessKeyId != null && accessKeySecret != null && bucketName != null && hostId != null;
    }

    /**
     * Holds the outcome of one upload for uploadFile's polling loop. waitingThread is the creating
     * thread, which is the one that sleeps there, and responseInfo feeds the 404 check.
     */
    private static class OssUploadCallback extends SaveCallback
    {
        private RequestData.ProgressListener callback = null;
        private boolean succeeded = false;
        private boolean finished = false;
        private Thread waitingThread = null;
        private OSSResponseInfo responseInfo;

        public boolean isFinished()
        {
            return this.finished;
        }

        public boolean isSucceeded()
        {
            return this.succeeded;
        }

        public OssUploadCallback(RequestData.ProgressListener callback)
        {
            this.callback = callback;
            this.waitingThread = Thread.currentThread();
        }

        @Override
        public void onFailure(String resName, OSSException exc)
        {
            if(this.callback != null)
            {
                // Failure also reports 1000 of 1000, so the listener sees completion either way
                // and must use the return value for the outcome.
                this.callback.onProgress(1000, 1000);
            }
            this.finished = true;
            if(waitingThread != null)
            {
                waitingThread.interrupt();
                waitingThread = null;
            }
            responseInfo = exc.getOssRespInfo();
            Logger.error("OSSServiceUtil", exc);
        }

        @Override
        public void onProgress(String resName, int current, int total)
        {
            if(callback != null)
            {
                // Once 99% is reached, progress is capped at 99/100, e.g. 1985 of 2000 is at least
                // 1980 and becomes 99 of 100. Full progress appears only at completion.
                if(current >= (float) total * 0.99F)
                {
                    current = 99; 
                    total = 100;
                }
                this.callback.onProgress(current, total);
            }
        }

        @Override
        public void onSuccess(String resName)
        {
            if(this.callback != null)
            {
                this.callback.onProgress(1000, 1000);
            }
            this.succeeded = true;
            this.finished = true;
            if(waitingThread != null)
            {
                waitingThread.interrupt();
                waitingThread = null;
            }
        }
    }

    /**
     * Download counterpart of OssUploadCallback with the same flags and interrupt wake-up.
     * Progress passes through unchanged, and nothing extra is reported at the end.
     */
    private static class OssDownloadCallback extends GetFileCallback
    {
        private RequestData.ProgressListener callback = null;
        private boolean succeeded = false;
        private boolean finished = false;
        private Thread waitingThread = null;
        private OSSResponseInfo responseInfo;

        public boolean isFinished() {
            return this.finished;
        }

        public boolean isSucceeded() {
            return this.succeeded;
        }

        public OssDownloadCallback(RequestData.ProgressListener callback) {
            this.callback = callback;
            this.waitingThread = Thread.currentThread();
        }

        @Override
        public void onFailure(String resName, OSSException exc) {
            this.finished = true;
            if (waitingThread != null) {
                waitingThread.interrupt();
                waitingThread = null;
            }
            responseInfo = exc.getOssRespInfo();
            Logger.error("OSSServiceUtil", exc);
        }

        @Override
        public void onProgress(String resName, int current, int total) {
            if (callback != null) {
                this.callback.onProgress(current, total);
            }
        }

        @Override
        public void onSuccess(String resName, String localPath) {
            this.succeeded = true;
            this.finished = true;
            if (waitingThread != null) {
                waitingThread.interrupt();
                waitingThread = null;
            }
        }
    }

}
