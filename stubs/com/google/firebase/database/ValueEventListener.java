// Stand-in (stubs/) for the Firebase Realtime Database client; see the README.
package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database client's value listener. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
