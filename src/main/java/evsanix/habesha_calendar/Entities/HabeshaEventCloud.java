/*
 * Stores, edits and lists events in Firestore, and their images in Firebase Storage, under a
 * location built from Common.currentGcYear and the matching entry of Common.monthsGcLong. The
 * three-argument constructor fills the static document and collection names that most methods read
 * and write. getAndUpdateHabeshaEventCloudData instead derives its location from an event's "cd"
 * date and keeps it in the inherited cai field for its follow-up update. Image saves upload the
 * bytes, fetch the download URL, store it as "iUrl" and only then write the document. Saves,
 * approvals and updates through updateHabeshaEventCloudData also record an ActivityLogModel entry.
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

import evsanix.habesha_calendar.Adapters.ClientAdapters.HabeshaEventClientAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.HabeshaEventEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.HabeshaEventModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HabeshaEventCloud extends FirebaseCloud {

    /**
     * Top-level Firestore collection; the per-year document and per-month subcollection sit
     * beneath it.
     */
    public final String CLOUD_FIREBASE_ROOT = "HabeshaEvents";
    /**
     * Top-level Storage folder for event images, mirrored into year and month subfolders by
     * getCloudPath.
     */
    public final String CLOUD_STORAGE_ROOT = "HabeshaEventImages";

    /**
     * Static, so every instance shares one location: the latest three-argument construction
     * decides where all instances read and write.
     */
    private static String CLOUD_FIREBASE_DOCUMENT = "";
    private static String CLOUD_FIREBASE_COLLECTION = "";

    /**
     * Does not call initDataLocation, so this instance uses whatever location an earlier
     * three-argument construction stored, or the initial value if there was none.
     */
    public HabeshaEventCloud(Context context) {
        super(context);
    }

    /**
     * Sets the shared location from Common's current year and month before any read or write.
     */
    public HabeshaEventCloud(Context context, ProgressBar spinner, Window window) {
        super(context, spinner, window);
        initDataLocation();
    }

    /**
     * The month index is 1-based. For example, with currentGcMonth 3, the collection is
     * monthsGcLong[2]. A month of 0 would throw ArrayIndexOutOfBoundsException.
     */
    private void initDataLocation() {
        CLOUD_FIREBASE_DOCUMENT = "" + Common.currentGcYear;
        CLOUD_FIREBASE_COLLECTION = "" + Common.monthsGcLong[Common.currentGcMonth - 1];
    }

    /**
     * Joins the parts with slashes and a trailing slash, so a file name can be appended directly.
     * For example, ("HabeshaEventImages", "2015", "X") gives "HabeshaEventImages/2015/X/".
     */
    private String getCloudPath(String root, String document, String collection) {
        return root + "/" + document + "/" + collection + "/";
    }

    /**
     * Adds the map as a new document with a generated ID in the current month collection. Only a
     * successful write is logged, with the map's text as the payload.
     */
    public void saveNewHabeshaEvent(Map<String, Object> hashMapObj) {
        try {
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    Toast.makeText(HabeshaEventCloud.this.context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                    new ActivityLogModel(HabeshaEventCloud.this.context, user.getEmail(), Common.imei, "HABESHA_EVENTS_TABLE", "" + DatabaseOperationEnum.Save.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(HabeshaEventCloud.this.context, "FAILURE!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            // Catches only errors thrown while building the request; asynchronous write failures
            // go to the failure listener above.
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Names the image after bitmapId, so saving twice with the same ID overwrites the same Storage
     * object. For example, ID 7 gives ".../7.jpeg".
     */
    public void saveNewHabeshaEvent(final Map<String, Object> hashMapObj, Bitmap bitmap, int bitmapId) {

        //Convert bitmaps to byte array
        byte[] imageBytes = Utility.getByteData(this.context, bitmap);

        // Images use the same year and month as the document the map will be saved to.
        String cloudRootDirectories = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION);
        final String imagePath = cloudRootDirectories + (bitmapId) + ".jpeg";

        try {
            final StorageReference folderReference = storageRef.getReference(imagePath);

            UploadTask uploadTask = folderReference.putBytes(imageBytes);

            // Upload the image, then fetch its download URL
            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes uriTask fail with the upload's own exception, so the
                    // complete listener below sees an unsuccessful task.
                    if (!task.isSuccessful()) {
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return folderReference.getDownloadUrl();
                }
            });
            uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // On success the download URL is written into the caller's map, so the
                    // caller's object gains an "iUrl" entry.
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();

                        try {
                            // Use download url as image url
                            hashMapObj.put("iUrl", "" + downloadUri);

                            saveData(hashMapObj);

                        } catch (Exception ex) {
                            ex.getMessage();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    }
                    // Runs whether or not the task succeeded, so the spinner is released as soon
                    // as the URL step ends. This happens before saveData's write finishes, and
                    // saveData's listeners release it again.
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Does the same Firestore add and logging as the one-argument saveNewHabeshaEvent, but without
     * the surrounding try block. It is reached only after the image URL has been stored.
     */
    private void saveData(Map<String, Object> hashMapObj) {
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                Toast.makeText(HabeshaEventCloud.this.context, "SUCCESS!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);
                new ActivityLogModel(HabeshaEventCloud.this.context, user.getEmail(), Common.imei, "HABESHA_EVENTS_TABLE", "" + DatabaseOperationEnum.Save.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(HabeshaEventCloud.this.context, "FAILURE!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);
            }
        });
    }

    /**
     * Issues the update first and then logs independently of its outcome. An "st" equal to the
     * Published ordinal logs Approve, the Deleted ordinal logs Delete, and any other value logs
     * nothing.
     */
    public void approveHabeshaEventCloudData(Map<String, Object> hashMapObj, String key) {
        updateRow(hashMapObj, key);
        try {
            // A missing "st" or a non-numeric one throws here; the empty catch then skips the log,
            // but the update has already been sent.
            int st = Integer.parseInt(hashMapObj.get("st").toString());
            if (st == HabeshaEventEnum.Published.ordinal())
                new ActivityLogModel(this.context, user.getEmail(), Common.imei, "HABESHA_EVENTS_TABLE", "" + DatabaseOperationEnum.Approve.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
            else if (st == HabeshaEventEnum.Deleted.ordinal())
                new ActivityLogModel(this.context, user.getEmail(), Common.imei, "HABESHA_EVENTS_TABLE", "" + DatabaseOperationEnum.Delete.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
        } catch (Exception ex) {

        }
    }

    /**
     * The log entry is written right after the update is issued, not when it succeeds.
     */
    public void updateHabeshaEventCloudData(Map<String, Object> hashMapObj, String key) {
        updateRow(hashMapObj, key);
        new ActivityLogModel(this.context, user.getEmail(), Common.imei, "HABESHA_EVENTS_TABLE", "" + DatabaseOperationEnum.Update.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
    }

    /**
     * Firestore update changes only the given fields of the document with this key in the current
     * month collection, and it fails if that document does not exist.
     */
    public void updateRow(Map<String, Object> hashMapObj, String key) {
        try {
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).document(key).update(hashMapObj).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(HabeshaEventCloud.this.context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(HabeshaEventCloud.this.context, "FAILURE!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Only delegates, so image-based updates behave exactly as getAndUpdateHabeshaEventStorage.
     */
    public void getAndUpdateHabeshaEventCloud(Map<String, Object> hashMapObj, Bitmap bitmap, String key) {
        getAndUpdateHabeshaEventStorage(hashMapObj, bitmap, key);
    }

    /**
     * Uploads the replacement image, puts its URL into "iUrl", and then updates the existing
     * document with this key through updateHabeshaEventCloudData, which also logs.
     */
    public void getAndUpdateHabeshaEventStorage(final Map<String, Object> hashMapObj, Bitmap bitmap, final String key) {

        //Convert bitmaps to byte array
        byte[] imageBytes = Utility.getByteData(this.context, bitmap);

        // Replacement images go under the storage root, beside the new uploads.
        String cloudRootDirectories = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION);
        // The file name comes from Common.getRequestCode on the current time, not from an event
        // ID, so each replacement is stored as a separate object.
        cloudRootDirectories += Common.getRequestCode(Calendar.getInstance()) + ".jpeg";

        try {
            final StorageReference folderReference = storageRef.getReference(cloudRootDirectories);

            UploadTask uploadTask = folderReference.putBytes(imageBytes);

            // Upload the image, then fetch its download URL
            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Unlike the save path, this rethrow leaves the spinner alone; the else branch
                    // below releases it.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return folderReference.getDownloadUrl();
                }
            });
            // A failed upload or URL lookup releases the spinner here; after success the update
            // releases it.
            uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();

                        try {
                            // Use download url as image url
                            hashMapObj.put("iUrl", "" + downloadUri);

                            updateHabeshaEventCloudData(hashMapObj, key);

                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    } else {
                        Toast.makeText(HabeshaEventCloud.this.context, "FAILURE!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                    }
                }
            });
        } catch (Exception ex) {
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Finds the document by its "id" field in the location derived from the creation date "cd",
     * and writes the update at that same location.
     */
    public void getAndUpdateHabeshaEventCloudData(Map<String, Object> hashMapObj) {
        try {
            // The stored cai is read again by updateHabeshaEventCloud when the query finishes. A
            // second call before then replaces it, and the first update then goes to the newer
            // location.
            this.cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, (Date) hashMapObj.get("cd"));
            // A null address ends the call here without a toast or a spinner change.
            if (cai == null)
                return;

            // The cast needs "id" to be an Integer. Any other boxed type, or a missing value,
            // throws and falls into the catch below.
            int id = (int) hashMapObj.get("id");

            firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection).whereEqualTo("id", id).limit(1).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // limit(1) returns at most one match, so only the first document with this
                        // "id" is updated. An empty result updates nothing.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            updateHabeshaEventCloud(document.getId(), hashMapObj);
                            break;
                        }
                    } else {
                        // This path hides the spinner through triggerSpinnerWithInactiveBackground
                        // rather than triggerSpinnerAndWindow.
                        Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Writes to the location saved in cai, not to the static month collection, so the update stays
     * in the collection where the query found the document.
     */
    private void updateHabeshaEventCloud(String key, Map<String, Object> hashMapObj) {
        //Update the document in firestore
        firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection).document(key).update(hashMapObj).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                Toast.makeText(HabeshaEventCloud.this.context, "SUCCESS!", Toast.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Utility.triggerSpinnerWithInactiveBackground(spinner, false);

                Toast.makeText(HabeshaEventCloud.this.context, "FAILURE!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Newest events come first, ordered by "cd" descending. Each model keeps its Firestore
     * document ID in documentId, so later updates can address it by key.
     */
    public void bindAllHabeshaEvents(ListView listView) {
        final ArrayList<HabeshaEventModel> dataModels = new ArrayList<>();
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).orderBy("cd", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    try {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            HabeshaEventModel habeshaEvent = document.toObject(HabeshaEventModel.class);
                            habeshaEvent.documentId = document.getId();
                            dataModels.add(habeshaEvent);
                        }
                        // An empty month leaves the list's existing adapter unchanged rather than
                        // clearing it.
                        if (!dataModels.isEmpty())
                            listView.setAdapter(new HabeshaEventClientAdapter(HabeshaEventCloud.this.context, dataModels));
                    } catch (Exception ex) {
                        Toast.makeText(HabeshaEventCloud.this.context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void syncLatestData() {
        final ArrayList<HabeshaEventModel> dataModels = new ArrayList<>();
        try {
            // Fetches only events whose "toD" is greater than or equal to today.getTime(), so
            // events that end before today are left out.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).whereGreaterThanOrEqualTo("toD", today.getTime()).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // documentId is not set on these models, unlike in
                            // bindAllHabeshaEvents.
                            HabeshaEventModel habeshaEvent = document.toObject(HabeshaEventModel.class);
                            dataModels.add(habeshaEvent);
                        }
                        // The list is handed over even when it is empty. The application context
                        // is passed so the local sync does not depend on this object's context.
                        HabeshaEventData data = new HabeshaEventData(HabeshaEventCloud.this.context, null, null);
                        data.syncHabeshaEventToLocal(dataModels, HabeshaEventCloud.this.context.getApplicationContext());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed query is ignored here: there is no toast and no spinner change.
                    e.getMessage();
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
}
