/*
 * Holds one timeline record as the server sends it, using Gson field names, plus local-only state
 * such as the upload and delete flags. The record body is the JSON text in data. Album media
 * inside its "medias" object are parsed on demand by loadAlbumArr into albumArr and edited in that
 * map. flushAlbumToData writes them back into the text when getData is called. Time slots live in
 * timeinfoStr as a comma-separated list of longs; they are parsed on every access and rewritten
 * whole by setTimeInfoAt. Static helpers cut the "medias" object or the "pagedels" array out of
 * any data string by counting brackets, without parsing the whole JSON.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.bk.android.time.data.UserData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 时间轴info
 */
public class RecordInfo extends BaseDataEntity {
    private static final long serialVersionUID = -8992039711405173827L;
    /** 上传状态-上传失败 */
    public static final int UPLOAD_STATE_FAIL = -2;
    /** 上传状态-正在上传 */
    public static final int UPLOAD_STATE_UPLOADING = -1;
    /** 上传状态-未上传 */
    public static final int UPLOAD_STATE_UN_UPLOAD = 0;
    /** 上传状态-已上传 */
    public static final int UPLOAD_STATE_FINISH = 1;

    /**
     * 展示类型-new
     */
    public static final String TYPE_UPLOAD = "-1";
    /**
     * 展示类型-全部
     */
    public static final String TYPE_TOTAL = "0";
    /**
     * 展示类型-镜头
     */
    public static final String TYPE_PHOTO = "1";
    /**
     * 展示类型-里程碑
     */
    public static final String TYPE_MILESTONE = "2";
    /**
     * 展示类型-日常
     */
    public static final String TYPE_GROWTH = "3";
    /**
     * 展示类型-图集
     */
    public static final String TYPE_ALBUM = "4";
    /**
     * 展示类型-视频
     */
    public static final String TYPE_VIDEO = "5";
    /**
     * 展示类型-混合
     */
    public static final String TYPE_PHOTO_VIDEO = "6";

    /**
     * 导入数量限制
     */
    public static final int MAX_IMPORT_SIZE = 100;
    /**
     * 图片数量限制
     */
    public static final int MAX_IMG_SIZE = 100;

    /**
     * There are three constants, 0 to 2, the same count as the slots in the default timeinfoStr
     * that setTimeinfoStr builds.
     */
    public static final int TIMEINFO_SHOOT = 0;
    public static final int TIMEINFO_CREATE = 1;
    public static final int TIMEINFO_CUSTOM = 2;

    /**
     * 宝宝ID
     */
    @SerializedName("b_id")
    private String babyId = UserData.getBabyInfoList();

    /**
     * Comma-separated list of long values. The constructor and setTimeinfoStr replace null or
     * empty input with a three-slot default.
     */
    @SerializedName("br_timeinfo")
    private String timeinfoStr;

    /**
     * JSON text of a Location. getLocationInfo parses it lazily, and setLocationInfo rewrites it
     * from the object.
     */
    @SerializedName("location")
    private String locationStr;

    /**
     * Local row id. It stays -1 until setId is called; isNewRecord and hasServerId both test it.
     */
    private int id = -1;
    @SerializedName("br_height")
    private float height;
    @SerializedName("br_weight")
    private float weight;
    /**
     * Raw JSON body of the record. While albumArr is loaded this text may lag behind the map, so
     * getData flushes the map into it first.
     */
    @SerializedName("br_data")
    private String data;
    /** 与data同步 */
    private StringBuffer dataBuffer = new StringBuffer();

    /**
     * Markup text. getAlbumArr parses album media only when it contains class='album'.
     */
    @SerializedName("br_mix")
    private String mix;

    /**
     * The chained initializer of authorUid below also assigns this field, so both start as the
     * current user id.
     */
    private String userid;
    /**
     * 当前记录拥有者的用户ID
     */
    @SerializedName("uid")
    private String authorUid = userid = UserData.getUserId();
    /**
     * 展示的时间(相对于用户来说)
     */
    @SerializedName("br_time")
    private long day = System.currentTimeMillis();

    @SerializedName("br_id")
    private String netId;
    /**
     * 服务器比对的时间
     */
    @SerializedName("br_client_updatetime")
    private long updateTime;
    /**
     * 我们客户端记住的update_time
     */
    private long localUpdateTime;
    /** 该记录首页置顶 */
    @SerializedName("br_first")
    private int first;
    /**
     * 客户端创建时间
     */
    @SerializedName("br_createtime")
    private long createTime = day / 1000;
    @SerializedName("br_client_id")
    private long clientId = -1;
    /**
     * 里程碑id
     */
    @SerializedName("th_id")
    private String thId;
    /**
     * 里程碑名称
     */
    @SerializedName("th_name")
    private String thName;

    /**
     * A value of 1 marks the record as deleted locally, as isDeleted checks.
     */
    private int isDelete;
    /**
     * Mapped to br_show. The value 2 means deleted on the server side, per isNetDeleted.
     */
    @SerializedName("br_show")
    private int isNetDelete;
    /**
     * Upload state. isUploaded treats 1, the value of UPLOAD_STATE_FINISH, as uploaded.
     */
    private int isUpload;
    /* 本个记录是否是新的 */
    private boolean isNew;
    /* 客户端评论页面的最大限制 */
    private int commentMaxSize;
    /* 客户端赞页面的最大限制 */
    private int praiseMaxSize;
    @SerializedName("br_title")
    private String title;

    /**
     * Media counts as reported by the server. No code here derives them from data.
     */
    @SerializedName("br_image_c")
    private int imageSize;
    @SerializedName("br_video_c")
    private int videoSize;
    @SerializedName("br_audio_c")
    private int audioSize;
    @SerializedName("br_albumimage_c")
    private int albumSize;

    @SerializedName("statistics")
    private RecordStatistics statistics;
    @SerializedName("comment")
    private ArrayList<RecordComment> commentArr;
    /**
     * Album media parsed from the "medias" object of data, kept in the JSON's key order. It is
     * null until loadAlbumArr parses it, and null again after flushAlbumToData or setData.
     */
    private LinkedHashMap<String, MixDataInfo.MediaData> albumArr;
    @SerializedName("praise")
    private ArrayList<RecordPraise> praiseArr;

    private boolean isRecommend;

    /**
     * Cached parse of locationStr, filled by getLocationInfo or setLocationInfo.
     */
    private Location locationInfo;

    /**
     * Field initializers have already run by this point. So day holds the creation time, and the
     * default timeinfoStr becomes "0,<day>,0".
     */
    public RecordInfo() {
        setTimeinfoStr(null);
    }

    /**
     * Finds the last "medias": key in dataBuffer and replaces the object after it with the map
     * serialized by Gson. The result is then published to data. If the key is absent, the buffer
     * is copied to data unchanged. Clearing the buffer and albumArr afterwards makes the next
     * loadAlbumArr re-sync from data and re-parse. Nothing happens when no album map is loaded.
     */
    private void flushAlbumToData() {
        if (albumArr != null) {
            int albumIndex = dataBuffer.lastIndexOf("\"medias\":");
            if (albumIndex != -1) {
                int endIndex = indexOfClosingBracket(dataBuffer, albumIndex, '{', '}');
                // Example: for {"medias":{"a":1}} the key starts at 1 and its object's closing
                // brace is at 16. Characters 10 through 16 are replaced by the new JSON, and the
                // outer closing brace is kept.
                dataBuffer.replace(albumIndex + "\"medias\":".length(), endIndex + 1,
                        new Gson().toJson(albumArr));
            }

            data = dataBuffer.toString();
            dataBuffer.setLength(0);
            albumArr = null;
        }
    }

    /**
     * Scans from startIndex and returns the index of the bracket that brings the depth back to
     * zero, counting only the two given bracket characters. The depth stays null until the first
     * bracket, so leading key characters are skipped. A right bracket seen first returns its own
     * index at once. Returns -1 if the text ends first. Brackets inside string values are counted
     * like any others.
     */
    private static int indexOfClosingBracket(CharSequence s, int startIndex, char leftBracket,
            char rightBracket) {
        Integer iq = null, i = startIndex;
        while (i < s.length()) {
            char current = s.charAt(i);
            if (current == leftBracket) {
                iq = iq == null ? 1 : ++iq;
            } else if (current == rightBracket) {
                iq = iq == null ? 0 : --iq;

            }
            if (iq != null && iq == 0) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns the value text after the last "medias": key, braces included. For example,
     * {"x":1,"medias":{"k":{}}} gives {"k":{}}. Returns null when the buffer is empty, the key is
     * missing or no matching brace is found. Any exception from substring is swallowed and null is
     * returned.
     */
    public static String extractMediasJson(StringBuffer srcDataBf) {
        if (srcDataBf.length() > 0) {
            int albumIndex = srcDataBf.lastIndexOf("\"medias\":");
            // 如果无图集，返回-1
            if (albumIndex != -1) {
                final int endIndex = indexOfClosingBracket(srcDataBf, albumIndex, '{', '}');
                try {
                    // This test excludes the -1 no-match result of the bracket scan.
                    if (albumIndex < endIndex) {
                        return srcDataBf.substring(
                                albumIndex + "\"medias\":".length(),
                                endIndex + 1);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return null;
    }

    /**
     * Parses the medias object with Gson into an insertion-ordered map, using the type from
     * MediaDataMapToken. Returns null when no medias object is found.
     */
    public static LinkedHashMap<String, MixDataInfo.MediaData> parseMediaMap(
            StringBuffer srcDataBf) {
        String albumJson = extractMediasJson(srcDataBf);
        if (albumJson != null) {
            return new Gson().fromJson(albumJson, new MediaDataMapToken().getType());
        }
        return null;
    }

    /**
     * Works like extractMediasJson, but for the array after the last "pagedels": key, counting
     * square brackets. For example, {"pagedels":[1,[2]]} gives [1,[2]].
     */
    public static String extractPageDelsJson(StringBuffer srcDataBf) {
        if (srcDataBf.length() > 0) {
            int pagedIndex = srcDataBf.lastIndexOf("\"pagedels\":");
            if (pagedIndex != -1) {
                final int endIndex = indexOfClosingBracket(srcDataBf, pagedIndex, '[', ']');
                try {
                    if (pagedIndex < endIndex) {
                        return srcDataBf.substring(
                                pagedIndex + "\"pagedels\":".length(),
                                endIndex + 1);
                    }
                } catch (Exception ex) {
                }
            }

        }
        return null;
    }

    /**
     * This and the next two String overloads return null for null input; otherwise they wrap the
     * text in a new buffer.
     */
    public static LinkedHashMap<String, MixDataInfo.MediaData> parseMediaMap(String srcData) {
        if (srcData != null) {
            return parseMediaMap(new StringBuffer(srcData));
        }
        return null;
    }

    public static String extractMediasJson(String srcData) {
        if (srcData != null) {
            return extractMediasJson(new StringBuffer(srcData));
        }
        return null;
    }

    public static String extractPageDelsJson(String srcData) {
        if (srcData != null) {
            return extractPageDelsJson(new StringBuffer(srcData));
        }
        return null;
    }

    public String getMix() {
        return mix;
    }

    public int getIsDelete() {
        return isDelete;
    }

    /**
     * True only for 1; any other value, including the default 0, counts as not deleted.
     */
    public boolean isDeleted() {
        return isDelete == 1;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public boolean isUploaded() {
        return isUpload == 1;
    }

    /**
     * Only 2 counts as deleted on the server.
     */
    public boolean isNetDeleted() {
        return isNetDelete == 2;
    }

    public String getBabyId() {
        return babyId;
    }

    public String getTimeinfoStr() {
        return timeinfoStr;
    }

    /**
     * Parses timeinfoStr on each call. Entries that are not all digits, for example one with a
     * minus sign, become 0. So "0,1500,x" gives [0, 1500, 0].
     */
    public long[] getTimeInfoValues() {
        String[] timeinfos = timeinfoStr.split(",");
        long[] timeInfoLongs = new long[timeinfos.length];
        for (int i = 0; i < timeinfos.length; i++) {
            timeInfoLongs[i] = TextUtils.isDigitsOnly(timeinfos[i]) ? Long
                    .valueOf(timeinfos[i])
                    : 0;
        }
        return timeInfoLongs;
    }

    /**
     * Returns the index of the first slot equal to day, or -1. With the default string built from
     * day, this is 1.
     */
    public int indexOfDay() {
        long[] timeInfoLongs = getTimeInfoValues();
        for (int i = 0; i < timeInfoLongs.length; i++) {
            if (day == timeInfoLongs[i]) {
                return i;
            }
        }
        return -1;
    }

    public String getLocationStr() {
        return locationStr;
    }

    /**
     * Parses locationStr once and caches the result. A parse failure leaves the cache null, so the
     * next call tries again.
     */
    public Location getLocationInfo() {
        if (locationInfo == null && !TextUtils.isEmpty(locationStr)) {
            try {
                locationInfo = new Gson().fromJson(locationStr, Location.class);
            } catch (Exception ex) {
            }
        }
        return locationInfo;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getAlbumSize() {
        return albumSize;
    }

    /**
     * Flushes any loaded album map first, so the returned text includes edits made through
     * getAlbumArr.
     */
    public String getData() {
        flushAlbumToData();
        return data;
    }

    /**
     * Only markup that declares an album enables parsing. Otherwise this returns the already
     * cached map, or null.
     */
    public LinkedHashMap<String, MixDataInfo.MediaData> getAlbumArr() {
        return loadAlbumArr(mix != null && mix.indexOf("class='album'") != -1);
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCommentMaxSize(int commentMaxSize) {
        this.commentMaxSize = commentMaxSize;
    }

    /**
     * Rewrites the whole list with one slot changed; an index outside the list is ignored. For
     * example, "0,1500,0" with index 2 and time 900 becomes "0,1500,900". Any slot that parsed as
     * 0 is written back as 0.
     */
    public void setTimeInfoAt(int index, long time) {
        long[] timeInfoLongs = getTimeInfoValues();
        if (index < 0 || index >= timeInfoLongs.length) {
            return;
        }
        timeInfoLongs[index] = time;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < timeInfoLongs.length; i++) {
            sb.append(timeInfoLongs[i]);
            if (i != timeInfoLongs.length - 1) {
                sb.append(",");
            }
        }
        setTimeinfoStr(sb.toString());
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Passing null clears both the cached object and locationStr.
     */
    public void setLocationInfo(Location locationInfo) {
        this.locationInfo = locationInfo;
        if (locationInfo != null) {
            locationStr = new Gson().toJson(locationInfo);
        } else {
            locationStr = null;
        }
    }

    public void setStatistics(RecordStatistics statistics) {
        this.statistics = statistics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCommentArr(ArrayList<RecordComment> commentArr) {
        this.commentArr = commentArr;
    }

    /**
     * Set for a record opened from a push to be edited; kept only in memory.
     */
    private transient boolean editMode;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * True once id is set to 0 or more; id starts at -1.
     */
    public boolean hasServerId() {
        return this.id >= 0;
    }

    /**
     * Returns the cached map if one is loaded. Otherwise it re-copies data into dataBuffer when
     * their lengths differ, so the buffer holds the text that flushAlbumToData will later edit. It
     * parses the medias object only when enable is true; with enable false it returns null.
     */
    public LinkedHashMap<String, MixDataInfo.MediaData> loadAlbumArr(boolean enable) {
        if (albumArr != null) {
            return albumArr;
        }

        if (data != null) {
            // 长度不一致时重新同步
            if (data.length() != dataBuffer.length()) {
                dataBuffer.setLength(0);
                dataBuffer.append(data);
            }
        }

        if (enable) {
            albumArr = parseMediaMap(dataBuffer);
        }

        return albumArr;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setPraiseMaxSize(int praiseMaxSize) {
        this.praiseMaxSize = praiseMaxSize;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public void setThId(String thId) {
        this.thId = thId;
    }

    public void setPraiseArr(ArrayList<RecordPraise> praiseArr) {
        this.praiseArr = praiseArr;
    }

    /**
     * True when the isNew flag is set or when no id has been assigned.
     */
    public boolean isNewRecord() {
        return isNew || id == -1;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    public void setThName(String thName) {
        this.thName = thName;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public RecordStatistics getStatistics() {
        return statistics;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    /**
     * Returns 0 when no statistics object is attached.
     */
    public int getBrowseSize() {
        return statistics != null ? statistics.getBrowseSize() : 0;
    }

    public void setIsDelete(int isDeletes) {
        this.isDelete = isDeletes;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public void setUserid(String uid) {
        this.userid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setIsUpload(int isUploads) {
        this.isUpload = isUploads;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public int getCommentMaxSize() {
        return commentMaxSize;
    }

    /**
     * An index outside the list yields 0 instead of throwing.
     */
    public long getTimeInfo(int index) {
        long[] timeinfos = getTimeInfoValues();
        return index >= 0 && index < timeinfos.length ? timeinfos[index] : 0;
    }

    public void setMix(String mix) {
        this.mix = mix;
    }

    public ArrayList<RecordComment> getCommentArr() {
        return commentArr;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getPraiseMaxSize() {
        return praiseMaxSize;
    }

    /**
     * Null or empty input falls back to three slots with the current day in the middle; day 1500
     * gives "0,1500,0". The result depends on day at the time of the call.
     */
    public void setTimeinfoStr(String timeinfoStr) {
        this.timeinfoStr = TextUtils.isEmpty(timeinfoStr) ? "0," + day + ",0" : timeinfoStr;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public ArrayList<RecordPraise> getPraiseArr() {
        return praiseArr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setAlbumSize(int albumSize) {
        this.albumSize = albumSize;
    }

    /**
     * Drops the buffer and any loaded album map. The next loadAlbumArr then re-syncs from the new
     * text, instead of a flush writing old media over it.
     */
    public void setData(String data) {
        this.data = data;
        dataBuffer.setLength(0);
        albumArr = null;
    }

    /**
     * True only for 1; the default 0 and any other value mean not pinned.
     */
    public boolean isFirst() {
        return first == 1;
    }

    public int getFirst() {
        return first;
    }

    /**
     * "0" is reported as no milestone, that is, null.
     */
    public String getThId() {
        return "0".equals(thId) ? null : thId;
    }

    public String getThName() {
        return thName;
    }

    /**
     * createTime is kept in seconds (initialized as day / 1000) and returned in milliseconds. For
     * example, day 1500999 ms stores 1500 and returns 1500000.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    public String getAuthorUid() {
        return authorUid;
    }

    public String getUserid() {
        return userid;
    }

    public int getId() {
        return id;
    }

    public long getClientId() {
        return clientId;
    }

    public String getNetId() {
        return netId;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * True if either measurement is nonzero; both default to 0.
     */
    public boolean hasDimensions() {
        return height != 0 || weight != 0;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public long getDay() {
        return day;
    }
}
