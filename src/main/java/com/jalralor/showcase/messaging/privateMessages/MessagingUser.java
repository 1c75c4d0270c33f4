/*
 * Keeps this device's Firebase instance-ID token in the Firestore push-token lists of messaging
 * users under the show's collection: either a per-badge record in Users/records or the shared
 * Anon-Users document. Each public method first fetches the token or queries the record, then
 * passes the stored map to updatePushTokens, which adds or removes the token in its "Android"
 * list, and writes the whole pushTokens map back with update. checkForMessagingUser creates or
 * refreshes the signed-in badge's record, and removeMessagingUserPushToken moves the token from a
 * badge's record to the anonymous document. Every public method returns before its callbacks run
 * and reports no result to the caller.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagingUser {

    private String TAG = MessagingUser.class.getSimpleName();

    /**
     * Used to read the stored badge ID through KeyKeeper and as the lifecycle scope for the
     * instance-ID listeners, which the Tasks API drops when this activity stops, so a token that
     * arrives after that is never written.
     */
    private Activity activity;
    private FirebaseFirestore db;

    /**
     * Name of the top-level Firestore collection that every read and write here goes through.
     */
    private String  showKey;
    private String  userName;
    private String  badgeId;
    private String  userKey;


    /**
     * Leaves userName, badgeId and userKey null, so it suits only the calls that don't write them:
     * removeMessagingUserPushToken and the two Anon methods. checkForMessagingUser stores those
     * fields in the record.
     */
    public MessagingUser(Activity activity, String showKey){
        this.activity = activity;
        this.db = FirebaseFirestore.getInstance();
        this.showKey = showKey;

    }
    /**
     * Supplies the values that addMessagingUser stores in a new record and that
     * updateMessagingUser writes over an existing record's badgeID and name.
     */
    public MessagingUser(Activity activity, String showKey, String userKey, String userName, String badgeId ){
        this.activity = activity;
        this.db = FirebaseFirestore.getInstance();
        this.showKey = showKey;
        this.userName = userName;
        this.badgeId = badgeId;
        this.userKey = userKey;
    }


    //-------------------------------------------------------------------------------------
    //Search for the Message User based on their Badge ID, Then Update or Add Message User.
    //-------------------------------------------------------------------------------------
    public void checkForMessagingUser(){
        // The lookup uses the badge ID KeyKeeper holds for the signed-in user, while the record
        // written gets the badgeId field's value.
        db.collection(showKey)
                .document("Users")
                .collection("records")
                .whereEqualTo("badgeID", KeyKeeper.getInstance(activity).getUserBadgeID())
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // A result served from the local cache is ignored entirely, because an
                        // empty cached result does not prove the record is missing, and acting on
                        // it could add a second record for the same badge.
                        if (!queryDocumentSnapshots.getMetadata().isFromCache()) {

                            if (queryDocumentSnapshots.getDocuments().size() > 0) {
                                // When several records share one badge, only the first one
                                // returned is updated.
                                DocumentSnapshot documentSnapshot = queryDocumentSnapshots.getDocuments().get(0);
                                // false means the token is added, not removed, and no anonymous
                                // transfer or sign-out follows.
                                updateMessagingUser(documentSnapshot,false);
                            }
                            else {
                                addMessagingUser();
                            }
                        }
                    }
                });
    }
    //-----------------------------------------------------------------
    // Removes this device's push token from the user with the given
    // badge ID, then adds it to the Anon Message User.
    //-----------------------------------------------------------------
    public void removeMessagingUserPushToken(String badgeID) {

        // Finds the record by the badge ID passed in, which need not be the signed-in user's, and
        // acts only on the first match.
        db.collection(showKey)
                .document("Users")
                .collection("records")
                .whereEqualTo("badgeID", badgeID)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // task.getResult() throws if the task failed, so a failed query is skipped before
                // it is read. An empty result does nothing, and the
                // anonymous user then gets no token.
                if( task.isSuccessful() && task.getResult() != null && task.getResult().getDocuments().size() > 0 ) {
                    DocumentSnapshot snapshot = task.getResult().getDocuments().get(0);

                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {

                                Map<String, Object> updateValues = new HashMap<>();
                                Map<String, Object> pushTokens = new ArrayMap<>();
                                // A record with no pushTokens field starts from an empty map,
                                // which updatePushTokens returns still empty when deleting, so the
                                // write stores an empty map.
                                if(snapshot.contains("pushTokens")){
                                    pushTokens = (Map<String, Object>) snapshot.get("pushTokens");
                                }
                                Map<String, Object> newPushTokens = updatePushTokens(pushTokens, instanceIdResult,true);

                                updateValues.put("pushTokens", newPushTokens);
                                // update replaces the stored pushTokens field with the edited map,
                                // so other platform keys read from the snapshot are written back
                                // unchanged.
                                snapshot.getReference().update(updateValues);

                                //-----------------------------------------------------------------------------------------
                                //This is where the Anon Message User is added.
                                //-----------------------------------------------------------------------------------------
                                addAnonMessagingUser();
                            }
                        });
                    }

                }
        });

    }

    //-----------------------------------------
    //-- Add a new Messaging User -------------
    //-----------------------------------------
    private void addMessagingUser(){
        // Runs only when the server query found no record for this badge.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                Map<String, Object> messagingUser = new HashMap<>();

                Map<String, Object> pushTokens = new ArrayMap<>();
                List<String> androidList = new ArrayList<>();
                androidList.add(instanceIdResult.getToken());

                pushTokens.put("Android", androidList);

                // A new record starts with badgeCount 0 and a one-entry Android list holding this
                // device's token.
                messagingUser.put("badgeCount", 0);
                messagingUser.put("badgeID", badgeId);
                messagingUser.put("name", userName);
                messagingUser.put("pushTokens", pushTokens);
                messagingUser.put("user_key_id",userKey);

                // add lets Firestore choose the new document's ID.
                db.collection(showKey)
                        .document("Users")
                        .collection("records")
                        .add(messagingUser);
            }
        });
    }
    //************************
     // Update Messaging user
     // Parameters:
     //
     // transferToAnonUser == remove this device's token instead of adding it,
     // then remove it from the Anon user and sign out
    //************************
    private void updateMessagingUser(DocumentSnapshot documentSnapshot, boolean transferToAnonUser){

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                Map<String,Object> updateValues = new HashMap<>();

                Map<String,Object> pushTokens = new ArrayMap<>();
                // As in removeMessagingUserPushToken, a missing pushTokens field is treated as an
                // empty map.
                if(documentSnapshot.contains("pushTokens")){
                    pushTokens = (Map<String, Object>) documentSnapshot.get("pushTokens");
                }

                Log.d(TAG,instanceIdResult.getToken());

                Map<String,Object> newPushTokens = updatePushTokens(pushTokens, instanceIdResult,transferToAnonUser);

                // badgeID and name are overwritten with this object's fields on every call,
                // alongside the edited token map.
                updateValues.put("badgeID", badgeId);
                updateValues.put("name",userName);
                updateValues.put("pushTokens", newPushTokens);

                documentSnapshot.getReference().update(updateValues);

                //first remove FirebaseToken of the Anonymous User.
                if (transferToAnonUser) {
                    // removeAnonMessagingUser only starts its token fetch here, so signOut on the
                    // next line runs before the Anon-Users document is read or written.
                    removeAnonMessagingUser();
                    //Logout of firebase user
                    FirebaseAuth.getInstance().signOut();
                }
            }
        });
    }
    //----------------------------------------------
    //This is where the Anon Message User is added:
    //---------------------------------------------
    public void addAnonMessagingUser() {
        // Nothing is created if the Anon-Users document lacks a pushTokens field; only an existing
        // map gets the token appended.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                //get Anon user
                db.collection(showKey)
                        .document("Anon-Users").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        if (snapshot.contains("pushTokens")) {
                            Map<String, Object> pushTokensMap = (Map<String, Object>) snapshot.get("pushTokens");

                            Map<String, Object> updatedPushTokens = updatePushTokens(pushTokensMap, instanceIdResult, false);

                            // Writes only the pushTokens field, replacing it with the edited map.
                            snapshot.getReference().update("pushTokens", updatedPushTokens);
                        }
                    }
                });


            }

        });

    }
    //-------------------------------------------------------------
    //This is where the Anon Message User is Removed:
    //-------------------------------------------------------------
    public void removeAnonMessagingUser() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                //get Anon user
                db.collection(showKey).document("Anon-Users").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        // As in addAnonMessagingUser, a document without pushTokens is left alone;
                        // passing true makes updatePushTokens remove the token.
                        if (snapshot.contains("pushTokens")) {
                            Map<String, Object> pushTokensMap = (Map<String, Object>) snapshot.get("pushTokens");

                            Map<String, Object> updatedPushTokens = updatePushTokens(pushTokensMap, instanceIdResult, true);

                            snapshot.getReference().update("pushTokens", updatedPushTokens);
                        }
                    }
                });

            }

        });

    }

    /**
     * Edits the given map in place and returns it. Under "Android", the token is removed when
     * deleteFirebaseToken is true and the token is present, or appended when it is false and the
     * token is absent, so this method never adds a duplicate. For example, {Android: [a]} with
     * token b becomes {Android: [a, b]} when adding and stays {Android: [a]} when deleting. With
     * no Android key, adding stores a new one-item list and deleting returns the map untouched.
     */
    private Map<String, Object> updatePushTokens(Map<String, Object> pushTokens, InstanceIdResult instanceIdResult,
                                                 boolean deleteFirebaseToken){
            List<String> deviceTokenList = new ArrayList<>();
            if(pushTokens.containsKey("Android")){
                // A key that is present with a null value leaves deviceTokenList null, and the
                // null check below then returns the map unchanged.
                deviceTokenList = (List<String>) pushTokens.get("Android");

            }


            //Check if Firebase token is in device Token List:
            String firebaseToken = instanceIdResult.getToken();
            if (deviceTokenList != null) {
                if (deleteFirebaseToken && deviceTokenList.contains(firebaseToken)) {
                    // remove(Object) drops only the first matching entry, so a token stored twice
                    // would keep one copy.
                    deviceTokenList.remove(firebaseToken);
                    pushTokens.put("Android", deviceTokenList);
                }
                else {

                    if (!deleteFirebaseToken && !deviceTokenList.contains(firebaseToken)) {
                        deviceTokenList.add(firebaseToken);
                        pushTokens.put("Android", deviceTokenList);
                    }
                }
            }


            return pushTokens;
    }
}
