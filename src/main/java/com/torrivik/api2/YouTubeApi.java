package com.torrivik.api2;

import com.torrivik.model.video.VideoList;

import retrofit2.d_2;
import retrofit2.z.e_2;
import retrofit2.z.q;

public interface YouTubeApi {

    @e_2("videos")
    d_2<VideoList> fetchVideos(
            @q("part") String part,
            @q("key") String apiKey,
            @q("id") String videoId
    );

    @e_2("channels")
    d_2<VideoList> fetchChannels(
            @q("part") String part,
            @q("key") String apiKey,
            @q("id") String channelId
    );
}
