/*
 * One step of a task, holding icons, text, video and audio links, an extension string and a list
 * of tappable audio regions. Gson fills all of these from JSON, and TaskInfo keeps the steps in
 * its list field. The audio URL and the click-audio list can be replaced after parsing through
 * their setters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：任务步骤实体类
 */
public class StepInfo extends BaseDataEntity {
    private static final long serialVersionUID = -4367198633693676696L;
    /**
     * The getter uses the same spelling, getBigIconUlr().
     */
    @SerializedName("bigiconurl")
    private String bigIconUlr;
    @SerializedName("iconurl")
    private String iconUrl;
    @SerializedName("content")
    private String desc;
    @SerializedName("tsid")
    private String id;
    @SerializedName("video")
    private String videoUrl;
    @SerializedName("audio")
    private String audioUrl;

    @SerializedName("ext")
    private String ext;

    /**
     * The getter and setter hand over this list reference itself, so edits made by a caller appear
     * in this step.
     */
    @SerializedName("clickAudios")
    private ArrayList<ClickAudio> clickAudios;

    public String getDesc() {
        return desc;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setClickAudios(ArrayList<ClickAudio> clickAudios) {
        this.clickAudios = clickAudios;
    }

    public String getBigIconUlr() {
        return bigIconUlr;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getExt() {
        return ext;
    }

    public ArrayList<ClickAudio> getClickAudios() {
        return clickAudios;
    }

    /**
     * Serializable so it can travel with StepInfo. Its public fields are set directly by Gson from
     * the keys below.
     */
    public static class ClickAudio implements Serializable {

        @SerializedName("imgInitW")
        public int imgInitW;

        @SerializedName("imgInitH")
        public int imgInitH;

        @SerializedName("localPath")
        public String localPath;

        @SerializedName("audioUrl")
        public String audioUrl;

        /**
         * Null when the JSON has no location key; the array length is whatever the server sends.
         */
        @SerializedName("location")
        public int[] location;

        private static final long serialVersionUID = -5614748395466254438L;

    }
}
