package com.torrivik.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Stores the cookies received in the Set-Cookie headers of the response in the SharedPreferences PZ_COOKIE
 */
public class ResponseCookieInterceptor implements Interceptor {


    private Context context;

    public ResponseCookieInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Turns "a=1;b=2;" into a map {a=1, b=2}. Parts without "=" are dropped, a repeated name keeps
     * its last value, and only the first "=" separates name from value, so "a=x=y" stores "x=y".
     */
    private androidx.collection.ArrayMap<String, String> parseCookieString(String cookies) {
        androidx.collection.ArrayMap<String, String> rep = new androidx.collection.ArrayMap<>();
        String[] listCookieVal = cookies.split(";");

        for (String cookie : listCookieVal) {
            String[] split = cookie.split("=", 2);
            if (split.length >= 2) {
                rep.put(split[0].trim(), split[1].trim());
            }
        }

        return rep;
    }

    /**
     * The request is sent first; stored cookies are updated only from the response headers, and
     * the response is returned unchanged.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Utils.getInstance().logStep("ReceivedCookiesInterceptorIntercept");

        SharedPreferences cookiePrefs = context.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE);
        SharedPreferences.Editor cookieEditor = cookiePrefs.edit();
        Response originalResponse = chain.proceed(chain.request());



        chain.request().url().toString();

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // Only try to do this if there are cookies
            try {
                String cookieString = "";
                List<String> cookieList = originalResponse.headers("Set-Cookie");
                for(String cookie : cookieList ){
                    AppLog.debug("CookieTest", cookie);
                    // A cookie that the server deletes, with an empty value or an expiry in the
                    // past, is removed. Of the others only the leading name=value is kept;
                    // attributes such as Path or Expires are dropped.
                    okhttp3.Cookie parsed = okhttp3.Cookie.parse(chain.request().url(), cookie);
                    if (parsed != null && (parsed.value().isEmpty() || parsed.expiresAt() <= System.currentTimeMillis())) {
                        cookieEditor.remove(parsed.name());
                        continue;
                    }
                    String[] split = cookie.split(";");
                    cookieString += split[0]+";";
                }
                androidx.collection.ArrayMap<String, String> cookies = parseCookieString(cookieString);

                AppLog.debug("ReceivedInterceptor", "Response Header: Set-Cookie: "+cookieList);

                String stringJSESSIONID = cookiePrefs.getString("JSESSIONID", "");
                String stringPZTK = cookiePrefs.getString("pz_tk", "");
                String stringPZSR = cookiePrefs.getString("pz_sr", "");
                String stringPZUI = cookiePrefs.getString("pz_ui", "");

                // A cookie is written only when it arrives non-empty and differs from the stored
                // value, so a missing cookie never clears a stored one; only a deletion above does.
                if (!TextUtils.isEmpty(cookies.get("JSESSIONID")) && !cookies.get("JSESSIONID").equals(stringJSESSIONID)) {
                    cookieEditor.putString("JSESSIONID", cookies.get("JSESSIONID")).apply();
                    AppLog.debug("CookiesSaved", "JSESSIONID:" + cookies.get("JSESSIONID"));
                }
                if (!TextUtils.isEmpty(cookies.get("pz_tk")) && !cookies.get("pz_tk").equals(stringPZTK)) {
                    cookieEditor.putString("pz_tk", cookies.get("pz_tk")).apply();
                    AppLog.debug("CookiesSaved", "pz_tk:" + cookies.get("pz_tk"));
                }
                if (!TextUtils.isEmpty(cookies.get("pz_sr")) && !cookies.get("pz_sr").equals(stringPZSR)) {
                    cookieEditor.putString("pz_sr", cookies.get("pz_sr")).apply();
                    AppLog.debug("CookiesSaved", "pz_sr:" + cookies.get("pz_sr"));
                }
                if (!TextUtils.isEmpty(cookies.get("pz_ui")) && !cookies.get("pz_ui").equals(stringPZUI)) {
                    cookieEditor.putString("pz_ui", cookies.get("pz_ui")).apply();
                    AppLog.debug("CookiesSaved", "pz_ui:" + cookies.get("pz_ui"));
                }

                // All changes go through one editor; this commit writes synchronously whatever the
                // earlier apply calls have not yet saved.
                cookieEditor.commit();
            } catch (ConcurrentModificationException e) {
                AppLog.debug("ConcurrentModificationException", "LoL");
            }

        }

        // return the original response
        return originalResponse;

    }
}
