/*
 * Saves, updates and lists license documents in the Firestore TermsOfServices collection, and
 * copies one published license into local storage. Each write is asynchronous, and its success or
 * failure listener shows a toast and hides the spinner and window handed to the three-argument
 * constructor. saveNewLicense, updateLicenseCloudData and approveLicenseCloudData can also write
 * an ActivityLogModel entry holding the map's text form and the DatabaseOperationEnum ordinal of
 * the operation. getAndUpdateLicenseCloudData first finds a document by its numeric id field,
 * whereas updateRow and the approve and update methods take the Firestore document id directly.
 */
package evsanix.habesha_calendar.Entities;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import evsanix.habesha_calendar.Adapters.EndUserLicenseAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class EndUserLicenseCloud extends FirebaseCloud {

    /**
     * Unlike the two static fields below, the root name is a per-instance constant; every query
     * and write in this class targets this collection directly.
     */
    public final String CLOUD_FIREBASE_ROOT = "TermsOfServices";
    private static String CLOUD_FIREBASE_DOCUMENT = "";
    private static String CLOUD_FIREBASE_COLLECTION = "";


    /**
     * This constructor passes no spinner or window to the base class and does not call
     * initDataLocation, so the static path fields keep whatever an earlier instance wrote,
     * initially empty.
     */
    public EndUserLicenseCloud(Context context) {
        super(context);
        this.context = context;
    }

    public EndUserLicenseCloud(Context context, ProgressBar progressBar, Window _window) {
        super(context,progressBar,_window);
        this.initDataLocation();
    }

    /**
     * currentGcMonth is used as 1-based here too, so month 1 reads index 0; both values land in
     * static fields shared by all instances.
     */
    private void initDataLocation()
    {
        CLOUD_FIREBASE_DOCUMENT = Common.currentGcYear + "";
        CLOUD_FIREBASE_COLLECTION = Common.monthsGcLong[Common.currentGcMonth - 1] + "";
    }

    /**
     * Joins the three parts with slashes and a trailing slash: ("A", "B", "C") gives "A/B/C/".
     */
    private String getCloudPath(String root, String document, String collection)
    {
        return root + "/" + document + "/" + collection + "/";
    }

    /**
     * Adds the map as a new auto-ID document. The Save activity entry is written only in the
     * success listener, so a failed save logs nothing; a failure, whether reported later or thrown
     * while building the call, shows the failure toast and hides the spinner.
     */
    public void saveNewLicense(Map<String, Object> hashMapObj) {
        try {
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).add(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                            new ActivityLogModel(context, user.getEmail(), Common.imei,
                                    "TERMS_OF_SERVICE_TABLE",
                                    "" + DatabaseOperationEnum.Save.ordinal(),
                                    hashMapObj.toString(),
                                    new Date().toString()).logActivity();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {


                            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });

        } catch (Exception e) {

            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Same write as saveNewLicense but without the activity log or the try/catch, so an exception
     * thrown while building the call reaches the caller.
     */
    private void saveData(Map<String, Object> hashMapObj) {
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).add(hashMapObj)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {

                        Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {


                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                    }
                });
    }

    /**
     * Starts the update and, without waiting for its result, logs by the map's status: the
     * Published ordinal logs an Approve entry, the Deleted ordinal a Delete entry, any other
     * status nothing. The status is parsed from its string form, so an Integer or a numeric String
     * both work; a missing or non-numeric status throws inside the try and skips the log.
     */
    public void approveLicenseCloudData(final Map<String, Object> hashMapObj,String uid) {
        updateRow(hashMapObj, uid);


        int toggledStatus = -1;
        try {
            toggledStatus = Integer.parseInt(hashMapObj.get(CommonFields.COLUMN_STATUS).toString());
            if (toggledStatus == EndUserLicenseEnum.Published.ordinal())
                new ActivityLogModel(context,user.getEmail(),Common.imei,"TERMS_OF_SERVICE_TABLE",
                        "" + DatabaseOperationEnum.Approve.ordinal(),hashMapObj.toString(),new Date().toString()).logActivity();
            else if (toggledStatus == EndUserLicenseEnum.Deleted.ordinal())
                new ActivityLogModel(context,user.getEmail(),Common.imei,"TERMS_OF_SERVICE_TABLE",
                        "" + DatabaseOperationEnum.Delete.ordinal(),hashMapObj.toString(),new Date().toString()).logActivity();
            else
                return;
        } catch (Exception ex) {
            //NO NEED TO HANDLE ANY ACTION HERE (NO EXIT)
        }

    }
    /**
     * Logs the Update entry right after starting the write, so the entry is recorded even if the
     * update later fails.
     */
    public void updateLicenseCloudData(final Map<String, Object> hashMapObj,String uid) {
        updateRow(hashMapObj, uid);
        new ActivityLogModel(context,user.getEmail(),Common.imei,"TERMS_OF_SERVICE_TABLE",
                "" + DatabaseOperationEnum.Update.ordinal(),hashMapObj.toString(),new Date().toString()).logActivity();
    }
    /**
     * Firestore's update changes only the listed fields and fails when no document has this id,
     * which reaches the failure listener. An exception thrown while building the call hides the
     * spinner without a toast.
     */
    public void updateRow(final Map<String, Object> hashMapObj,String uid) {

        try {
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(uid).update(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();

                            Utility.triggerSpinnerAndWindow(spinner, window, false);

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {


                            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });

        } catch (Exception e) {
            e.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    public void getAndUpdateLicenseCloudData(final Map<String, Object> hashMapObj) {
        try {
            // cai is derived from the created date and checked only for null; null returns before
            // any query, leaving the spinner as it is. The casts need COLUMN_CREATED_DATE to hold
            // a Date and "id" an Integer; otherwise the ClassCastException lands in the catch,
            // which hides the spinner.
            cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, (Date) hashMapObj.get(CommonFields.COLUMN_CREATED_DATE));
            if (cai == null) return;

            final int id = (Integer) hashMapObj.get("id");

            // The lookup runs in TermsOfServices, where the licenses are saved, and
            // updateLicenseCloud writes there under the document id found here.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).
                    whereEqualTo("id", id)
                    .limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {

                                // With limit(1) this handles at most one match; no match shows
                                // the failure.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                     updateLicenseCloud(document.getId(), hashMapObj);
                                    return;
                                }
                                Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                                Utility.triggerSpinnerAndWindow(spinner, window, false);

                            } else {
                                // When the query fails, both this branch and the failure listener
                                // below run; each hides the spinner through the background
                                // variant, not the window one.
                                Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                            }


                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                        }
                    });

        } catch (Exception e) {
            e.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Writes the map onto the document id found by the lookup; both outcomes hide the spinner
     * before showing the toast.
     */
    private void updateLicenseCloud(final String updateUid, final Map<String, Object> hashMapObj) {


        firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(updateUid).update(hashMapObj)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                        Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Newest licenses first. The list is filled inside the callback and handed to lv when it has
     * rows.
     */
    public void bindAllLicenses(final ListView lv) {

        final ArrayList<EndUserLicenseModel> dataList = new ArrayList<EndUserLicenseModel>();

        firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                .orderBy(CommonFields.COLUMN_CREATED_DATE, Query.Direction.DESCENDING)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                try {
                    if (task.isSuccessful()) {
                        for (final QueryDocumentSnapshot document : task.getResult()) {

                            // toObject maps the stored fields onto the model; the Firestore
                            // document id is not one of them, so it is copied into documentId
                            // separately.
                            final EndUserLicenseModel data = document.toObject(EndUserLicenseModel.class);
                            data.documentId = document.getId();
                            dataList.add(data);
                        }
                        // An empty result leaves any adapter already on lv in place. A failed task
                        // shows nothing; the toast covers only exceptions thrown while mapping or
                        // binding.
                        if (!dataList.isEmpty())
                            lv.setAdapter(new EndUserLicenseAdapter(context, dataList));
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fetches at most one license whose status equals the Published ordinal; with no ordering,
     * which one comes back when several match is left to Firestore. The list, holding zero or one
     * license, is handed to syncLicensesToLocal even when empty.
     */
    public void syncLatestData() {

        final ArrayList<EndUserLicenseModel> dataList = new ArrayList<EndUserLicenseModel>();

        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .whereEqualTo(CommonFields.COLUMN_STATUS,EndUserLicenseEnum.Published.ordinal())
                    .limit(1)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {

                        for (final QueryDocumentSnapshot document : task.getResult()) {

                            document.getId();
                            final EndUserLicenseModel data = document.toObject(EndUserLicenseModel.class);
                            dataList.add(data);
                        }
                        // The local sync runs only after a successful query; a failed one ends in
                        // the listener below, which has no visible effect.
                        new EndUserLicenseData(context,null,null).syncLicensesToLocal(dataList, context.getApplicationContext());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.getMessage();
                }
            });
        }
        catch (Exception e)
        {
            e.getMessage();
            // Only an exception thrown while building the query reaches here, and it hides the
            // spinner.
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }
}
