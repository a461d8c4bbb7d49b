// Stand-in for Firebase Cloud Firestore (not served here): the error type of a failed operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Takes no Code, unlike Firestore.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
