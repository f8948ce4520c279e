/*
 * Sends the app's API calls over Apache HttpClient and turns JSON replies into typed objects with
 * Gson. request first runs syncServerTime, which, when App.isTampered() is true, fetches the
 * sysconfig endpoint once to cache the SystemConfig and a server clock. executeRequest then builds
 * a GET or POST through buildGetRequest or buildPostRequest, each stamped by addCommonHeaders,
 * runs it on a fresh client and fills a ResponseBuffer. parseResponse reads that buffer, or builds
 * a small JSON status when there is no body. All calls share static state: the cached config, the
 * server-time anchor and the one-shot x-enter-app flag.
 */
package com.bk.android.time.data.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.concurrent.Scheduler;
import com.bk.android.data.http.HttpUtils;
import com.bk.android.data.http.MultipartEntity;
import com.bk.android.data.http.RequestData;
import com.bk.android.data.http.ResponseBuffer;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.entity.SystemConfigData;
import com.bk.android.time.entity.ThirdAdInfo;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.CryptoUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.SystemUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ApiClient extends HttpUtils {
    /**
     * Package-visible so that RequestCanceller logs under the same tag.
     */
    static final String TAG = ApiClient.class.getSimpleName();
    private static ApiClient instance;
    /**
     * Set by fetchServerTime from a successful sysconfig reply and null until then; every reader
     * here and in UrlProvider falls back when it is null.
     */
    private static SystemConfig systemConfig;

    /**
     * True once a request has carried x-enter-app. executeRequest clears it again when that
     * request does not end in HTTP 200, and resetEnterAppFlag clears it on demand.
     */
    public static boolean sentEnterApp = false;

    /**
     * Scans every entry and keeps the taShow of the last one whose taNumber equals number. With no
     * config, no match or an exception, the default 2 is returned. For example, entries (1→0),
     * (3→1), (1→4) and number 1 give 4.
     */
    public static int getThirdAdType(int number) {
        int type = 2;
        try {
            if (null != systemConfig && null != systemConfig.getThirdadList()) {
                for (int i = 0; i < systemConfig.getThirdadList().size(); i++) {
                    type = systemConfig.getThirdadList().get(i).getTaNumber() == number ? systemConfig.getThirdadList().get(i).getTaShow() : type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    private HttpPost buildPostRequest(RequestData request, String baseUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        if(!TextUtils.isEmpty(request.getPath())){
            builder.append(request.getPath());
        }
        String url = builder.toString();
        HttpPost httpMethod = new HttpPost(url);
        addCommonHeaders(httpMethod, request);
        AbstractHttpEntity entity;
        // Non-empty params force a multipart body; otherwise the raw body string is sent as a
        // UTF-8 form-encoded entity.
        if (null != request.getParams() && request.getParams().size() != 0) {
            entity = new MultipartEntity(request);
        } else {
            // Request has only the single body data, create it
            entity = new StringEntity(request.getBody(), "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
        }
        httpMethod.setEntity(entity);
        return httpMethod;
    }

    /**
     * Reads the device, user and client identity on every call, so a login or logout takes effect
     * on the next request. A user who is not logged in is sent as "0".
     */
    private static void addCommonHeaders(HttpUriRequest httpMethod, RequestData request) {
        App context = App.initCrashHandler();
        String deviceId = SystemUtil.getDeviceId2(context);
        String merchantId = String.valueOf(App.initCrashHandler().getDeviceScale());
        deviceId = deviceId == null ? "" : deviceId;
        merchantId = merchantId == null ? "" : merchantId;
        String userId = "0";
        if (UserData.isLoggedIn()) {
            userId = UserData.getUserId();
        }
        httpMethod.setHeader("x-uid", userId);
        httpMethod.setHeader("x-client-code", merchantId);
        httpMethod.setHeader("x-client-type", "1");
        httpMethod.setHeader("x-device-id", deviceId);
        httpMethod.setHeader("x-device-name", SystemUtil.getDeviceModel());
        httpMethod.setHeader("x-system-version", SystemUtil.getSystemVersion());
        httpMethod.setHeader("x-channel", SystemUtil.getChannelName(context));
        httpMethod.setHeader("x-source-type", App.initCrashHandler().initLog());
        // Only the first request after startup or a reset carries x-enter-app. The flag is set
        // before sending, and executeRequest clears it again if that request fails.
        if (!sentEnterApp) {
            sentEnterApp = true;
            httpMethod.setHeader("x-enter-app", "1");
        }
        // The session and token headers need the server clock. Requests sent before syncServerTime
        // has succeeded, including the sysconfig fetch itself, go without them.
        if (sServerTime != null) {
            long serverTime = getServerTime();
            String session = CryptoUtil.createToken(serverTime);
            httpMethod.setHeader("x-session", session);
            String token = CryptoUtil.shuffleString(serverTime, deviceId + "-abcdefgh-" + userId + "-abcdefgh-" + merchantId);
            httpMethod.setHeader("x-token", token);
        }
    }

    private HttpGet buildGetRequest(RequestData requestData, String baseUrl) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        if(!TextUtils.isEmpty(requestData.getPath())){
            builder.append(requestData.getPath());
        }
        // The body is appended after '?' without encoding, so callers must pass an already-encoded
        // query string. An empty body leaves the URL with no '?'.
        if (!TextUtils.isEmpty(requestData.getBody())) {
            builder.append("?");
            builder.append(requestData.getBody());
        }
        String url = builder.toString();
        HttpGet httpMethod = new HttpGet(url);
        addCommonHeaders(httpMethod, requestData);
        return httpMethod;
    }

    /**
     * 重置发送x-enter-app头开关
     */
    public static void resetEnterAppFlag() {
        sentEnterApp = false;
    }

    public static void initialize() {

    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Server time in epoch milliseconds, captured at sync time; null means no sync has happened
     * yet.
     */
    private static Long sServerTime;
    /**
     * elapsedRealtime value matching sServerTime, taken at the midpoint of the fetch round trip.
     */
    private static long sServerTimeSyncElapsed;

    /**
     * Advances the cached server time by the monotonic time elapsed since the sync, so device
     * clock changes don't affect it. For example, sServerTime 5,000,000 synced at elapsed 1,200
     * and read at 3,200 gives 5,002,000. Returns null before any sync.
     */
    public static Long getServerTime() {
        return sServerTime == null ? sServerTime
                : sServerTime + (SystemClock.elapsedRealtime() - sServerTimeSyncElapsed);
    }

    public static SystemConfig getSystemConfig() {
        return systemConfig;
    }

    private ApiClient() {

    }

    private String getBaseUrl() {
        return UrlProvider.getInstance().getApiUrl();
    }

    private Context getContext() {
        return BaseApp.getInstance();
    }

    /**
     * Runs only when App.isTampered() is true and no server time is cached; otherwise it returns
     * true at once. It tries the fetch up to three times, one second apart, and returns false if
     * all fail, which makes request skip the call and return null. Synchronized so that concurrent
     * requests wait for one sync instead of each fetching.
     */
    private synchronized boolean syncServerTime() {
        if (App.isTampered() && sServerTime == null) {
            int retryNum = 0;
            while (retryNum < 3) {
                long time = SystemClock.elapsedRealtime();
                sServerTime = fetchServerTime();
                if (sServerTime != null) {
                    // Anchors the server time at the midpoint of the round trip: start 1,000 and
                    // end 1,400 give 1,400 + (1,000 − 1,400)/2 = 1,200.
                    sServerTimeSyncElapsed = SystemClock.elapsedRealtime()
                            + (time - SystemClock.elapsedRealtime()) / 2;
                    Logger.info(TAG, "sServerTime=" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", sServerTime) + " serverDate=" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", getServerTime()));
                    return true;
                }
                retryNum++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Calls executeRequest directly instead of request, so fetching does not re-enter
     * syncServerTime. A successful reply also replaces the cached systemConfig as a side effect.
     */
    private Long fetchServerTime() {
        RequestData requestData = new RequestData("GET", "", "sysconfig");
        ResponseBuffer result = executeRequest(getBaseUrl(), requestData);
        SystemConfigData configData = parseResponse(result, SystemConfigData.class);
        if (configData != null && configData.isSuccess()) {
            systemConfig = configData.getData();
            if (systemConfig != null) {
                return systemConfig.getSystime();
            }
        }
        return null;
    }

    /**
     * Returns null when the server-time sync fails; otherwise it always returns a ResponseBuffer,
     * even for HTTP errors or exceptions.
     */
    public ResponseBuffer request(RequestData requestData) {
        Logger.debug(TAG, "request start action=" + requestData.getPath());
        ResponseBuffer response = null;
        if (syncServerTime()) {
            response = executeRequest(getBaseUrl(), requestData);
        }
        Logger.debug(TAG, "request end action=" + requestData.getPath() + " response=" + response);

        return response;
    }

    /**
     * Each call makes its own client and shuts its connection manager down in finally, so nothing
     * is pooled across calls. On return, result.body holds the status code as text or the
     * exception text, headers holds the sent headers, trailers holds the response headers, and
     * buffer holds the body bytes only for a 200 reply with an entity.
     */
    public ResponseBuffer executeRequest(String baseUrl, RequestData requestData) {
        int httpCode = 0;
        long inLength = 0;
        long outLength = 0;
        // Stays null when the request was never sent, which keeps the monitor event in finally
        // from being reported.
        Boolean isSuccess = null;
        HttpUriRequest httpUriRequest = null;
        InputStream is = null;
        EventReporter.trackApi(requestData.getPath(), true);
        long start = System.currentTimeMillis();
        DefaultHttpClient httpClient = null;
        boolean enterApp = false;
        ResponseBuffer result = new ResponseBuffer();
        Logger.debug(TAG, "request pre URL=" + baseUrl);
        Logger.debug(TAG, "request pre action=" + requestData.getPath());
        Logger.debug(TAG, "request pre sendData=" + requestData.getBody());
        Logger.debug(TAG, "request pre sendCompositeData=" + requestData.getParams());
        try {
            httpClient = createProxiedHttpClient(getContext());
            // getUrl carries the HTTP method here; any value other than "POST" builds a GET.
            if (requestData.getUrl().equals("POST")) {
                HttpPost httpPost = buildPostRequest(requestData, baseUrl);
                outLength = httpPost.getEntity().getContentLength();
                httpUriRequest = httpPost;
            } else {
                httpUriRequest = buildGetRequest(requestData, baseUrl);
            }
            Logger.debug(TAG, "request pre URL: " + httpUriRequest.getURI());
            // debug --发送的请求头
            Logger.debug(TAG, "request pre request header start");
            Header[] headers = httpUriRequest.getAllHeaders();
            for (Header header : headers) {
                // Remembers whether this request carried the one-shot x-enter-app header, so that
                // finally can clear the flag again on failure.
                if ("x-enter-app".equals(header.getName())) {
                    enterApp = true;
                }
                Logger.debug(TAG, "request pre header=" + header.getName() + ":" + header.getValue());

            }
            Logger.debug(TAG, "request pre request header end");

            // Registers a canceller that can shut down this client's connections; the returned
            // state decides whether the request is sent at all.
            int cancelRet = Scheduler.getInstance().schedule(
                    new RequestCanceller(this, requestData, httpClient));
            // 2: the request was stopped before it was sent
            Logger.debug(TAG, "request pre request state=" + (cancelRet == 2 ? "stop" : "staring")
                    + " action=" + requestData.getPath());
            if (cancelRet != 2) {
                HttpResponse response = httpClient.execute(httpUriRequest);
                httpCode = response.getStatusLine().getStatusCode();
                Logger.debug(TAG, "request post http code=" + (httpCode));
                // Stores the status code as text; finally and parseResponse read it back from
                // here.
                result.body = httpCode + "";
                result.headers = headers;
                // debug--返回的头部
                Header[] responseHeaders = response.getAllHeaders();
                if (null != responseHeaders) {
                    for (Header header : responseHeaders) {
                        Logger.debug(TAG, "request post header " + header.getName() + ":" + header.getValue());
                    }
                }
                result.trailers = responseHeaders;
                if (httpCode == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        is = httpEntity.getContent();
                        Logger.debug(TAG, "request post in lenght=" + is.available());
                        int len = 0;
                        byte[] buffer = new byte[8192];
                        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(8192);
                        // Reads in 8 KiB chunks until the end of the stream, so the whole body is
                        // held in memory.
                        while ((len = is.read(buffer)) != -1) {
                            byteArrayBuffer.append(buffer, 0, len);
                            buffer = new byte[8192];
                        }
                        inLength = byteArrayBuffer.length();
                        Logger.debug(TAG, "request post bab length=" + byteArrayBuffer.length());
                        result.buffer = byteArrayBuffer;
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            isSuccess = false;
            result.body = e.toString();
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
            // If x-enter-app went out but the reply was not 200, clear the flag so that the next
            // request sends it again.
            if (enterApp && !String.valueOf(HttpStatus.SC_OK).equals(result.body)) {
                sentEnterApp = false;
            }
            // Always pairs the start event logged at the top, whether the call succeeded, failed
            // or was never sent.
            EventReporter.trackApi(requestData.getPath(), false);
            if (isSuccess != null) {
                long time = System.currentTimeMillis() - start;
                Logger.info(TAG, "request result action=" + requestData.getPath() + " time=" + time);
                EventReporter.trackAppMonitor(requestData.getPath(), time, httpCode, outLength, inLength, isSuccess);
            }
        }
        return result;
    }

    public <T> T requestAndParse(RequestData requestData, Class<T> cls) {
        ResponseBuffer data = request(requestData);
        return parseResponse(data, cls);
    }

    /**
     * When there is no body text, builds a status object instead, so callers still get a parsed
     * result with code 0, the HTTP code and both header lists. For example, a 404 with two request
     * headers and no response headers becomes
     * {'code':0,'httpcode':404,'requestHeaders':[{..},{..}]}. A null buffer yields just
     * {'code':0}. The single quotes work because Gson parses leniently.
     */
    public <T> T parseResponse(ResponseBuffer value, Class<T> cls) {
        String result = getResponseText(value);
        if (TextUtils.isEmpty(result)) {
            if (value != null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("{'code':0,'httpcode':" + value.body);
                if (value.headers != null) {
                    buffer.append(",'requestHeaders':[");
                    for (int i = 0; i < value.headers.length; i++) {
                        Header header = value.headers[i];
                        buffer.append("{'" + header.getName() + "':'" + header.getValue() + "'}");
                        if (i != (value.headers.length - 1)) {
                            buffer.append(",");
                        }
                    }
                    buffer.append("]");
                }
                if (value.trailers != null) {
                    buffer.append(",'responseHeaders':[");
                    for (int i = 0; i < value.trailers.length; i++) {
                        Header header = value.trailers[i];
                        buffer.append("{'" + header.getName() + "':'" + header.getValue() + "'}");
                        if (i != (value.trailers.length - 1)) {
                            buffer.append(",");
                        }
                    }
                    buffer.append("]");
                }
                buffer.append("}");
                result = buffer.toString();
            } else {
                result = "{'code':0}";
            }
        }
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(result, cls);
            Logger.info(TAG, t.toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
            // If parsing fails, retries with code -1 and the raw text as errmsg; if that also
            // fails, null is returned.
            try {
                Gson gson = new Gson();
                t = gson.fromJson("{'code':-1,'errmsg':'" + result + "'}", cls);
            } catch (Exception e2) {
                Logger.error(TAG, e);
            }
        }
        return t;
    }

    /**
     * Returns null when no body was read (non-200 reply, no entity, an exception or no buffer),
     * and an empty string when UTF-8 decoding is unavailable.
     */
    public String getResponseText(ResponseBuffer value) {
        String result = null;
        if (value != null && value.buffer != null) {
            try {
                result = new String(value.buffer.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                result = "";
                Logger.error(TAG, e);
            }
            Logger.error(TAG, "result content=" + result);
        }
        return result;
    }
}
