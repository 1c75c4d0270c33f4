/*
 * Shows one discussion board's detail screen as a single list of rows: the board itself, a
 * participant count and one row per member, all kept in a list that backs a RecyclerView adapter.
 * The board arrives as JSON in the fragment arguments. The current user's membership, mute and
 * moderator state is then read from the board's "Members" collection in Firestore, and after that
 * the participant rows are rebuilt. Taps from the adapter come back through onMethodCallback,
 * which joins, leaves, mutes, enters or edits the board; most successful writes end by re-reading
 * the board so the list matches the stored state. Board image edits run from a camera or picker
 * result, through an EXIF rotation and a JPEG upload to Firebase Storage, to a Firestore update of
 * the board's image URL.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.MessagingAdapter;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipant;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipantCount;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.FileUtils;
import com.jalralor.showcase.utils.Toasts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's callback target, so row actions land here; the list it keeps is ordered
 * with the board at index 0, the participant count at index 1 and participant rows after that.
 */
public class DiscussionBoardDetailFragment extends ActionBarFragment implements MessagingAdapter.AdapterCallback {

    private static final String TAG = DiscussionBoardDetailFragment.class.getSimpleName();
    RecyclerView recyclerView;
    String imageAbsolutePath;
    /**
     * Holds an absolute file path, not a URI string, for the photo the camera app is asked to
     * write; the TAKE_IMAGE branch of onActivityResult reads it back, so startCameraActivity must
     * set it before that result arrives.
     */
    String capturedImageUri;
    /**
     * Download URL from the latest successful upload; updateBoardImageUrl copies this field, not
     * its own argument, into the local board after the Firestore write succeeds.
     */
    String addedImageUrl;
    /**
     * Image chosen or captured for the board: onActivityResult clears and fills it,
     * setBitmapOrientation replaces it with a rotated copy, and uploadImage compresses whatever it
     * holds when Save is tapped.
     */
    Bitmap bitmap;
    /**
     * Dialog views are kept as fields because onActivityResult, which runs after the picker or
     * camera returns, must update the preview and reveal the save button of the image dialog that
     * is still open.
     */
    RelativeLayout relativeLayoutCaptureImage, relativeLayoutSelectImage, relativeLayoutSaveImage, relativeLayoutCancelButton;
    boolean notify;
    ImageView imageViewAddedImage;
    /**
     * Supplies the current user's key, badge ID and name; the key addresses the user's own member
     * document, while the badge ID matches member rows against the user.
     */
    KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity());
    /**
     * Request codes given to startActivityForResult and compared in onActivityResult; TAKE_IMAGE
     * is also the camera permission request code.
     */
    public static final int TAKE_IMAGE = 100;
    public static final int PICK_IMAGE = 110;

    MessagingAdapter messagingAdapter;
    /**
     * Backing list handed to messagingAdapter in onCreateView. It is changed in place and each
     * change is followed by notifyDataSetChanged, so assigning a new list to this field would cut
     * it off from the adapter.
     */
    ArrayList<RootObject> rootObjectList = new ArrayList<>();
    /**
     * Local copy of the board, decoded from the arguments, updated from Firestore reads and after
     * edits; it is the object placed at index 0.
     */
    DiscussionBoard refDiscussionBoard;
    FirebaseFirestore db;

    public DiscussionBoardDetailFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Firestore instance is set first because addUser can run from this same method when
        // the join key is present.
        db = FirebaseFirestore.getInstance();

        Bundle b = this.getArguments();
        if(b != null){
            // Both keys carry the same board JSON; if both are present, the second decode replaces
            // the first and the join path also runs.
            if(b.containsKey("open_discussion_board_detail")){
                String dbJson = (String) b.get("open_discussion_board_detail");
                refDiscussionBoard = new Gson().fromJson(dbJson, DiscussionBoard.class);
            }
            if(b.containsKey("open_and_join_discussion_board_detail")){
                String dbJson = (String) b.get("open_and_join_discussion_board_detail");
                refDiscussionBoard = new Gson().fromJson(dbJson, DiscussionBoard.class);
                // Joining is asynchronous, and its success handler re-reads the board through
                // getDiscussionBoardDetail.
                addUser(refDiscussionBoard.getPath());
            }
        }
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // A new permission helper is built on every tap; only the join case reads it.
        FeaturePermission featurePermission = new FeaturePermission(getActivity());
        // Dispatches on the row's exact class; rows of any other class are ignored, and board
        // callback types not listed in the switch do nothing.
        if(rootObject.getClass().equals(DiscussionBoardParticipant.class)){
            DiscussionBoardParticipant discussionBoardParticipant = (DiscussionBoardParticipant) rootObject;
            // Participant rows carry only a badge ID, so the attendee record is looked up from it
            // before its detail dialog opens.
            Attendee attendee = AttendeeFromBadge.get(discussionBoardParticipant.getBadgeId(),getActivity(), true);
            attendee.openDetailDialogList(this, getActivity());
        } else if(rootObject.getClass().equals(DiscussionBoard.class)){
            DiscussionBoard discussionBoard = (DiscussionBoard) rootObject;
            switch (discussionBoard.getCallbackType()){
                case 126:
                    // The local mute flag changes at once for display, while the stored flag is
                    // its inverse: muting writes Notify false.
                    refDiscussionBoard.setGroupMuted(true);
                    updateUserMuteValue(discussionBoard.getPath(), false);
                    break;
                case 127:
                    // The reverse of the case above: unmuting clears the local flag and writes
                    // Notify true.
                    refDiscussionBoard.setGroupMuted(false);
                    updateUserMuteValue(discussionBoard.getPath(), true);
                    break;
                case 128:
                    // Joining is allowed only when the registration check returns a non-empty
                    // value; an empty or null result shows the no-access toast and nothing is
                    // written.
                    if(TextUtils.isEmpty(featurePermission.isRegisteredAttendee(keyKeeper.getUserKey()))){
                        Toasts.noFeatureAccess(getActivity());
                    } else {
                        addUser(discussionBoard.getPath());
                    }

                    break;
                case 129:
                    // Leaving deletes every member document carrying the user's badge ID.
                    removeUser(discussionBoard.getPath());
                    break;
                case 132:
                    // Enters with the locally held board rather than the tapped row's object, so
                    // state set here such as inGroup and groupMuted goes along in the JSON.
                    enterDiscussionBoard(refDiscussionBoard);
                    break;
                case 134:
                    // Each of the three edit cases only opens a dialog; nothing is written until
                    // its Save is tapped.
                    editBoardImage();
                    break;
                case 135:
                    editBoardTitle();
                    break;
                case 136:
                    editBoardDescription();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_discussion_board_detail, container, false);
        recyclerView = v.findViewById(R.id.recyclerView_db_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);

        messagingAdapter = new MessagingAdapter(getActivity(), rootObjectList, this);
        recyclerView.setAdapter(messagingAdapter);

        // Loading starts only after the adapter exists, because every result handler calls
        // notifyDataSetChanged on it.
        getDiscussionBoardDetail();

        return v;
    }

    /**
     * Method used to get the details of the Discussion Board, including a check to see if the current user is
     * currently added to the group already.  If the current user IS part of the group, the inGroup value is set
     * to true.
     */
    private void getDiscussionBoardDetail(){
        // The board's objectId is set to 124 each time before it goes into the list; participant
        // rows are told apart elsewhere in this class by objectId 125.
        refDiscussionBoard.objectId = 124;

        // This alias is the same object as refDiscussionBoard, so the flags set in the callbacks
        // below show in the row placed at index 0.
        final DiscussionBoard discussionBoard = refDiscussionBoard;

        // Membership is found by a badgeID query rather than by the user's document key; only the
        // first match is read.
        db.document(refDiscussionBoard.getPath()).collection("Members")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        // Any match means the user is a member; for example, a match whose Notify
                        // is false and currentlyInRoom is true sets muted and active to true.
                        if(queryDocumentSnapshots.getDocuments().size() > 0){
                            DocumentSnapshot documentSnapshot = queryDocumentSnapshots.getDocuments().get(0);

                            refDiscussionBoard.setInGroup(true);

                            if(documentSnapshot.contains("Notify")){
                                // Stored Notify is the inverse of muted; an absent field leaves
                                // the earlier local value in place.
                                refDiscussionBoard.setGroupMuted(!(Boolean) documentSnapshot.get("Notify"));
                            }

                            if(documentSnapshot.contains("currentlyInRoom")){
                                refDiscussionBoard.setUserActive((Boolean) documentSnapshot.get("currentlyInRoom"));
                            }
                        } else {
                            // With no match, only inGroup is cleared; the mute and active flags
                            // keep whatever values they had.
                            refDiscussionBoard.setInGroup(false);
                        }

                        // The second read starts only after the first succeeds and addresses the
                        // user's own document by key; its Notify overrides the value from the
                        // first read, and its type decides moderator status.
                        db.document(refDiscussionBoard.getPath()).collection("Members").document(keyKeeper.getUserKey())
                                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(@NonNull DocumentSnapshot documentSnapshot) {
                                if(documentSnapshot.exists()){

                                    if(documentSnapshot.contains("Notify")){
                                        refDiscussionBoard.setGroupMuted(!(Boolean) documentSnapshot.get("Notify"));
                                    }

                                    if(documentSnapshot.contains("type")){
                                        // Only the exact string "Moderator" grants moderator
                                        // state; any other stored type clears it.
                                        refDiscussionBoard.setGroupModerator(documentSnapshot.get("type").equals("Moderator"));
                                    }
                                }

                                // Index 0 is reserved for the board: it is replaced when the list
                                // already has items and inserted when the list is empty.
                                if(rootObjectList.size() > 0){
                                    rootObjectList.set(0, discussionBoard);
                                } else {
                                    rootObjectList.add(0, discussionBoard);
                                }

                                messagingAdapter.notifyDataSetChanged();

                                // Participant rows are dropped and fetched again after every
                                // detail load, so member rows and the count are rebuilt from the
                                // store each time.
                                clearParticipants();
                                getParticipants();
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only the membership query reports failure; if the second read fails, no toast
                // appears and the list is left as it was.
                displayToast("Failed to create discussion board user");
            }
        });
    }

    /**
     * Loads the members of this discussion board and posts them to the adapter as discussionBoardParticipant
     * items, together with an updated participant count.
     */
    public void getParticipants() {
        // Members are read sorted by name, and the new rows are appended in that order after
        // whatever rows are already in the list.
        db.document(refDiscussionBoard.getPath()).collection("Members").orderBy("name")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshots) {
                        // New rows are collected here and added to the adapter's list only after
                        // the count has been worked out.
                        List<DiscussionBoardParticipant> discussionBoardParticipantList = new ArrayList<>();

                        if (snapshots == null) {
                            return;
                        }

                        // A change is handled only when its document has both currentlyInRoom and
                        // badgeID; a member missing either field gets no row and is not counted.
                        for (DocumentChange documentChange : snapshots.getDocumentChanges()) {
                            if(documentChange.getDocument().contains("currentlyInRoom") && documentChange.getDocument().contains("badgeID")){
                                String searchBadge = (String) documentChange.getDocument().get("badgeID");

                                // A blank badge ID is skipped because there is no attendee to look
                                // up.
                                if(TextUtils.isEmpty(searchBadge)){
                                    continue;
                                }

                                Attendee attendee = AttendeeFromBadge.get(searchBadge,getActivity(), true);

                                // A badge that resolves to no attendee is skipped as well, so such
                                // members are absent from both the rows and the count.
                                if(attendee == null)
                                    continue;

                                // Created for every handled change but used only by the ADDED and
                                // MODIFIED branches.
                                DiscussionBoardParticipant discussionBoardParticipant = new DiscussionBoardParticipant();

                                switch (documentChange.getType()) {
                                    case ADDED:
                                        // Any row already in the list for this badge is removed
                                        // first, so one badge never ends up with two rows even if
                                        // this method runs without clearParticipants.
                                        removeParticipant(searchBadge);

                                        if((Boolean) documentChange.getDocument().get("currentlyInRoom")){
                                            discussionBoardParticipant.setParticipantActive(true);
                                        } else {
                                            discussionBoardParticipant.setParticipantActive(false);
                                        }

                                        discussionBoardParticipant.setImageUrl(attendee.getImageURL());
                                        // The display name is first and last name joined by a
                                        // single space.
                                        discussionBoardParticipant.setParticipantName(attendee.getFirstName() + " " + attendee.getLastName());
                                        discussionBoardParticipant.setParticipantJobTitle(attendee.getJobTitle());
                                        discussionBoardParticipant.setParticipantCompany(attendee.getCompanyName());
                                        discussionBoardParticipant.setBadgeId(searchBadge);
                                        discussionBoardParticipantList.add(discussionBoardParticipant);

                                        // Only the current user's own member document updates the
                                        // notify field.
                                        if(searchBadge.equals(keyKeeper.getUserBadgeID())){
                                            if(documentChange.getDocument().contains("Notify")){
                                                notify = (Boolean) documentChange.getDocument().getData().get("Notify");
                                            }
                                        }

                                        break;
                                    case MODIFIED:
                                        // MODIFIED drops the old row and builds a new one exactly
                                        // as ADDED does.
                                        removeParticipant(searchBadge);

                                        if((Boolean) documentChange.getDocument().get("currentlyInRoom")){
                                            discussionBoardParticipant.setParticipantActive(true);
                                        } else {
                                            discussionBoardParticipant.setParticipantActive(false);
                                        }

                                        discussionBoardParticipant.setImageUrl(attendee.getImageURL());
                                        discussionBoardParticipant.setParticipantName(attendee.getFirstName() + " " + attendee.getLastName());
                                        discussionBoardParticipant.setParticipantJobTitle(attendee.getJobTitle());
                                        discussionBoardParticipant.setParticipantCompany(attendee.getCompanyName());
                                        discussionBoardParticipant.setBadgeId(searchBadge);
                                        discussionBoardParticipantList.add(discussionBoardParticipant);

                                        if(searchBadge.equals(keyKeeper.getUserBadgeID())){
                                            if(documentChange.getDocument().contains("Notify")){
                                                notify = (Boolean) documentChange.getDocument().getData().get("Notify");
                                            }
                                        }

                                        break;
                                    case REMOVED:
                                        // REMOVED only drops the existing row and adds nothing.
                                        removeParticipant(searchBadge);

                                        break;
                                }
                            }
                        }

                        DiscussionBoardParticipantCount participantCount = new DiscussionBoardParticipantCount();
                        // Counts the participant rows left in the list after the removals above,
                        // then adds the new ones; for example, with rows A and B already listed
                        // and A and C fetched, A is removed first, so the count is 1 + 2 = 3.
                        int objectListCount = getParticipantCount();

                        participantCount.setCount(objectListCount + discussionBoardParticipantList.size());

                        // Index 1 holds the count: it is replaced when the list already has more
                        // than the board row, and appended after the board otherwise.
                        if(rootObjectList.size() > 1){
                            rootObjectList.set(1, participantCount);
                        } else {
                            rootObjectList.add(participantCount);
                        }

                        rootObjectList.addAll(discussionBoardParticipantList);
                        messagingAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Counts rows with objectId 125, the id that removeParticipant and clearParticipants treat as
     * participant rows; a list holding only the board and count rows gives 0.
     */
    private int getParticipantCount(){
        int count = 0;

        for(RootObject r : rootObjectList){
            if(r.getObjectId() == 125){
                count += 1;
            }
        }

        return count;
    }

    /**
     * Adds the current user to the "Members" collection of the given discussion board, keeping the user's
     * existing member type if there is one.
     * @param path - The path to this discussion board in firebase.
     */
    private void addUser(final String path) {
        // The member document is read before writing so that an existing member type is kept.
        db.document(path).collection("Members").document(keyKeeper.getUserKey())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        // New members are written with type "Attendee"; an existing type, such as
                        // "Moderator", replaces this default.
                        String userLevel = "Attendee";

                        if(document.contains("type")){
                            userLevel = (String) document.get("type");
                        }

                        final Map<String, Object> userObject = new ArrayMap<>();
                        userObject.put("badgeID", keyKeeper.getUserBadgeID());
                        userObject.put("name", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
                        userObject.put("type", userLevel);
                        userObject.put("user_key_id", keyKeeper.getUserKey());

                        // Notify is set only for a new member; because the write merges, a
                        // returning member who muted the board keeps Notify false.
                        if(!document.exists()){
                            userObject.put("Notify", true);
                        }

                        // The merge write changes only the listed fields and leaves any others on
                        // the document untouched.
                        db.document(path).collection("Members").document(keyKeeper.getUserKey())
                                .set(userObject, SetOptions.merge())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // The board is re-read only on success; a failed read or
                                        // write shows nothing.
                                        getDiscussionBoardDetail();
                                    }
                                });
                    }
                });
    }

    /**
     * Method to enter the discussion board.  This method is called whenever the enter button is pressed.
     * It will open DiscussionBoardActivity
     * @param discussionBoard - The discussion board that the user would like to enter.
     */
    private void enterDiscussionBoard(DiscussionBoard discussionBoard){
        // The board goes to the next screen as JSON under "discussion_board"; onActivityResult
        // here acts only on PICK_IMAGE and TAKE_IMAGE, so a result with request code 132 changes
        // nothing.
        Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
        intent.putExtra("discussion_board", new Gson().toJson(discussionBoard));
        startActivityForResult(intent, 132);
    }

    /**
     * This will be called when the "mute" button is pressed.  It is used to switch back and forth the the current
     * discussion boards notifications.
     * @param path - The directory path to this discussion board inside of firebase
     * @param notificationsEnabled - The value stored as the user's "Notify" flag for this board
     */
    private void updateUserMuteValue(String path, boolean notificationsEnabled){
        // The merge write touches only Notify. No listener is attached, so the list is not re-read
        // and the local flag set by the caller stays as it is whatever the outcome.
        Map<String, Object> objectMap = new ArrayMap<>();
        objectMap.put("Notify", notificationsEnabled);
        db.document(path)
                .collection("Members").document(keyKeeper.getUserKey())
                .set(objectMap, SetOptions.merge());
    }

    /**
     * This method is used to remove the current user from the discussion boards "Members" collection.
     * @param path - The directory path to this discussion board inside of firebase
     */
    private void removeUser(String path){
        // Matches member documents by badge ID, not by the user's key.
        db.document(path).collection("Members")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID()).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // For each match, the document is deleted and a full re-read started; with no
                // matches neither happens, and with two matches the re-read runs twice.
                for(DocumentSnapshot documentSnapshot : queryDocumentSnapshots){
                    documentSnapshot.getReference().delete();
                    getDiscussionBoardDetail();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                displayToast("Failed to remove user from discussion board");
            }
        });
    }

    /**
     * Removes rows with objectId 125 whose badge ID equals the given one, notifying the adapter
     * after each removal; board and count rows are never touched.
     */
    private void removeParticipant(String badge){
        for(int i = 0; i < rootObjectList.size(); i++){
            RootObject rootObject = rootObjectList.get(i);

            if(rootObject.getObjectId() == 125){
                // The cast relies on every objectId 125 row being a DiscussionBoardParticipant.
                DiscussionBoardParticipant discussionBoardParticipant = (DiscussionBoardParticipant) rootObject;

                if(discussionBoardParticipant.getBadgeId().equals(badge)){
                    rootObjectList.remove(i);
                    messagingAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens a title dialog filled with the current name; Save writes the name field of the board
     * document, and only on success updates the local board, reloads the list and closes the
     * dialog.
     */
    protected void editBoardTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The layout is inflated into this FrameLayout, which is already the dialog's view, using
        // the dialog's own inflater.
        final FrameLayout frameView = new FrameLayout(getActivity());
        builder.setView(frameView);
        final AlertDialog alert = builder.create();
        LayoutInflater inflater = alert.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_discussion_group_title, frameView);

        final EditText editText = dialoglayout.findViewById(R.id.editText_title);
        RelativeLayout relativeLayoutSaveButton = dialoglayout.findViewById(R.id.relativeLayout_save_button);
        RelativeLayout relativeLayoutCancelButton = dialoglayout.findViewById(R.id.relativeLayout_cancel_button);

        editText.setText(refDiscussionBoard.getName());

        relativeLayoutSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only a zero-length title is rejected; a title made of spaces passes this check.
               if(TextUtils.isEmpty(editText.getText().toString())){
                   displayToast("Title cannot be empty");
               } else {
                   db.document(refDiscussionBoard.getPath()).update("name", editText.getText().toString())
                           .addOnSuccessListener(new OnSuccessListener<Void>() {
                               @Override
                               public void onSuccess(Void aVoid) {
                                   refDiscussionBoard.setName(editText.getText().toString());
                                   reload();
                                   alert.cancel();
                               }
                           })
                           .addOnFailureListener(new OnFailureListener() {
                               // On failure the dialog stays open with the typed text, so Save can
                               // be tapped again.
                               @Override
                               public void onFailure(@NonNull Exception e) {
                                   displayToast("There was a problem editing title");
                               }
                           });
               }
            }
        });

        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alert.cancel();
            }
        });

        alert.show();

        // The window background is cleared once the dialog is shown, leaving only the inflated
        // layout visible.
        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Opens the image dialog; picking or capturing an image fills the preview and reveals Save
     * through onActivityResult, and Save uploads the bitmap held in the field.
     */
    protected void editBoardImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final FrameLayout frameView = new FrameLayout(getActivity());
        builder.setView(frameView);
        final AlertDialog alert = builder.create();
        LayoutInflater inflater = alert.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_edit_image, frameView);

        relativeLayoutCaptureImage = dialoglayout.findViewById(R.id.relativeLayout_add_image_from_camera);
        relativeLayoutSelectImage = dialoglayout.findViewById(R.id.relativeLayout_add_image_from_drawer);
        relativeLayoutSaveImage = dialoglayout.findViewById(R.id.relativeLayout_save_image_button);
        relativeLayoutCancelButton = dialoglayout.findViewById(R.id.relativeLayout_close);
        imageViewAddedImage = dialoglayout.findViewById(R.id.imageView_db_image);

        // A board without an image shows the placeholder; both branches crop to center and round
        // the corners with a radius of 25.
        if(TextUtils.isEmpty(refDiscussionBoard.getGroupImage())){
            Glide.with(getActivity())
                    .load(R.drawable.group_image_placeholder)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(25)))
                    .into(imageViewAddedImage);
        } else {
            Glide.with(getActivity())
                    .load(refDiscussionBoard.getGroupImage())
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(25)))
                    .into(imageViewAddedImage);
        }

        relativeLayoutCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCameraActivity();
            }
        });

        relativeLayoutSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for any image type through a chooser; the result comes back under
                // PICK_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE);
            }
        });

        relativeLayoutSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload runs in the background and the dialog closes at once, so upload
                // errors appear as toasts after it has gone.
                uploadImage();
                alert.cancel();
            }
        });

        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });


        alert.show();

        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    protected void editBoardDescription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final FrameLayout frameView = new FrameLayout(getActivity());
        builder.setView(frameView);
        final AlertDialog alert = builder.create();
        LayoutInflater inflater = alert.getLayoutInflater();
        // Works like editBoardTitle but reads and writes the description field.
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_discussion_group_description, frameView);

        final EditText editText = dialoglayout.findViewById(R.id.editText_description);
        RelativeLayout relativeLayoutSaveButton = dialoglayout.findViewById(R.id.relativeLayout_save_button);
        RelativeLayout relativeLayoutCancelButton = dialoglayout.findViewById(R.id.relativeLayout_cancel_button);

        editText.setText(refDiscussionBoard.getDescription());

        relativeLayoutSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the title, only a zero-length description is rejected.
                if(TextUtils.isEmpty(editText.getText().toString())){
                    displayToast("Description can not be empty");
                } else {
                    db.document(refDiscussionBoard.getPath()).update("description", editText.getText().toString())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    refDiscussionBoard.setDescription(editText.getText().toString());
                                    reload();
                                    alert.cancel();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    displayToast("There was a problem editing description");
                                }
                            });
                }

            }
        });

        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        alert.show();

        if (alert.getWindow() != null) {
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including a cancelled one, so Save can only upload an image
        // from the latest result.
        bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == PICK_IMAGE){
                if(data.getData() == null){
                    return;
                }

                // URIs whose text contains "external" are decoded through a file descriptor and
                // others through an input stream; a failed decode leaves the bitmap null.
                if(data.getData().toString().contains("external")){
                    try {
                        bitmap = getBitmapFromUri(data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // An image that could not be decoded leaves the save button hidden.
                if(bitmap == null){
                    return;
                }
                try {
                    // The EXIF rotation needs a real file path; without one the decoded bitmap
                    // is kept unrotated.
                    String path = FileUtils.getPath(getActivity(), data.getData());
                    if(!TextUtils.isEmpty(path) && new File(path).exists()){
                        setBitmapOrientation(new File(path).getAbsolutePath());
                    }

                    // The preview is loaded from the picked URI, not from the rotated bitmap, so
                    // the preview and the bitmap that gets uploaded come from separate decodes.
                    Glide.with(getActivity())
                            .load(data.getData())
                            .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(25)))
                            .into(imageViewAddedImage);

                    // Save appears only once a decoded bitmap exists.
                    relativeLayoutSaveImage.setVisibility(View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else if(requestCode == TAKE_IMAGE){
                try {
                    // The camera was told to write to this path; if no file exists there, nothing
                    // changes and Save stays hidden.
                    File f = new File(capturedImageUri);
                    if(f.exists()){
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(f));
                        imageAbsolutePath = f.getAbsolutePath();
                        // The rotation runs before the preview, so this branch's preview shows the
                        // rotated bitmap.
                        setBitmapOrientation(imageAbsolutePath);

                        Glide.with(getActivity())
                                .load(bitmap)
                                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(25)))
                                .into(imageViewAddedImage);

                        relativeLayoutSaveImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception in this branch, including one from a capture path that was
                    // never set, is printed and Save stays hidden.
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadImage(){
        // Uses the last path segment as the folder name; for example, a board path of
        // "boards/abc123" gives "abc123".
        String groupID = refDiscussionBoard.getPath().substring(refDiscussionBoard.getPath().lastIndexOf('/')+1).trim();
        // The millisecond timestamp gives each upload its own file name within the board's folder.
        final StorageReference imagePath = FirebaseStorage.getInstance().getReference().child("private-messages_photos/" + groupID +
                "/" + System.currentTimeMillis() + ".jpg");
        // Building the storage reference does no network work, so returning here uploads nothing.
        if(bitmap == null){
            displayToast("There was an error sending your image, please try again later");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 25 out of 100 keeps the upload small at the cost of detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = imagePath.putBytes(data);

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                displayToast("There was an error sending your image, please try again later");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if(taskSnapshot != null){
                    // The download URL is requested only after the upload succeeds, and it is the
                    // value that gets stored on the board.
                    imagePath.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            // task.getResult() throws when the task failed, so the result is read
                            // only after a successful download URL request.
                            if(!task.isSuccessful()) {
                                displayToast("There was an error sending your image, please try again later");
                            } else if(task.getResult() != null) {
                                addedImageUrl = task.getResult().toString();

                                // Hands the URL on to the Firestore update; the board image
                                // changes only if that write succeeds.
                                updateBoardImageUrl(addedImageUrl);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes only the groupImage field; on success the local board takes addedImageUrl and the
     * whole list reloads, while a failure leaves the old image shown.
     */
    private void updateBoardImageUrl(String url){
        db.document(refDiscussionBoard.getPath()).update("groupImage", url)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        refDiscussionBoard.setGroupImage(addedImageUrl);
                        reload();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        displayToast("There was an error sending your image, please try again later");
                    }
                });
    }

    private void startCameraActivity(){
        // Camera permission is checked on each tap before any file path is made.
        int permissionStatus = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        // An empty VM policy lets the file:// uri be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy applies to the whole process, not only to this call.
        StrictMode.setVmPolicy(builder.build());

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // The file is named by the current time in milliseconds.
            String file = System.currentTimeMillis() + ".jpg";

            // The captured image is written to the public pictures directory
            capturedImageUri =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + file;

            Uri uri = Uri.fromFile(new File(capturedImageUri));

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT, the camera writes the full image to this file, and
            // onActivityResult reads it from capturedImageUri instead of from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_IMAGE);
        } else {
            // Without permission, the camera is not started in this call; the request uses
            // TAKE_IMAGE as its code, and capture has to be tapped again after granting.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    TAKE_IMAGE);
        }
    }

    /**
     * This method will rotate the bitmap according to the EXIF orientation of the image file.
     *
     * @param path - The file path to the image that was uploaded
     */
    private void setBitmapOrientation(String path) {
        // If the EXIF data cannot be read, orientation stays 0 and the bitmap is left unrotated.
        ExifInterface ei = null;

        //Now I need to get the orientation of the image taken by the user
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int orientation = 0;

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        }

        // Only the three pure rotations are applied; normal, undefined and mirrored orientations
        // leave the bitmap as it is. The method reads the bitmap field, so callers must decode it
        // first.
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;
        }
    }

    /**
     * Clears every row, including the board and count rows, then reads everything again; the list
     * is empty until the first read returns.
     */
    public void reload(){
        rootObjectList.clear();
        messagingAdapter.notifyDataSetChanged();
        getDiscussionBoardDetail();
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; for example, a 4000×3000
     * source rotated 90 degrees gives 3000×4000, and the source itself is not modified.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Opens the content read-only, decodes from its descriptor and closes it; the decode returns
     * null when the content is not an image.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Shows a short toast anchored at the top center of the screen.
     */
    private void displayToast(String message){
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Removes every participant row through the iterator, so the list is not changed under a
     * for-each loop; board and count rows stay, and the count keeps its old value until
     * getParticipants replaces it.
     */
    public void clearParticipants(){
        Iterator<RootObject> iterator = rootObjectList.iterator();

        while (iterator.hasNext()){
            RootObject rootObject = iterator.next();

            if(rootObject.getObjectId() == 125){
                iterator.remove();
            }
        }

        messagingAdapter.notifyDataSetChanged();
    }

    /**
     * These lifecycle overrides only call the superclass; no listeners need removing here because
     * every Firestore read in this class is a single get.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
