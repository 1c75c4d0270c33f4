/*
 * Models one direct message and holds the SQL and database calls behind the direct-message
 * screens. Messages are net_itinerary rows whose parent_key is the sender and link_key the
 * recipient, as insertingMessage writes them. getUserConversation lists one entry per partner from
 * findAllConversationOccur, using that partner's latest message and a con_parent lookup through
 * getName and getSenderKey. getMessages turns the rows of a query such as getMessageQuery or
 * getMessagesAfterDate into DirectMessage objects. It marks each one sent or received by comparing
 * parent_key with the user key from KeyKeeper.
 */
package com.jalralor.showcase.notification.directMessages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notification.ShowNotification;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class DirectMessage {
    /**
     * getMessages sets 1 for a message the user sent and 0 for one received.
     */
    int mMessageType = 0; // Message is either from the user or client
    String mMessageUserName;
    String mMessageString; //message content
    String mMessageTime; //Message send date
    /**
     * Holds the row's parent_key, the key of whoever sent the message.
     */
    String mParentKey;
    boolean isTemp = false;
    String mKeyID;

    public String getKeyID() {
        return mKeyID;
    }

    public void setKeyID(String keyID) {
        mKeyID = keyID;
    }

    public String getParentKey() {
        return mParentKey;
    }

    public void setParentKey(String parentKey) {
        mParentKey = parentKey;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public String getMessageUserName() {
        return mMessageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        mMessageUserName = messageUserName;
    }

    public String getMessageString() {
        return mMessageString;
    }

    public void setMessageString(String messageString) {
        mMessageString = messageString;
    }

    public String getMessageTime() {
        return mMessageTime;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public void setMessageTime(String messageTime) {
        mMessageTime = messageTime;
    }


    /**
     * The OR is bracketed, so the type and sub_type filters apply to both branches, as in
     * getMessagesAfterDate.
     */
    public static String getMessageQuery(String linkKey) {
        // Rows come oldest first, so the list getMessages builds from this query is in sending
        // order.
        String QUERY = "select Distinct key_id, parent_key, description, link_key, create_date from USER_DB.net_itinerary " +
                "where (parent_key = " + quote(linkKey) + " or link_key = " + quote(linkKey) + ") and type = 656 and sub_type = 29 " +
                "order by create_date asc ";
        return QUERY;
    }

    /**
     * Fetches the same conversation as getMessageQuery, limited to rows created at or after
     * createDate, with both sides passed through SQLite's Datetime. The row with keyID is left
     * out. Passing the newest known message's date and key therefore returns newer rows, plus any
     * others with that same time, without repeating that message.
     */
    public static String getMessagesAfterDate(String parentKey, String createDate, String keyID) {
        String QUERY = "select Distinct key_id, parent_key, description, link_key, create_date from USER_DB.net_itinerary " +
                "where (parent_key = " + quote(parentKey) + " or link_key = " + quote(parentKey) + ") and type = 656 and sub_type = 29 " +
                "and Datetime(create_date) >= Datetime (" + quote(createDate) + ") and key_id != " + quote(keyID) + " order by create_date asc";
        return QUERY;
    }

    /**
     * Builds a query for the single row with this key_id; no type or sub_type filter is applied.
     */
    public static String getMessageByID(String keyId) {
        String QUERY = "select key_id, parent_key, description, link_key, create_date from USER_DB.net_itinerary " +
                "where key_id = " + quote(keyId) + " ";
        return QUERY;
    }

    /**
     * As in getMessageQuery, the type filters bind to both conditions. link_key is the partner of
     * each row, whichever side sent it, so a conversation the user has not answered is listed too.
     */
    public static String findAllConversationOccur(String userKey) {
        // The CASE yields link_key for a row the user sent and parent_key for one received, so it
        // always gives the partner. Example: rows (parent U, link A) and (parent A, link U) both
        // give A, and DISTINCT keeps one A.
        String QUERY = "SELECT distinct case when link_key = " + quote(userKey) + " then parent_key else link_key end as link_key " +
                "FROM USER_DB.net_itinerary WHERE (parent_key = " + quote(userKey) + " or link_key = " + quote(userKey) + ") " +
                "and type = 656 and sub_type = 29 " +
                "order by link_key, create_date desc";
        return QUERY;
    }


    /**
     * Builds one ShowNotification of type 1 per partner, in the order findAllConversationOccur
     * returns them. Exceptions are printed and then rethrown, so the caller sees the failure
     * instead of a partial list.
     */
    public static ArrayList<ShowNotification> getUserConversation(Context context){
        String userKey = KeyKeeper.getInstance(context).getUserKey();
        String QUERY = findAllConversationOccur(userKey);
        ArrayList<ShowNotification> clientMessagesList = new ArrayList<ShowNotification>();
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(QUERY, null);

            if (cursor.moveToFirst()) {
                do {
                    String link_key = cursor.getString(cursor.getColumnIndex("link_key"));

                    // link_key is the partner here; a message to oneself is skipped.
                    if (!link_key.equals(userKey)) {
                        // cursor1 is reused for each partner, so the previous one is closed before
                        // it is replaced; the finally block closes the last one.
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                        cursor1 = DatabaseHelper.getInstance(context).db.rawQuery(ShowNotification.findMostRecentRecord(link_key), null);

                        // Only the first row of the ShowNotification.findMostRecentRecord query is
                        // read. A partner with no row gets no entry.
                        if (cursor1.moveToFirst()) {
                            String date = cursor1.getString(cursor1.getColumnIndex("create_date"));
                            String paragraph = cursor1.getString(cursor1.getColumnIndex("description"));
                            String parent_key = cursor1.getString(cursor1.getColumnIndex("parent_key"));
                            String linkKey = cursor1.getString(cursor1.getColumnIndex("link_key"));
                            String name;
                            // The latest row may come from either side. When the user is its
                            // link_key, the partner is the parent_key, so both the name lookup and
                            // the stored sender key switch to it.
                            if(linkKey.equals(userKey)) {
                                name = getName(parent_key, context);
                                linkKey = parent_key;
                            }else
                                name = getName(linkKey, context);

                            // getSenderKey gives the key_id of the partner's con_parent row, or an
                            // empty string when none matches.
                            String keyId = getSenderKey(linkKey,context);

                            ShowNotification clientMessages = new ShowNotification();
                            clientMessages.setNotificationType(1);
                            clientMessages.setNotificationSender(name);
                            clientMessages.setNotificationKey(keyId);

                            clientMessages.setNotificationDate(date);
                            clientMessages.setNotificationMessage(paragraph);
                            clientMessages.setNotificationSenderKey(linkKey);
                            clientMessagesList.add(clientMessages);
                        }

                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return clientMessagesList;
    }

    /**
     * userName is the partner's display name. When it is given, received messages show its
     * initials and sent ones show Me. Rows keep the query's order, and exceptions are printed and
     * rethrown.
     */
    public static ArrayList<DirectMessage> getMessages(String userName,Context context, String Query) {
        ArrayList<DirectMessage> itineraryList = new ArrayList<DirectMessage>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(Query, null);

            String userKey = KeyKeeper.getInstance(context).getUserKey();

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                        String paragraph = cursor.getString(cursor.getColumnIndex("description"));
                        String linkKey =  cursor.getString(cursor.getColumnIndex("link_key"));
                        String date = cursor.getString(cursor.getColumnIndex("create_date"));

                        boolean isClient = true;
                        // A row whose parent_key is the user's key was sent by the user; every
                        // other row counts as received.
                        if (parentKey.equals(userKey))
                            isClient = false;


                        DirectMessage itinerarys = new DirectMessage();

                        if (isClient == false) {
                            itinerarys.setMessageType(1); // sent by the user
                            itinerarys.setMessageUserName("Me");

                        }else{
                            itinerarys.setMessageType(0); // received from the other party
                            if (userName != null) {
                                // initials of the first and last name
                                int index = userName.indexOf(" ");
                                if (index < 0) index = userName.length();
                                String fName = userName.substring(0,index);
                                String lName = userName.substring(index).trim();
                                String fInitial = Character.toString((fName.charAt(0)));
                                String lInitial = lName.isEmpty() ? "" : Character.toString((lName.charAt(0)));


                                itinerarys.setMessageUserName((fInitial + lInitial).toUpperCase());
                            }
                            // For a received row the sender is parent_key, so linkKey is pointed
                            // at it for the lookup below.
                            linkKey = parentKey;
                        }

                        // Without userName the label comes from getName(linkKey) for every row,
                        // replacing Me on sent rows. linkKey is the recipient for sent rows and
                        // the sender for received ones.
                        if(userName == null)
                            itinerarys.setMessageUserName((getName(linkKey, context)));




                        itinerarys.setMessageString(paragraph);
                        itinerarys.setMessageTime(date);
                        itinerarys.setParentKey(parentKey);

                        itineraryList.add(itinerarys);
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itineraryList;
    }

    /**
     * Stores a sent message with parent_key set to userKey (the sender) and link_key set to the
     * parentKey argument (the recipient). This matches how getMessages and
     * findAllConversationOccur read the two sides. The caller supplies keyID; clientKey goes into
     * show_id, while client_id comes from KeyKeeper.
     */
    public static void insertingMessage(Context context, String parentKey,String message ,String clientKey, String userKey, String keyID) {
        // Timestamp.toString formats the current local time as yyyy-mm-dd hh:mm:ss followed by
        // fractional seconds.
        Timestamp timestamp = new Timestamp(new Date().getTime());
        String date = timestamp.toString();
        ContentValues cv = new ContentValues();
        String paragraph = message;

        cv.put("key_id", keyID);
        cv.put("client_id", KeyKeeper.getInstance(context).getClientKey());
        cv.put("show_id", clientKey);
        cv.put("parent_key", userKey);
        cv.put("link_key", parentKey);
        cv.put("active", 1);
        cv.put("type", 656);
        cv.put("sub_type", 29);
        cv.put("create_date", date);
        cv.put("status", 0);
        cv.put("description", paragraph);

        DatabaseHelper.getInstance(context).db.insert("USER_DB.net_itinerary", null, cv);
    }

    /**
     * Returns "first last" (only "first" when there is no last name) for the matching con_parent
     * row, or "" when none matches or the query fails.
     */
    public static String getName(String parentKey, Context context){
        String query = getNameQuery(parentKey);
        String result = "";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    result = cursor.getString(cursor.getColumnIndex("first_name")) + (lastName == null ? "" : " " + lastName);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs the same lookup as getName but returns the key_id of the first matching con_parent row.
     * It returns an empty string when none matches or the query fails.
     */
    public static String getSenderKey(String parentKey, Context context){
        String query = getNameQuery(parentKey);
        String keyID = "";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    keyID = cursor.getString(cursor.getColumnIndex("key_id"));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyID;
    }
    /**
     * Matches con_parent on parent_key, so callers pass a key taken from net_itinerary's
     * parent_key or link_key. getName and getSenderKey share this query.
     */
    public static String getNameQuery(String parentKey) {
        String QUERY = "SELECT key_id, parent_key, first_name, last_name FROM SHOW_DB.con_parent " +
                "WHERE con_parent.parent_key = " + quote(parentKey);
        return QUERY;


    }

    /**
     * Quotes the value the same way as the alert queries: single quotes, inner quotes doubled, and
     * null becomes the text 'null'.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
