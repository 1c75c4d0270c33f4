/*
 * Data holder for one discussion board participant: name, job title, company, image URL, badge id
 * and an active flag. The constructor sets the inherited objectId to DISCUSSION_BOARD_PARTICIPANT,
 * so code holding a RootObject can tell this item apart from the others.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

public class DiscussionBoardParticipant extends RootObject {

    private String participantName;
    private String participantJobTitle;
    private String participantCompany;
    private String imageUrl;
    private String badgeId;
    /**
     * Defaults to false, so a participant built without a call to setParticipantActive reads as
     * inactive.
     */
    private boolean isParticipantActive;

    /**
     * Every instance carries the participant code without the caller having to set it; the string
     * fields remain null until assigned.
     */
    public DiscussionBoardParticipant() {
        objectId = MessagingObjectId.DISCUSSION_BOARD_PARTICIPANT;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantJobTitle() {
        return participantJobTitle;
    }

    public void setParticipantJobTitle(String participantJobTitle) {
        this.participantJobTitle = participantJobTitle;
    }

    public String getParticipantCompany() {
        return participantCompany;
    }

    public void setParticipantCompany(String participantCompany) {
        this.participantCompany = participantCompany;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public boolean isParticipantActive() {
        return isParticipantActive;
    }

    public void setParticipantActive(boolean participantActive) {
        this.isParticipantActive = participantActive;
    }
}
