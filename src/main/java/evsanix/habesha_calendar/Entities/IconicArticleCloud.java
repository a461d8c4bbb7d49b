/*
 * Stores, updates and reads iconic articles in Firestore under IconicArticles/<Gregorian
 * year>/<long month name>, with optional images uploaded to Firebase Storage under a matching
 * IconicArticlesImages path. Each constructor writes the year and month from Common into static
 * fields, so every instance uses the location the most recently built one set. Image saves run as
 * a chain: upload the bytes, fetch the download URL, write it into the map as "iUrl", then add or
 * update the Firestore document. Writes end by hiding the spinner, showing a SUCCESS or FAILURE
 * toast and, for some successes, recording an ActivityLogModel entry.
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

import evsanix.habesha_calendar.Adapters.ClientAdapters.IconicArticleClientAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.IconicArticleEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.IconicArticleModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * firestoreRef, storageRef, context, spinner, window, user, today and cai come from FirebaseCloud;
 * only cai is assigned here, by getAndUpdateArticleCloudData.
 */
public class IconicArticleCloud extends FirebaseCloud {

    /**
     * Top-level Storage folder for article images; getCloudPath appends the year and month
     * segments to it.
     */
    public final String CLOUD_STORAGE_ROOT = "IconicArticlesImages";
    /**
     * Top-level Firestore collection; each article sits in a subcollection named by month inside a
     * document named by year.
     */
    public final String CLOUD_FIREBASE_ROOT = "IconicArticles";

    /**
     * Static, so shared by every instance: initDataLocation in each constructor overwrites both
     * values, and every read below sees the latest ones.
     */
    private static String CLOUD_FIREBASE_DOCUMENT = "";
    private static String CLOUD_FIREBASE_COLLECTION = "";


    /**
     * Every method here uses the year and month that initDataLocation sets, so it runs before the
     * constructor returns.
     */
    public IconicArticleCloud(Context context) {
        super(context);
        initDataLocation();
    }

    /**
     * The spinner and window given here are what the callbacks below switch off when an operation
     * finishes.
     */
    public IconicArticleCloud(Context context, ProgressBar spinner, Window window) {
        super(context, spinner, window);
        initDataLocation();
    }

    /**
     * currentGcMonth is 1-based: month 1 selects monthsGcLong[0], and a value outside
     * 1..monthsGcLong.length throws ArrayIndexOutOfBoundsException out of the constructor.
     */
    private void initDataLocation(){

        this.CLOUD_FIREBASE_DOCUMENT = "" + Common.currentGcYear;
        this.CLOUD_FIREBASE_COLLECTION = "" + Common.monthsGcLong[Common.currentGcMonth - 1]; //CHECK FOR ERROR HANDLING: case where string is empty

    }

    /**
     * Joins the segments with slashes plus a trailing slash, e.g. ("IconicArticlesImages", "Y",
     * "M") gives "IconicArticlesImages/Y/M/", to which callers append a file name.
     */
    private String getCloudPath(String cloudRoot, String document, String collection) {
        return cloudRoot + "/" + document + "/" + collection + "/";
    }

    /**
     * Adds the map as a new document with a Firestore-generated ID in the current year/month
     * subcollection. The catch only covers exceptions thrown while building and sending the
     * request; a rejected write arrives through the failure listener instead.
     */
    public void saveNewArticle(final Map<String, Object> hashMapObj) {

        try {

            firestoreRef.collection(CLOUD_FIREBASE_ROOT).
                    document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).
                    add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {

                    Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    // After hiding the spinner, the Save log entry stores the map's toString, so
                    // it records the fields as sent, not the generated document ID.
                    Utility.triggerSpinnerAndWindow(spinner, window, false);

                    //log activity
                    new ActivityLogModel(context, user.getEmail(), Common.imei, "ICONIC_ARTICLES_TABLE", "" + DatabaseOperationEnum.Save.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }


    /**
     * Uploads the image first and only then writes the article, so the document carries the
     * image's download URL in "iUrl". The file is named <requestCode>.jpeg under the current
     * year/month folder, so reusing a requestCode within the same month writes to the same path.
     * If the upload or the URL fetch fails, no document is written.
     */
    public void saveNewArticle(final Map<String, Object> hashMapObj, Bitmap iImg, int requestCode) {

        byte[] byteData = Utility.getByteData(context, iImg);

        final String imagePath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + "" + requestCode + ".jpeg";

        try {

            final StorageReference folderReference = storageRef.getReference(imagePath);

            folderReference.putBytes(byteData).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // Throwing here fails the continued task, so onComplete below sees an
                    // unsuccessful task and skips the save; the spinner is hidden first because
                    // that branch does nothing.
                    if (!task.isSuccessful()) {
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        throw task.getException();
                    }
                    // Turns the upload result into a second task for the download URL, which
                    // onComplete receives.
                    return folderReference.getDownloadUrl();

                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {
                        Uri imageUrl = task.getResult();

                        try {
                            // Puts "iUrl" into the caller's own map object before the Firestore
                            // add, so the caller sees the added key too.
                            hashMapObj.put("iUrl", "" + imageUrl);
                            saveData(hashMapObj);
                        } catch (Exception ex) {
                            ex.getMessage();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }

                    }

                }
            });

        } catch (Exception ex) {
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    //IMAGE
    private void saveData(final Map<String, Object> hashMapObj) {

        // Same add-and-log sequence as the one-argument saveNewArticle, reached only from the
        // upload chain after "iUrl" is set; it has no try/catch of its own, so a synchronous
        // exception goes to the catch in onComplete.
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).
                document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).
                add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {

                Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);

                //log activity
                new ActivityLogModel(context, user.getEmail(), Common.imei, "ICONIC_ARTICLES_TABLE", "" + DatabaseOperationEnum.Save.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);
            }
        });

    }



    /**
     * Approval is not logged here: updateRow logs an Approve entry itself when the map's "st"
     * equals IconicArticleEnum.Published's ordinal, so the caller must set "st" for that log to
     * happen.
     */
    public void approveArticleCloudData(final Map<String, Object> hashMapObj, final String documentId) {

        updateRow(hashMapObj, documentId);


    }


    /**
     * The Update entry is logged as soon as the update is sent, before its result is known; if
     * "st" is Published or Deleted, updateRow adds a second Approve or Delete entry on success.
     */
    public void updateArticleCloudData(final Map<String, Object> hashMapObj, final String documentId) {

        updateRow(hashMapObj, documentId);


        //log activity
        new ActivityLogModel(context, user.getEmail(), Common.imei, "ICONIC_ARTICLES_TABLE", "" + DatabaseOperationEnum.Update.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();

    }


    /**
     * A delete is a state change, not a document removal: the map, expected to set "st" to the
     * Deleted ordinal, is merged into the existing document, and updateRow logs the Delete on
     * success.
     */
    public void deleteArticleCloudData(final Map<String, Object> hashMapObj, final String documentId) {

        updateRow(hashMapObj, documentId);
    }


    /**
     * Changes only the fields in the map on document documentId in the current year/month
     * subcollection; Firestore's update fails if that document does not exist, which lands in the
     * failure listener.
     */
    public void updateRow(final Map<String, Object> hashMapObj, final String documentId) {

        try {

            firestoreRef.collection(CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION).
                    document(documentId).update(hashMapObj).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);

                    try {

                        // "st" must hold a value whose toString parses as an int; a missing key or
                        // non-numeric value throws into the empty catch, so the update still shows
                        // SUCCESS but nothing is logged. States other than Published and Deleted
                        // are not logged here either.
                        int state = Integer.parseInt(hashMapObj.get("st").toString());

                        if (state == IconicArticleEnum.Published.ordinal()) {
                            //log activity
                            new ActivityLogModel(context, user.getEmail(), Common.imei, "ICONIC_ARTICLES_TABLE", "" + DatabaseOperationEnum.Approve.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();

                        } else if (state == IconicArticleEnum.Deleted.ordinal()) {
                            //log activity
                            new ActivityLogModel(context, user.getEmail(), Common.imei, "ICONIC_ARTICLES_TABLE", "" + DatabaseOperationEnum.Delete.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
                        }
                    } catch (Exception ex) {
                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }


    /**
     * The caller's documentId must name a document in the current year/month subcollection.
     */
    public void getAndUpdateArticleCloud(final Map<String, Object> hashMapObj, Bitmap iImg, final String documentId) {

        getAndUpdateArticleStorage(hashMapObj, iImg, documentId);
    }


    /**
     * Uploads a replacement image, then writes its URL into "iUrl" and updates the existing
     * document through updateArticleCloudData. The file name comes from Common.getRequestCode for
     * the current Calendar instance rather than a caller-given code, and the old image file is not
     * removed here.
     */
    public void getAndUpdateArticleStorage(final Map<String, Object> hashMapObj, Bitmap iImg, final String documentId) {
        byte[] byteData = Utility.getByteData(context, iImg);

        final String imagePath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + Common.getRequestCode(Calendar.getInstance()) + ".jpeg";

        try {

            final StorageReference folderReference = storageRef.getReference(imagePath);

            folderReference.putBytes(byteData).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // Unlike the save chain, the spinner is not hidden here; the else branch in
                    // onComplete handles the failed upload.
                    if (!task.isSuccessful()) {

                        throw task.getException();
                    }
                    return folderReference.getDownloadUrl();

                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {
                        Uri imageUrl = task.getResult();

                        try {
                            hashMapObj.put("iUrl", "" + imageUrl);
                            // Going through updateArticleCloudData logs an Update entry, and
                            // updateRow then shows the toast and hides the spinner.
                            updateArticleCloudData(hashMapObj, documentId);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }

                    } else {
                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                    }

                }
            });

        } catch (Exception ex) {
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }


    /**
     * Finds the article by its numeric "id" inside the location derived from its "cd" date, and
     * updates it at that same location.
     */
    public void getAndUpdateArticleCloudData(final Map<String, Object> hashMapObj) {

        try {


            // cai is an inherited field, not a local: updateArticleCloud reads it later, so calls
            // must not overlap, or a later call reassigns it before the earlier query's update
            // runs. The location comes from the article's "cd" value, which must be a Date or the
            // cast throws into the catch below.
            cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, (Date) hashMapObj.get("cd"));

            // A null address returns with no toast, leaving the spinner as it is.
            if (cai == null) {
                return;
            }

            // "id" must be boxed as an Integer; a Long or a missing value throws here, and the
            // catch hides the spinner.
            int articleId = (Integer) hashMapObj.get("id");

            firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection)
                    .whereEqualTo("id", articleId).limit(1)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    // An empty result runs the loop zero times, so nothing is updated and the
                    // failure is shown.
                    if (task.isSuccessful()) {

                        // only the first match is updated
                        for (QueryDocumentSnapshot document : task.getResult()) {

                            String documentId = document.getId();

                            updateArticleCloud(documentId, hashMapObj);
                            return;
                        }
                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                    } else {
                        // A failed query hides the spinner through the inactive-background helper,
                        // not the window variant used elsewhere, and shows no toast.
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
     * Writes to the location held in cai, so it only runs after getAndUpdateArticleCloudData has
     * set it; no activity log entry is written on this path.
     */
    private void updateArticleCloud(final String documentId, final Map<String, Object> hashMapObj) {

        firestoreRef.collection(cai.root).document(cai.document).collection(cai.collection).
                document(documentId).update(hashMapObj).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Utility.triggerSpinnerWithInactiveBackground(spinner, false);
                Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Reads every article of the current month, newest "cd" first, and attaches them to the list
     * view.
     */
    public void bindAllArticles(ListView articleListView) {

        final ArrayList<IconicArticleModel> articleList = new ArrayList<>();

        firestoreRef.collection(this.CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION)
                .orderBy("cd", Query.Direction.DESCENDING)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                if (task.isSuccessful()) {


                    try {

                        for (QueryDocumentSnapshot document : task.getResult()) {

                            final IconicArticleModel model = document.toObject(IconicArticleModel.class);

                            // The document ID is kept on the model so later update, approve or
                            // delete calls can pass it to updateRow.
                            model.documentId = document.getId();

                            articleList.add(model);

                        }
                        // With no articles the adapter is not replaced, so the list keeps whatever
                        // it showed before; a failed query is ignored.
                        if (!articleList.isEmpty())
                            articleListView.setAdapter(new IconicArticleClientAdapter(context, articleList));

                    } catch (Exception ex) {
                        Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

    }


    /**
     * Fetches current-month articles whose "toD" is at or after today.getTime() and hands them to
     * IconicArticleData to store locally; syncArticleToLocal is called even when no document
     * matches, with an empty list.
     */
    public void syncLatestData() {

        final ArrayList<IconicArticleModel> articleList = new ArrayList<>();

        try {

            firestoreRef.collection(this.CLOUD_FIREBASE_ROOT).document(CLOUD_FIREBASE_DOCUMENT).collection(CLOUD_FIREBASE_COLLECTION)
                    .whereGreaterThanOrEqualTo("toD", today.getTime())
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    if (task.isSuccessful()) {

                        for (QueryDocumentSnapshot document : task.getResult()) {

                            // Unlike bindAllArticles, documentId is not set here, so these models
                            // carry no Firestore document ID.
                            IconicArticleModel model = document.toObject(IconicArticleModel.class);

                            articleList.add(model);
                        }

                        (new IconicArticleData(context, null, null)).syncArticleToLocal(articleList, context.getApplicationContext());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    // Query failures are dropped; nothing reaches the user or the local store.
                    e.getMessage();

                }
            });
        } catch (Exception ex) {
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }

}
