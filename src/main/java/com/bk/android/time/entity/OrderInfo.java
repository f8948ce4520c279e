/*
 * Holds one shop order read from JSON through Gson's SerializedName mapping, with its amounts,
 * status, payment fields, shipping address and courier data. The total, realpayment and vuBalances
 * amounts are divided by 100 and rounded half-up to two decimals in their getters, and paytime and
 * createtime are multiplied by 1000. Static helpers keep a last-reminder time for each oid in an
 * in-memory map and in the key-value store from DBPreferencesProvider, and read the store only
 * when the map has no entry. Status values are grouped into bands 100 wide, and isInStateRange and
 * isInState test those bands.
 */
package com.bk.android.time.entity;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.HashMap;

public class OrderInfo extends BaseDataEntity {
    private static final long serialVersionUID = 7832311992096282470L;

    /**
     * Each STATE_ constant is the start of a band, so STATE_ALL as a target matches only statuses
     * 0 to 99, not every status.
     */
    public static final int STATE_ALL = 0;
    public static final int STATE_PAY_ING = 100;
    public static final int STATE_SHIPPING = 200;
    public static final int STATE_PAY_FAIL = 300;
    public static final int STATE_RECEIVING = 400;
    public static final int STATE_RECEIVING_FINISH = 500;
    /**
     * Raw string returned unchanged by getDataJson; nothing here parses it.
     */
    @SerializedName("data_json")
    private String dataJson;
    @SerializedName("status")
    private int status;
    @SerializedName("paytype")
    private int paytype;
    /**
     * Read through getTotal, which divides by 100, so the stored number is 100 times the value
     * callers get.
     */
    @SerializedName("total")
    private float total;
    @SerializedName("gtotalcount")
    private int gtotalcount;
    @SerializedName("uid")
    private String uid;
    @SerializedName("postage")
    private float postage;
    @SerializedName("orderid")
    private String orderid;
    /**
     * getPaytime multiplies this by 1000, and getCreatetime does the same for createtime.
     */
    @SerializedName("paytime")
    private long paytime;
    @SerializedName("realpayment")
    private float realpayment;
    @SerializedName("sa_name")
    private String saName;
    @SerializedName("comments")
    private String message;
    /**
     * Goods array straight from JSON; getGoods returns this same array, so it may be null when the
     * key is absent.
     */
    @SerializedName("goods")
    private GoodInfo[] goods;
    @SerializedName("partnerid")
    private String partnerid;
    @SerializedName("prepayid")
    private String prepayid;
    @SerializedName("noncestr")
    private String noncestr;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("package")
    private String packageData;
    @SerializedName("sign")
    private String sign;
    @SerializedName("appid")
    private String appid;
    @SerializedName("couriername")
    private String couriername;
    @SerializedName("couriernumber")
    private String couriernumber;
    @SerializedName("sa_phone")
    private String saPhone;
    @SerializedName("sa_province")
    private String saProvince;
    @SerializedName("sa_city")
    private String saCity;
    @SerializedName("sa_county")
    private String saCounty;
    @SerializedName("sa_address")
    private String saAddress;
    @SerializedName("sa_code")
    private String saCode;
    @SerializedName("sa_qq")
    private String saQQ;
    @SerializedName("orderstring")
    private String orderstring;
    @SerializedName("createtime")
    private long createtime;
    @SerializedName("oid")
    private String oid;
    /**
     * Divided by 100 in getVuBalances, while useVipMoney is returned with no scaling.
     */
    @SerializedName("vu_balances")
    private float vuBalances;   // 用户返利余额
    @SerializedName("use_vip_money")
    private float useVipMoney;  // 使用返利额
    /**
     * Only the value 1 makes isVipGoods true; 0, 2 or any other number reads as false.
     */
    @SerializedName("isvipgoods")
    private int isvipgoods;     // 是否vip商品

    // 支付类型 1 微信 2 支付宝
    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_ZFB = 2;
    /**
     * Passed as the type argument on every reminder read and write. Keys are
     * TAG_ORDER_LAST_REMINDER plus the oid, so oid "A1" is stored under
     * "TAG_ORDER_LAST_REMINDER_A1".
     */
    private static final String TAG_ORDER_INFO_TYPE = "TAG_ORDER_INFO_TYPE";
    private static final String TAG_ORDER_LAST_REMINDER = "TAG_ORDER_LAST_REMINDER_";
    // 存储提醒列表
    private static final HashMap<String, Long> sOrderReminderMap = new HashMap<String, Long>();

    /**
     * Fetched again on each call rather than held in a field.
     */
    private static KeyValueStore getPreferences() {
        return DBPreferencesProvider.getKeyValueStore();
    }

    /**
     * Writes the map before the store, so later getOrderReminder calls for this oid in the same
     * process return from memory and skip the store.
     */
    public static void saveOrderReminder(String oid, long time) {
        sOrderReminderMap.put(oid, time);
        getPreferences().putLong(TAG_ORDER_LAST_REMINDER + oid, time,
                TAG_ORDER_INFO_TYPE);
    }

    /**
     * The target band runs from destState up to but not including destState + 100. For example
     * isInStateRange(250, 200) is true, while isInStateRange(300, 200) is false because 300 starts
     * the next band.
     */
    public static boolean isInStateRange(int orderState, int destState) {
        return orderState >= destState && orderState < destState + 100;
    }

    /**
     * When the map has no entry, the stored value is read with 0 as the default and then cached,
     * so an oid that was never saved returns 0 and keeps returning 0 from the map. A null oid
     * builds the key "TAG_ORDER_LAST_REMINDER_null".
     */
    public static long getOrderReminder(String oid) {
        Long time = sOrderReminderMap.get(oid);
        if (time == null) {
            time = getPreferences().getLong(TAG_ORDER_LAST_REMINDER + oid,
                    TAG_ORDER_INFO_TYPE, 0l);
            sOrderReminderMap.put(oid, time);
        }
        return time;
    }

    public String getPackageData() {
        return packageData;
    }

    public String getSign() {
        return sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public float getUseVipMoney() {
        return useVipMoney;
    }

    /**
     * new BigDecimal(float) uses the float's exact binary value, so half-up rounding acts on that
     * value and not on its decimal text. A raw value of 1999 gives 19.99.
     */
    public float getVuBalances() {
        return new BigDecimal(vuBalances / 100F).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public String getMessage() {
        return message;
    }

    public boolean isVipGoods() {
        return isvipgoods == 1;
    }

    /**
     * Goes through the static cache keyed by this order's oid, so every instance that shares an
     * oid sees the same reminder time.
     */
    public long getOrderReminderTime() {
        return getOrderReminder(oid);
    }

    public String getOid() {
        return oid;
    }

    public void setPaytype(int _paytype) {
        this.paytype = _paytype;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setSaName(String sa_name) {
        this.saName = sa_name;
    }

    /**
     * Tests the parsed status against a band start, for example STATE_SHIPPING matches statuses
     * 200 to 299.
     */
    public boolean isInState(int state) {
        return isInStateRange(status, state);
    }

    public String getOrderstring() {
        return this.orderstring;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSaPhone(String sa_phone) {
        this.saPhone = sa_phone;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setSaProvince(String sa_province) {
        this.saProvince = sa_province;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setSaCity(String sa_city) {
        this.saCity = sa_city;
    }

    public String getSaName() {
        return saName;
    }

    public void setSaCounty(String sa_county) {
        this.saCounty = sa_county;
    }

    public String getSaPhone() {
        return saPhone;
    }

    public void setSaAddress(String sa_address) {
        this.saAddress = sa_address;
    }

    public String getSaProvince() {
        return saProvince;
    }

    public void setSaCode(String sa_code) {
        this.saCode = sa_code;
    }

    public String getSaCity() {
        return saCity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSaCounty() {
        return saCounty;
    }

    public String getSaAddress() {
        return this.saAddress;
    }

    public String getSaCode() {
        return this.saCode;
    }

    public String getSaQQ() {
        return this.saQQ;
    }

    /**
     * Returned as stored, with no division by 100, unlike getTotal and getRealpayment.
     */
    public float getPostage() {
        return this.postage;
    }

    /**
     * Raw 1250 becomes 12.5. The result is a float again, so the two-decimal rounding is only as
     * exact as a float allows.
     */
    public float getTotal() {
        return new BigDecimal(total / 100F).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public float getRealpayment() {
        return new BigDecimal(realpayment / 100F).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public int getStatus() {
        return status;
    }

    public String getCouriername() {
        return this.couriername;
    }

    public String getCouriernumber() {
        return this.couriernumber;
    }

    public int getGtotalcount() {
        return this.gtotalcount;
    }

    /**
     * Converts the stored number to milliseconds by multiplying by 1000; 0 stays 0.
     */
    public long getPaytime() {
        return this.paytime * 1000L;
    }

    public long getCreatetime() {
        return this.createtime * 1000L;
    }

    public GoodInfo[] getGoods() {
        return this.goods;
    }

    public String getPrepayid() {
        return this.prepayid;
    }

    public String getNoncestr() {
        return this.noncestr;
    }

    public String getTimestamp() {
        return this.timestamp;
    }


}
