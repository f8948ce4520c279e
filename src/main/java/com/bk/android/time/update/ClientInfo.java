/*
 * A Gson-mapped server record that describes an available client update. It holds the version
 * number and name, the forced and silent flags, the message, the download url, the package size
 * and the time, each bound to an "up_" JSON key.
 */
package com.bk.android.time.update;

import com.bk.android.time.entity.BaseDataEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 客户端信息
 */
public final class ClientInfo extends BaseDataEntity {
    private static final long serialVersionUID = 7833235030508907871L;

    /**
     * 版本号
     */
    @SerializedName(value = "up_version")
    private int updateVersion;

    /**
     * 版本名称
     */
    @SerializedName(value = "up_versionname")
    private String updateVersionName;

    /**
     * 是否强制更新 （0：不是，1：是）
     */
    @SerializedName(value = "up_must")
    private int mustUpdate;

    /**
     * 是否支持静默提示 （0：不支持，1：支持）
     */
    @SerializedName(value = "up_slient")
    private int silenceUpdate;

    /**
     * 更新内容
     */
    @SerializedName(value = "up_content")
    private String updateMessage = "暂无";

    /**
     * 更新包地址
     */
    @SerializedName(value = "up_apk")
    private String updateURL;

    /**
     * 新版本包大小（单位字节)
     */
    @SerializedName(value = "up_size")
    private long size;

    /**
     * 新版本包发布时间
     */
    @SerializedName(value = "up_time")
    private int time;

    /**
     * 获取版本名称
     */
    public String getVersionName() {
        return updateVersionName;
    }

    /**
     * 获取更新包地址
     */
    public String getUpdateUrl() {
        return updateURL;
    }

    /**
     * 是否强制更新
     */
    public boolean isMustUpdate() {
        // Only the value 1 counts as forced. 0, or any other number, reads as false.
        return mustUpdate == 1;
    }

    /**
     * 获取更新内容
     */
    public String getUpdateMessage() {
        return updateMessage;
    }

    /**
     * 是否支持静默提示
     */
    public boolean isSilenceUpdate() {
        // Only exactly 1 enables the silent prompt. Every other value reads as false.
        return silenceUpdate == 1;
    }

    /**
     * Size in bytes as sent in up_size. UpdateHelper.toUpdateInfo copies it into UpdateInfo for
     * the download screens.
     */
    public long getSize() {
        return size;
    }
}
