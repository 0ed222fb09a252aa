/*
 * Lazily builds one Retrofit service for the YouTube Data API calls, rooted at youtube/v3/ on the
 * configured backend, and hands it out through getInstance.
 */
package com.torrivik.api;

import com.torrivik.api2.YouTubeApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the YouTube Data API (youtube/v3/videos, youtube/v3/channels), on the backend
 * that ApiClient's setting names.
 */
public class YouTubeClient {
    private static YouTubeClient instance;
    private final YouTubeApi service;

    private YouTubeClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBackendUrl() + "youtube/v3/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(YouTubeApi.class);
    }

    /**
     * It is synchronized so that concurrent first calls still build only one client.
     */
    public static synchronized YouTubeClient getInstance() {
        if (instance == null)
            instance = new YouTubeClient();
        return instance;
    }

    public YouTubeApi getService() {
        return service;
    }
}
