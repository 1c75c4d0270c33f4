/*
 * Shows the logged-in user's private message threads as a list, one row per thread carrying its
 * newest message, with the newest thread first. onResume checks login and feature permission, then
 * getUserConversations listens to the thread query, and each newly added thread gets its own
 * listener on its latest message through addEventListenerToConversation. Those listeners add or
 * replace entries in the static messages list, keyed by conversation path, and addConversations
 * sorts that list and copies it into the adapter. onPause detaches every listener and empties the
 * adapter, while messages itself is reset only in onCreateView.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.messaging.MessagingAdapter;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.UserBadgeId;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class PrivateConversationsFragment extends ActionBarFragment implements MessagingAdapter.AdapterCallback{


    private RecyclerView recyclerView;
    private MessagingAdapter messagingAdapter;
    private TextView textViewLoggedInMessage;

    private FeaturePermission featurePermission;
    private KeyKeeper keyKeeper;

    FirebaseFirestore db;
    private ListenerRegistration threadsRegistration;
    /**
     * Holds one registration per thread whose newest-message listener is attached, so onPause can
     * remove them all together.
     */
    private final List<ListenerRegistration> conversationRegistrations = new ArrayList<>();


    /**
     * Paths of newest messages that arrived without a timestamp; they stay out of messages until a
     * later MODIFIED event for the same path, so the sort never reads a null timestamp.
     */
    List<String> timelessMessages ;
    /**
     * Static, so it is shared by every instance of this fragment; it holds at most one entry per
     * conversation path.
     */
    static ArrayList<Message> messages;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserBadgeId userBadgeId = new UserBadgeId(getActivity());
        userBadgeId.set();

        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(getActivity());

        timelessMessages = new ArrayList<>();

        featurePermission = new FeaturePermission(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        textViewLoggedInMessage = (TextView)rootView.findViewById(R.id.textView_logged_in_message);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView_my_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);;
        messagingAdapter = new MessagingAdapter(getActivity(),new ArrayList<RootObject>(),this);

        if (new User(getActivity().getApplicationContext()).isLoggedIn()) {
            textViewLoggedInMessage.setVisibility(View.GONE);
        }

        // The list is reset on each view creation; onPause does not clear it, so rows kept from
        // before a pause are replaced by path when the listeners fire again on resume.
        messages  = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The argument value is turned into a string with toString, so any stored type is
            // accepted as the thread key.
            if (bundle.containsKey("threadID")) {
                String threadKey = bundle.get("threadID").toString();
                openConversation(threadKey);
            }
        }

        recyclerView.setAdapter(messagingAdapter);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayCustomButtonRight(false);
    }

    /**
     * Listens to every thread whose "users" array holds this badge ID. Does nothing when logged
     * out. Each call adds a listener; onPause removes it, so calls from onResume do not stack.
     */
    public void getUserConversations(){
        if (!new User(getActivity()).isLoggedIn()) {
            return;
        }
        threadsRegistration = db.collection(keyKeeper.getShowKey()).document("Private-Messages")
                .collection("Threads").whereArrayContains("users", keyKeeper.getUserBadgeID())
                .addSnapshotListener( new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots,
                                        @Nullable FirebaseFirestoreException e) {
                        // A null snapshot, which includes an error delivery, and an empty result
                        // both fall through to the empty-state text.
                        if (snapshots != null && snapshots.getDocuments().size() > 0) {
                            for (DocumentChange change : snapshots.getDocumentChanges()) {
                                // Only ADDED changes attach a listener; modified or removed
                                // threads are ignored here, and on each fresh attach every
                                // existing thread arrives as ADDED.
                                if (change.getType().equals(DocumentChange.Type.ADDED)) {
                                    addEventListenerToConversation(change.getDocument().getReference());

                                }
                            }
                        } else {
                            textViewLoggedInMessage.setVisibility(View.VISIBLE);
                            textViewLoggedInMessage.setText("No conversations yet...");
                        }

                    }
                });


    }

    private void addEventListenerToConversation(final DocumentReference conversationReference) {
        // The query is ordered by descending timestamp and limited to one, so each event describes
        // only the thread's newest message, and getDocuments().get(0) below is that message.
        conversationRegistrations.add(conversationReference.collection("messages").orderBy("timestamp", Query.Direction.DESCENDING).limit(1).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                if (snapshots != null && snapshots.size() > 0) {
                    for (DocumentChange change : snapshots.getDocumentChanges()) {
                        switch (change.getType()) {
                            case ADDED:
                                Message addedMessage = preprocessFirestoreMessage(change.getDocument(),
                                        change.getDocument().getReference().getPath());

                                addedMessage.setMessagePath(change.getDocument().getReference().getPath());
                                // A newest message with no timestamp is only remembered by path,
                                // because sorting needs a time.
                                if (addedMessage.getTimestamp() == null) {
                                    timelessMessages.add(addedMessage.getMessagePath());
                                } else {
                                    // Replacing rather than adding keeps a single row per thread:
                                    // a new latest message overwrites the row whose conversation
                                    // path matches.
                                    if (conversationExists(conversationReference)) {
                                        final DocumentSnapshot snapshot = snapshots.getDocuments().get(0);
                                        replaceConversationMessage(conversationReference.getPath(), snapshot);
                                    } else {
                                        final Message conversation = preprocessFirestoreMessage(snapshots.getDocuments().get(0), conversationReference.getPath());
                                        messages.add(conversation);
                                    }
                                }
                                break;
                            case MODIFIED:
                                Message modifiedMessage = preprocessFirestoreMessage(change.getDocument(),
                                        change.getDocument().getReference().getPath());


                                modifiedMessage.setMessagePath(change.getDocument().getReference().getPath());
                                // Only a message first seen without a timestamp is handled on
                                // modification; other edits to the newest message leave the row
                                // unchanged.
                                if (timelessMessages.contains(modifiedMessage.getMessagePath())) {
                                    timelessMessages.remove(modifiedMessage.getMessagePath());
                                    if (conversationExists(conversationReference)) {
                                        final DocumentSnapshot snapshot = snapshots.getDocuments().get(0);
                                        replaceConversationMessage(conversationReference.getPath(), snapshot);
                                    } else {
                                        final Message conversation = preprocessFirestoreMessage(snapshots.getDocuments().get(0), conversationReference.getPath());
                                        messages.add(conversation);
                                    }
                                }
                                break;
                        }
                    }
                }
                // Runs after every event, including empty ones, so the list or the empty-state
                // text is always refreshed.
                addConversations();
            }
        }));
    }


    /**
     * If the received map has an entry for this user's badge ID, that value becomes the seen flag;
     * if the entry cannot be read as a boolean, the exception is caught and the flag stays false.
     * A missing entry counts as seen.
     */
    private Message setMessageHasBeenSeen(Message message) {
        if (message.getReceived().containsKey(keyKeeper.getUserBadgeID())) {
            boolean hasBeenSeen = false;
            try {
                hasBeenSeen = (boolean) message.getReceived().get(keyKeeper.getUserBadgeID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.setHasBeenSeen(hasBeenSeen);
        } else {
            message.setHasBeenSeen(true);
        }
        return message;
    }


    /**
     * Fetches the thread document once; only a successful read whose document has a users field
     * opens the conversation screen.
     */
    private void openConversation(String threadKey) {
        db.collection(keyKeeper.getShowKey()).document("Private-Messages")
                .collection("Threads")  .document(threadKey).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        if (document.contains("users")) {

                            PrivateConversation conversation = new PrivateConversation(getActivity());
                            conversation.startPrivateConversation(document);
                        }
                    }
                });
    }

    /**
     * Linear scan comparing conversation paths, the key that ties a row to its thread.
     */
    private boolean conversationExists(DocumentReference conversationReference) {
        for (Message conversation : messages) {
            if (conversation.getConversationPath().equals(conversationReference.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void replaceConversationMessage(String conversationPath, DocumentSnapshot snapshot) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getConversationPath().equals(conversationPath)) {
                // There is no break, so every entry with a matching path is overwritten, each with
                // a new Message built from the snapshot.
                messages.set(i, preprocessFirestoreMessage(snapshot, conversationPath));
            }
        }
        addConversations();
    }

    private void addConversations() {
        sortConversations();

        // The adapter's list is cleared and refilled from messages rather than swapped, so the
        // adapter keeps its own list instance.
        if (messages.size()>0) {
            textViewLoggedInMessage.setVisibility(View.GONE);
            messagingAdapter.getDirectMessagesList().clear();
            messagingAdapter.getDirectMessagesList().addAll(messages);
            messagingAdapter.notifyDataSetChanged();
        } else {
            textViewLoggedInMessage.setVisibility(View.VISIBLE);
            textViewLoggedInMessage.setText("No conversations yet...");
        }
    }


    /**
     * Bubble sort into descending timestamp order, repeated until a pass makes no swap. For
     * example, times [5, 9, 7]: the first pass swaps to [9, 5, 7] and then to [9, 7, 5], and the
     * second pass makes no swap and stops.
     */
    private void sortConversations() {
        while (true) {
            boolean isSorted = true;
            for (int i = 0; i < messages.size() - 1; i++) {
                if (messages.get(i).getTimestamp().getTime() < messages.get(i + 1).getTimestamp().getTime()) {
                    Collections.swap(messages, i, i + 1);
                    isSorted = false;
                }
            }
            if (isSorted) {
                break;
            }
        }
    }





    /**
     * Returns null when the snapshot cannot be mapped to a Message; otherwise it tags the message
     * with object ID 112, sets the conversation path and the seen flag, and sets the display time
     * only when a timestamp exists.
     */
    private Message preprocessFirestoreMessage(DocumentSnapshot snapshot, String conversationPath) {
        Message message = snapshot.toObject(Message.class);
        if (message != null) {
            message.objectId = 112;

            if (message.getTimestamp() != null) {
                // getTime() is in milliseconds, and dividing by 1000 passes seconds to
                // sinceCreatedThreeChar.
                message.setDisplayTime(DisplayTime.sinceCreatedThreeChar(message.getTimestamp().getTime()/1000));
            }
            message.setConversationPath(conversationPath);
            message = setMessageHasBeenSeen(message);
        }
        return message;
    }


    @Override
    public void onMethodCallback(RootObject object) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).displayBackButton(true);
        ((MainActivity)getActivity()).displayCustomButtonRight(true);
        // When logged out, no listener is attached, so onPause has nothing to remove.
        if (!new User(getActivity()).isLoggedIn()) {
            return;
        }
        // Without feature access, the no-access string is shown in place of the list and no
        // listeners start.
        if (!featurePermission.check(false)) {
            textViewLoggedInMessage.setVisibility(View.VISIBLE);
            textViewLoggedInMessage.setText(R.string.no_feature_access);
        } else {
            getUserConversations();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The rows are cleared on pause, and resume rebuilds them from the re-attached listeners.
        messagingAdapter.getDirectMessagesList().clear();
        messagingAdapter.notifyDataSetChanged();
        // Nulling the field after removal keeps a later pause from removing the same registration
        // twice.
        if (threadsRegistration != null) {
            threadsRegistration.remove();
            threadsRegistration = null;
        }
        for (ListenerRegistration registration : conversationRegistrations) {
            registration.remove();
        }
        conversationRegistrations.clear();
    }



    /**
     * Pops the back stack of the activity's fragment manager.
     */
    public void killFragment(){
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
