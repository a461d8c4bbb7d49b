// Stand-in for Firebase Cloud Firestore (not served here): a reference to one in-memory document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(collectionPath + "/" + id + "/" + FirebaseFirestore.checkPath(path));
    }

    /** Merges the given fields into the document; fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (FirebaseFirestore.STORE) {
            Map<String, Map<String, Object>> docs = FirebaseFirestore.documents(collectionPath);
            Map<String, Object> old = docs.get(id);
            if (old == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collectionPath + "/" + id));
            }
            Map<String, Object> merged = new HashMap<>(old);
            // Dotted keys are stored as given, not as nested field paths as in Firestore.
            merged.putAll(data);
            docs.put(id, merged);
        }
        FirebaseFirestore.changed(collectionPath);
        return Tasks.forResult(null);
    }
}
