// Stand-in (stubs/) for the Firebase Realtime Database client; see the README.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase Realtime Database client: a path into the in-memory tree of
 * FirebaseDatabase.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Calls the completion listener at once with a null error; the real client calls it later, on
     * the main thread, after the server confirms the write.
     */
    public void setValue(Object value, CompletionListener listener) {
        database.write(path, value);
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
