// Stand-in for Firebase Cloud Storage (not served here): files kept under a local base folder.
// The base folder is <java.io.tmpdir>/firebase-storage: on Android java.io.tmpdir is the app's own
// cache folder (set by the framework before the app starts), and on the JVM it is the temp folder,
// so no Context is needed.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    static final File baseDir = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {}

    /**
     * Unlike Firebase, no initialized FirebaseApp is needed.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
