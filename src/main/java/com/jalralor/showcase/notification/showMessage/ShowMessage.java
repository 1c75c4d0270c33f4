/*
 * Represents a show wall post that can travel between Android components as a Parcel, and builds
 * and runs the SQL that reads and writes posts, likes and sender names in the local SHOW_DB
 * database. Posts are net_itinerary rows with type 656 and sub_type 28, and likes are rows with
 * type 656 and sub_type 26 whose link_key holds the liked post's key. Client, show and user keys
 * come from KeyKeeper, and queries run through the DatabaseHelper singleton. Like changes are
 * written locally and also handed to AWSUploadIntentService. getShowMessage ties these together:
 * it loads the newest 12 visible posts, then runs further lookups per post for the sender name,
 * comment count, like count and whether the current user liked it.
 */
package com.jalralor.showcase.notification.showMessage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.aws.AWSUploadIntentService;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notification.ShowNotification;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ShowMessage extends ShowNotification implements Parcelable {

    /**
     * Operation codes passed to AWSUploadIntentService.startAWSIntent: addLikeToMessage sends
     * INSERT_LIKE and unLikeMessage sends REMOVE_LIKE.
     */
    public static final int INSERT_LIKE = 0;
    public static final int REMOVE_LIKE = 1;

    /**
     * Continue the same operation-code numbering after the two like codes.
     */
    public static final int ADD_COMMENT = 2;
    public static final int ADD_MESSAGE = 3;

    /**
     * Filled from the post row's modified column, which the queries alias as isImage; 0 maps to
     * false and any other value to true.
     */
    Boolean mIsImage;
    /**
     * Counts are kept as the text returned by the COUNT(*) queries; getCountForMessage yields ""
     * when its query fails or returns no row.
     */
    String mNumberOfComments;
    String mIntNumberOfComments;
    String mNumberOfLikes;
    String mIntNumberOfLikes;
    String mUpdated;
    /**
     * Neither this flag nor imageFilePath is written to the Parcel, so a copy rebuilt through
     * CREATOR has the flag false and the path null.
     */
    boolean mIsMessageLiked;
    String imageFilePath;

    /**
     * Used by getShowMessage, which then fills every field through the setters.
     */
    public ShowMessage() {

    }


    /**
     * Required by Parcelable to rebuild instances; it delegates to the private Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<ShowMessage> CREATOR = new Parcelable.Creator<ShowMessage>() {
        public ShowMessage createFromParcel(Parcel in) {
            return new ShowMessage(in);
        }

        public ShowMessage[] newArray(int size) {
            return new ShowMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so adding or moving a field means changing both methods identically.
        if (mIsImage)
            parcel.writeInt(1);
        else
            parcel.writeInt(0);

        parcel.writeString(mNumberOfComments);
        parcel.writeString(mNumberOfLikes);
        parcel.writeString(mUpdated);
        parcel.writeString(this.getNotificationDate());
        parcel.writeString(this.getNotificationKey());
        parcel.writeString(this.getNotificationSender());
        parcel.writeString(this.getNotificationMessage());
        parcel.writeString(this.getNotificationSenderKey());
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: image flag, comment count, like
     * count, updated, then date, key, sender, message and sender key.
     */
    private ShowMessage(Parcel pc) {

        // Any stored value other than 1 reads back as false.
        mIsImage = (pc.readInt() == 1);
        mNumberOfComments = pc.readString();
        mNumberOfLikes = pc.readString();
        mUpdated = pc.readString();

        this.setNotificationDate(pc.readString());
        this.setNotificationKey(pc.readString());
        this.setNotificationSender(pc.readString());
        this.setNotificationMessage(pc.readString());
        this.setNotificationSenderKey(pc.readString());

    }


    public Boolean getImage() {
        return mIsImage;
    }

    public void setImage(Boolean value) {
        this.mIsImage = value;
    }

    public String getNumberOfComments() {
        return mNumberOfComments;
    }

    public void setNumberOfComments(String numComments) {
        this.mNumberOfComments = numComments;
    }

    public String getNumberOfLikes() {
        return mNumberOfLikes;
    }

    public void setNumberOfLikes(String numLikes) {
        this.mNumberOfLikes = numLikes;
    }

    public boolean getIsMessageLiked()
    {
        return mIsMessageLiked;
    }

    public void setIsMessageLiked (boolean value)
    {
        mIsMessageLiked = value;
    }

    public String getUpdated() {
        return mUpdated;
    }

    public void setUpdated(String isUpdated) {
        this.mUpdated = isUpdated;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    /**
     * Runs a query that must name its result column "count" and returns the first row's value as
     * text. It returns "" when there are no rows or any exception is thrown, and the finally block
     * closes the cursor on both paths.
     */
    public static String getCountForMessage(Context context, String query) {
        Cursor cursor = null;
        String result = "";
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("count"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Inserts a new post row directly: notificationKey becomes the row's key_id and the current
     * user key becomes parent_key. Unlike the like methods, it starts no AWS upload and lets
     * insert errors propagate to the caller.
     */
    public static void addShowMessage (Context context, String message, Boolean hasPhotoAttached, String notificationKey) throws Exception
    {

            String show_key = KeyKeeper.getInstance(context).getShowKey();
            String key_id = KeyKeeper.getInstance(context).getUserKey();
            String query = insertShowMessageQuery(KeyKeeper.getInstance(context).getClientKey(), show_key, key_id, hasPhotoAttached, message, notificationKey);
            DatabaseHelper.getInstance(context).db.execSQL(query);
    }

    /**
     * True when at least one active like row by the current user points at messageID in the
     * current show and client. False when there are none or the query throws.
     */
    public static Boolean checkMessageForCurrentUserLike(Context context, String messageID) {
        Boolean isLiked = false;
        Cursor cursor = null;
        String key_id = (KeyKeeper.getInstance(context).getUserKey());
        String show_key = KeyKeeper.getInstance(context).getShowKey();
        String client_key = KeyKeeper.getInstance(context).getClientKey();
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(isLikeButtonSelectedQuery(client_key, show_key, key_id, messageID), null);
            if (cursor.getCount() > 0) {
                isLiked = true;
            }

        } catch (Exception e) {
            return isLiked;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isLiked;
    }

    /**
     * Returns the key_id of the first like row by the current user on messageID, whether active or
     * not and in any show. Returns null when there is none or on error.
     */
    private static String retriveUpdateLikeKeyID(Context context, String messageID) {
        Cursor cursor = null;
        String key_id = (KeyKeeper.getInstance(context).getUserKey());
        String client_key = KeyKeeper.getInstance(context).getClientKey();
        String like_id = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(retriveUpdateKeyID(client_key, key_id, messageID), null);
            if (cursor.moveToFirst()) {
                like_id = cursor.getString(cursor.getColumnIndex("likeID"));
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return like_id;
    }

    // Likes
    public static void addLikeToMessage(Context context, String messageID)
    {
        // One random UUID serves as the like's key both in the AWS request and in the local
        // insert, so the two copies identify the same like. The upload is started before the local
        // write, and any exception is printed and rethrown.
        try {
            String show_key = KeyKeeper.getInstance(context).getShowKey();
            String key_id = KeyKeeper.getInstance(context).getUserKey();
            String client_key = KeyKeeper.getInstance(context).getClientKey();
            String post_like_id = UUID.randomUUID().toString();

            String query = insertLikeForMessageQuery(client_key, show_key, key_id, messageID, post_like_id);

            //Send to the ADD to AWS
            String awslIKEQUERY = AWS.addLikeURL(client_key, messageID, key_id, show_key, post_like_id);
            AWSUploadIntentService.startAWSIntent(context, ShowMessage.INSERT_LIKE, awslIKEQUERY, null, null, false);


            DatabaseHelper.getInstance(context).dbaExecutor(query, true);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Instead of deleting rows, this sets active to 0 on every like row by the current user for
     * this message and client. The count and liked checks filter on active = 1, so they stop
     * counting those rows. A REMOVE_LIKE upload is queued as well.
     */
    public static void unLikeMessage(Context context, String messageID) {
        try {
            String key_id = KeyKeeper.getInstance(context).getUserKey();
            String client_key = KeyKeeper.getInstance(context).getClientKey();
            String query = updateLikeButtonQuery(client_key, key_id, messageID);

            String awslIKEQUERY =  AWS.removeLikeURL(client_key, messageID, key_id, KeyKeeper.getInstance(context).getShowKey(), messageID);
            AWSUploadIntentService.startAWSIntent(context, ShowMessage.REMOVE_LIKE, awslIKEQUERY, null, null, false);

            DatabaseHelper.getInstance(context).dbaExecutor(query, true);

        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }



    }

    /**
     * Builds the first page: the 12 newest active posts for the current show and client. It omits
     * keys listed by MessageRemoveUtils.getPostsToExcludeList, whose text is spliced in verbatim
     * and so must already be a comma-separated list of quoted SQL literals. For example, 'a','b'
     * yields "and messageKey NOT IN ('a','b') ".
     */
    public static String loadShowMessagesQuery(Context context) {


        String postsToExclude = MessageRemoveUtils.getPostsToExcludeList(context);
        String query = "select key_id as messageKey, parent_key as userKey, link_key, updated, modified as isImage, " +
                "description as message, create_date, type, sub_type from SHOW_DB.net_itinerary where active = 1 and " +
                "sub_type = 28 and " +
                "type = 656 " +
                "and show_id = " + literal(KeyKeeper.getInstance(context).getShowKey()) + " " +
                "and client_id = " + literal(KeyKeeper.getInstance(context).getClientKey()) + " ";

        StringBuilder builder = new StringBuilder();
        builder.append(query);

        // With a null or empty exclusion list, the NOT IN clause is left out entirely.
        if (!TextUtils.isEmpty(postsToExclude)) {
            builder.append("and messageKey NOT IN (");
            builder.append(postsToExclude);
            builder.append(") ");
        }
        // A page size of 12 with newest first, the same as queryForOlderMessages, so older pages
        // continue where this one ends.
        builder.append("order by create_date " + "DESC LIMIT 12");
        query = builder.toString();


        return query;
    }

    /**
     * Pages backwards from lastDate; the strict "<" keeps the post dated exactly lastDate from
     * appearing twice. The 12 older rows nearest lastDate come back, newest first.
     */
    public static String queryForOlderMessages(String clientKey, String showKey, String lastDate)
    {
        // lastDate passes through SQLite's Datetime(); if that cannot parse it, the comparison is
        // NULL and no rows match.
        return "select key_id as messageKey, parent_key as userKey, link_key, updated, modified as isImage, " +
                "description as message, create_date, type, sub_type from SHOW_DB.net_itinerary where active = 1 and " +
                "sub_type = 28 and " +
                "type = 656 " +
                "and show_id = " + literal(showKey) + " " +
                "and client_id = " + literal(clientKey) + " " +
                "and create_date < Datetime(" + literal(lastDate) + ") order by create_date " + "DESC LIMIT 12";
    }

    /**
     * Returns every active post created strictly after lastUpdate, newest first and with no limit,
     * so a sync picks up all new posts at once. An unparseable lastUpdate makes Datetime() return
     * NULL and matches nothing.
     */
    public static String syncShowMessagesQuery(String clientKey, String showKey, String lastUpdate) {

        return "select key_id as messageKey, parent_key as userKey, link_key, updated, modified as isImage, " +
                "description as message, create_date, type, sub_type from SHOW_DB.net_itinerary where active = 1 and " +
                "sub_type = 28 and " +
                "type = 656 " +
                "and show_id = " + literal(showKey) + " " +
                "and client_id = " + literal(clientKey) + " " +
                "and create_date > Datetime(" + literal(lastUpdate) + ") order by create_date " + "DESC";

    }




    /**
     * Matches only active posts, so a post soft-deleted by removeShowMessage is no longer found.
     */
    public static String selectMessageByKeyID(String key) {
        String query = "select key_id, description as message from SHOW_DB.net_itinerary where active = 1 and " +
                "sub_type = 28 and " +
                "type = 656 " +
                "and key_id = " + literal(key);
        return query;
    }

    /**
     * A soft delete: it sets active to 0 on any row with this key_id, whatever its type, and every
     * read query here filters on active = 1.
     */
    public static String removeShowMessage(String key) {
        String query = "Update SHOW_DB.net_itinerary SET active = 0 where key_id = " + literal(key);
        return query;
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles embedded quotes, so it's becomes
     * 'it''s'. Because of String.valueOf, a null argument becomes the literal 'null', not SQL
     * NULL.
     */
    private static String literal(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private static String insertShowMessageQuery(String clientKey, String showKey, String key, Boolean hasImage, String message, String key_id) throws Exception {
        // The date text from ShowMessageSync.gmtDateConvert is placed between quotes without
        // escaping and is used for both create_date and updated.
        String create_date = ShowMessageSync.gmtDateConvert(new Date());

        // Quote the message text as an SQL string literal
        String escapedMessage = literal(message);

        StringBuilder builder = new StringBuilder();



        builder.append("Insert into SHOW_DB.net_itinerary");
        builder.append(" (key_id,client_id,show_id,parent_key,link_key,active,type,sub_type,create_date,status,description,updated,modified)");
        // Values line up with the column list: link_key receives the show key; active, type,
        // sub_type and status are fixed at 1, 656, 28 and 1; modified gets 1 or 0 from hasImage,
        // which the loaders read back as isImage.
        builder.append(" values (" + literal(key_id) + "," + literal(clientKey) + "," + literal(showKey) + " " +
                "," + literal(key) + " ," + literal(showKey) + ",1,656,28,'" + create_date + "' ,1," + escapedMessage + ",'" + create_date + "'," + (hasImage ? 1 : 0) + ")");

        return String.valueOf(builder);
    }

    /**
     * Counts active like rows pointing at messageID for the client. The result column is named
     * count so that getCountForMessage can read it.
     */
    public static String likeCountForMessageQuery(String clientKey, String messageID)
    {
        return "SELECT COUNT(*) as count from SHOW_DB.net_itinerary where type = 656 and sub_type = 26 and " +
                "client_id = " + literal(clientKey) +
                " and active = 1 and link_key = " + literal(messageID);
    }

    private static String insertLikeForMessageQuery(String clientKey, String showKey, String key, String messageKey, String key_id) {
        // Timestamp.toString gives local time in the form yyyy-mm-dd hh:mm:ss.f, unlike post rows,
        // whose dates go through gmtDateConvert.
        Timestamp timestamp = new Timestamp(new Date().getTime());
        StringBuilder builder = new StringBuilder();

        builder.append("Insert into SHOW_DB.net_itinerary");
        builder.append(" (key_id,client_id,show_id,parent_key,active,type,sub_type, link_key,create_date,updated)");
        builder.append(" values (" + literal(key_id) + " ," + literal(clientKey) + " ," + literal(showKey) + ",");
        builder.append(literal(key) + ",1,656,26," + literal(messageKey) + ",'" + timestamp + "' ,'" + timestamp + "')");

        return String.valueOf(builder);
    }

    /**
     * Any returned row means the user currently likes the post; checkMessageForCurrentUserLike
     * only checks the row count.
     */
    private static String isLikeButtonSelectedQuery(String clientKey, String showKey, String key, String selectedLinkKey) {
        StringBuilder builder = new StringBuilder();
        builder.append("select key_id as likeID from SHOW_DB.net_itinerary where type = 656 and sub_type = 26 and parent_key = " + literal(key));
        builder.append(" and show_id = " + literal(showKey) + " and link_key = " + literal(selectedLinkKey) + " and active = 1 and client_id = " + literal(clientKey));
        return String.valueOf(builder);
    }

    /**
     * Has no active, type or show filter, so it can also return deactivated likes and rows of
     * other kinds that share the same parent and link keys.
     */
    private static String retriveUpdateKeyID(String clientKey, String key, String selectedLinkKey) {
        StringBuilder builder = new StringBuilder();
        builder.append("select key_id as likeID from SHOW_DB.net_itinerary where parent_key = " + literal(key));
        builder.append(" and link_key = " + literal(selectedLinkKey) + " and client_id = " + literal(clientKey));
        return String.valueOf(builder);
    }

    /**
     * Deactivates every matching row at once, so duplicate like rows by one user on one post are
     * all cleared together.
     */
    private static String updateLikeButtonQuery(String clientKey, String key, String messageID) {
        StringBuilder builder = new StringBuilder();
        builder.append("update SHOW_DB.net_itinerary set active = '0' where parent_key = " + literal(key));
        builder.append(" and link_key = " + literal(messageID) + " and client_id = " + literal(clientKey));
        return String.valueOf(builder);
    }

    /**
     * Runs MessageRemoveUtils.removeMessage first, then the first-page query. For each of up to 12
     * posts it runs four more queries: sender name, comment count, like count and liked flag. An
     * exception stops the loop, and the posts built so far are still returned, so the list may be
     * partial.
     */
    public static ArrayList<ShowMessage> getShowMessage(Context context, String userKey) {

        MessageRemoveUtils.removeMessage(context);

        Cursor cursor = null;
        ArrayList<ShowMessage> messageList = new ArrayList<ShowMessage>();

        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(loadShowMessagesQuery(context), null);
            // Column names are logged for debugging only; the values below are read by the aliases
            // defined in loadShowMessagesQuery.
            String[] colNames = cursor.getColumnNames();
            for (String colName : colNames) {
                Log.d("GKONCOLUMN", "getShowMessage: " + colName);
            }

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String create_date = cursor.getString(cursor.getColumnIndex("create_date"));
                        String description = cursor.getString(cursor.getColumnIndex("message"));
                        String key_id = cursor.getString(cursor.getColumnIndex("messageKey"));
                        int hasImage = cursor.getInt(cursor.getColumnIndex("isImage"));
                        String name_key = cursor.getString(cursor.getColumnIndex("userKey"));
                        String updated = cursor.getString(cursor.getColumnIndex("updated"));

                        ShowMessage aMessage = new ShowMessage();
                        aMessage.setNotificationKey(key_id);
                        aMessage.setNotificationDate(create_date);
                        if (hasImage == 0)
                            aMessage.setImage(false);
                        else
                            aMessage.setImage(true);
                        // Despite its name, this holds the client key, which is what
                        // likeCountForMessageQuery takes as its first argument.
                        String show_id = KeyKeeper.getInstance(context).getClientKey();
                        String senderName = getSenderName(name_key, context);
                        aMessage.setNotificationType(2);
                        aMessage.setNotificationSenderKey(name_key);
                        aMessage.setNotificationSender(senderName);
                        aMessage.setNotificationMessage(description);
                        aMessage.setUpdated(updated);

                        // countComments only builds the comment-count SQL; getCountForMessage runs
                        // it and turns failures into "".
                        String commnetCount = ShowMessageComment.countComments(KeyKeeper.getInstance(context).getClientKey(), key_id);
                        aMessage.setNumberOfComments(getCountForMessage(context, commnetCount));
                        aMessage.setNumberOfLikes(getCountForMessage(context, likeCountForMessageQuery(show_id, key_id)));
                        aMessage.setIsMessageLiked(checkMessageForCurrentUserLike(context, key_id));
                        messageList.add(aMessage);




                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("GKON MESSAGE", "getShowMessage: " + messageList.size());
        return messageList;
    }


    /**
     * Looks up con_parent rows by parent_key; both getSenderName and getSenderKey use the first
     * matching row.
     */
    private static String getNameQuery(String name_key) {
        String query = "SELECT key_id, parent_key, first_name, last_name FROM SHOW_DB.con_parent " +
                "WHERE con_parent.parent_key = " + literal(name_key);
        return query;
    }

    /**
     * Returns "first last" from the first matching row and "" when there is none or the query
     * fails. A null name part is concatenated as the text null, so a null first name with last
     * name Lee gives "null Lee".
     */
    public static String getSenderName(String name_key, Context context) {
        Cursor cursor = null;
        String displayName = "";
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(getNameQuery(name_key), null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                    String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                    displayName =  (first_name + " " + last_name);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return displayName;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor.close();
        return displayName;
    }

    /**
     * Returns the con_parent key_id of the first row whose parent_key equals name_key, or "" when
     * none matches or the query fails.
     */
    public static String getSenderKey(String name_key, Context context) {
        Cursor cursor = null;
        String senderKey = "";
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(getNameQuery(name_key), null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    senderKey = cursor.getString(cursor.getColumnIndex("key_id"));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return senderKey;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor.close();
        return senderKey;
    }

    /**
     * Only builds the SQL: it selects active frm_detail rows of type 641 and sub_type 2 in the
     * current show that belong to an active frm_mast of type 991 in the same show, returning the
     * key and three section_text columns.
     */
    public static String getPostsToExcludeQuery(Context context) {
        String query = "select frm_detail.key_id, frm_detail.section_text1, frm_detail.section_text6, frm_detail.section_text7 " +
                "From SHOW_DB.frm_detail as frm_detail join SHOW_DB.frm_mast on frm_mast.key_id=frm_detail.parent_key " +
                "and frm_mast.show_id=" + literal(KeyKeeper.getInstance(context).getShowKey()) + " " +
                "and frm_mast.active=1 and frm_mast.type=991 Where frm_detail.show_id = " + literal(KeyKeeper.getInstance(context).getShowKey()) + " " +
                "and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 2 ";

        return query;
    }



}
