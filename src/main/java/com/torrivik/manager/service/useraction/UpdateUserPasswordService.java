package com.torrivik.manager.service.useraction;

import android.app.IntentService;
import android.content.Intent;

import com.torrivik.util.AppLog;

/**
 * Custom class for UpdateUserPasswordService that extends from {@link IntentService} to update user password on a background thread
 *
 */
public class UpdateUserPasswordService extends IntentService {
    public UpdateUserPasswordService() {
        super("UpdateUserPasswordService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // Throws NullPointerException on a null intent, since the intent is read without a check.
        String memberId = intent.getStringExtra("USER_ID");
        String password = intent.getStringExtra("NEW_PASSWORD");
        AppLog.debug("UpdateUserPasswordService", "memberId: "+memberId);
        // Only whether a password is present is logged, never its value. No server request is made
        // here.
        AppLog.debug("UpdateUserPasswordService", "password set: "+(password != null));
    }
}
