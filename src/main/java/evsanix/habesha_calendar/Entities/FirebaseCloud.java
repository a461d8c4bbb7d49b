/*
 * Holds shared state for cloud access. On construction it resolves the signed-in Firebase user,
 * and it keeps the Firestore and Storage instances, a Utility.CloudAddressInfo, the context,
 * spinner and window, and the construction time. The constructors chain from three arguments to
 * one argument to none, so every path runs getCurrentUser first.
 */
package evsanix.habesha_calendar.Entities;

import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import evsanix.habesha_calendar.Classes.Utility;

import java.util.Calendar;
import java.util.HashMap;

public class FirebaseCloud {

    protected Context context;
    protected ProgressBar spinner;
    protected Window window;
    public FirebaseAuth mAuth;
    public FirebaseUser user;

    protected final String SUCCESS_MESSAGE = "SUCCESS!";
    protected final String FAILURE_MESSAGE = "FAILURE!";
    protected final String JPEG_FORMAT = ".jpeg";

    protected FirebaseFirestore firestoreRef = FirebaseFirestore.getInstance();
    protected FirebaseStorage storageRef = FirebaseStorage.getInstance();
    protected Utility.CloudAddressInfo cai = new Utility.CloudAddressInfo();
    /**
     * Captured when the object is created and not refreshed later.
     */
    Calendar today = Calendar.getInstance();

    public FirebaseCloud(){
        getCurrentUser();
    }

    public FirebaseCloud(Context context){
        this();
        this.context = context;
    }

    public FirebaseCloud(Context context, ProgressBar spinner, Window window){
        this(context);
        this.spinner = spinner;
        this.window = window;
    }

    /**
     * Sets mAuth and user. user stays null when nobody is signed in, and any exception is
     * swallowed, which can leave both fields null.
     */
    private void getCurrentUser() {
        try {
            mAuth = FirebaseAuth.getInstance();
            user = mAuth.getCurrentUser();
            if (user == null) {
                HashMap<String, Object> premium = new HashMap<>();
                premium.put("premiumAccount", true);
            }
        } catch (Exception e) {
        }
    }
}
