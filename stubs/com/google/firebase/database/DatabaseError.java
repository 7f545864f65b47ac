// Stand-in (stubs/) for the Firebase Realtime Database client; see the README.
package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database client's error; the in-memory tree raises none. */
public class DatabaseError {
    private DatabaseError() {
    }
}
