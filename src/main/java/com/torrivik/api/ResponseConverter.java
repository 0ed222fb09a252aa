/*
 * Turns the JSON error body of a failed Retrofit response into one of the app's reply models.
 * Every public method is a typed front for the private parse, which uses ApiClient's shared Gson.
 * Callers get null both when there is no error body and when it cannot be read or parsed, so every
 * result must be checked for null.
 */
package com.torrivik.api;

import com.google.gson.JsonParseException;
import com.torrivik.api.account.SignUpReply;
import com.torrivik.api.account.SignUpResult;
import com.torrivik.api.account.ValidationResult;
import com.torrivik.model.ApiResponse;
import com.torrivik.model.MemberResponse;
import com.torrivik.model.MemberResult;
import com.torrivik.model2.StatusInfo;
import com.torrivik.util.AppLog;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads the error body of an unsuccessful response as the model the caller expects. Each returns
 * null when there is no error body or it cannot be read.
 */
public final class ResponseConverter {

    private ResponseConverter() {
    }

    private static <T> T parse(Response<?> response, Class<T> type) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            // errorBody.string() reads the body to its end, so one response's error body can be
            // parsed only once. Gson gives null for an empty body.
            return ApiClient.getInstance().getGson().fromJson(errorBody.string(), type);
        } catch (IOException | JsonParseException e) {
            // Only the message is logged; the "" + turns a null message into the text "null".
            AppLog.error("ResponseConverter", "" + e.getMessage());
            return null;
        }
    }

    public static ApiResponse parseGeneric(Response<?> response) {
        return parse(response, ApiResponse.class);
    }

    public static MemberResult parseMemberResult(Response<?> response) {
        return parse(response, MemberResult.class);
    }

    /**
     * This reads the body as MemberResult, the same as parseMemberResult.
     */
    public static MemberResult parseHeader(Response<?> response) {
        return parse(response, MemberResult.class);
    }

    public static MemberResponse parseMemberResponse(Response<?> response) {
        return parse(response, MemberResponse.class);
    }

    /**
     * This reads the body as MemberResponse, the same as parseMemberResponse.
     */
    public static MemberResponse parseResult(Response<?> response) {
        return parse(response, MemberResponse.class);
    }

    public static ValidationResult parseEnvelope(Response<?> response) {
        return parse(response, ValidationResult.class);
    }

    public static StatusInfo parseStatus(Response<?> response) {
        return parse(response, StatusInfo.class);
    }

    /**
     * parseErrorBody reads the body as SignUpResult, while parseBody below reads it as
     * SignUpReply.
     */
    public static SignUpResult parseErrorBody(Response<?> response) {
        return parse(response, SignUpResult.class);
    }

    public static SignUpReply parseBody(Response<?> response) {
        return parse(response, SignUpReply.class);
    }
}
