// Stand-in for Firebase Cloud Firestore (not served here): in-memory documents for the life of the process.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // collection path -> (document id -> fields); a stored field map is replaced, never changed, on update.
    static final Map<String, Map<String, Map<String, Object>>> STORE = new HashMap<>();
    // collection path -> snapshot listeners to run after each change to that collection.
    private static final Map<String, List<Runnable>> LISTENERS = new HashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(checkPath(path));
    }

    static String checkPath(String path) {
        // Only null or empty is rejected; Firestore also checks the path's segment count.
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Invalid path: a path must not be null or empty");
        return path;
    }

    // Callers hold the STORE lock.
    static Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> docs = STORE.get(collectionPath);
        if (docs == null) STORE.put(collectionPath, docs = new LinkedHashMap<>());
        return docs;
    }

    static synchronized List<Runnable> listeners(String collectionPath) {
        List<Runnable> list = LISTENERS.get(collectionPath);
        if (list == null) LISTENERS.put(collectionPath, list = new CopyOnWriteArrayList<>());
        return list;
    }

    static void changed(String collectionPath) {
        for (Runnable listener : listeners(collectionPath)) listener.run();
    }
}
