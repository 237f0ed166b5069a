/*
 * Gson model of one video record from the JSON feed, where @SerializedName maps the keys id,
 * vthumb, video_name, videourl, views, vshare and likes to fields. @Expose keeps them when Gson
 * excludes unexposed fields; every value, counts included, is a String and is read through getters
 * only.
 */
package com.ixdanex.snakvideoapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoData {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("vthumb")
    private String thumbUrl;

    @Expose
    @SerializedName("video_name")
    private String videoName;



    @Expose
    @SerializedName("videourl")
    private String videoUrl;

    @Expose
    @SerializedName("views")
    private String views;

    @Expose
    @SerializedName("vshare")
    private String shareUrl;

    @Expose
    @SerializedName("likes")
    private String likes;


    /**
     * Has no Gson annotations and is never assigned in this class.
     */
    private String localPath;

    public String getId() {
        return id;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public String getLikes() {
        return likes;
    }

    public String getViews() {
        return views;
    }
    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
    public String getLocalPath() {
        return localPath;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
}
