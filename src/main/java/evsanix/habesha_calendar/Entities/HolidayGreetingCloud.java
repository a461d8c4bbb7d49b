/*
 * Reads and writes holiday greeting records in Cloud Firestore and their images in Firebase
 * Storage, under a root/document/collection address. The document is the current Gc year and the
 * collection is the current month's long name. A save either adds the map directly, or first
 * uploads a bitmap, puts its download URL into "iUrl" and then adds the map. An update either
 * patches a document by id or follows the same upload-then-write path. Write callbacks show a
 * toast and hide the progress spinner, and several write paths also add an activity log entry
 * tagged with a DatabaseOperationEnum ordinal. Reads either fill a ListView or copy still-valid
 * greetings into local storage through HolidayGreetingData.
 */
package evsanix.habesha_calendar.Entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import evsanix.habesha_calendar.Adapters.ClientAdapters.GreetingClientAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.HolidayGreetingEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HolidayGreetingCloud extends FirebaseCloud {

    /**
     * Static, so every instance shares them; only the three-argument constructor sets them,
     * through initDataLocation, and later instances built with the one-argument constructor use
     * whatever was stored last.
     */
    private static String CLOUD_FIREBASE_COLLECTION = "", CLOUD_FIREBASE_DOCUMENT = "";
    /**
     * Top-level Firebase Storage folder that image paths are built under by getCloudPath.
     */
    public final String CLOUD_STORAGE_ROOT = "HolidayGreetingImages";
    /**
     * Top-level Firestore collection; each greeting lives at HolidayGreetings/{year
     * document}/{month collection}/{auto id}.
     */
    public final String CLOUD_FIREBASE_ROOT = "HolidayGreetings";

    //region Constructor(s)

    public HolidayGreetingCloud(Context context) {

        // This constructor does not call initDataLocation, so the shared address fields keep their
        // previous values.
        super(context);
        this.context = context;
    }

    public HolidayGreetingCloud(Context context, ProgressBar spinner, Window window) {

        // Stores the spinner and window that the callbacks below hide when an operation ends.
        super(context, spinner, window);

        // Fixes the Firestore and Storage address to the month current at construction time.
        initDataLocation();
    }

    //endregion

    //region General Methods

    private void initDataLocation() {

        // The year value becomes the document name, converted to a string by concatenation.
        CLOUD_FIREBASE_DOCUMENT = Common.currentGcYear + "";
        // currentGcMonth is 1-based while the array is 0-based, so month 1 reads index 0; a month
        // of 0 would throw ArrayIndexOutOfBoundsException.
        CLOUD_FIREBASE_COLLECTION = Common.monthsGcLong[Common.currentGcMonth - 1] + "";
    }

    private String getCloudPath(String root, String document, String collection) {

        // Joins the parts with slashes and a trailing slash, so callers can append a file name
        // directly; for example ("R", "D", "C") gives "R/D/C/".
        return root + "/" + document + "/" + collection + "/";
    }

    //endregion

    //region Save Operations

    //region Text Only Save Operation
    public void saveNewGreeting(final Map<String, Object> hashMapObj) {

        try {
            // add() makes Firestore generate the document id, so repeated calls with the same map
            // create separate records.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION)
                    .add(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {

                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();

                            Utility.triggerSpinnerAndWindow(spinner, window, false);

                            //insert into activity log table
                            ActivityLogModel al = new ActivityLogModel(context, user.getEmail(),
                                    Common.imei, "HOLIDAY_GREETING_TABLE", DatabaseOperationEnum.Save.ordinal() + "",
                                    hashMapObj.toString(), new java.util.Date().toString());
                            // Logs the Save ordinal with the whole map as text, only after the
                            // write has succeeded.
                            al.logActivity();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });
        } catch (Exception ex) {
            // Catches only exceptions thrown while building the request; failures of the write
            // itself arrive in the failure listener above.
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
    //endregion

    //region Text & Image Save Operation

    public void saveNewGreeting(final Map<String, Object> hashMapObj, Bitmap iBitmap, int requestCode) {

        byte[] iBytes = Utility.getByteData(context, iBitmap);

        // The file name is the caller's requestCode, so two saves with the same code in the same
        // month target the same Storage object; for example, code 7 gives ".../7.jpeg".
        String imagePath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + requestCode + ".jpeg";


        try {
            //upload image
            final StorageReference folderReference = storageRef.getReference(imagePath);

            UploadTask uploadTask = folderReference.putBytes(iBytes);

            // Chains the download-URL lookup onto the upload, so the Firestore write only happens
            // once the image is stored and addressable.
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    if (!task.isSuccessful()) {

                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        // Rethrowing makes the chained task fail, so onComplete below sees
                        // isSuccessful() as false and skips the save.
                        throw task.getException();
                    }

                    return folderReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {

                        Uri downloadUrl = task.getResult();

                        try {

                            // Mutates the caller's map, so the stored record carries the image URL
                            // under "iUrl".
                            hashMapObj.put("iUrl", downloadUrl + "");

                            //image upload success, so save data to firestore
                            saveData(hashMapObj);
                        } catch (Exception ex) {
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }

                    }

                    //hide progress bar
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Same add-then-log path as the text-only saveNewGreeting, but without the synchronous
     * try/catch, which the caller's handler covers.
     */
    private void saveData(final Map<String, Object> hashMapObj) {

        firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION)
                .add(hashMapObj)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {

                    @Override
                    public void onSuccess(DocumentReference documentReference) {

                        Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();

                        //hide progress bar
                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                        //insert into activity log table
                        ActivityLogModel al = new ActivityLogModel(context, user.getEmail(),
                                Common.imei, "HOLIDAY_GREETING_TABLE", DatabaseOperationEnum.Save.ordinal() + "",
                                hashMapObj.toString(), new java.util.Date().toString());
                        al.logActivity();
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

    //endregion

    //endregion

    //region Update Operation(s)

    //approve or delete greeting data by its state
    public void approveGreetingCloudData(Map<String, Object> hashMapObj, final String docId) {

        // Starts the asynchronous update; the logging below runs right away and does not wait for
        // its result.
        updateRow(hashMapObj, docId);

        //save to activity log table
        try {

            // A missing "st" key throws here, and the empty catch then skips logging.
            int state = Integer.parseInt(hashMapObj.get("st").toString());

            // Only the Published and Deleted states produce a log entry (Approve and Delete
            // respectively); any other state is written without logging.
            if (state == HolidayGreetingEnum.Published.ordinal()) {

                //insert into activity log table
                ActivityLogModel al = new ActivityLogModel(context, user.getEmail(),
                        Common.imei, "HOLIDAY_GREETING_TABLE", DatabaseOperationEnum.Approve.ordinal() + "",
                        hashMapObj.toString(), new java.util.Date().toString());
                al.logActivity();
            } else if (state == HolidayGreetingEnum.Deleted.ordinal()) {
                //insert into activity log table
                ActivityLogModel al = new ActivityLogModel(context, user.getEmail(),
                        Common.imei, "HOLIDAY_GREETING_TABLE", DatabaseOperationEnum.Delete.ordinal() + "",
                        hashMapObj.toString(), new java.util.Date().toString());
                al.logActivity();
            }

        } catch (Exception ex) {

        }
    }

    //update greeting data
    public void updateGreetingCloudData(Map<String, Object> hashMapObj, String recordId) {

        // The Update log entry below is written without waiting for this update to finish.
        updateRow(hashMapObj, recordId);

        //insert into activity log table
        ActivityLogModel al = new ActivityLogModel(context, user.getEmail(),
                Common.imei, "HOLIDAY_GREETING_TABLE", DatabaseOperationEnum.Update.ordinal() + "",
                hashMapObj.toString(), new java.util.Date().toString());
        al.logActivity();
    }

    public void updateRow(Map<String, Object> hashMapObj, String recordId) {

        try {
            // update() patches only the given fields, and Firestore rejects it if no document with
            // recordId exists in the current month's collection.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).document(recordId)
                    .update(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {

                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();

                            //hide progress bar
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
        } catch (Exception ex) {

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    public void getAndUpdateGreetingCloud(Map<String, Object> hashMapObj, Bitmap iBitmap, String docId) {

        // Delegates unchanged; the image upload and the write happen in
        // getAndUpdateGreetingStorage.
        getAndUpdateGreetingStorage(hashMapObj, iBitmap, docId);
    }

    public void getAndUpdateGreetingStorage(final Map<String, Object> hashMapObj, Bitmap iBitmap, final String docId) {

        byte[] iBytes = Utility.getByteData(context, iBitmap);

        // The file name comes from Common.getRequestCode on the current Calendar instead of a
        // caller-supplied code, so each update stores a new image object.
        String imagePath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + Common.getRequestCode(Calendar.getInstance()) + ".jpeg";


        try {
            //upload image
            final StorageReference folderReference = storageRef.getReference(imagePath);

            UploadTask uploadTask = folderReference.putBytes(iBytes);

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    if (!task.isSuccessful()) {
                        // A failed upload propagates into the completion task, which then takes
                        // the failure branch below.
                        throw task.getException();
                    }

                    return folderReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    // When the upload or URL lookup fails, nothing is updated and the spinner is
                    // hidden here with a failure message.
                    if (task.isSuccessful()) {

                        Uri downloadUrl = task.getResult();

                        try {

                            // The new URL replaces any previous "iUrl" in the map before the
                            // update and its Update log entry.
                            hashMapObj.put("iUrl", downloadUrl + "");

                            //image upload success, so update data to firestore
                            updateGreetingCloudData(hashMapObj, docId);

                        } catch (Exception ex) {
                        }
                    } else {

                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                    }
                }
            });
        } catch (Exception ex) {
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    //find the record by its creation date and id, then update it
    public void getAndUpdateGreetingCloudData(final Map<String, Object> hashMapObj) {

        //region Get Address

        try {
            // "cd" must hold a java.util.Date; any other type throws ClassCastException, which
            // lands in the outer catch and hides the spinner.
            Date cd = (Date) hashMapObj.get("cd");

            // The address comes from the record's creation date, not from the static month fields,
            // so records from earlier months can be reached.
            cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, cd);

            // Returns without hiding the spinner when no address can be derived.
            if (cai == null)
                return;

            // Unboxing only works if the map holds an Integer; a Long here throws, which also ends
            // in the outer catch.
            final int id = (int) hashMapObj.get("id");

            //firebase query to get the record to update
            firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection).whereEqualTo("id", id).limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {

                                // With limit(1) the loop runs at most once; if no document
                                // matches, nothing is updated and the spinner stays visible.
                                for (QueryDocumentSnapshot doc : task.getResult()) {

                                    String docId = doc.getId();

                                    // The update writes at the address derived from "cd", where
                                    // the lookup found the record.
                                    updateGreetingCloud(docId, hashMapObj);

                                    return;
                                }

                            } else {
                                //problem ocurred while performing task
                                Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception ex) {

                            Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                        }
                    });

        } catch (Exception e) {

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

        //endregion
    }

    /**
     * Writes through the address in cai, which getAndUpdateGreetingCloudData set; it hides the
     * spinner without the window and adds no activity log entry.
     */
    private void updateGreetingCloud(String docId, Map<String, Object> hashMapObj) {

        firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection).document(docId)
                .update(hashMapObj)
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

    //endregion

    //region Read Operations

    //load all greetings of the current month, newest first
    public void bindAllGreetings(ListView listView) {

        // Filled inside the callback and handed to the adapter only after the query finishes.
        final ArrayList<HolidayGreetingModel> greetings = new ArrayList<HolidayGreetingModel>();

        // Ordering by "cd" descending puts the most recently created greetings first in the list.
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION)
                .orderBy("cd", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {

                            try {

                                for (QueryDocumentSnapshot doc : task.getResult()) {

                                    HolidayGreetingModel greeting = doc.toObject(HolidayGreetingModel.class);
                                    // Keeps the Firestore id on each model so a later updateRow or
                                    // approval can address that exact document.
                                    greeting.documentId = doc.getId();

                                    greetings.add(greeting);
                                }
                                // When the month has no greetings, the ListView keeps whatever
                                // adapter it had before.
                                if (!greetings.isEmpty())
                                    listView.setAdapter(new GreetingClientAdapter(context, greetings));
                            } catch (Exception ex) {

                                Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    //copy greetings that are still valid today to local storage
    public void syncLatestData() {

        final ArrayList<HolidayGreetingModel> greetings = new ArrayList<HolidayGreetingModel>();

        try {
            // Compares "toD" with today as epoch milliseconds, so it only matches records that
            // store "toD" as a number, and returns greetings whose end time is now or later.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).whereGreaterThanOrEqualTo("toD", today.getTime())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {

                                for (QueryDocumentSnapshot doc : task.getResult()) {

                                    // Unlike bindAllGreetings, documentId is not set, so the local
                                    // copies carry no Firestore id.
                                    HolidayGreetingModel greeting = doc.toObject(HolidayGreetingModel.class);
                                    greetings.add(greeting);
                                }

                                // Passes null for spinner and window, because this sync shows no
                                // progress UI.
                                HolidayGreetingData greetingData = new HolidayGreetingData(context,null,null);
                                // Called on every successful query, so an empty result still
                                // passes an empty list to the local sync.
                                greetingData.syncGreetingsToLocal(greetings,context.getApplicationContext());
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception ex) {

                        }
                    });
        } catch (Exception ex) {

            // Reached only if building the query throws synchronously; a failed query is ignored
            // by the empty failure listener.
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    //endregion
}
