// Stand-in for Firebase Cloud Firestore (not served here): receives snapshots from addSnapshotListener.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
