// Stand-in for Firebase's DatabaseReference: the node at a "/"-separated path of the in-process JSON tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final JsonObject root;
    private final String path;

    DatabaseReference(JsonObject root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(root, path + "/" + name);
    }

    // Stores the object's tree at this node; null removes the node
    public void setValue(Object value) {
        // Writes at once and returns nothing, unlike Firebase, whose setValue returns a Task that
        // completes later.
        List<String> names = names();
        JsonObject parent = root;
        for (String name : names.subList(0, names.size() - 1)) {
            JsonElement next = parent.get(name);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(name, next);
            }
            parent = next.getAsJsonObject();
        }
        String last = names.get(names.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, new Gson().toJsonTree(value));
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node = root;
        for (String name : names()) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
        }
        // The listener is called inside this call; Firebase instead delivers the snapshot
        // asynchronously.
        listener.onDataChange(new DataSnapshot(node == null ? null : node.deepCopy()));
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) names.add(name);
        }
        return names;
    }
}
