// Stand-in for Firebase Cloud Firestore (not served here): a collection of in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path, FirebaseFirestore.checkPath(id));
    }

    /** Stores a copy of the given Map under a new random id. */
    @SuppressWarnings("unchecked")
    public Task<DocumentReference> add(Object data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        synchronized (FirebaseFirestore.STORE) {
            // A non-Map throws here; Firestore also accepts plain objects.
            FirebaseFirestore.documents(path).put(id, new HashMap<>((Map<String, Object>) data));
        }
        FirebaseFirestore.changed(path);
        return Tasks.forResult(new DocumentReference(path, id));
    }
}
