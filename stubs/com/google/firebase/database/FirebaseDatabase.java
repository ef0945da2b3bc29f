// Stand-in for Firebase's Realtime Database, a server that can't be had here: the data lives in this
// process as one JSON tree, which Gson maps to and from objects.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final JsonObject root = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, path);
    }
}
