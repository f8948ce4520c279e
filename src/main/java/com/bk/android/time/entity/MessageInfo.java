/*
 * Message for the user, filled either from JSON (type, title, msg, createtime) or in code through
 * setters. noticeType separates in-app actions from notifications. type carries codes such as
 * TYPE_VACCINE or one of the TYPE_NET_ values. setNoticeType and isNoticeSound together decide
 * sound: it is on for notifications unless set explicitly, and off otherwise.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageInfo extends BaseDataEntity {

    public static final int NOTICE_TYPE_ACTION = 1000;
    public static final int NOTICE_TYPE_NOTIFICATION = 2000;

    /**
     * The codes in the 1000001 range sit far above the TYPE_NET_ codes, which run from 1 to 11, so
     * the two sets never share a value of type.
     */
    public static final int TYPE_VACCINE = 1000001;
    /**系统通知 */
    public static final int TYPE_SYS_MSG = 1000002;
    /**直接前往帖子列表 */
    public static final int TYPE_GOTO_POST_LIST = 1000003;

    /**点击进入app */
    public static final int TYPE_NET_ENTER_APP = 4;
    /**修改成长记录*/
    public static final int TYPE_NET_GROWTH_RECORD = 1;
    /**修改语音/视频记录*/
    public static final int TYPE_NET_PHOTO_RECORD = 2;
    /**修改相册记录*/
    public static final int TYPE_NET_ALBUM_RECORD = 5;
    /**修改新闻*/
    public static final int TYPE_NET_NEWS = 6;
    /**修改倾听*/
    public static final int TYPE_NET_LISTEN = 7;
    /**修改日程*/
    public static final int TYPE_NET_MILESTONE = 8;
    /**首页*/
    public static final int TYPE_NET_HOME = 9;
    /**修改相册*/
    public static final int TYPE_NET_PHOTO_ALBUM = 10;
    /**更新打印的状态*/
    public static final int TYPE_NET_PRINT = 11;
    /**邀请家庭成员*/
    public static final int TYPE_NET_INVITE_FAMILY = 3;


    private static final long serialVersionUID = -3501518905519957008L;
    /**
     * noticeType, ticker, noticeSound, dataObject and id carry no SerializedName. Gson therefore
     * matches them by their own field names if such keys appear in the JSON.
     */
    private int noticeType;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("msg")
    private String msg;
    private String ticker;
    /**
     * Boxed so that null means "never set". setNoticeType relies on this to tell an explicit
     * choice from the default.
     */
    private Boolean noticeSound;
    private Serializable dataObject;
    /**
     * Boxed so that null means "unset", in which case getId falls back to type.
     */
    private Integer id;
    @SerializedName("createtime")
    private long createtime;



    /**
     * With setType(6) and no setId, getId returns 6. After setId(42), it returns 42 whatever the
     * type is.
     */
    public int getId() {
        return id == null ? type : id;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setDataObject(Serializable serializable){
        this.dataObject = serializable;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNoticeSound(boolean noticeSound) {
        this.noticeSound = noticeSound;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        // Call order matters here. setNoticeSound(false) before
        // setNoticeType(NOTICE_TYPE_NOTIFICATION) keeps sound off. Calling setNoticeSound after
        // setNoticeType overrides the default true.
        if(noticeType == NOTICE_TYPE_NOTIFICATION && noticeSound == null){
            setNoticeSound(true);
        }
        this.noticeType = noticeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNoticeSound(){
        return noticeSound == null ? false : noticeSound;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * When ticker is set, it replaces title for display; getTitle still returns the raw title.
     */
    public String getDisplayTitle() {
        return ticker != null ? ticker : title;
    }

    public String getTitle() {
        return title;
    }

    public Serializable getDataObject() {
        return dataObject;
    }
}
