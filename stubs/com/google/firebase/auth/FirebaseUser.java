// Stand-in for Firebase Authentication (a sign-in service, not rebuilt here): the one local signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {}

    public String getEmail() {
        // A fixed address, unlike Firebase.
        return "local-user@localhost";
    }
}
