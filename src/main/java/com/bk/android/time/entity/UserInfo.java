/*
 * Gson-mapped user profile holding identity, counters, family relation code, role, shipping
 * details and nested store and baby objects. Several flags are ints that the boolean setters write
 * as 1 for true and 2 for false, with getters treating only 1 as true. getVuValidtime scales its
 * stored value by 1000 before returning it. equals keeps any match that super.equals finds and
 * otherwise compares a fixed subset of profile fields. getBabyInfo creates a BabyInfo on first
 * use, while getBabyArr copies the array into a new list or returns null.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <p>
 * Title:记者、商家信息 用户信息(粉丝)
 * </p>
 */
public class UserInfo extends BaseDataEntity {
	private static final long serialVersionUID = 4374536384500774309L;
	/**
	 * 关系通用 1.父亲
	 */
	public static final String FAMILY_RELATION_FATHER = "1";
	/**
	 * 关系通用 2.母亲
	 */
	public static final String FAMILY_RELATION_MATHER = "2";
	/**
	 * 关系通用 3.爷爷
	 */
	public static final String FAMILY_RELATION_GRANDPA = "3";
	/**
	 * 关系通用 4.奶奶
	 */
	public static final String FAMILY_RELATION_GRANDMA = "4";
	/**
	 * 关系通用 5.外公
	 */
	public static final String FAMILY_RELATION_GRANDPA_M = "5";
	/**
	 * 关系通用 6.外婆
	 */
	public static final String FAMILY_RELATION_GRANDMA_M = "6";
	/**
	 * 关系通用 7.叔叔/伯伯
	 */
	public static final String FAMILY_RELATION_UNCLE = "7";
	/**
	 * 关系通用 8.姑姑/婶婶/阿姨
	 */
	public static final String FAMILY_RELATION_AUNT = "8";
	/**
	 * 关系通用 9.亲朋好友1
	 */
	public static final String FAMILY_RELATION_MEMBER_1 = "9";
	/**
	 * 关系通用 10.亲朋好友2
	 */
	public static final String FAMILY_RELATION_MEMBER_2 = "10";
	/**
	 * 关系通用 11.亲朋好友3
	 */
	public static final String FAMILY_RELATION_MEMBER_3 = "11";
	/**
	 * 关系通用 12.亲朋好友4
	 */
	public static final String FAMILY_RELATION_MEMBER_4 = "12";
	/**
	 * 关系通用 13.亲朋好友5
	 */
	public static final String FAMILY_RELATION_MEMBER_5 = "13";
	/**
	 * 关系通用 14.亲朋好友6
	 */
	public static final String FAMILY_RELATION_MEMBER_6 = "14";
	/**
	 * 关系通用 15.亲朋好友7
	 */
	public static final String FAMILY_RELATION_MEMBER_7 = "15";
	/**
	 * 关系通用 16.亲朋好友8
	 */
	public static final String FAMILY_RELATION_MEMBER_8 = "16";
	/**
	 * 关系通用 17.亲朋好友9
	 */
	public static final String FAMILY_RELATION_MEMBER_9 = "17";
	/**
	 * 关系通用18.亲朋好友10
	 */
	public static final String FAMILY_RELATION_MEMBER_10 = "18";
	/**
	 * 关系通用 19.亲朋好友11
	 */
	public static final String FAMILY_RELATION_MEMBER_11 = "19";
	/**
	 * 关系通用 20.亲朋好友12
	 */
	public static final String FAMILY_RELATION_MEMBER_12 = "20";
	/**
	 * 关系通用 21.亲朋好友13
	 */
	public static final String FAMILY_RELATION_MEMBER_13 = "21";
	/**
	 * 关系通用 22.亲朋好友14
	 */
	public static final String FAMILY_RELATION_MEMBER_14 = "22";
	/**
	 * 关系通用 0.其他
	 */
	public static final String FAMILY_RELATION_OTHER = "0";
	/**
	 * 关系通用 10000.自定义
	 */
	public static final String FAMILY_RELATION_CUSTOME = "10000";
	/**
	 * 普通用户
	 */
	public static final int ROLE_USER = 1;
	/**
	 * 自由商家
	 */
	public static final int ROLE_SHOP = 2;
	/**
	 * 专家角色
	 */
	public static final int ROLE_EXPERT = 3;
	/**
	 * 达人
	 */
	public static final int ROLE_TARENTO = 4;
	/**
	 * 官方平台
	 */
	public static final int ROLE_OFFICIAL = 5;
	/**
	 * 男
	 */
	public static final String SAX_MAN = "1";
	/**
	 * 女
	 */
	public static final String SAX_WOMAN = "2";

	/**
	 * 草稿没有关联好友
	 */
	public static final int DRAFT_NOT = 1;

	/**
	 * 草稿关联了一个好友
	 */
	public static final int DRAFT_ONE = 2;

	/**
	 * 草稿关联了两个好友
	 */
	public static final int DRAFT_BOTH = 3;

	/**
	 * Plain int codes, unlike the String family relation codes above; their numbering starts at 0
	 * while the DRAFT_ codes start at 1.
	 */
	public static final int RELATION_NOT = 0;
	public static final int RELATION_ONE = 1;
	public static final int RELATION_BOTH = 2;

	/**
	 * Named familyRelation but mapped from JSON key relation, while the int field relation below
	 * comes from frelation; keep the two apart when editing keys.
	 */
	@SerializedName("relation")
	private String familyRelation;

	@SerializedName("name")
	private String name;

	@SerializedName("uid")
	private String id;

	@SerializedName("uuid")
	private String uuid;

	@SerializedName("cover")
	private String cover;

	/**
	 * Int value from key frelation, exposed through getRelation and setRelation.
	 */
	@SerializedName("frelation")
	private int relation;

	@SerializedName("fans")
	private int fans;

	@SerializedName("focus")
	private int focus;

	@SerializedName("collection")
	private int collection;

	@SerializedName("vu_createtime")
	private long vuCreatetime;

	/**
	 * setIsVip writes 1 or 2 and getIsVip treats only 1 as true, so a 0 left by a missing JSON key
	 * also reads as not VIP.
	 */
	@SerializedName("isvip")
	private int isVip;

	/**
	 * Kept exactly as received; getVuValidtime returns it multiplied by 1000.
	 */
	@SerializedName("vu_validtime")
	private long vuValidtime;

	@SerializedName("dynamicCount")
	private int dynamicCount;

	@SerializedName("workedCount")
	private int workedCount;

	@SerializedName("hobby")
	private String hobby;

	/**
	 * setSex(boolean) writes SAX_MAN or SAX_WOMAN, but setSex(String) stores any string as given,
	 * so the field is not limited to those two codes.
	 */
	@SerializedName("sex")
	private String sex;

	/**
	 * Held as float, separate from the int golds field and the String coin field.
	 */
	@SerializedName("bgolds")
	private float bgolds;

	@SerializedName("signature")
	private String signature;

	@SerializedName("city")
	private String city;

	@SerializedName("lastcalltime")
	private long lastCallTime;

	@SerializedName("isrelogin")
	private String isRelogin;

	@SerializedName("calltimes")
	private int callTimes;

	@SerializedName("level")
	private int level;

	@SerializedName("role")
	private int role;

	@SerializedName("praises")
	private int praises;

	/**
	 * Returns the field as is, so the result is null when the JSON had no storeInfo; unlike
	 * getBabyInfo nothing is created here.
	 */
	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public String getSignature() {
		return signature;
	}

	public String getFamilyRelation() {
		return familyRelation;
	}

	public int getIsAdminRole() {
		return isAdminRole;
	}

	public float getBgolds() {
		return bgolds;
	}

	/**
	 * Scales by 1000, e.g. a stored 1600000000 returns 1600000000000; the 1000L literal keeps the
	 * product in long.
	 */
	public long getVuValidtime() {
		return vuValidtime * 1000L;
	}

	public int getPraises() {
		return praises;
	}

	/**
	 * Declared below its getter; placement in the class has no effect on the Gson key mapping.
	 */
	@SerializedName("admin_role")
	private int isAdminRole;

	@SerializedName("icon")
	private String icon;

	@SerializedName("delivery_address")
	private String address;

	@SerializedName("consignee")
	private String consignee;

	/**
	 * JSON key phone maps to a field named contact.
	 */
	@SerializedName("phone")
	private String contact;

	/**
	 * Kept as an unparsed String from key babybirthday; equals compares it like the other profile
	 * strings.
	 */
	@SerializedName("babybirthday")
	private String brithday;

	@SerializedName("zip_code")
	private String zipCode;

	/**
	 * Held as a String, so callers must parse it before doing arithmetic.
	 */
	@SerializedName("bcoin")
	private String coin;

	@SerializedName("storeInfo")
	private StoreInfo storeInfo;

	@SerializedName("babyInfo")
	private BabyInfo babyInfo;

	/**
	 * Filled by Gson from key babylist; read only through getBabyArr, which converts it to a list.
	 */
	@SerializedName("babylist")
	private BabyInfo[] babyArr;

	/**
	 * Builds a new ArrayList with the array's elements in order, holding the same BabyInfo
	 * objects; returns null when babylist was absent and an empty list for an empty array, and
	 * adding to or removing from the list leaves babyArr unchanged.
	 */
	public ArrayList<BabyInfo> getBabyArr() {
		ArrayList<BabyInfo> arr = null;
		if (babyArr != null) {
			arr = new ArrayList<BabyInfo>();
			for (BabyInfo babyInfo : babyArr) {
				arr.add(babyInfo);
			}
		}
		return arr;
	}

	public void setBgolds(float bgolds) {
		this.bgolds = bgolds;
	}

	public void setGolds(int golds) {
		this.golds = golds;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Encodes true as 1 and false as 2, never 0, so after any call the field differs from an unset
	 * one.
	 */
	public void setIsVip(boolean isVip) {
		this.isVip = isVip ? 1 : 2;
	}

	public boolean getIsVip() {
		return isVip == 1;
	}

	public int getGolds() {
		return golds;
	}

	public void setWorkedCount(int workedCount) {
		this.workedCount = workedCount;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setSex(boolean isMan) {
		this.sex = isMan ? SAX_MAN : SAX_WOMAN;
	}

	public String getId() {
		return id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCover() {
		return cover;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Null-tolerant equality: two nulls match, while null against a non-null string does not,
	 * because old == target is true only when target is also null.
	 */
	private boolean isSameString(String old, String target) {
		return old != null ? old.equals(target) : old == target;
	}

	/**
	 * Compares birthday, city, hobby, icon, id, cover, signature, name, sex and workedCount;
	 * counters such as fans, focus and level are ignored, so two profiles differing only in fans
	 * count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		// A true result from BaseDataEntity is kept as is; the field checks below can only widen
		// equality, never narrow it.
		boolean isEquals = super.equals(o);
		if (!isEquals && o instanceof UserInfo) {
			UserInfo userInfo = (UserInfo) o;
			// The chain short-circuits, stopping at the first field that differs.
			isEquals = isSameString(brithday, userInfo.brithday)
					&& isSameString(city, userInfo.city)
					&& isSameString(hobby, userInfo.hobby)
					&& isSameString(icon, userInfo.icon)
					&& isSameString(id, userInfo.id)
					&& isSameString(cover, userInfo.cover)
					&& isSameString(signature, userInfo.signature)
					&& isSameString(name, userInfo.name)
					&& workedCount == userInfo.workedCount
					&& isSameString(sex, userInfo.sex);
		}
		return isEquals;
	}

	public String getName() {
		return name;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSex() {
		return sex;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getCity() {
		return city;
	}

	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getIsRelogin() {
		return isRelogin;
	}

	public void setIsAdminRole(int isAdminRole) {
		this.isAdminRole = isAdminRole;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getHobby() {
		return hobby;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Lazily creates and stores an empty BabyInfo when none was deserialized or set, so the result
	 * is never null and writes to it persist; after setBabyInfo(null) the next call creates a
	 * fresh one.
	 */
	public BabyInfo getBabyInfo() {
		if (babyInfo == null) {
			babyInfo = new BabyInfo();
		}
		return babyInfo;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getWorkedCount() {
		return workedCount;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddress() {
		return address;
	}

	public void setFamilyRelation(String familyRelation) {
		this.familyRelation = familyRelation;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getContact() {
		return contact;
	}

	public String getCoin() {
		return coin;
	}

	/**
	 * Int value from key golds, declared after the setGolds and getGolds methods that use it.
	 */
	@SerializedName("golds")
	private int golds;

	public int getLevel() {
		return level;
	}

	public int getRelation() {
		return relation;
	}

	public int getRole() {
		return role;
	}

	public int getFans() {
		return fans;
	}

	public int getFocus() {
		return focus;
	}

	public int getCollection() {
		return collection;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

}
