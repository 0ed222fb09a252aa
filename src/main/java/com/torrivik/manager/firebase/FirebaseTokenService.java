/*
 * Receives new messaging tokens and only passes them to the base service.
 */
package com.torrivik.manager.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
