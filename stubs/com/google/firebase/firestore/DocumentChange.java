// Stand-in for Firebase Cloud Firestore (not served here): a document added, changed or removed since the last snapshot.
package com.google.firebase.firestore;

public class DocumentChange {
    private final QueryDocumentSnapshot document;

    DocumentChange(QueryDocumentSnapshot document) {
        this.document = document;
    }

    /**
     * No getType(), unlike Firestore.
     */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
