/*
 * Fetches a URL with a plain GET and returns its body as text, or parsed into a class with Gson.
 * Unlike ApiClient, it adds no headers, does no server-time sync and does no tracking. Each call
 * creates its own proxied client and shuts it down afterwards. Non-200 replies, a missing entity
 * and any exception all give null.
 */
package com.bk.android.time.data.config;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.data.http.HttpUtils;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class TextApiClient extends HttpUtils {
    private static final String TAG = TextApiClient.class.getSimpleName();
    private static TextApiClient instance;
    private static String lastResponse = "";

    private TextApiClient() {
    }

    public static synchronized TextApiClient getInstance() {
        if (instance == null) {
            instance = new TextApiClient();
        }
        return instance;
    }

    private Context getContext() {
        return BaseApp.getInstance();
    }

    /**
     * Returns null when the text is null or empty, or when Gson can't parse it; parse errors are
     * only logged.
     */
    public <T> T fetchObject(String url, Class<T> c) {
        String result = fetchText(url);
        T object = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                Gson gson = new Gson();
                object = gson.fromJson(result, c);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        return object;
    }

    /**
     * Failure paths return null instead of throwing, so callers must check the result.
     */
    public String fetchText(String url) {
        int htmlSC = 0;
        String result = null;
        HttpUriRequest httpUriRequest = null;
        InputStream is = null;

        DefaultHttpClient httpClient = null;
        Logger.debug(TAG, "request pre URL=" + url);
        try {
            httpClient = createProxiedHttpClient(getContext());
            httpUriRequest = new HttpGet(url);
            Logger.debug(TAG, "request pre URL: " + httpUriRequest.getURI());
            Logger.debug(TAG, "request pre request header start");
            Header[] headers = httpUriRequest.getAllHeaders();
            for (Header header : headers) {
                Logger.debug(TAG, "request pre header=" + header.getName() + ":" + header.getValue());
            }
            Logger.debug(TAG, "request pre request header end");
            HttpResponse response = httpClient.execute(httpUriRequest);
            htmlSC = response.getStatusLine().getStatusCode();
            Logger.debug(TAG, "request post http code=" + (htmlSC));
            if (htmlSC == HttpStatus.SC_OK) {
                Header[] responseHeaders = response.getAllHeaders();
                int len = responseHeaders.length;
                for (int i = 0; i < len; i++) {
                    Header header = responseHeaders[i];
                    Logger.debug(TAG, "request post " + header.getName() + ":" + header.getValue());
                }
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    is = httpEntity.getContent();
                    Logger.debug(TAG, "request post in lenght=" + is.available());
                    int length = 0;
                    // Reads in 100 KiB chunks until the end of the stream; the whole body is kept
                    // in memory.
                    byte[] buffer = new byte[1024 * 100];
                    ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(
                            1024 * 100);
                    while ((length = is.read(buffer)) != -1) {
                        byteArrayBuffer.append(buffer, 0, length);
                        buffer = new byte[1024 * 100];
                    }
                    Logger.debug(TAG, "request post bab length="
                            + byteArrayBuffer.length());
                    // Decodes with the platform default charset, not the explicit UTF-8 that
                    // ApiClient uses.
                    result = new String(byteArrayBuffer.toByteArray());
                    Logger.debug(TAG,"reulst"+result);
                } else {
                    return null;
                }
            } else {
                // Aborts the unread request before returning; the finally block still closes the
                // stream and shuts down the client.
                httpUriRequest.abort();
                return null;
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
