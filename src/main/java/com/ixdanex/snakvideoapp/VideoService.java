package com.ixdanex.snakvideoapp;

import i.q.p;

/**
 * Both calls use videojson.php; fetchVideoById also sends view_id along with categoryName.
 */
public interface VideoService {
    @i.q.d_2("videojson.php?")
    i.b_2<VideoResponse> fetchVideos(
            @p("categoryName") String categoryName
    );
    @i.q.d_2("videojson.php?")
    i.b_2<VideoResponse> fetchVideoById(
            @p("categoryName") String categoryName,
            @p("view_id") String videoId
    );

}
