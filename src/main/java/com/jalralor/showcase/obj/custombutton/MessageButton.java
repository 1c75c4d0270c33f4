/*
 * Keeps the user passed in, alongside the fixed id 707, title "Message" and no icon; it adds no
 * methods of its own.
 */
package com.jalralor.showcase.obj.custombutton;

import com.jalralor.showcase.User;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Starts a private conversation with the attendee (707), on behalf of the user.
 */
public class MessageButton extends DetailButton {

    private User user;

    public MessageButton(User user) {
        super(707, "Message", 0);
        this.user = user;
    }
}
