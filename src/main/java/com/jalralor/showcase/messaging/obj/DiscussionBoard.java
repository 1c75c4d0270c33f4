/*
 * Models one discussion board as a bean with a no-argument constructor plus getters and setters,
 * which Firestore's toObject and Gson both use to fill it. The constructor tags every instance,
 * deserialized ones included, with MessagingObjectId.DISCUSSION_BOARD as its objectId. The stored
 * fields describe the room itself. path and the boolean flags describe the room for the current
 * user and screen, so the caller fills them in after loading.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A discussion board (chat room) document of {show}/Chat-Rooms/rooms, read with toObject and
 * carried between screens as Gson JSON. name to endTime are the stored fields; path and the
 * flags below are set by the app.
 */
public class DiscussionBoard extends RootObject {

    private String name;
    private String description;
    private String groupImage;
    /** User keys of the members. */
    private List<String> members = new ArrayList<>();
    /** "public" or "restricted". */
    private String type = "";
    /** Only rooms with status 2 are active. */
    private int status;
    private Date startTime;
    private Date endTime;

    /** Firestore path of the room document, e.g. "show/Chat-Rooms/rooms/abc". */
    private String path;
    /**
     * inGroup, groupMuted and groupModerator default to false, so a board not yet checked against
     * the user reads as not joined, not muted and not moderated.
     */
    private boolean inGroup;
    private boolean groupMuted;
    private boolean groupModerator;
    private boolean userActive;
    private int callbackType;

    public DiscussionBoard() {
        objectId = MessagingObjectId.DISCUSSION_BOARD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // A null type is stored as "", so getType() never returns null and can be compared
        // directly.
        this.type = type == null ? "" : type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public boolean isGroupMuted() {
        return groupMuted;
    }

    public void setGroupMuted(boolean groupMuted) {
        this.groupMuted = groupMuted;
    }

    public boolean isGroupModerator() {
        return groupModerator;
    }

    public void setGroupModerator(boolean groupModerator) {
        this.groupModerator = groupModerator;
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }
}
