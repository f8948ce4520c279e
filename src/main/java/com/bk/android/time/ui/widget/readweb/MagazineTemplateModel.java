/*
 * Talks to the server to prepare prints and create print JSON, and caches photo-album templates in
 * a key-value preference store. Each static request helper sends a blocking POST only when the
 * network is connected. It returns null when offline or when the request fails, and passes the
 * result, the params and any exception text to the shared error reporter. fetchTemplate reads the
 * cache first and falls back to a GET, storing the result only when it has content. The instance
 * methods start asynchronous template requests and remember each request's name, so later
 * callbacks can be matched with isTimeBookTemplet and isAlbumTemplet.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.data.request.net.AlbumCustomRequest;
import com.bk.android.time.data.request.net.AlbumTemplateRequest;
import com.bk.android.time.data.request.net.TimeBookTempletRequest;
import com.bk.android.time.entity.GoodPrintEntity;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PhotoAlbumTemplateData;
import com.bk.android.time.entity.PrintJsonEntity;
import com.bk.android.time.model.DataModel;
import com.bk.android.data.http.RequestData;
import com.bk.android.dao.KeyValueStore;
import com.bk.android.util.NetworkUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MagazineTemplateModel extends DataModel {
    /**
     * Name of the latest time-book template request; it stays null until loadTimeBookTemplet runs.
     */
    private String timeBookTempletId;
    private String albumTemplateId;
    /**
     * 准备印刷，json 为空时 uploadtype 为 "1"
     */
    public static GoodPrintEntity prepareGoodPrint(String gId, String json,
                                                   String url) {
        GoodPrintEntity result = null;
        if (NetworkUtil.isNetworkConnected(App.getInstance())) {
            String params = null;
            Exception exception = null;
            // A null json or url is sent as an empty string, so a null json picks the same
            // uploadtype as an empty one.
            json = json == null ? "" : json;
            url = url == null ? "" : url;
            try {
                params = AbsNetDataRequest.buildParams("gid", gId,
                        "json", json,
                        "url", url,
                        "uploadtype",
                        TextUtils.isEmpty(json) ? "1" : "0");
                result = AbsNetDataRequest.sendRequest(new RequestData("POST",
                        params, "prepareprint"),
                        GoodPrintEntity.class);
            } catch (Exception e) {
                exception = e;
            }
            // This is reported on success too; result is null if the request threw, and params is
            // still null if building them threw.
            AbsNetDataRequest.reportEntityError(result, params,
                    exception != null ? exception.toString() : null,
                    "prepareprint");
        }
        return result;
    }

    public static PrintJsonEntity createPrintJson(int type, String bId,
                                                  String bBirthday, String ext) {
        PrintJsonEntity result = null;
        if (NetworkUtil.isNetworkConnected(App.getInstance())) {
            String params = null;
            Exception exception = null;
            try {
                // Unlike prepareGoodPrint, a null bId, bBirthday or ext is passed to buildParams
                // unchanged.
                params = AbsNetDataRequest.buildParams("type",
                        String.valueOf(type), "bid", bId,
                        "bbirth", bBirthday,
                        "ext", ext);
                result = AbsNetDataRequest.sendRequest(new RequestData("POST",
                        params, "createprintjson"),
                        PrintJsonEntity.class);
            } catch (Exception e) {
                exception = e;
            }
            AbsNetDataRequest.reportEntityError(result, params,
                    exception != null ? exception.toString() : null,
                    "createprintjson");
        }
        return result;
    }

    public static void saveTemplate(String templateId,
                                    PhotoAlbumTemplate template) {
        // 模版保存位置 保存在数据库 sp
        getPreferences().putString("KEY_MAGAZINE_TEMPLET_" + templateId,
                new Gson().toJson(template),
                "PREFERENCE_TYPE_MAGAZINE");
    }

    public static PhotoAlbumTemplate loadTemplate(String templateId) {
        String json = getPreferences().getString(
                "KEY_MAGAZINE_TEMPLET_" + templateId,
                "PREFERENCE_TYPE_MAGAZINE", "");
        // Malformed JSON makes Gson throw; the exception is swallowed and null is returned, which
        // fetchTemplate treats as a cache miss.
        if (json != null) {
            try {
                return new Gson().fromJson(json, PhotoAlbumTemplate.class);
            } catch (Exception ex) {

            }
        }
        return null;
    }

    public static PrintJsonEntity createAlbumPrintJson(String babyId,
                                                       String templetJson) {
        PrintJsonEntity result = null;
        if (NetworkUtil.isNetworkConnected(App.getInstance())) {
            String params = null;
            Exception exception = null;
            try {

                // type and tid are read from the template JSON; bad JSON or a missing key throws
                // JSONException, which is caught and reported while params is still null.
                JSONObject jsonObject = new JSONObject(templetJson);
                params = AbsNetDataRequest.buildParams("type",
                        jsonObject.getString("type"),
                        "bid", babyId,
                        "tid",
                        jsonObject.getString("tid"));
                result = AbsNetDataRequest.sendRequest(new RequestData("POST",
                        params, "createalbumprintjson"),
                        PrintJsonEntity.class);
            } catch (Exception e) {
                exception = e;
            }
            AbsNetDataRequest.reportEntityError(result, params,
                    exception != null ? exception.toString() : null,
                    "createalbumprintjson");
        }
        return result;
    }

    private static KeyValueStore getPreferences() {
        return DBPreferencesProvider.getKeyValueStore();
    }

    public static PhotoAlbumTemplate fetchTemplate(String templateId) {

        // The cache is checked first, and the network is tried only on a miss.
        PhotoAlbumTemplate result = loadTemplate(templateId);
        if (result == null
                && NetworkUtil.isNetworkConnected(App.getInstance())) {

            String params = AbsNetDataRequest.buildParams("paid", templateId);
            PhotoAlbumTemplateData templateData = AbsNetDataRequest.sendRequest(
                    new RequestData("GET", params,
                            "photoalbumtpldetail"),
                    PhotoAlbumTemplateData.class);
            if (templateData != null && templateData.getData() != null) {
                result = templateData.getData();
                // A template without content is returned but not cached, so the next call fetches
                // it again.
                if (!TextUtils.isEmpty(result.getContent())) {
                    saveTemplate(templateId, result);
                }

            }

        }
        return result;
    }

    public void loadTimeBookTemplet() {
        TimeBookTempletRequest request = new TimeBookTempletRequest();
        // The request name is kept so that results arriving later can be recognised by
        // isTimeBookTemplet.
        timeBookTempletId = request.getRequestName();
        executeRequest(request);
    }

    public void loadAlbumTemplate(String templateId, int targetType) {
        AbsNetDataRequest request = null;
        // targetType 0 selects the standard template request and 1 selects the custom one.
        if (targetType == 0) {
            request = new AlbumTemplateRequest(templateId);
        } else if (targetType == 1) {
            request = new AlbumCustomRequest(templateId);
        }
        albumTemplateId = request.getRequestName();
        executeRequest(request);
    }

    public boolean isTimeBookTemplet(String templetId) {
        // Compares against the remembered request name; it returns false before any load has run,
        // since the stored name is still null.
        return templetId.equals(timeBookTempletId);
    }

    public boolean isAlbumTemplet(String templetId) {
        return templetId.equals(albumTemplateId);
    }

}
