/*
 * Holds one recipient, a key and a type, so that messages to it can be posted through
 * Server.sendEmail. Each send creates a new Server, and the object keeps no other state, so one
 * Mail can send several messages.
 */
package com.jalralor.showcase.mailing;

import android.content.Context;

import com.jalralor.showcase.webservices.Server;

import java.io.IOException;

/**
 * A message from the user to an exhibitor or a speaker. The app does not know their address:
 * the server's send_mail method relays the message to the person with this key.
 */
public class Mail {

    private final String masterKey;
    private final String type;

    /**
     * @param masterKey the key of the exhibitor or speaker
     * @param type "EXHIBITOR" or "SPEAKER"
     */
    public Mail(String masterKey, String type) {
        this.masterKey = masterKey;
        this.type = type;
    }

    /**
     * Posts the message; blocks, so call it off the main thread. Returns the server's reply, or
     * null without one.
     */
    public String send(Context context, String message) throws IOException {
        // Nothing is caught here; an IOException reaches the caller.
        return new Server().sendEmail(context, masterKey, type, message);
    }
}
