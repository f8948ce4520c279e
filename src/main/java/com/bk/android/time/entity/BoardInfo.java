/*
 * Describes one board (club) that Gson parses from b_-prefixed server keys, with string constants
 * naming the codes that its type, info, post, list and header fields can take. Flags arrive as
 * ints or strings, and the getters turn them into booleans by comparing with 1 or "1". getEndTime
 * and getLastSignIn multiply the stored values by 1000 before returning them. The top-type list
 * arrives as raw JSON text in topType, is parsed on the first getTopTypes call and is then cached
 * in topTypes.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BoardInfo extends BaseDataEntity {
    private static final long serialVersionUID = -906176044561506532L;

    /**
     * A board id value, kept as a string so it matches the String id field.
     */
    public static final String ID_USER_EXCHANGE = "1";

    /**
     * Codes for the board type, held as strings in the same form as the String type field.
     */
    public static final String TYPE_NORMAL = "1";
    public static final String TYPE_TOPIC_ONE = "2";
    public static final String TYPE_TOPIC_SHOW_IMG = "3";
    public static final String TYPE_HABIT = "4";

    /**
     * Codes for infoType, held in the server's string form.
     */
    public static final String INFO_TYPE_NORMAL = "1";
    public static final String INFO_TYPE_POST_OWNER = "2";

    /**
     * Codes for postType, held in the server's string form.
     */
    public static final String POST_TYPE_NORMAL = "1";
    public static final String POST_TYPE_ONLY_IMG = "2";
    public static final String POST_TYPE_IMG = "3";
    public static final String POST_TYPE_STEP = "4";
    public static final String POST_TYPE_HABIT = "5";

    /**
     * Codes for listType, held in the server's string form.
     */
    public static final String LIST_TYPE_NORMAL = "1";
    public static final String LIST_TYPE_WATERFALL = "2";
    public static final String LIST_TYPE_IMG = "3";
    public static final String LIST_TYPE_WATERFALL_ONE = "4";
    public static final String LIST_TYPE_HABIT = "5";

    /**
     * Codes for headerType, held in the server's string form.
     */
    public static final String HEADER_TYPE_FORUM = "1";
    public static final String HEADER_TYPE_TOPIC = "2";
    public static final String HEADER_TYPE_NONE = "3";
    public static final String HEADER_TYPE_RANK = "4";
    public static final String HEADER_TYPE_HABIT = "5";

    @SerializedName("b_header_type")
    private String headerType;

    @SerializedName("b_id")
    private String id;

    @SerializedName("b_name")
    private String name;

    @SerializedName("b_desc")
    private String desc;

    @SerializedName("b_info_type")
    private String infoType;

    @SerializedName("b_type")
    private String type;

    @SerializedName("b_list_type")
    private String listType;

    @SerializedName("b_post_type")
    private String postType;

    // 模块图标
    @SerializedName("b_icon")
    private String icon;

    // 模块头像图片
    @SerializedName("b_image")
    private String image;

    @SerializedName("b_starttime")
    private long startTime;
    @SerializedName("b_endtime")
    private long endTime;
    @SerializedName("b_createtime")
    private long createTime;

    // 分类id
    @SerializedName("bt_id")
    private String catagoryId;

    // 群主id
    @SerializedName("b_m")
    private String master;

    @SerializedName("b_url")
    private String url;

    @SerializedName("b_replycount")
    private String replyCount;

    /**
     * 模块下的帖子数
     */
    @SerializedName("b_count")
    private int postCount;

    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs and
     * a response without b_iscanpost still leaves posting allowed.
     */
    @SerializedName("b_iscanpost")
    private int isCanPost = 1;

    @SerializedName("b_isexpired")
    private int isExpired;

    /**
     * 0 1 2 俱乐部是否即将失效或已经失效：1代表即将失效，2代表已经失效
     */
    public static final int EXPIRED_UN = 1;
    public static final int EXPIRED_HAD = 2;

    /**
     * 改俱乐部的热度
     */
    @SerializedName("hotvalue")
    private int hotValue;

    /**
     * 热门俱乐部标志：1表示热门俱乐部，空表示不是
     */
    @SerializedName("b_hot")
    private String hot;

    /**
     * 模块大家谈限制用户等级，如0表示不限制用户等级，1表示只有第一等级以上的用户能在该模块发帖
     */
    @SerializedName("b_limit_level")
    private int limitLevel;
    /**
     * 回复限制
     */
    @SerializedName("b_limit_re_level")
    private int replyLimitLevel;

    /**
     * Raw JSON text of the top-type list, which getTopTypes parses on demand.
     */
    @SerializedName("b_top_type")
    private String topType;

    /**
     * 是否已加入俱乐部：1表示已加入
     */
    @SerializedName("b_isjoin")
    private int isJion;

    /**
     * 加入总数
     */
    @SerializedName("joincount")
    private String joinCount;
    /**
     * Set through setSelectDay as well as parsed, and returned unscaled, unlike lastSignIn.
     */
    @SerializedName("selectDay")
    private long selectDay;
    /**
     * The baby a habit board's sign-ins belong to.
     */
    @SerializedName("babyid")
    private String babyId;
    /**
     * The recommended-habits board's tag, group and order (set on the default board built there).
     */
    private String tagId;
    /**
     * groupId and order carry no SerializedName, so Gson would match them by field name; the
     * setters fill them.
     */
    private String groupId;
    private String order;
    /**
     * Kept as the server's string and not converted to a number.
     */
    @SerializedName("pc_count")
    private String todayCommentCount;
    @SerializedName("last_post")
    private String todayLastPostTitle;
    @SerializedName("privacy")
    private int privacy;

    public int getPrivacy() {
        return privacy;
    }

    /**
     * 该俱乐部我加入的天数
     */
    @SerializedName("myjoined")
    private int myJoinCount;

    @SerializedName("bm_list")
    private ArrayList<BabyFamilyMember> masterList;

    /**
     * Stored as received; getLastSignIn multiplies it by 1000 on every read.
     */
    @SerializedName("lastsignin")
    private long lastSignIn;

    /**
     * Nested warninfo object, parsed in the same pass and replaceable through setHabitAlarm.
     */
    @SerializedName("warninfo")
    private HabitAlarm habitAlarm;

    public HabitAlarm getHabitAlarm() {
        return habitAlarm;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getBabyId() {
        return babyId;
    }

    public long getSelectDay() {
        return selectDay;
    }

    public String getTodayCommentCount() {
        return todayCommentCount;
    }

    public String getTodayLastPostTitle() {
        return todayLastPostTitle;
    }

    public ArrayList<BabyFamilyMember> getMasterList() {
        return masterList;
    }

    public String getType() {
        return type;
    }

    /**
     * 模块下的帖子列表
     */
    @SerializedName("plist")
    private PostInfo[] postInfoList;

    /**
     * Cache for getTopTypes; Gson fills it directly only when the response has a topTypes key,
     * otherwise it is built from topType.
     */
    @SerializedName("topTypes")
    private ArrayList<TopType> topTypes;

    public void setHabitAlarm(HabitAlarm habitAlarm) {
        this.habitAlarm = habitAlarm;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMyJoinCount(int myJoinCount) {
        this.myJoinCount = myJoinCount;
    }

    public void setLastSignIn(long lastSignIn) {
        this.lastSignIn = lastSignIn;
    }

    public String getDesc() {
        return desc;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setSelectDay(long selectDay) {
        this.selectDay = selectDay;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getListType() {
        return listType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostType() {
        return postType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEndTime() {
        // Multiplies by 1000 in long arithmetic, so a stored 3600 returns 3600000 without int
        // overflow.
        return endTime * 1000;
    }

    public String getImage() {
        return image;
    }

    public String getJoinCount() {
        // Returns "0" in place of null when joincount was absent, so callers get a usable string.
        return joinCount == null ? "0" : joinCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanPost() {
        // Posting counts as allowed only when the code is exactly 1; 0 or any other value blocks
        // it.
        return isCanPost == 1;
    }

    /**
     * Returns the raw code rather than a boolean because there are three states: 0, EXPIRED_UN or
     * EXPIRED_HAD.
     */
    public int getIsExpired() {
        return isExpired;
    }

    /**
     * 获取俱乐部的热度
     * 
     * @return hotValue
     */
    public int getHotValue() {
        return hotValue;
    }

    /**
     * 获取俱乐部是否是热门俱乐部
     * 
     * @return true表示是热门俱乐部
     */
    public boolean isHot() {
        // Putting the constant first makes a null hot field read as false with no exception.
        return "1".equals(hot);
    }

    /**
     * 获取俱乐部的发帖用户等级限制
     */
    public int getLimitLevel() {
        return limitLevel;
    }

    public int getReplyLimitLevel() {
        return replyLimitLevel;
    }

    /**
     * 获取首页置顶版块的类型列表，首次调用时从json解析
     */
    public ArrayList<TopType> getTopTypes() {
        // Parses only while the cache is empty and the text is non-empty, so a null or empty
        // topType returns null; the Type from TopTypeListToken tells Gson what list to build.
        if (topTypes == null && !TextUtils.isEmpty(topType)) {
            topTypes = new Gson().fromJson(topType, new TopTypeListToken(
                    BoardInfo.this).getType());
        }

        return topTypes;
    }

    public String getHeaderType() {
        return headerType;
    }

    public boolean isJoined() {
        // Only the value 1 reads as joined.
        return isJion == 1;
    }

    public int getMyJoinCount() {
        return myJoinCount;
    }

    public long getLastSignIn() {
        // Same scaling as getEndTime; a field that was never set stays 0.
        return lastSignIn * 1000;
    }

    /**
     * Returns the parsed array itself, or null when plist was absent.
     */
    public PostInfo[] getPostInfoList() {
        return postInfoList;
    }

}
