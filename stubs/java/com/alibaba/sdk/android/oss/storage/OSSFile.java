/*
 * Stand-in for the Aliyun OSS SDK's OSSFile: one object; uploads and downloads run on their own
 * thread and report through the callback (com.alibaba.sdk.android.oss.storage), from its old OSSService API: a small
 * working replacement that keeps objects on an HTTP host (PUT, GET, HEAD, DELETE on
 * <host id>/<bucket>/<object key>). Written from this app's callers, with only the members they use.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;
import com.alibaba.sdk.android.oss.model.ObjectMeta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OSSFile {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadPath;
    private String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setUploadFilePath(String path, String contentType) {
        this.uploadPath = path;
        this.contentType = contentType;
    }

    /** The object goes up whole in one PUT, so there is nothing to check part by part. */
    public void enableUploadCheckMd5sum() {
    }

    public void delete() throws OSSException {
        try {
            HttpURLConnection connection = open("DELETE");
            check(connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            throw new OSSException(new OSSResponseInfo(0), e.toString());
        }
    }

    public ObjectMeta getMeta() throws OSSException {
        try {
            HttpURLConnection connection = open("HEAD");
            check(connection.getResponseCode());
            Map<String, String> meta = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    meta.put(header.getKey(), header.getValue().get(0));
                }
            }
            connection.disconnect();
            return new ObjectMeta(meta);
        } catch (IOException e) {
            throw new OSSException(new OSSResponseInfo(0), e.toString());
        }
    }

    public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        handler.start(new Thread("oss-upload") {
            @Override
            public void run() {
                try {
                    File file = new File(uploadPath);
                    HttpURLConnection connection = open("PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(file.length());
                    if (contentType != null) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, connection.getOutputStream(), (int) file.length(), handler, new Progress() {
                            @Override
                            public void onProgress(int current, int total) {
                                callback.onProgress(objectKey, current, total);
                            }
                        });
                    } finally {
                        in.close();
                    }
                    check(connection.getResponseCode());
                    connection.disconnect();
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(new OSSResponseInfo(0), e.toString()));
                }
            }
        });
        return handler;
    }

    public TaskHandler ResumableDownloadToInBackground(final String localPath, final GetFileCallback callback) {
        final TaskHandler handler = new TaskHandler();
        handler.start(new Thread("oss-download") {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open("GET");
                    check(connection.getResponseCode());
                    File temp = new File(localPath + ".part");
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        copy(connection.getInputStream(), out, connection.getContentLength(), handler, new Progress() {
                            @Override
                            public void onProgress(int current, int total) {
                                callback.onProgress(objectKey, current, total);
                            }
                        });
                    } finally {
                        out.close();
                        connection.disconnect();
                    }
                    if (!temp.renameTo(new File(localPath))) {
                        throw new IOException("can't write " + localPath);
                    }
                    callback.onSuccess(objectKey, localPath);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(new OSSResponseInfo(0), e.toString()));
                }
            }
        });
        return handler;
    }

    private interface Progress {
        void onProgress(int current, int total);
    }

    private HttpURLConnection open(String method) throws IOException {
        String host = service.getHostId();
        String base = host.contains("://") ? host : "http://" + host;
        String resource = "/" + bucket.getBucketName() + "/" + objectKey;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + resource).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(service.getClientConfiguration().getConnectTimeout());
        connection.setReadTimeout(service.getClientConfiguration().getSocketTimeout());
        if (service.getTokenGenerator() != null) {
            connection.setRequestProperty("Authorization",
                    "OSS " + service.getTokenGenerator().generateToken(method + "\n" + resource));
        }
        return connection;
    }

    private static void check(int statusCode) throws OSSException {
        if (statusCode / 100 != 2) {
            throw new OSSException(new OSSResponseInfo(statusCode), "HTTP " + statusCode);
        }
    }

    private static void copy(InputStream in, OutputStream out, int total, TaskHandler handler, Progress progress)
            throws IOException {
        byte[] buffer = new byte[8192];
        int done = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            if (handler.isCancelled()) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            done += n;
            progress.onProgress(done, total);
        }
        out.flush();
    }
}
