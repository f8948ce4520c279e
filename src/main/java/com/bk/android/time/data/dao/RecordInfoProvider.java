/*
 * Stores baby-time records in one SQLite table behind a content provider, and offers static
 * helpers that callers use to read, save, filter, soft-delete and page through them. saveRecord is
 * the central write path: it stamps the times, counts media from the mix markup, asks
 * checkRecordExists whether to update, skip or insert, and writes through the app ContentResolver.
 * Read paths build SQL selections from fixed clauses plus buildFilterClause, and order by _DAY
 * cast to an integer. fromCursor turns one row into a RecordInfo, and fromCursorWithExtras adds
 * statistics, comments and praises from the sibling providers, keyed by the local _ID.
 * _LOCAL_UPDATE_TIME and _UPLOAD carry the sync state that getUpdatedRecords, getPendingUploadIds
 * and countNotUploaded read.
 */
package com.bk.android.time.data.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.dao.BaseContentProvider;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * @description 记录表，包含多媒体数据与评论，赞等数据
 */
public class RecordInfoProvider extends BaseContentProvider {

    private static final String authority = RecordInfoProvider.class.getName();
    public static final Uri contentUri = Uri.parse("content://" + authority + "/" + "rw");
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "rw" is the only registered path and it maps to code 0; onOperation rejects every other
        // URI.
        uriMatcher.addURI(authority, "rw", 0);
    }

    /**
     * Returns the local _ID of the row with this net id for this user and baby, or -1 when there
     * is none or the query yields no cursor.
     */
    public static int getIdByNetId(String netId, String userId, String babyId) {
        Cursor cursor = getAppContentResolver().query(contentUri, new String[]{"_ID"},
                "_NET_ID=? AND _USER_ID=? AND _BABY_ID=?",
                new String[]{String.valueOf(netId), userId, babyId}, null);
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_ID"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Maps every persisted RecordInfo field except _ID to its column; leaving _ID out lets insert
     * assign it and keeps an update by _ID from rewriting it.
     */
    public static ContentValues toContentValues(RecordInfo info) {
        ContentValues values = new ContentValues();
        values.put("_NET_ID", info.getNetId());
        values.put("_CLIENT_ID", info.getClientId());
        values.put("_USER_ID", info.getUserid());
        values.put("_AUTHOR_USER_ID", info.getAuthorUid());
        values.put("_HEIGHT", info.getHeight());
        values.put("_WEIGHT", info.getWeight());
        values.put("_UPLOAD", info.getIsUpload());
        values.put("_BR_FIRST", info.getFirst());
        values.put("_TH_NAME", info.getThName());
        values.put("_TH_ID", info.getThId());
        values.put("_DELETE", info.getIsDelete());
        values.put("_BABY_ID", info.getBabyId());
        values.put("_DAY", info.getDay());
        values.put("_MIX", info.getMix());
        values.put("_DATA", info.getData());
        values.put("_TITLE", info.getTitle());
        values.put("_LOCAL_UPDATE_TIME", info.getLocalUpdateTime());
        values.put("_UPDATE_TIME", info.getUpdateTime());
        // Creation time is stored in seconds; getRecordsCreatedAfter divides its millisecond
        // argument the same way before comparing.
        values.put("_CREATE_TIME", info.getCreateTime() / 1000);
        values.put("_LOCATION", info.getLocationStr());
        values.put("_TIMEINFO", info.getTimeinfoStr());
        values.put("_VIDEO_SIZE", info.getVideoSize());
        values.put("_IMAGE_SIZE", info.getImageSize());
        values.put("_AUDIO_SIZE", info.getAudioSize());
        values.put("_ALBUM_SIZE", info.getAlbumSize());
        return values;
    }

    /**
     * The cursor must already be on a row and must hold every column read here, so callers that
     * project only a few columns build RecordInfo by hand instead.
     */
    public static RecordInfo fromCursor(Cursor cursor) {
        RecordInfo info = new RecordInfo();
        info.setFirst(cursor.getInt(cursor.getColumnIndex("_BR_FIRST")));
        info.setThName(cursor.getString(cursor.getColumnIndex("_TH_NAME")));
        info.setThId(cursor.getString(cursor.getColumnIndex("_TH_ID")));
        info.setCreateTime(cursor.getLong(cursor.getColumnIndex("_CREATE_TIME")));
        info.setHeight(cursor.getFloat(cursor.getColumnIndex("_HEIGHT")));
        info.setIsDelete(cursor.getInt(cursor.getColumnIndex("_DELETE")));
        info.setIsUpload(cursor.getInt(cursor.getColumnIndex("_UPLOAD")));
        info.setBabyId(cursor.getString(cursor.getColumnIndex("_BABY_ID")));
        info.setUserid(cursor.getString(cursor.getColumnIndex("_USER_ID")));
        info.setAuthorUid(cursor.getString(cursor.getColumnIndex("_AUTHOR_USER_ID")));
        info.setId(cursor.getInt(cursor.getColumnIndex("_ID")));
        info.setNetId(cursor.getString(cursor.getColumnIndex("_NET_ID")));
        info.setUpdateTime(cursor.getLong(cursor.getColumnIndex("_UPDATE_TIME")));
        info.setWeight(cursor.getFloat(cursor.getColumnIndex("_WEIGHT")));
        info.setDay(cursor.getLong(cursor.getColumnIndex("_DAY")));
        info.setMix(cursor.getString(cursor.getColumnIndex("_MIX")));
        info.setData(cursor.getString(cursor.getColumnIndex("_DATA")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("_TITLE")));
        info.setLocalUpdateTime(cursor.getLong(cursor.getColumnIndex("_LOCAL_UPDATE_TIME")));
        info.setLocationStr(cursor.getString(cursor.getColumnIndex("_LOCATION")));
        info.setTimeinfoStr(cursor.getString(cursor.getColumnIndex("_TIMEINFO")));
        info.setVideoSize(cursor.getInt(cursor.getColumnIndex("_VIDEO_SIZE")));
        info.setImageSize(cursor.getInt(cursor.getColumnIndex("_IMAGE_SIZE")));
        info.setAudioSize(cursor.getInt(cursor.getColumnIndex("_AUDIO_SIZE")));
        info.setAlbumSize(cursor.getInt(cursor.getColumnIndex("_ALBUM_SIZE")));
        info.setClientId(cursor.getLong(cursor.getColumnIndex("_CLIENT_ID")));
        return info;
    }

    /**
     * Each call runs three more queries against the statistics, comment and praise providers, all
     * keyed by the local _ID. needDetail is passed on unchanged; list queries pass false,
     * single-record lookups pass true.
     */
    public static RecordInfo fromCursorWithExtras(Cursor cursor, boolean needDetail) {
        RecordInfo rtn = fromCursor(cursor);
        rtn.setStatistics(RecordStatisticsProvider.getByBrId(rtn.getId()));
        RecordCommentProvider.CommentSummary result = RecordCommentProvider.queryComments(rtn.getId(), needDetail);
        rtn.setCommentArr(result.comments);
        rtn.setCommentMaxSize(result.totalCount);
        RecordPraiseProvider.PraiseQueryResult praiseResult = RecordPraiseProvider.queryPraises(rtn.getId(), needDetail);
        rtn.setPraiseArr(praiseResult.praises);
        rtn.setPraiseMaxSize(praiseResult.totalCount);
        return rtn;
    }

    /**
     * Returns the non-deleted record with the largest _DAY that passes the optional filters, or
     * null when none exists.
     */
    public static RecordInfo getLatestRecord(String userId,String babyId, String filter,String filterMonth) {
        RecordInfo rtn = null;
        Cursor cursor = getAppContentResolver().query(contentUri, null,
                "_USER_ID=? AND _BABY_ID=? AND _DELETE!=1 "
                        + buildFilterClause(filter,filterMonth), new String[]{userId, babyId},
                castAsInteger("_DAY") + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rtn = fromCursor(cursor);
            }
            cursor.close();
        }
        return rtn;
    }

    public static RecordList getRecordList(long maxDay, long minDay, int pageSize, String userId,String babyId,
            String type,String filterMonth) {
        return getRecordListByMode(maxDay, minDay, pageSize, userId, babyId, type, filterMonth, MODE_FULL);
    }

    /**
     * Pages records with _DAY below maxDay, newest first. The minDay floor applies only to
     * uploaded rows, so rows not yet uploaded show up whatever their day.
     */
    public static RecordList getRecordListByMode(long maxDay, long minDay, int pageSize,
            String userId,String babyId, String type,String filterMonth, int mode) {
        RecordList recordList = new RecordList();
        // Asks for one row more than the page so that hasNext can be known without a second query;
        // with pageSize 20 the limit is 21.
        String limit = "LIMIT " + (pageSize + 1) + " OFFSET 0";
        ArrayList<RecordInfo> arr = new ArrayList<RecordInfo>();
        recordList.setDataList(arr);
        Cursor cursor = getAppContentResolver().query(contentUri, null,
                "_USER_ID=? AND _BABY_ID=? AND _DELETE !=1 AND "
                        + castAsInteger("_DAY") + " < " + maxDay + " AND "+"("
                        + castAsInteger("_DAY") + " >= " + minDay+" OR "+"_UPLOAD!=1)" +
                        buildFilterClause(type,filterMonth), new String[]{userId,babyId},
                castAsInteger("_DAY") + " DESC " + limit);
        // count is the number of rows returned, not the number kept; 21 rows for a page of 20
        // gives hasNext true, while the loop stops after 20 entries.
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            while (cursor.moveToNext()) {
                // MODE_FULL loads extras, MODE_ID_ONLY fills only _ID and _DAY, and any other mode
                // value uses plain fromCursor.
                if (mode == MODE_FULL)
                    arr.add(fromCursorWithExtras(cursor, false));
                else if (mode == MODE_ID_ONLY) {
                    RecordInfo info = new RecordInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("_ID")));
                    info.setDay(cursor.getLong(cursor.getColumnIndex("_DAY")));
                    arr.add(info);
                } else
                    arr.add(fromCursor(cursor));

                if (arr.size() == pageSize)
                    break;
            }
            cursor.close();
        }

        recordList.setHasNext(count > pageSize);
        // The last kept day becomes the upper bound for the next page, since that page uses a
        // strict less-than; an empty page falls back to the current time in milliseconds.
        recordList.setNextStartTime(arr.isEmpty() ? System.currentTimeMillis() : arr.get(arr.size() - 1).getDay());
        recordList.setHasPre(false);
        return recordList;
    }

    /**
     * Short form with no type or month filter.
     */
    public static Boolean checkRecordExists(RecordInfo info, String userId, boolean hasOldUpdatedTime) {
        return checkRecordExists(info, userId, hasOldUpdatedTime,null,null);
    }

    /**
     * @param hasOldUpdatedTime 是否过滤已有的
     */
    public static Boolean checkRecordExists(RecordInfo info, String userId, boolean hasOldUpdatedTime,
            String type,String filterMonth) {
        Boolean hasRecord = null;
        String filter = buildFilterClause(type,filterMonth);
        // A known local id is the most direct key, so lookup by _ID comes first.
        if (info.getId() != -1) {
            Cursor cursor = getAppContentResolver().query(contentUri, new String[]{"_UPDATE_TIME"},
                    "_ID=? AND _DELETE!=1"+filter,
                    new String[]{String.valueOf(info.getId())}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    hasRecord = true;
                    long localUpdateTime = cursor.getLong(cursor.getColumnIndex("_UPDATE_TIME"));
                    //已有修改时间更新 或 不过滤已有的
                    if (info.getUpdateTime() > localUpdateTime || !hasOldUpdatedTime)
                        ;
                    else
                        hasRecord = null; //已存在
                } else {
                    hasRecord = false;
                }
                cursor.close();
            }
        } else if (info.getClientId() < 0
                && TextUtils.isEmpty(info.getNetId())) //没有client_id 也没有net_id 直接返回false
            hasRecord = false;
        else {
            String clientId;
            // A zero client id is queried as "-1", so rows still holding the column default "0"
            // are not matched through the client id clause alone.
            if (info.getClientId() == 0)
                clientId = "-1";
            else
                clientId = info.getClientId() + "";
            // The selection can return several candidates because either id may match; the loop
            // below picks the one that really corresponds.
            Cursor cursor = getAppContentResolver().query(contentUri, new String[]{"_ID",
                            "_NET_ID", "_CLIENT_ID", "_UPDATE_TIME"},
                    "(_CLIENT_ID=? OR _NET_ID=?) AND _USER_ID=? AND _DELETE!=1" +filter,
                    new String[]{clientId, info.getNetId(), userId}, null);
            long localUpdateTime = 0;
            int iid = -1;
            if (cursor != null) {
                hasRecord = false;
                while (cursor.moveToNext()) {
                    iid = cursor.getInt(cursor.getColumnIndex("_ID"));
                    localUpdateTime = cursor.getLong(cursor.getColumnIndex("_UPDATE_TIME"));
                    String cnet = cursor.getString(cursor.getColumnIndex("_NET_ID"));
                    String cCid = cursor.getString(cursor.getColumnIndex("_CLIENT_ID"));

                    // 双方都有net_id时按net_id匹配，否则按client_id匹配
                    if (!TextUtils.isEmpty(cnet) && !TextUtils.isEmpty(info.getNetId()))
                        hasRecord = cnet.equals(info.getNetId());
                    else if (!"0".equals(cCid))
                        hasRecord = cCid.equals(clientId);

                    if (hasRecord)
                        break;
                }

                // Only a confirmed match copies the row id into info, because saveRecord updates
                // by that id.
                if (hasRecord) {
                    info.setId(iid);
                    /**
                     * 最后修改时间比原数据新
                     */
                    if (info.getUpdateTime() > localUpdateTime || !hasOldUpdatedTime)
                        ;// 已存在
                    else
                        hasRecord = null;//已存在
                }
                cursor.close();
            }
        }
        return hasRecord;
    }

    /**
     * Mode codes for getRecordListByMode and getUpdatedRecords; only these two are told apart, and
     * any other value means plain rows.
     */
    private static final int MODE_ID_ONLY = 2, MODE_FULL = 1;

    /**
     * Defaults to MODE_FULL, so each row costs the three extra lookups in fromCursorWithExtras.
     */
    public static ArrayList<RecordInfo> getUpdatedRecords(long localUpdateTime, long minDay,
            String userId,String babyId, String filter,String filterMonth) {
        return getUpdatedRecords(localUpdateTime, minDay, userId, babyId
                ,filter,filterMonth, MODE_FULL);
    }

    /**
     * Returns rows whose _LOCAL_UPDATE_TIME is strictly after the given time, newest day first,
     * without a page limit. Deleted rows are not excluded here, so soft deletions come back too.
     */
    public static ArrayList<RecordInfo> getUpdatedRecords(long localUpdateTime,
            long minDay, String userId,String babyId,
            String filter,String filterMonth, int mode) {
        ArrayList<RecordInfo> resultArr = new ArrayList<RecordInfo>();
        Cursor cursor = getAppContentResolver().query(contentUri, null,
                "_USER_ID=? AND _BABY_ID=? AND " + castAsInteger("_LOCAL_UPDATE_TIME") + " > " + localUpdateTime + " AND "+"("
                        + castAsInteger("_DAY") + " >= " + minDay+" OR "+"_UPLOAD!=1)"+
                        buildFilterClause(filter,filterMonth),
                new String[]{userId,babyId}, castAsInteger("_DAY") + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (mode == MODE_FULL) {
                    resultArr.add(fromCursorWithExtras(cursor, false));
                } else {
                    if (mode == MODE_ID_ONLY) {
                        RecordInfo info = new RecordInfo();
                        info.setId(cursor.getInt(cursor.getColumnIndex("_ID")));
                        info.setDay(cursor.getLong(cursor.getColumnIndex("_DAY")));
                        resultArr.add(info);
                    } else {
                        resultArr.add(fromCursor(cursor));
                    }
                }
            }
            cursor.close();
        }
        return resultArr;
    }

    /**
     * createTime comes in milliseconds and is divided by 1000 to match the seconds stored in
     * _CREATE_TIME.
     */
    public static ArrayList<RecordInfo> getRecordsCreatedAfter(String userId,String babyId,
                                                               long createTime) {
        ArrayList<RecordInfo> infos = new ArrayList<>();
        createTime = createTime / 1000;
        // Filter "1" limits the result to records with at least one image, and only the columns
        // needed below are read.
        Cursor cursor = getAppContentResolver().query(RecordInfoProvider.contentUri,
                new String[]{"_ID","_DAY", "_MIX", "_IMAGE_SIZE"},
                "_USER_ID=? AND _BABY_ID=? AND " + castAsInteger("_CREATE_TIME") + ">? AND _DELETE!=1" +
                        buildFilterClause("1",null),
                new String[]{userId,babyId, String.valueOf(createTime)},
                castAsInteger("_DAY") + " DESC"
        );

        if (cursor != null) {
            // Rows arrive in descending _DAY order, so each month forms one run. Only the first
            // row of each month gets its _MIX filled; for three rows in months A, A, B, the first
            // and third carry mix and the second does not.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            String currentDif = null;
            while (cursor.moveToNext()) {
                long day = cursor.getLong(cursor.getColumnIndex("_DAY"));
                RecordInfo info = new RecordInfo();
                int id = cursor.getInt(cursor.getColumnIndex("_ID"));
                info.setId(id);
                info.setImageSize(cursor.getInt(cursor.getColumnIndex("_IMAGE_SIZE")));
                info.setDay(day);
                String format = sdf.format(new Date(day));
                if (currentDif == null || !format.equals(currentDif)) {
                    info.setMix(cursor.getString(cursor.getColumnIndex("_MIX")));
                    currentDif = format;
                }
                infos.add(info);
            }
            cursor.close();
        }
        return infos;
    }

    /**
     * A missing row or a missing cursor leaves _delete at 1, so an unknown id counts as deleted.
     */
    public static boolean isDeleted(final int id) {
        boolean deleted = true;
        Cursor cursor = getAppContentResolver().query(contentUri,
                new String[]{"_DELETE"},
                "_ID=?",
                new String[]{String.valueOf(id)}, null);
        int _delete = 1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                _delete = cursor.getInt(cursor.getColumnIndex("_DELETE"));
            }
            cursor.close();
        }
        if (_delete != 1)
            deleted = false;

        return deleted;
    }

    /**
     * The local update time is bumped as well, so the change shows up in getUpdatedRecords.
     */
    public static boolean setUploadState(final int id, final int state) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("_UPLOAD", state);
        values.put("_LOCAL_UPDATE_TIME", System.currentTimeMillis());
        success = getAppContentResolver().update(contentUri, values,
                "_ID=?",
                new String[]{String.valueOf(id)}) > 0;
        return success;
    }



    /**
     * Short form that always creates a new update time, and so always resets the upload flag.
     */
    public static boolean saveRecord(final RecordInfo info, String userId, String babyId) {
        return saveRecord(info, userId, babyId, true);
    }

    /**
     * @param newUpdateTime 是否生成新的修改时间
     */
    public static boolean saveRecord(final RecordInfo info, String userId
            , String babyId, boolean newUpdateTime) {
        return saveRecord(info, userId, babyId, newUpdateTime, false);
    }

    /**
     * 保存BABY TIME记录
     *
     * @param newUpdateTime 是否生成新的修改时间
     * @param filterOldData 是否过滤旧数据 不更新
     */
    public static boolean saveRecord(final RecordInfo info, String userId, String babyId
            , boolean newUpdateTime, boolean filterOldData) {

        // A new update time marks the record as changed locally, so it is flagged not uploaded.
        // The same happens when the record never had an update time.
        if (newUpdateTime || info.getUpdateTime() == 0) {
            if (info.getDay() > 0) {
                // 毫秒部分取随机值
                info.setDay((long) ((info.getDay() / 1000 * 1000) + Math.random() * 999));
            }
            info.setUpdateTime(System.currentTimeMillis());
            info.setIsUpload(0);
        }
        // The local update time is always refreshed, even when the server update time is kept, so
        // getUpdatedRecords picks up this save.
        info.setLocalUpdateTime(System.currentTimeMillis());
        info.setUserid(userId);
        info.setBabyId(babyId);


        /**
         * 解析混合标签获取数量统计
         */
        int imgCount = 0;
        int videoCount = 0;
        int auCount = 0;
        int alCount = 0;
        // Counts media from the mix markup. Each "album" tag adds one album and, from the parsed
        // _DATA map, one image, audio or video for each entry of source 3 and type 1, 2 or 3. Each
        // "video" or "img" tag adds one of that kind, and other tags are ignored. For two img tags
        // plus one album holding a single source-3 video, the counts are image 2, video 1, album
        // 1, audio 0.
        String mix = info.getMix();
        ArrayList<MixDataInfo> mixDataInfos = MixDataInfo.fromHtml(mix);

        if (mixDataInfos != null) {
            for (MixDataInfo mixDataInfo : mixDataInfos) {
                if ("album".equals(mixDataInfo.getClazz())) {
                    LinkedHashMap<String, MixDataInfo.MediaData> mediaMap = RecordInfo.parseMediaMap(info.getData());

                    if (mediaMap != null) {
                        for (MixDataInfo.MediaData mediaData : mediaMap.values()) {
                            if (mediaData.getSource() != 3) {
                                continue;
                            }

                            if (mediaData.getType()==1) {
                                imgCount++;
                            } else if (mediaData.getType()== 2) {
                                auCount++;
                            } else if (mediaData.getType()== 3) {
                                videoCount++;
                            }
                        }
                    }


                    alCount++;
                } else if ("video".equals(mixDataInfo.getClazz()))
                    videoCount++;
                else if ("img".equals(mixDataInfo.getClazz()))
                    imgCount++;
            }
        }
        info.setImageSize(imgCount);
        info.setAlbumSize(alCount);
        info.setAudioSize(auCount);
        info.setVideoSize(videoCount);

        // The content values are built before the existence check, so the client id generated
        // below has to be put into them separately.
        ContentValues values = toContentValues(info);
        boolean success = false;
        // filterOldData becomes hasOldUpdatedTime, so with it set an incoming record that is not
        // newer than the stored one gives null, and nothing is written.
        Boolean hasRecord = checkRecordExists(info, userId, filterOldData);
        if (hasRecord != null) {
            if (hasRecord) {
                success = getAppContentResolver().update(contentUri, values,
                                    "_ID=? AND _USER_ID=? AND _BABY_ID=?",
                                    new String[]{String.valueOf(info.getId()), userId, babyId}) > 0;
            } else {
                // A negative client id means none was assigned. The new one is a random 0 to 99
                // times 10^13 plus the current milliseconds; for random 42 and clock T it is
                // 42*10^13 + T.
                if (info.getClientId() < 0) {
                    long tmp = (long) (Math.random() * 100) * 10000000000000L + System.currentTimeMillis();
                    info.setClientId(tmp);
                    values.put("_CLIENT_ID", info.getClientId());
                }
                Uri uri = getAppContentResolver().insert(contentUri, values);
                if (uri != null) {
                    // The new row id is parsed from the returned URI and written into info, so
                    // callers can use it right after the save.
                    int id = (int) ContentUris.parseId(uri);
                    info.setId(id);
                    success = info.getId() != -1;
                }
            }
        }
        return success;
    }

    /**
     * 返回_UPLOAD状态，记录不存在时返回0
     */
    public static int getUploadState(final int id) {
        // Defaults to 0, so a missing row reads the same as not uploaded.
        int success = 0;
        Cursor cursor = getAppContentResolver().query(contentUri, new String[]{"_UPLOAD"},
                "_ID=?",
                new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                success = cursor.getInt(cursor.getColumnIndex("_UPLOAD"));
            cursor.close();
        }
        return success;
    }

    /**
     * Unlike getIdByNetId this returns the whole row, and deleted rows are not excluded.
     */
    public static RecordInfo getRecordByNetId(String netId, String userId, String babyId) {
        RecordInfo result = null;
        Cursor cursor = getAppContentResolver().query(contentUri,
                null,
                "_NET_ID=? AND _USER_ID=? AND _BABY_ID=?",
                new String[]{netId, userId, babyId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = fromCursor(cursor);
            cursor.close();
        }
        return result;
    }

    /**
     * 查询记录的第一条图片
     */
    public static String getFirstHttpMediaUrl(String userId, String babyId) {
        String imgPath = null;
        Cursor cursor = getAppContentResolver().query(
                contentUri,
                new String[]{"_MIX", "_DATA"},
                "_USER_ID=? AND _BABY_ID=? AND _DELETE!=1 " +
                        buildFilterClause("1",null),
                new String[]{userId, babyId}
                , castAsInteger("_DAY") + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The row loop stops as soon as a path has been found. The break inside the album
                // loop leaves only the media loop, so a later tag in the same record is still
                // examined.
                if (imgPath != null) {
                    break;
                }

                String mix = cursor.getString(cursor.getColumnIndex("_MIX"));
                ArrayList<MixDataInfo> mixDataInfos = MixDataInfo.fromHtml(mix);
                if (mixDataInfos == null) {
                    continue;
                }

                for (MixDataInfo mixDataInfo : mixDataInfos) {
                    if ("album".equals(mixDataInfo.getClazz())) {
                        LinkedHashMap<String, MixDataInfo.MediaData> mediaMap = RecordInfo.parseMediaMap(cursor.getString(cursor.getColumnIndex("_DATA")));
                        if (mediaMap != null) {
                            for (MixDataInfo.MediaData mediaData : mediaMap.values()) {
                                if (mediaData.isCustomImage() && mediaData.getSrc().startsWith("http://")) {
                                    imgPath = mediaData.getSrc();
                                    break;
                                }
                            }
                        }

                    } else if (!TextUtils.isEmpty(mixDataInfo.getImgUrl()) && mixDataInfo.getImgUrl().startsWith("http://")) {
                        imgPath = mixDataInfo.getImgUrl();
                        break;
                    }
                }
            }
            cursor.close();
        }

        return imgPath;
    }

    /**
     * 删除记录
     */
    public static boolean deleteRecord(RecordInfo info) {
        boolean result = true;
        // A record with a net id is kept and marked deleted, and it is set to not uploaded with
        // fresh timestamps so the deletion is uploaded later. A record without a net id is removed
        // outright.
        if (info.getNetId() != null) {
            ContentValues values = new ContentValues();
            values.put("_DELETE", 1);  //删除标记
            values.put("_UPLOAD", 0);
            values.put("_UPDATE_TIME", System.currentTimeMillis());
            values.put("_LOCAL_UPDATE_TIME", System.currentTimeMillis());
            result = getAppContentResolver().update(contentUri, values,
                    "_ID=?",
                    new String[]{String.valueOf(info.getId())}) > 0;
        } else
            result = getAppContentResolver().delete(contentUri,
                    "_ID=?",
                    new String[]{String.valueOf(info.getId())}) > 0;
        return result;
    }

    /**
     * Loads one non-deleted record with full comment and praise detail, or null.
     */
    public static RecordInfo getRecordWithDetails(final int id) {
        RecordInfo info = null;

        Cursor cursor = getAppContentResolver().query(contentUri,
                null, "_ID=? AND _DELETE!=1",
                new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = fromCursorWithExtras(cursor, true);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Selects rows not yet uploaded, or whose mix has an image src starting with "/"; the doubled
     * quote in the literal is SQL escaping, so the pattern is %img src='/%. Deleted rows are
     * included and the oldest update comes first.
     */
    public static ArrayList<Integer> getPendingUploadIds(String userId, String babyId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = getAppContentResolver().query(contentUri,
                new String[]{"_ID"},
                "_USER_ID=? AND _BABY_ID=? AND (_UPLOAD !=1 OR _MIX LIKE '%img src=''/%')", new String[]{userId, babyId},
                castAsInteger("_UPDATE_TIME") + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext())
                ids.add(cursor.getInt(cursor.getColumnIndex("_ID")));
            cursor.close();
        }
        return ids;
    }

    /**
     * Unlike getPendingUploadIds, this count leaves out deleted rows and ignores the mix markup.
     */
    public static int countNotUploaded(String userId, String babyId) {
        int rtn = 0;
        Cursor cursor = getAppContentResolver().query(contentUri,
                new String[]{"_ID"}, "_UPLOAD!=1 AND _USER_ID=? AND _BABY_ID=? AND _DELETE!=1", new String[]{userId, babyId}, null);
        if (cursor != null) {
            rtn = cursor.getCount();
            cursor.close();
        }
        return rtn;
    }

    /**
     * Returns the row even when it is marked deleted; getActiveRecordById is the variant that
     * excludes it.
     */
    public static RecordInfo getRecordById(int bid) {
        RecordInfo info = null;
        Cursor cursor = getAppContentResolver().query(contentUri,
                null, "_ID=?",
                new String[]{String.valueOf(bid)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = fromCursor(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Matches on net id alone, without a user or baby, and returns the first non-deleted row with
     * full detail.
     */
    public static RecordInfo getRecordByNetIdWithDetails(String netId) {
        RecordInfo info = null;
        Cursor cursor = getAppContentResolver().query(contentUri,
                null, "_NET_ID=? AND _DELETE!=1", new String[]{netId},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = fromCursorWithExtras(cursor, true);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 获取未删除的record
     */
    public static RecordInfo getActiveRecordById(int bid) {
        RecordInfo info = null;
        Cursor cursor = getAppContentResolver().query(contentUri,
                null, "_ID=? AND _DELETE!=1",
                new String[]{String.valueOf(bid)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                info = fromCursor(cursor);
            cursor.close();
        }
        return info;
    }

    /**
     * Numeric columns such as _DAY are declared as text, so without the cast they would compare
     * and sort as strings, where "9" sorts after "10".
     */
    private static String castAsInteger(String arg) {
        return "CAST(" + arg + " AS INTEGER)";
    }

    /**
     * Returns either an empty string or a fragment that starts with " AND ", so callers can append
     * it directly after their own selection. Filter codes outside "-1" and "1" to "6", or null,
     * add no type clause.
     */
    private static String buildFilterClause(String filter, String filterMonth) {
        StringBuffer optBuffer = new StringBuffer();
        if ("-1".equals(filter)) {
            optBuffer.append("_UPLOAD !=1 ");
        } else if("1".equals(filter)){// 所有 照片
            optBuffer.append("_IMAGE_SIZE > 0 ");
        } else if("4".equals(filter)){// 所有 相册
            optBuffer.append("_ALBUM_SIZE > 0 ");
        } else if("2".equals(filter)){// 有宝贝说
            optBuffer.append("(length(_TH_ID)<>0 AND _TH_ID IS NOT NULL) ");
        } else if("3".equals(filter)){// 身高/体重记录
            // Height and weight are stored as float text, so an unset value shows up as '0.0' or
            // an empty string.
            optBuffer.append("((length(_HEIGHT)<>0 AND _HEIGHT<>'0.0') OR (length(_WEIGHT)<>0 AND _WEIGHT<>'0.0')) ");
        } else if("5".equals(filter)){// 所有 视频
            optBuffer.append("_VIDEO_SIZE > 0 ");
        } else if("6".equals(filter)){// 所有 照片 + 所有 视频
            optBuffer.append("(_IMAGE_SIZE > 0 OR _VIDEO_SIZE > 0 ) ");
        }

        // The month range runs from the first of the given yyyyMM month up to the first of the
        // next. Adding 32 days to the start always lands in the next month, and formatting and
        // parsing again snaps back to its first day. An unparsable month is ignored, and only the
        // type clause is used.
        if (!TextUtils.isEmpty(filterMonth)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                long start = sdf.parse(filterMonth).getTime();
                long next = sdf.parse(sdf.format(new Date(start + (32L * 24 * 3600000)))).getTime();// 下个月的第一天
                if(optBuffer.length() > 0)
                    optBuffer.append(" AND ");
                optBuffer.append(castAsInteger("_DAY") + " >= " + start + " AND "
                        + castAsInteger("_DAY") + " < " + next);
            } catch (ParseException e) {
            }
        }
        // The leading " AND " is added once, after both parts, so an empty result stays empty.
        if(optBuffer.length() > 0)
            optBuffer.insert(0, " AND ");
        return optBuffer.toString();

    }

    /**
     * Only starts a ResetUploadThread and does no database work itself.
     */
    public static void getReadableDb() {
        new ResetUploadThread().start();
    }

    /**
     * Bumping the local update time makes the record show up again in getUpdatedRecords.
     */
    public static void touchLocalUpdateTime(int id) {
        ContentValues values = new ContentValues();
        values.put("_LOCAL_UPDATE_TIME", System.currentTimeMillis());
        getAppContentResolver().update(contentUri, values, "_ID=?",
                new String[]{String.valueOf(id)});
    }

    @Override
    protected int getDatabaseVersion() {
        // Raising this number triggers onUpgradeDatabase for existing installs.
        return 4;
    }

    /**
     * Most columns are declared as text, which is why numeric comparisons elsewhere go through
     * castAsInteger. The count, delete and upload columns are integers that default to 0.
     */
    @Override
    protected void onCreateTables(SQLiteDatabase db) {
        StringBuffer creatSql = new StringBuffer();
        creatSql.append("CREATE TABLE " + getTableName() + "(")
                .append(primaryKeyColumn("_ID")).append(",")
                .append(textColumnWithDefault("_CLIENT_ID", "0")).append(",")
                .append(textColumn("_NET_ID")).append(",")
                .append(textColumn("_HEIGHT")).append(",")
                .append(textColumn("_WEIGHT")).append(",")
                .append(textColumn("_AUTHOR_USER_ID")).append(",")
                .append(textColumn("_USER_ID")).append(",")
                .append(textColumn("_LOCAL_UPDATE_TIME")).append(",")
                .append(textColumn("_UPDATE_TIME")).append(",")
                .append(textColumn("_CREATE_TIME")).append(",")
                .append(textColumn("_BABY_ID")).append(",")
                .append(textColumn("_MIX")).append(",")
                .append(textColumn("_DATA")).append(",")
                .append(textColumn("_TITLE")).append(",")
                .append(textColumn("_BR_FIRST")).append(",")
                .append(textColumn("_TH_ID")).append(",")
                .append(textColumn("_TH_NAME")).append(",")
                .append(textColumn("_DAY")).append(",")
                .append(textColumn("_LOCATION")).append(",")
                .append(textColumn("_TIMEINFO")).append(",")
                //---- 一些 统计字段
                .append(integerColumnWithDefault("_IMAGE_SIZE", 0)).append(",")
                .append(integerColumnWithDefault("_AUDIO_SIZE", 0)).append(",")
                .append(integerColumnWithDefault("_VIDEO_SIZE", 0)).append(",")
                .append(integerColumnWithDefault("_ALBUM_SIZE", 0)).append(",")

                .append(integerColumnWithDefault("_DELETE", 0)).append(",")
                .append(integerColumnWithDefault("_UPLOAD", 0))
                .append(");");
        db.execSQL(creatSql.toString());
    }

    @Override
    protected void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps run cumulatively, so a version-1 database gets the album size, title, data and
        // client id columns in one upgrade.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD " + integerColumnWithDefault("_ALBUM_SIZE", 0));
            db.execSQL("ALTER TABLE " + getTableName() + " ADD " + textColumn("_TITLE"));
            db.execSQL("ALTER TABLE " + getTableName() + " ADD " + textColumn("_DATA"));
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD " + textColumnWithDefault("_CLIENT_ID", "0"));
        }
        // A version-3 database may lack _CLIENT_ID, so the query's column list is checked and the
        // column is added only when it is absent. The column list is present even when no row with
        // _ID 1 exists.
        if (oldVersion == 3) {
            Cursor cursor = db.query(getTableName(), null, "_ID=1", null,
                    null, null, null);
            if (cursor != null) {
                int clientIdIndex = cursor.getColumnIndex("_CLIENT_ID");
                if (clientIdIndex == -1) {
                    db.execSQL("ALTER TABLE " + getTableName() + " ADD " + textColumnWithDefault("_CLIENT_ID", "0"));
                }
                cursor.close();
            }
        }
    }

    @Override
    protected void onDowngradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Rejects any URI other than the single "rw" path before an operation proceeds.
     */
    @Override
    protected void onOperation(Uri uri, int operation) {
        switch (uriMatcher.match(uri)) {
            case 0:
                break;
            default:
                throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }
    }

    @Override
    protected String getDatabaseName() {
        return "NewRecordInfoDB";
    }

    @Override
    protected String getTableName() {
        return "NewRecordInfoTable";
    }
}
