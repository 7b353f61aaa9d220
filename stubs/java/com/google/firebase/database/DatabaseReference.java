// Stand-in for the Firebase Realtime Database client: reads the node at its path from the JSON export
// named by the "firebase.database.file" system property and hands it to the listener on the main
// thread. With no file set nothing arrives, as with the real client offline.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty("firebase.database.file");
        if (file != null) {
            // There is one delivery only: this stub never reports later changes, while the real
            // client calls onDataChange again after each change.
            new Handler(Looper.getMainLooper()).post(() -> deliver(file, listener));
        }
        return listener;
    }

    private void deliver(String file, ValueEventListener listener) {
        JsonElement node;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            node = JsonParser.parseReader(reader);
            for (String child : path.split("/")) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(child) : null;
            }
        } catch (IOException | RuntimeException e) {
            listener.onCancelled(new DatabaseError("Can't read " + file + ": " + e));
            return;
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
