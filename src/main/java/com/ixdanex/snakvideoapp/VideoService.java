/*
 * Retrofit interface for GET videojson.php: one call filters by categoryName, the other also sends
 * view_id for a single video.
 */
package com.ixdanex.snakvideoapp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoService {
    @GET("videojson.php?")
    Call<VideoListResponse> fetchVideos(
            @Query("categoryName") String categoryName
    );
    @GET("videojson.php?")
    Call<VideoListResponse> fetchVideoById(
            @Query("categoryName") String categoryName,
            @Query("view_id") String videoId
    );

}
