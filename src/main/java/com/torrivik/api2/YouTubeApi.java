/*
 * Retrofit GET calls to the "videos" and "channels" paths. Each takes a part list, an API key and
 * an id, and both parse their reply into VideoList.
 */
package com.torrivik.api2;

import com.torrivik.model.video.VideoList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeApi {

    @GET("videos")
    Call<VideoList> fetchVideos(
            @Query("part") String part,
            @Query("key") String apiKey,
            @Query("id") String videoId
    );

    @GET("channels")
    Call<VideoList> fetchChannels(
            @Query("part") String part,
            @Query("key") String apiKey,
            @Query("id") String channelId
    );
}
