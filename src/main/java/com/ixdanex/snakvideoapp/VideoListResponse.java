/*
 * Gson target for one category's video list.
 */
package com.ixdanex.snakvideoapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The body of videojson.php: the videos of one category. */
public class VideoListResponse {

    @Expose
    @SerializedName("videos")
    private ArrayList<VideoData> videos;

    public List<VideoData> getVideos() {
        return videos;
    }
}
