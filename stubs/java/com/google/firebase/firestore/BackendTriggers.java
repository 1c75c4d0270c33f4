// Part of the com.google.firebase.firestore stand-in: what the project's server-side Firestore functions do on writes (the app itself never writes these fields).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two rules, applied inside the write that sets them off, before any listener is told:
 * - a document {show}/Chat-Rooms/rooms/{room}/Members/{userKey} that is written or deleted puts
 *   its id in, or takes it out of, the room's "members" array (when the room exists);
 * - a new user record {show}/Users/records/{id} gets an empty "private-messages" map, the one
 *   the private-thread mute setting is written into.
 */
final class BackendTriggers {

    private BackendTriggers() {
    }

    /**
     * Firestore triggers of Cloud Functions run after the write commits, so Firebase clients first
     * see the write alone and then the trigger's change; this stub folds both into one listener
     * event.
     */
    static void onWrite(FirebaseFirestore firestore, String path, boolean existedBefore) {
        String[] segments = path.split("/");
        if (isRoomMember(segments)) {
            updateRoomMembers(firestore, segments, true);
        } else if (!existedBefore && segments.length == 4 && segments[1].equals("Users") && segments[2].equals("records")) {
            Map<String, Object> record = firestore.storedDocument(path);
            if (record != null && !record.containsKey("private-messages")) {
                record.put("private-messages", new HashMap<String, Object>());
            }
        }
    }

    static void onDelete(FirebaseFirestore firestore, String path) {
        String[] segments = path.split("/");
        if (isRoomMember(segments)) {
            updateRoomMembers(firestore, segments, false);
        }
    }

    private static boolean isRoomMember(String[] segments) {
        return segments.length == 6 && segments[1].equals("Chat-Rooms") && segments[2].equals("rooms")
                && segments[4].equals("Members");
    }

    @SuppressWarnings("unchecked")
    private static void updateRoomMembers(FirebaseFirestore firestore, String[] segments, boolean member) {
        String roomPath = segments[0] + "/" + segments[1] + "/" + segments[2] + "/" + segments[3];
        Map<String, Object> room = firestore.storedDocument(roomPath);
        if (room == null) {
            return;
        }
        List<Object> members = room.get("members") instanceof List
                ? (List<Object>) room.get("members") : new ArrayList<Object>();
        String userKey = segments[5];
        if (member && !members.contains(userKey)) {
            members.add(userKey);
        } else if (!member) {
            members.remove(userKey);
        }
        room.put("members", members);
    }
}
