package com.jalralor.showcase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalralor.showcase.messaging.obj.Message;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules of the Firestore stand-in that the messaging screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreStandInTest {

    private static final String MESSAGES = "show1/Private-Messages/Threads/t1/messages";

    @Test
    public void listenerSeesALaterAdd() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final List<QuerySnapshot> events = new ArrayList<>();
        db.collection(MESSAGES).orderBy("timestamp").addSnapshotListener((snapshot, error) -> events.add(snapshot));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).size());

        Map<String, Object> message = new HashMap<>();
        message.put("message", "Hello");
        message.put("timestamp", FieldValue.serverTimestamp());
        db.collection(MESSAGES).add(message);
        assertEquals(1, events.size()); // delivered on the main looper, not inside add()
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.size());
        List<DocumentChange> changes = events.get(1).getDocumentChanges();
        assertEquals(1, changes.size());
        assertEquals(DocumentChange.Type.ADDED, changes.get(0).getType());
        assertEquals("Hello", changes.get(0).getDocument().get("message"));
        assertTrue(changes.get(0).getDocument().get("timestamp") instanceof Date);
    }

    @Test
    public void arrayContainsWithOrderByGivesTheMatchingDocumentsInOrder() {
        CollectionReference threads = FirebaseFirestore.getInstance().collection("show1/Private-Messages/Threads");
        threads.document("a").set(thread(3, "100", "200"));
        threads.document("b").set(thread(1, "100", "300"));
        threads.document("c").set(thread(2, "200", "300"));
        threads.document("d").set(thread(2, "400", "100"));

        final List<String> ids = new ArrayList<>();
        threads.whereArrayContains("users", "100").orderBy("rank", Query.Direction.DESCENDING).get()
                .addOnSuccessListener(snapshot -> {
                    for (DocumentSnapshot document : snapshot.getDocuments()) {
                        ids.add(document.getId());
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("a", "d", "b"), ids);
    }

    @Test
    public void toObjectFillsAMessage() {
        Map<String, Object> received = new HashMap<>();
        received.put("200", false);
        Map<String, Object> data = new HashMap<>();
        data.put("message", "Hi");
        data.put("senderBadgeID", "100");
        data.put("receiverBadgeIDs", Arrays.asList("200"));
        data.put("received", received);
        data.put("timestamp", new Date(1500000000000L));
        data.put("notAField", 7);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.document(MESSAGES + "/m1").set(data);

        final List<Message> result = new ArrayList<>();
        db.document(MESSAGES + "/m1").get().addOnSuccessListener(document -> result.add(document.toObject(Message.class)));
        shadowOf(Looper.getMainLooper()).idle();

        Message message = result.get(0);
        assertEquals("Hi", message.getMessage());
        assertEquals("100", message.getSenderBadgeID());
        assertEquals(Arrays.asList("200"), message.getReceiverBadgeIDs());
        assertEquals(Boolean.FALSE, message.getReceived().get("200"));
        assertEquals(1500000000000L, message.getTimestamp().getTime());
    }

    private static Map<String, Object> thread(int rank, String... users) {
        Map<String, Object> thread = new HashMap<>();
        thread.put("rank", rank);
        thread.put("users", Arrays.asList(users));
        return thread;
    }
}
