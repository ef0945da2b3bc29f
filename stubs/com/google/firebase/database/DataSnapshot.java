// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-process JSON tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    // The node as the given type, null where nothing is stored
    public <T> T getValue(Class<T> type) {
        return node == null ? null : new Gson().fromJson(node, type);
    }
}
