/*
 * Carries one notification's key, creation date, description, show name and image, plus a check
 * flag, as a list row whose objectId is 701. The class only stores values: setters keep them as
 * given, the date stays an unparsed string, and nothing here changes check on its own.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A show notification row (701); checked once the user has opened it.
 */
public class NotificationV2 extends RootObject {

    private String keyId;
    private String createdDate;
    private String description;
    private String showName;
    private String showImage;
    /**
     * Starts false; only setCheck changes it.
     */
    private boolean check;

    public NotificationV2() {
        objectId = 701;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
