/*
 * Adds a Cookie header to each outgoing OkHttp request, built from stored session cookies and
 * campaign values. Before building it, a complete set of four cookies in the old_app_cookies
 * preference file is moved into PZ_COOKIE and the old file cleared; when that set is incomplete,
 * the values already in PZ_COOKIE are used. The three pz_utm values from PZ_UTM are appended only
 * when all three are present. The request URL and body are written to the debug log before the
 * chain proceeds.
 */
package com.torrivik.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torrivik.R;
import com.torrivik.util.AppLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ConcurrentModificationException;

/**
 * Puts the current cookies stored in the SharedPreferences PZ_COOKIE into the header of the current request
 */
public class RequestCookieInterceptor implements Interceptor {
    /**
     * Used only to open preference files and read a string resource; held for the interceptor's
     * lifetime.
     */
    private Context context;

    public RequestCookieInterceptor(Context context) {
        this.context = context;

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // A builder copied from the incoming request, so the header is added to a new request and
        // the original stays unchanged.
        Request.Builder requestBuilder = chain.request().newBuilder();
        AppLog.debug("UrlRequest", "" + chain.request().url().toString());
        try {
            // The body is written into a separate Buffer only for logging; a null body, as for a
            // GET, logs an empty string.
            RequestBody copy = chain.request().body();
            Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);

            AppLog.debug("UrlRequest", "" + buffer.readUtf8());
        } catch (IOException e){
            // A failure to read the body is only logged and does not stop the request.
            AppLog.debug("UrlRequest", "did not work");
        }
        try {
            SharedPreferences cookiePrefs = context.getSharedPreferences("PZ_COOKIE", Context.MODE_PRIVATE);
            SharedPreferences oldCookiePrefs = context.getSharedPreferences(context.getString(R.string.old_app_cookies), Context.MODE_PRIVATE);
            AppLog.debug("CookiesInteceptor", "Pass");
            // Each old value is a full cookie header string, and an empty string means the cookie
            // is absent.
            String stringJSESSIONID = oldCookiePrefs.getString("JSESSIONID", "");
            String stringPZTK = oldCookiePrefs.getString("pz_tk", "");
            String stringPZSR = oldCookiePrefs.getString("pz_sr", "");
            String stringPZUI = oldCookiePrefs.getString("pz_ui", "");

            // HttpCookie.parse reads the stored text, and the value of its first cookie replaces
            // the string, so a stored "JSESSIONID=abc; Path=/" becomes "abc".
            if (!TextUtils.isEmpty(stringJSESSIONID))
                stringJSESSIONID = HttpCookie.parse(oldCookiePrefs.getString("JSESSIONID", "")).get(0).getValue();
            if (!TextUtils.isEmpty(stringPZTK))
                stringPZTK = HttpCookie.parse(oldCookiePrefs.getString("pz_tk", "")).get(0).getValue();
            if (!TextUtils.isEmpty(stringPZSR))
                stringPZSR = HttpCookie.parse(oldCookiePrefs.getString("pz_sr", "")).get(0).getValue();
            if (!TextUtils.isEmpty(stringPZUI))
                stringPZUI = HttpCookie.parse(oldCookiePrefs.getString("pz_ui", "")).get(0).getValue();

            AppLog.debug("OldCookies", "JSESSIONID" + stringJSESSIONID);
            AppLog.debug("OldCookies", "PZ_TK" + stringPZTK);
            AppLog.debug("OldCookies", "PZ_SR" + stringPZSR);
            AppLog.debug("OldCookies", "PZ_UI" + stringPZUI);

            // Check if there were old Cookies saved
            if (!TextUtils.isEmpty(stringJSESSIONID) && !TextUtils.isEmpty(stringPZTK) && !TextUtils.isEmpty(stringPZSR) && !TextUtils.isEmpty(stringPZUI)) {

                // Each value is queued with its own apply, which writes asynchronously; the old
                // file is cleared only in this branch, so an incomplete old set stays in place and
                // is checked again on the next request.
                cookiePrefs.edit().putString("JSESSIONID", stringJSESSIONID).apply();
                AppLog.debug("CookiesSaved", "JSESSIONID:" + stringJSESSIONID);
                cookiePrefs.edit().putString("pz_tk", stringPZTK).apply();
                AppLog.debug("CookiesSaved", "pz_tk:" + stringPZTK);
                cookiePrefs.edit().putString("pz_sr", stringPZSR).apply();
                AppLog.debug("CookiesSaved", "pz_sr:" + stringPZSR);
                cookiePrefs.edit().putString("pz_ui", stringPZUI).apply();
                AppLog.debug("CookiesSaved", "pz_ui:" + stringPZUI);

                //Clear Old App Cookies
                oldCookiePrefs.edit().clear().apply();
                AppLog.debug("CookiesClear", "OldCookiesCleared");

            } else{
                // old app cookies incomplete, use the current ones
                stringJSESSIONID = cookiePrefs.getString("JSESSIONID", "");
                // These values were stored as bare values, so unlike the old ones they are used
                // without parsing.
                stringPZTK = cookiePrefs.getString("pz_tk", "");
                stringPZSR = cookiePrefs.getString("pz_sr", "");
                stringPZUI = cookiePrefs.getString("pz_ui", "");
            }

            // Pairs are joined in a fixed order and empty ones skipped, e.g. JSESSIONID "abc" and
            // pz_tk "x" with the others empty give "JSESSIONID=abc;pz_tk=x;"; with none set the
            // string stays empty.
            String cookieString = "";
            if (!TextUtils.isEmpty(stringJSESSIONID))
                cookieString = cookieString + "JSESSIONID=" + stringJSESSIONID + ";";
            if (!TextUtils.isEmpty(stringPZTK))
                cookieString = cookieString + "pz_tk=" + stringPZTK + ";";
            if (!TextUtils.isEmpty(stringPZSR))
                cookieString = cookieString + "pz_sr=" + stringPZSR + ";";
            if (!TextUtils.isEmpty(stringPZUI))
                cookieString = cookieString + "pz_ui=" + stringPZUI + ";";

            // add the utm to the cookie REQUEST if they exist
            SharedPreferences cookieUTMPrefs = context.getSharedPreferences("PZ_UTM", Context.MODE_PRIVATE);

            String stringPZUTM_Source = cookieUTMPrefs.getString("pz_utm_source", "");
            String stringPZUTM_Medium = cookieUTMPrefs.getString("pz_utm_medium", "");
            String stringPZUTM_Campaign = cookieUTMPrefs.getString("pz_utm_campaign", "");

            AppLog.debug("UTM", "utmSource:"+stringPZUTM_Source);
            AppLog.debug("UTM", "utmMedium:"+stringPZUTM_Medium);
            AppLog.debug("UTM", "utmCampaign:"+stringPZUTM_Campaign);

            // All or nothing: if any one of the three UTM values is empty, none of them is sent.
            if (!TextUtils.isEmpty(stringPZUTM_Source) && !TextUtils.isEmpty(stringPZUTM_Medium) && !TextUtils.isEmpty(stringPZUTM_Campaign)){
                cookieString = cookieString + "pz_utm_source=" + stringPZUTM_Source + ";";
                cookieString = cookieString + "pz_utm_medium=" + stringPZUTM_Medium + ";";
                cookieString = cookieString + "pz_utm_campaign=" + stringPZUTM_Campaign + ";";
            }

            AppLog.debug("CookiesActual", cookieString);

            // Only adds the cookies if there are some
            if (!TextUtils.isEmpty(cookieString))
                requestBuilder.addHeader("Cookie", cookieString);
        } catch (ConcurrentModificationException e) {
            // Only this exception is caught; the request then proceeds without the Cookie header.
            AppLog.error("Exception", "ConcurrentModificationException");
        }

        // proceed with the request carrying the cookies
        return chain.proceed(requestBuilder.build());
    }
}
