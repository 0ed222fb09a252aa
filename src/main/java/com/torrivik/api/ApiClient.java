/*
 * Builds the Retrofit clients of the app's backend and shares them: createWithFlags keeps one
 * ApiClient per pair of flags, all of them run on one lazily built OkHttpClient, and every base
 * URL comes from getBackendUrl. Each request passes BackendHostInterceptor first, so URLs naming
 * an *.example host also reach the backend, and then the two cookie interceptors. The OkHttp
 * client takes its Context from AppBootstrap on first use, so AppBootstrap must hold a context
 * before any client is created.
 */
package com.torrivik.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.torrivik.api2.ApiService;
import com.torrivik.manager.AppBootstrap;
import com.torrivik.network.cookie.RequestCookieInterceptor;
import com.torrivik.network.cookie.ResponseCookieInterceptor;
import com.torrivik.util.Utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's backend. The backend is named by the system property
 * "torrivik.backend" (default http://127.0.0.1:8089/); the fixed *.example hosts written in the
 * code are sent to the same backend.
 */
public class ApiClient {
    public static final String BACKEND_PROPERTY = "torrivik.backend";
    private static final String DEFAULT_BACKEND = "http://127.0.0.1:8089/";

    /** Shared clients by configuration: index 1 = static files, 2 = main site. */
    private static final ApiClient[] clients = new ApiClient[4];
    /**
     * getHttpClient builds this once, and every ApiClient then reuses it, so all clients share its
     * interceptors and connection pool.
     */
    private static OkHttpClient httpClient;
    private static final Gson gson = new Gson();

    private final String serverUrl;
    private final String staticUrl;
    private final String imageUrl;
    private final ApiService apiService;

    /**
     * @param staticFiles the client's paths are the static files (img/appupload/...) instead of
     *                    the API
     * @param mainSite    the static files of the main site rather than of the country's site;
     *                    every site is served by the one backend, so both lead to the same host
     */
    private ApiClient(boolean staticFiles, boolean mainSite) {
        // All three URLs read the same setting, so they are equal; only the Retrofit base URL
        // chosen below depends on staticFiles.
        serverUrl = getBackendUrl();
        staticUrl = getBackendUrl();
        imageUrl = getBackendUrl();
        // The setting is read when the client is built. Because clients are cached, a later change
        // of the property only reaches clients not made yet.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(staticFiles ? staticUrl : serverUrl)
                .client(getHttpClient())
                // callbacks on the main thread, as Retrofit gives them on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The shared client of the default (API) configuration.
     */
    public static ApiClient getInstance() {
        return createWithFlags(false, false);
    }

    public static ApiClient getInstance(boolean staticFiles, boolean mainSite) {
        return createWithFlags(staticFiles, mainSite);
    }

    public static ApiClient createDefault() {
        return getInstance();
    }

    /**
     * A new client of the default configuration, not shared with other callers.
     */
    public static ApiClient create() {
        // Each call builds a new Retrofit service, but on the shared OkHttpClient, so cookies and
        // host rewriting still apply.
        return new ApiClient(false, false);
    }

    public static ApiClient createDebug(boolean staticFiles) {
        return createWithFlags(staticFiles, false);
    }

    /**
     * It is synchronized so two threads asking for the same flags at once get the one cached
     * instance.
     */
    public static synchronized ApiClient createWithFlags(boolean staticFiles, boolean mainSite) {
        // For example, staticFiles true and mainSite false give 1 + 0 = 1; both true give 3.
        int index = (staticFiles ? 1 : 0) + (mainSite ? 2 : 0);
        if (clients[index] == null)
            clients[index] = new ApiClient(staticFiles, mainSite);
        return clients[index];
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ApiService getService() {
        return apiService;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * The country the user chose, e.g. "TH"; empty before a choice.
     */
    public String getCountryCode() {
        return Utils.getInstance().getCountry();
    }

    /**
     * The backend base URL from the setting, always ending in "/".
     */
    static String getBackendUrl() {
        String url = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * One OkHttp client for every ApiClient: fixed hosts to the backend, then the session cookies
     * of PZ_COOKIE on the request and from the response.
     */
    static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            Context context = AppBootstrap.getInstance().getContext();
            // Interceptors run in the order they are added, so the host is rewritten before the
            // cookie interceptors see the request.
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new BackendHostInterceptor())
                    .addInterceptor(new RequestCookieInterceptor(context))
                    .addInterceptor(new ResponseCookieInterceptor(context))
                    .build();
        }
        return httpClient;
    }

    /**
     * Sends requests for the fixed *.example hosts to the backend's scheme, host and port.
     */
    static class BackendHostInterceptor implements Interceptor {
        /**
         * Parsed once per interceptor. HttpUrl.get throws IllegalArgumentException for a setting
         * that is not an http or https URL, so a bad setting fails when the shared OkHttp client
         * is first built.
         */
        private final HttpUrl backend = HttpUrl.get(getBackendUrl());

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
