// Stand-in for Firebase's DatabaseError: the in-process database never fails, so nothing makes one here.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
