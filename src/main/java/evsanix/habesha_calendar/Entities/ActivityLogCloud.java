/*
 * Appends activity-log maps to Firestore under ActivityLog, then a document named for the current
 * year, then a collection named for the current month. The constructor sets that path by copying
 * Common's current year and month into static fields shared by every instance, so constructing any
 * instance re-points all of them. logActivity is fire-and-forget: both listeners are empty and any
 * exception thrown while building the call is swallowed, so callers never learn whether the write
 * landed.
 */
package evsanix.habesha_calendar.Entities;

import android.content.Context;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

import evsanix.habesha_calendar.Classes.Common;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogCloud extends FirebaseCloud {
        public static final String CLOUD_FIREBASE_ROOT = "ActivityLog";
        public static String CLOUD_FIREBASE_DOCUMENT = "";
        public static String CLOUD_FIREBASE_COLLECTION = "";


        HashMap<String, Object> hashMapObj;

        public ActivityLogCloud(Context context) {
            super(context);
            this.context = context;
            initDataLocation();
        }

        private void initDataLocation()
        {
            CLOUD_FIREBASE_DOCUMENT = Common.currentGcYear + "";
            // currentGcMonth is used as 1-based: month 3 reads monthsGcLong[2], and a value of 0
            // would throw inside the constructor.
            CLOUD_FIREBASE_COLLECTION = Common.monthsGcLong[Common.currentGcMonth - 1] + "";
        }


        public void logActivity(Map<String, Object> activityMap) {
            try {
                firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).add(activityMap)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });

            } catch (Exception e) {
                //NO NEED TO HANDLE ANY ACTION
            }
        }


    }
