/*
 * Lazily builds one Retrofit service for the graph database's Cypher API under the backend's
 * db/data/ path and hands it out through getInstance.
 */
package com.torrivik.api;

import com.torrivik.api2.CypherApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the graph database's Cypher endpoint (db/data/cypher), on the backend that
 * ApiClient's setting names.
 */
public class GraphDbClient {
    private static GraphDbClient instance;
    private final CypherApi service;

    private GraphDbClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.getBackendUrl() + "db/data/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(CypherApi.class);
    }

    public static synchronized GraphDbClient getInstance() {
        if (instance == null)
            instance = new GraphDbClient();
        return instance;
    }

    public CypherApi getService() {
        return service;
    }
}
