// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): one local user is always signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final FirebaseUser USER = new FirebaseUser();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        // Never null, unlike Firebase when signed out.
        return USER;
    }
}
