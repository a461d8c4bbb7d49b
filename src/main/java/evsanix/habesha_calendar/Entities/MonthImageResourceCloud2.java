/*
 * Keeps month image resources in Firebase, with image bytes in Cloud Storage and a record in one
 * Firestore collection holding each image's download URL and a status code "st". Write paths
 * follow one chain: upload the bytes, fetch the download URL, put it into the caller's field map,
 * then add or update a Firestore document, releasing the inherited spinner and window when the
 * chain settles. Publishing updates one document and then moves every other Published document to
 * Expired. Read paths load all records for a list view, or copy a Published record into the local
 * database through MonthImageResourceData2. Storage folders come from two static fields that the
 * three-argument constructor fills from the current year and month, so every instance shares them.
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

import evsanix.habesha_calendar.Adapters.ManageImageResourcesAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.TemplateImage;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the context, spinner, window, user, storageRef, firestoreRef and cai fields inherited from
 * FirebaseCloud. Each public call starts an asynchronous Task and returns before the cloud work
 * finishes, so results arrive only in listeners, which run on the main thread because no executor
 * is passed.
 */
public class MonthImageResourceCloud2 extends FirebaseCloud {
    /**
     * Folder prefix passed to getCloudPath; the batch upload in saveNewImageResource(List,
     * HashMap) writes the same prefix as a literal and skips the year and month subfolders.
     */
    public final String CLOUD_STORAGE_ROOT = "MonthsImageResource";
    /**
     * The only Firestore collection this class reads and writes; records of every status live here
     * together, so the queries filter on "st" to pick out Published ones.
     */
    public final String CLOUD_FIREBASE_ROOT = "MonthsImageResourceData";
    /**
     * Static, so the year folder set by the latest three-argument constructor is shared by all
     * instances; one built with the one-argument constructor reuses it, or the empty string if
     * none has run, which gives a path like MonthsImageResource///.
     */
    private static String CLOUD_FIREBASE_DOCUMENT = "";
    /**
     * Month folder, shared across instances in the same way as the year field above.
     */
    private static String CLOUD_FIREBASE_COLLECTION = "";
    /**
     * Holds the last batch passed to saveNewImageResource(List, HashMap); only that method reads
     * it.
     */
    private List<TemplateImage> _changedImages;
    /**
     * Counts successful uploads of the running batch; it is reset to 0 at each batch start and,
     * being static, is one count for all instances, so two batches running at once would add into
     * it together.
     */
    private static int totalUploaded;

    /**
     * Leaves the storage folder fields untouched and assigns context again after super; the
     * folder-based uploads depend on initDataLocation, which only the other constructor calls.
     */
    public MonthImageResourceCloud2(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Fills the folder fields from the current calendar state, so build the instance after
     * Common.currentGcYear and Common.currentGcMonth hold the wanted values.
     */
    public MonthImageResourceCloud2(Context context, ProgressBar progressBar, Window window) {
        super(context, progressBar, window);
        initDataLocation();
    }

    /**
     * The month is one-based: currentGcMonth 1 picks monthsGcLong[0], while 0 would index -1 and
     * throw. Prefixing with "" turns the int year into text.
     */
    private void initDataLocation(){
        CLOUD_FIREBASE_DOCUMENT = "" + Common.currentGcYear;
        CLOUD_FIREBASE_COLLECTION = "" + Common.monthsGcLong[Common.currentGcMonth - 1];
    }

    /**
     * Joins the parts with slashes and ends with a slash, so callers append only the file name;
     * root MonthsImageResource, document D and collection C give MonthsImageResource/D/C/.
     */
    private String getCloudPath(String root, String document, String collection){
        return root + "/" + document + "/" + collection + "/";
    }

    //Upload user changed images to the cloud storage and save field details to cloud firestore
    public void saveNewImageResource(List<TemplateImage> changedImages, final HashMap<String, Object> monthImagesMap){
        // The batch list and counter live in fields because the anonymous listeners below finish
        // after this method has returned.
        _changedImages = changedImages;
        // Copied into a final local so the listeners can read it; the target is fixed here, so
        // later changes to the list do not move it.
        final int imagesToUpload = _changedImages.size();
        totalUploaded = 0;

        // One upload starts per image and they may finish in any order; an empty list starts
        // nothing, so no record is saved and no toast appears.
        for (final TemplateImage templateImage: _changedImages) {
            // The object name is the image's file name plus Common.getRequestCode for the current
            // time plus .jpeg, placed straight under MonthsImageResource with no year or month
            // folders.
            final StorageReference fileRef = storageRef.getReference("MonthsImageResource/" + templateImage.getFileName() + Common.getRequestCode(Calendar.getInstance()) + ".jpeg");
            // Rethrowing the upload's exception makes the chained task fail, so the completion
            // listener sees one outcome for upload plus URL lookup; on success the chain asks the
            // same reference for its download URL.
            fileRef.putBytes(templateImage.getByteData()).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return fileRef.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        // Counted only on success: if any image fails, the count never reaches
                        // imagesToUpload, so the record is not saved and its status is not set for
                        // this batch.
                        totalUploaded ++;
                        // Concatenating with "" turns the Uri into its text form.
                        String url = task.getResult() + "";
                        templateImage.setDownloadUrl(url);
                        // Writes the URL into the shared field map under the key picked from the
                        // file name, so the map gathers one URL per uploaded month before the
                        // save.
                        setNewUrlContentValue(monthImagesMap, templateImage.getFileName(), url);
                        Utility.displayLoadingFinalStatus(templateImage.getSpinner(), true);
                        // Whichever upload succeeds last triggers the save; with three images it
                        // fires on the third success, whatever the order.
                        if (totalUploaded == imagesToUpload) {
                            //Mark the upload with the new status once all images are uploaded
                            monthImagesMap.put("st", ImageResourceEnum.New.ordinal());
                            Toast.makeText(context, context.getResources().getString(R.string.all_images_are_uploaded_successfully), Toast.LENGTH_LONG).show();
                            // saveRow adds the map as a new document rather than updating one, so
                            // each finished batch creates one more record.
                            saveRow(monthImagesMap);
                        }
                    }else {
                        // A failure marks only this image's spinner; the other uploads carry on.
                        Utility.displayLoadingFinalStatus(templateImage.getSpinner(), false);
                    }
                    // Stops this image's spinner after the final status is drawn, on both success
                    // and failure.
                    Utility.triggerSpinner(templateImage.getSpinner(), false);
                }
            });
        }
    }

    //Based on the image changed by the user and uploaded to cloud, determine the URL field
    //put its value to a HashMap before updating to cloud
    private void setNewUrlContentValue(HashMap<String, Object> monthImages, String fileName, String url){
        // Branches are tested in order and the first match wins, so a file name holding both sep
        // and oct sets only msUrl. contains is case-sensitive, so Sep matches nothing. A name
        // matching no branch leaves the map unchanged, and a null name throws inside the try,
        // which swallows it.
        try{
            if(fileName.contains("sep")){
                monthImages.put("msUrl", url);
            }else if(fileName.contains("oct")){
                monthImages.put("tkUrl", url);
            }else if(fileName.contains("nov")){
                monthImages.put("hdUrl", url);
            }else if(fileName.contains("dec")){
                monthImages.put("thUrl", url);
            }else if(fileName.contains("jan")){
                monthImages.put("trUrl", url);
            }else if(fileName.contains("feb")){
                monthImages.put("ykUrl", url);
            }else if(fileName.contains("mar")){
                monthImages.put("mgUrl", url);
            }else if(fileName.contains("apr")){
                monthImages.put("mzUrl", url);
            }else if(fileName.contains("may")){
                monthImages.put("gnUrl", url);
            }else if(fileName.contains("jun")){
                monthImages.put("snUrl", url);
            }else if(fileName.contains("jul")){
                monthImages.put("hmUrl", url);
            }else if(fileName.contains("aug")){
                monthImages.put("nhUrl", url);
            }else if(fileName.contains("pag")){
                monthImages.put("pgUrl", url);
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Adds the map as a new document with an id chosen by Firestore. On success it releases the
     * spinner and window and writes an activity log entry with the Save operation code and the
     * map's text; on failure it only shows the error message and releases the UI, so a failed save
     * leaves no log entry.
     */
    public void saveRow(final Map<String, Object> hashMapObj){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    Toast.makeText(context, context.getResources().getString(R.string.generic_form_submit_success_message), Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);

                    //Save activity log
                    new ActivityLogModel(context, user.getEmail(), Common.imei, "IMAGE_RESOURCES_TABLE", "" + DatabaseOperationEnum.Save.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.generic_form_submit_error_message), Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Loads every record in the collection ordered by "cd" descending and copies each document's
     * Firestore id into model.documentId, so later updates can address it. It then sets a
     * ManageImageResourcesAdapter on the list view. An empty result keeps the current adapter, and
     * a failed query shows nothing.
     */
    public void bindAllImageResources(final ListView listView){
        final ArrayList<MonthImageResourcesModel2> records = new ArrayList<>();

        firestoreRef.collection(CLOUD_FIREBASE_ROOT).orderBy("cd", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    try {
                        for (QueryDocumentSnapshot document : task.getResult()){
                            // toObject maps fields onto MonthImageResourcesModel2 by name; a
                            // mapping error jumps to the catch and shows the generic message, with
                            // no adapter set.
                            MonthImageResourcesModel2 model = document.toObject(MonthImageResourcesModel2.class);
                            model.documentId = document.getId();
                            records.add(model);
                        }
                        if (records.size() != 0)
                            listView.setAdapter(new ManageImageResourcesAdapter(context, records));
                    } catch (Exception ex) {
                        Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Asks for at most one document whose "st" equals the Published ordinal, with no ordering, and
     * hands it to MonthImageResourceData2 for the local database; an empty result or a failed
     * query writes nothing locally.
     */
    public void getLatestImageResourceAndSaveToLocalDb(){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .whereEqualTo("st", ImageResourceEnum.Published.ordinal())
                    .limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Runs at most once because of limit(1).
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    MonthImageResourcesModel2 monthImageResourcesModel = document.toObject(MonthImageResourcesModel2.class);
                                    saveLatestImageResourceToLocalDb(monthImageResourcesModel);
                                }
                            }
                        }
                    })                    
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.getMessage();
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            // Only exceptions thrown while building or starting the query land here; a failed
            // query goes to the failure listener instead.
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
    //Once retrieved from cloud save to local sqlite database
    private void saveLatestImageResourceToLocalDb(MonthImageResourcesModel2 monthImagesModel){
        MonthImageResourceData2 monthImageResourceData = new MonthImageResourceData2(context);
        monthImageResourceData.saveNewImageResourcesDb(monthImagesModel);
    }
    /**
     * Runs the same Published query as above, but always passes the result list to
     * syncMonthImageResourcesToLocal, even when it is empty, so the local side decides what an
     * empty cloud result means; the helper gets null for its progress bar and window.
     */
    public void syncLatestData(){
        // A new list on each call, filled inside the listener before it is handed on.
        final ArrayList<MonthImageResourcesModel2> monthImageModels = new ArrayList<>();
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .whereEqualTo("st", ImageResourceEnum.Published.ordinal())
                    .limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    MonthImageResourcesModel2 monthImageModel = document.toObject(MonthImageResourcesModel2.class);
                                    monthImageModels.add(monthImageModel);
                                }
                                MonthImageResourceData2 monthImageResourceData = new MonthImageResourceData2(context, null, null);
                                monthImageResourceData.syncMonthImageResourcesToLocal(monthImageModels);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.getMessage();
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * A plain add of the map as a new document with no upload and no activity log; success and
     * failure both release the spinner and window.
     */
    public void saveNewImageResource(final Map<String, Object> hashMapObj){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT).add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        }catch (Exception ex){
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Uploads the bitmap under the year and month folders with calendarId as the file name, stores
     * its download URL in "iUrl", and adds the map as a new document through saveData. With
     * folders D and C and calendarId 7 the path is MonthsImageResource/D/C/7.jpeg. Uploading again
     * for the same id and folders replaces that stored object.
     */
    public void saveNewImageResource(final Map<String, Object> hashMapObj, Bitmap bitmapImg, int calendarId){
        // Utility.getByteData turns the bitmap into the bytes that putBytes sends.
        byte[] imageInBytes = Utility.getByteData(context, bitmapImg);
        String cloudPath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + calendarId + ".jpeg";
        try {
            final StorageReference folderReference = storageRef.getReference(cloudPath);
            folderReference.putBytes(imageInBytes).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        // The spinner is released here before rethrowing, and the completion
                        // listener releases it once more.
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        throw task.getException();
                    }
                    return folderReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        try {
                            hashMapObj.put("iUrl", downloadUri + "");
                            // saveData runs only once a URL is in the map, so no record is added
                            // when the upload or the URL lookup fails.
                            saveData(hashMapObj);
                        } catch (Exception ex) {
                            ex.getMessage();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    }
                    // Runs on every outcome, right after saveData has only started its write, so
                    // the UI is freed before the Firestore add completes; saveData's listeners
                    // release it again when the write settles.
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }
            });
        }catch (Exception ex){
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
    /**
     * Adds the map as a new document and reports success or failure with a toast, releasing the
     * spinner and window either way.
     */
    private void saveData(Map<String, Object> hashMapObj){
        firestoreRef.collection(CLOUD_FIREBASE_ROOT).add(hashMapObj).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);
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
     * Updates the chosen document and only after that succeeds expires the other Published
     * documents and logs an Approve entry. On success the spinner stays up until
     * expirePublishedImageResources releases it. On failure it is released here and nothing is
     * expired. Because expiry runs after the update, a document just set to Published shows up in
     * the query and is skipped by its id.
     */
    public void approveAndExpireImageResourceCloudData(final Map<String, Object> hashMapObj, final String documentId){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .document(documentId)
                    .update(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            //Update status for other published documents
                            expirePublishedImageResources(documentId);
                            //Save activity log
                            new ActivityLogModel(context, user.getEmail(), Common.imei, "IMAGE_RESOURCES_TABLE", "" + DatabaseOperationEnum.Approve.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
    /**
     * Queries every Published document and sends a separate Expired update for each one whose id
     * differs from documentId, where a non-zero compareTo just means the two id strings differ.
     * The updates are not batched, so if one fails part-way, some documents stay Published.
     */
    private void expirePublishedImageResources(final String documentId){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .whereEqualTo("st", ImageResourceEnum.Published.ordinal())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    String docId = document.getId();
                                    if(docId.compareTo(documentId) != 0){
                                        // A fresh map per document holding only "st", so update
                                        // changes that one field and keeps the rest.
                                        HashMap<String, Object> expiredStatus = new HashMap<>();
                                        expiredStatus.put("st", ImageResourceEnum.Expired.ordinal());
                                        updateImageResourceCloud(document.getId(), expiredStatus);
                                    }
                                }
                                // Shown as soon as the expiry updates are sent, before they
                                // finish; each update then shows its own toast and releases the
                                // spinner again.
                                Toast.makeText(context, "PUBLISHED!", Toast.LENGTH_LONG).show();
                                Utility.triggerSpinnerAndWindow(spinner, window, false);
                            }
                            else{
                                Utility.triggerSpinnerAndWindow(spinner, window, false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Goes through the same updateRow as updateImageResourceCloudData and removes no document;
     * updateRow logs a Delete entry only when the map's "st" holds the Deleted ordinal.
     */
    public void deleteImageResourceCloudData(final Map<String, Object> hashMapObj, final String documentId){
        updateRow(hashMapObj, documentId);
    }

    /**
     * Shares updateRow with the delete path; it logs nothing unless "st" holds the Deleted
     * ordinal.
     */
    public void updateImageResourceCloudData(final Map<String, Object> hashMapObj, final String documentId){
        updateRow(hashMapObj, documentId);
    }

    /**
     * Merges the given fields into the existing document with update, which fails if the document
     * does not exist. On success it releases the UI and checks "st" to decide whether to write a
     * Delete log entry.
     */
    public void updateRow(final Map<String, Object> hashMapObj, final String documentId){
        try{
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .document(documentId)
                    .update(hashMapObj)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);

                            //Save activity log
                            try{
                                // Parsing the text form accepts "st" stored as an Integer or a
                                // numeric String. A missing "st" makes get return null, so
                                // toString throws, the catch swallows it and no log is written.
                                int statusValue = Integer.parseInt(hashMapObj.get("st").toString());
                                // Only a Deleted status is logged here; other updates, such as
                                // edits, leave no activity entry.
                                if(statusValue == ImageResourceEnum.Deleted.ordinal()){
                                    new ActivityLogModel(context, user.getEmail(), Common.imei, "IMAGE_RESOURCES_TABLE", "" + DatabaseOperationEnum.Delete.ordinal(), hashMapObj.toString(), new Date().toString()).logActivity();
                                }
                            }catch (Exception ex){
                                ex.getMessage();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Forwards its arguments unchanged to getAndUpdateImageResourceStorage.
     */
    public void getAndUpdateImageResourceCloud(final Map<String, Object> hashMapObj, Bitmap bitmapImg, final String documentId){
        getAndUpdateImageResourceStorage(hashMapObj, bitmapImg, documentId);
    }

    /**
     * Uploads the new bitmap under the year and month folders, stores its download URL in "iUrl",
     * and updates the existing document through updateImageResourceCloudData and updateRow. On
     * success the spinner is left for updateRow to release. On a failed upload or URL lookup this
     * method shows FAILURE and releases it.
     */
    public void getAndUpdateImageResourceStorage(final Map<String, Object> hashMapObj, Bitmap bitmapImg, final String documentId){
        byte[] imageInBytes = Utility.getByteData(context, bitmapImg);
        // The time-based request code in the name keeps each replacement image a separate object.
        String cloudPath = getCloudPath(CLOUD_STORAGE_ROOT, CLOUD_FIREBASE_DOCUMENT, CLOUD_FIREBASE_COLLECTION) + Common.getRequestCode(Calendar.getInstance()) + ".jpeg";
        try {
            final StorageReference folderReference = storageRef.getReference(cloudPath);
            folderReference.putBytes(imageInBytes).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        // Rethrowing turns an upload failure into a failed chained task, which the
                        // else branch below reports.
                        throw task.getException();
                    }
                    return folderReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        try {
                            // The new URL overwrites any "iUrl" the caller put in the map, so the
                            // document ends up pointing at the freshly uploaded object.
                            hashMapObj.put("iUrl", downloadUri + "");
                            updateImageResourceCloudData(hashMapObj, documentId);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    } else {
                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                    }
                }
            });
        }catch (Exception ex){
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Finds the entity by "id" in the root collection, where it is saved, then updates it. A null
     * location derived from "cd" returns right away without releasing the spinner. "cd" must be a
     * Date and "id" must be boxed as Integer, or the casts throw and the spinner is released in
     * the catch.
     */
    public void getAndUpdateImageResourceCloudData(final Map<String, Object> hashMapObj){
        try{
            cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, (Date) hashMapObj.get("cd"));
            if(cai == null){
                return;
            }

            final int entityId = (int) hashMapObj.get("id");

            // Matches on the entity's own "id" field rather than the Firestore document id, and
            // limit(1) keeps only the first match when several records share that id.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .whereEqualTo("id", entityId)
                    .limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // Returning after the first document means the FAILURE toast below
                                // shows only when nothing matched; with a match, the update's own
                                // listeners release the spinner.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    String docId = document.getId();
                                    updateImageResourceCloud(docId, hashMapObj);
                                    return;
                                }
                                Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                                Utility.triggerSpinnerAndWindow(spinner, window, false);
                            }
                            else{
                                Utility.triggerSpinnerAndWindow(spinner, window, false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }
                    });
        }catch (Exception ex){
            ex.getMessage();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }
    /**
     * Merges the fields into the addressed document and reports with a toast. Both the Published
     * expiry and the id-based update use it, and every call releases the spinner and window when
     * it settles, so one expiry run can release them several times.
     */
    private void updateImageResourceCloud(final String documentId, final Map<String, Object> hashMapObj){
        firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                .document(documentId)
                .update(hashMapObj)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        Toast.makeText(context, "SUCCESS! WITH OLD DATA DEACTIVATED.", Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Utility.triggerSpinnerAndWindow(spinner, window, false);
                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                    }
                });
    }

}
