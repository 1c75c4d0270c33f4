/*
 * Data holder for one chat message: sender, text or photo URL, receivers, seen and received state,
 * timestamp and display time, show id, and the message and conversation paths. Unlike the other
 * items in this package, it has no constructor that sets objectId. Getters return, and setters
 * store, the very list and map objects they are given, so a change made through a returned list is
 * visible to every holder of that message.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class Message extends RootObject {

    String senderBadgeID;
    String senderName;
    String message;
    String photoUrl;
    String messagePath;
    /**
     * Receiver badge ids and receiver names are kept in two separate lists; nothing here keeps
     * them the same length or in matching order.
     */
    List<String> receiverBadgeIDs;
    List<String> receiverNames;
    boolean hasBeenSeen;
    /**
     * The values are boxed Booleans, so looking up a key that is not in the map gives null rather
     * than false.
     */
    Map<String, Boolean> received;
    String displayTime;
    /**
     * java.util.Date, unlike DividerDate's java.sql.Date. displayTime is a separate string and is
     * not derived from this value here.
     */
    Date timestamp;
    String showID;

    boolean discussionMessage;
    String conversationPath;
    /**
     * These two fields are private, while the other fields are package-private and can be read
     * directly by classes in this package.
     */
    private String profilePicUrl;
    private String senderUserID;
    /**
     * A plain flag; nothing in this class ties it to whether timestamp is set.
     */
    boolean hasServerTime;

    /**
     * Reads 0 until setCallbackType is called, the same default as the callback types of
     * DiscussionBoardMenu and SearchBar.
     */
    int callbackType;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Boolean> getReceived() {
        return received;
    }

    public void setReceived(Map<String, Boolean> received) {
        this.received = received;
    }

    public List<String> getReceiverBadgeIDs() {
        return receiverBadgeIDs;
    }

    public void setReceiverBadgeIDs(List<String> receiverBadgeIDs) {
        this.receiverBadgeIDs = receiverBadgeIDs;
    }

    public List<String> getReceiverNames() {
        return receiverNames;
    }

    public void setReceiverNames(List<String> receiverNames) {
        this.receiverNames = receiverNames;
    }

    public String getSenderBadgeID() {
        return senderBadgeID;
    }

    public void setSenderBadgeID(String senderBadgeID) {
        this.senderBadgeID = senderBadgeID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getShowID() {
        return showID;
    }

    public void setShowID(String showID) {
        this.showID = showID;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getConversationPath() {
        return conversationPath;
    }

    public void setConversationPath(String conversationPath) {
        this.conversationPath = conversationPath;
    }

    public String getMessagePath() {
        return messagePath;
    }

    public void setMessagePath(String messagePath) {
        this.messagePath = messagePath;
    }

    public boolean isHasBeenSeen() {
        return hasBeenSeen;
    }

    public void setHasBeenSeen(boolean hasBeenSeen) {
        this.hasBeenSeen = hasBeenSeen;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public boolean isDiscussionMessage() {
        return discussionMessage;
    }

    public void setDiscussionMessage(boolean discussionMessage) {
        this.discussionMessage = discussionMessage;
    }

    public String getSenderUserID() {
        return senderUserID;
    }

    public void setSenderUserID(String senderUserID) {
        this.senderUserID = senderUserID;
    }

    public boolean isHasServerTime() {
        return hasServerTime;
    }

    public void setHasServerTime(boolean hasServerTime) {
        this.hasServerTime = hasServerTime;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }
}
