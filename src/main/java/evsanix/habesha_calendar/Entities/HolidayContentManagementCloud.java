/*
 * Keeps holiday content for one calendar month in Firestore and its images in Firebase Storage,
 * under root/year/month paths taken from Common when an instance is built. Writes come in three
 * shapes: add a new row (optionally after uploading an image and storing its download URL as
 * "iUrl"), update a known row by document id, or find a row by its "id" field at the location
 * derived from its "cd" date and update it there. Image flows upload bytes, chain to
 * getDownloadUrl, then hand the URL to the Firestore step, so the write never starts before the
 * upload ends. Most paths end by hiding the spinner, showing a SUCCESS!/FAILURE! toast, and some
 * write an activity log entry. Reads collect the month's rows into models or push rows dated up to
 * today into local storage.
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

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DatabaseOperationEnum;
import evsanix.habesha_calendar.Enums.HolidayContentManagementEnum;
import evsanix.habesha_calendar.Models.ActivityLogModel;
import evsanix.habesha_calendar.Models.HolidayContentManagementModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Relies on firestoreRef, storageRef, user, context, spinner, window, cai and today, which are not
 * declared here and so come from FirebaseCloud.
 */
public class HolidayContentManagementCloud extends FirebaseCloud {

    /**
     * Top-level Storage folder and Firestore collection; both paths continue with the year
     * document and month collection held in the static fields below.
     */
    public final String CLOUD_STORAGE_ROOT = "HolidayContentImages";
    public final String CLOUD_FIREBASE_ROOT = "HolidayContents";

    /**
     * Static, so every instance shares one location: each constructor overwrites it, and an older
     * instance then reads and writes at the location set by the newest one.
     */
    private static String CLOUD_FIREBASE_DOCUMENT = "";
    private static String CLOUD_FIREBASE_COLLECTION = "";

    private void initDataLocation(){

        // The year's string form becomes the Firestore document id under the root.
        CLOUD_FIREBASE_DOCUMENT = Common.currentGcYear+"";
        // currentGcMonth is 1-based, so month 1 reads monthsGcLong[0] and month 12 reads
        // monthsGcLong[11].
        CLOUD_FIREBASE_COLLECTION = Common.monthsGcLong[Common.currentGcMonth-1]+"";

    }


    /**
     * This form passes no spinner or window to FirebaseCloud, yet the callbacks below still hand
     * spinner and window to the Utility helpers.
     */
    public HolidayContentManagementCloud(Context context) {
        super(context);
        initDataLocation();
    }

    public HolidayContentManagementCloud(Context context, ProgressBar spinner, Window window) {
        super(context, spinner, window);
        initDataLocation();
    }

    /**
     * Builds "root/document/collection/" with a trailing slash so callers append only the file
     * name; serial key 7 gives "HolidayContentImages/{year}/{month}/7.jpeg".
     */
    private String getCloudPath(String root, String document, String collection){
        return (root+"/"+document+"/"+collection+"/");
    }

    public void saveNewHolidayContent(Map<String,Object> data){

        try {

            firestoreRef
                    .collection(CLOUD_FIREBASE_ROOT)
                    .document(CLOUD_FIREBASE_DOCUMENT)
                    .collection(CLOUD_FIREBASE_COLLECTION)
                    .add(data)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {

                            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();

                            // Hides the spinner and restores the window once the add is confirmed,
                            // before the log entry is built.
                            Utility.triggerSpinnerAndWindow(spinner, window, false);

                            //Log activity
                            ActivityLogModel activityLog = new ActivityLogModel(
                                    context
                                    , user.getEmail()
                                    , Common.imei
                                    , "HOLIDAY_CONTENT_MANAGEMENT_TABLE"
                                    , "" + DatabaseOperationEnum.Save.ordinal()
                                    , data.toString()
                                    , new Date().toString()
                            );
                            // The operation is recorded as the ordinal of
                            // DatabaseOperationEnum.Save, so reordering that enum changes what
                            // stored entries mean.
                            activityLog.logActivity();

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

            // Reached only for exceptions thrown while building the request; Firestore errors
            // arrive through the failure listener instead.
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }

    }

    /**
     * The image is stored under the storage root as "{serialKey}.jpeg" for the current year and
     * month, and the Firestore row gets the map with its download URL as "iUrl".
     */
    public void saveNewHolidayContent(final Map<String,Object> data, Bitmap image, final int serialKey){

        // Sits outside the try, so if this conversion throws, the exception goes to the caller and
        // the spinner is not released here.
        byte[] byteData = Utility.getByteData(context, image);

        // Files are keyed by serialKey, so a second upload with the same key in the same month
        // replaces the earlier file at that path.
        final String path = getCloudPath(CLOUD_STORAGE_ROOT
                , CLOUD_FIREBASE_DOCUMENT
                , CLOUD_FIREBASE_COLLECTION) + serialKey + ".jpeg";

        try {

            final StorageReference folderReference = storageRef.getReference(path);

            UploadTask uploadTask = folderReference.putBytes(byteData);

            // continueWithTask runs once the upload finishes; rethrowing its exception makes
            // uriTask fail, so a failed upload never reaches the Firestore add.
            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // Hides the spinner before failing the chain; the completion listener hides it
                    // again when it sees the failed task.
                    if(!task.isSuccessful()) {

                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                        throw task.getException();
                    }

                    // The URL is requested only after a successful upload, because the object must
                    // exist first.
                    return folderReference.getDownloadUrl();
                }
            });

            uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {

                        Uri downloadUrl = task.getResult();

                        try
                        {

                            // The URL's string form is put into the caller's map, which is
                            // mutated, before the row is added with it.
                            data.put("iUrl", downloadUrl+"");

                            saveData(data);

                        }catch (Exception ex){

                            ex.getMessage();

                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }


                    }

                    // Runs on both outcomes and right after saveData starts, so the spinner is
                    // hidden before the Firestore add completes; saveData's listeners then hide it
                    // again.
                    Utility.triggerSpinnerAndWindow(spinner, window, false);

                }
            });


        }catch (Exception ex){

            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }




    }
    /**
     * Same add as the first saveNewHolidayContent, but with no activity log entry and no catch, so
     * an exception while building the call propagates into the caller's catch.
     */
    private void saveData(Map<String,Object> data){

        firestoreRef
                .collection(CLOUD_FIREBASE_ROOT)
                .document(CLOUD_FIREBASE_DOCUMENT)
                .collection(CLOUD_FIREBASE_COLLECTION)
                .add(data)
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
     * Starts updateRow first and writes the log entry without waiting for its result. "st" must
     * parse as an integer: the Published ordinal logs Approve, the Deleted ordinal logs Delete,
     * any other value logs nothing, and a missing or non-numeric "st" ends in the empty catch.
     */
    public void approveHolidayContentCloudData(Map<String,Object> data, String documentId){

        updateRow(data, documentId);

        try
        {

            // Reads the value through toString, so both an Integer 2 and the string "2" give st =
            // 2, matched against the enum constant declared third.
            int st = Integer.parseInt(data.get("st").toString());
            if(st == HolidayContentManagementEnum.Published.ordinal()) {

                //Log activity

                ActivityLogModel activityLog = new ActivityLogModel(
                        context
                        , user.getEmail()
                        , Common.imei
                        , "HOLIDAY_CONTENT_MANAGEMENT_TABLE"
                        , "" + DatabaseOperationEnum.Approve.ordinal()
                        , data.toString()
                        , new Date().toString()
                );
                activityLog.logActivity();
            }else
            if(st == HolidayContentManagementEnum.Deleted.ordinal()){

                //Log activity
                ActivityLogModel activityLog = new ActivityLogModel(
                        context
                        , user.getEmail()
                        , Common.imei
                        , "HOLIDAY_CONTENT_MANAGEMENT_TABLE"
                        , "" + DatabaseOperationEnum.Delete.ordinal()
                        , data.toString()
                        , new Date().toString()
                );
                activityLog.logActivity();

            }

        }catch (Exception ex){

        }

    }


    /**
     * Writes only the holiday's text field to an existing row at the current location and logs an
     * Update entry with that map; for ("Adwa", text, id) the map is {tAdw=text}. The log entry
     * does not wait for updateRow's result.
     */
    public void saveSingleHolidayContent(String columnName, String content, String documentId){

        try {

            // No url is passed, so a text-only save leaves the holiday's image field as it is.
            HashMap columnValueToUpdate = getHolidayColumnToUpdate(columnName, content, null);

            updateRow(columnValueToUpdate, documentId);

            //Log activity

            ActivityLogModel activityLog = new ActivityLogModel(
                    context
                    , user.getEmail()
                    , Common.imei
                    , "HOLIDAY_CONTENT_MANAGEMENT_TABLE"
                    , "" + DatabaseOperationEnum.Update.ordinal()
                    , columnValueToUpdate.toString()
                    , new Date().toString()
            );
            activityLog.logActivity();

        }catch (Exception ex){

            ex.getMessage();

            // Reached for exceptions while building the map or the log entry, such as a null
            // columnName.
            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }

    }

    /**
     * Uploads the image as "{columnName}.jpeg", for example "Ginbot 20.jpeg", so each holiday has
     * one image file per year/month path and a new upload replaces it; then the image URL and text
     * go into the row in one update.
     */
    public void saveSingleHolidayContent(String columnName, String content, Bitmap image, String documentId){

        byte[] byteData = Utility.getByteData(context, image);

        final String path = getCloudPath(CLOUD_STORAGE_ROOT
                , CLOUD_FIREBASE_DOCUMENT
                , CLOUD_FIREBASE_COLLECTION)
                + columnName+".jpeg";

        try {

            final StorageReference folderReference = storageRef.getReference(path);

            UploadTask uploadTask = folderReference.putBytes(byteData);

            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // Hides the spinner before failing the chain; the completion listener hides it
                    // again for the failed task.
                    if(!task.isSuccessful()) {

                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                        throw task.getException();
                    }

                    return folderReference.getDownloadUrl();
                }
            });

            uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    if (task.isSuccessful()) {

                        Uri downloadUrl = task.getResult();

                        try
                        {

                            // Here the URL is passed, so the map carries both fields, e.g.
                            // {iTim=url, tTim=content} for "Timket".
                            HashMap columnValueToUpdate = getHolidayColumnToUpdate(columnName, content, ""+downloadUrl);

                            updateRow(columnValueToUpdate, documentId);

                            //Log activity

                            ActivityLogModel activityLog = new ActivityLogModel(
                                    context
                                    , user.getEmail()
                                    , Common.imei
                                    , "HOLIDAY_CONTENT_MANAGEMENT_TABLE"
                                    , "" + DatabaseOperationEnum.Update.ordinal()
                                    , columnValueToUpdate.toString()
                                    , new Date().toString()
                            );
                            // Unlike the text-only overload, this entry is logged only after the
                            // upload and URL lookup succeed.
                            activityLog.logActivity();



                        }catch (Exception ex){

                            ex.getMessage();

                            Utility.triggerSpinnerAndWindow(spinner, window, false);
                        }


                    }

                    // Runs on both outcomes, before updateRow's own listeners fire and hide the
                    // spinner again.
                    Utility.triggerSpinnerAndWindow(spinner, window, false);

                }
            });


        }catch (Exception ex){

            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }

    }

    /**
     * update merges the given fields into an existing document; Firestore's update fails when
     * documentId does not exist at the current year/month, which shows the FAILURE! toast.
     */
    public void updateRow(Map<String,Object> data, String documentId){

        try {

            firestoreRef
                    .collection(CLOUD_FIREBASE_ROOT)
                    .document(CLOUD_FIREBASE_DOCUMENT)
                    .collection(CLOUD_FIREBASE_COLLECTION)
                    .document(documentId)
                    .update(data)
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

        }
        catch (Exception ex){

            ex.getMessage();

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }




    /**
     * The Firestore lookup and update run only after the image upload succeeds, inside
     * getAndUpdateHolidayContentStorage; id doubles as the image file's serial key.
     */
    public void getAndUpdateHolidayContentCloud(final Map<String, Object> data, Bitmap image, int id) {

        //Save image to storage
        getAndUpdateHolidayContentStorage(data, image, id);

    }

    /**
     * A failed upload or URL lookup releases the spinner and window with a failure message.
     */
    public void getAndUpdateHolidayContentStorage(final Map<String, Object> data, Bitmap image, final int serialKey) {

        byte[] byteData = Utility.getByteData(context, image);

        final String path = getCloudPath(CLOUD_STORAGE_ROOT
                , CLOUD_FIREBASE_DOCUMENT
                , CLOUD_FIREBASE_COLLECTION) + serialKey + ".jpeg";

        try {

            final StorageReference folderReference = storageRef.getReference(path);

            UploadTask uploadTask = folderReference.putBytes(byteData);

            Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // No spinner release here, unlike the save methods; the completion listener
                    // shows the failure toast and releases it.
                    if(!task.isSuccessful()) {

                        throw task.getException();
                    }

                    return folderReference.getDownloadUrl();
                }
            });

            uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(@NonNull Task<Uri> task) {

                    // On success the spinner stays shown; getAndUpdateHolidayContentCloudData and
                    // updateHolidayContentCloud release it later.
                    if (task.isSuccessful()) {

                        Uri downloadUrl = task.getResult();

                        try
                        {

                            // Added to the caller's map, so the later update writes iUrl together
                            // with every other entry, including "cd" and "id".
                            data.put("iUrl", downloadUrl+"");

                            getAndUpdateHolidayContentCloudData(data);

                        }catch (Exception ex){

                            ex.getMessage();

                        }


                    }else{

                        Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

                        Utility.triggerSpinnerAndWindow(spinner, window, false);

                    }

                }
            });


        }catch (Exception ex){

            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();

            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }

    }

    /**
     * data must carry "cd" as a java.util.Date and "id" as an Integer. Any other type throws
     * ClassCastException into the catch below. The row is found through the location derived from
     * "cd", and it is updated at that location.
     */
    public void getAndUpdateHolidayContentCloudData(final Map<String, Object> data) {


        try {

            // The location comes from the row's own "cd" date instead of the current year/month,
            // so rows from other months can be reached; the result is kept in cai for
            // updateHolidayContentCloud. A null result returns without touching the spinner.
            cai = Utility.getCloudAddressInfo(CLOUD_FIREBASE_ROOT, (Date) data.get("cd"));

            if (cai == null) return;

            // Unboxing a missing "id" throws NullPointerException, which the catch below handles
            // by releasing the spinner and window.
            final int id = (Integer) data.get("id");

            // Matches on the numeric "id" field with limit 1, so if several rows share an id only
            // the first returned row is updated.
            firestoreRef
                    .collection(cai.root)
                    .document(cai.document)
                    .collection(cai.collection)
                    .whereEqualTo("id", id)
                    .limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {

                                Iterator<QueryDocumentSnapshot> it = task.getResult().iterator();

                                // With no match there is no update and no toast, and the spinner
                                // is left as it is.
                                if(it.hasNext()){

                                    QueryDocumentSnapshot queryDocumentSnapshot = it.next();

                                    String documentId = queryDocumentSnapshot.getId();

                                    // The whole map, including iUrl, cd and id, is written to the
                                    // found row.
                                    updateHolidayContentCloud(documentId , data);

                                }

                            } else

                            {

                                // This path releases the spinner through
                                // triggerSpinnerWithInactiveBackground, while the catch below uses
                                // triggerSpinnerAndWindow.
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

        }catch (Exception ex){

            ex.getMessage();

            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }


    }

    /**
     * Same write as updateRow, but at the location the lookup used, and it releases the spinner
     * without the window.
     */
    private void updateHolidayContentCloud(String documentId, Map<String, Object> data){


        // cai is read when this runs, so it must still hold the location from the lookup that
        // found documentId.
        firestoreRef
                .collection(cai.root)
                .document(cai.document)
                .collection(cai.collection)
                .document(documentId)
                .update(data)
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
     * Reads every row at the current location, newest "cd" first, into models tagged with their
     * Firestore ids; a failed query adds nothing and shows nothing.
     */
    public void bindAllHolidayContents(final ListView listView){

        final ArrayList holidayContentList = new ArrayList();

        firestoreRef
                .collection(CLOUD_FIREBASE_ROOT)
                .document(CLOUD_FIREBASE_DOCUMENT)
                .collection(CLOUD_FIREBASE_COLLECTION)
                .orderBy("cd", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if(task.isSuccessful()){

                            try{

                                for(QueryDocumentSnapshot snapshot : task.getResult()){

                                    HolidayContentManagementModel holidayContentManagementModel = snapshot.toObject(HolidayContentManagementModel.class);

                                    // The snapshot id is copied into the model so the row can
                                    // later be addressed by updateRow.
                                    holidayContentManagementModel.documentId = snapshot.getId();

                                    holidayContentList.add(holidayContentManagementModel);

                                }

                            }
                            catch (Exception ex){

                                // A mapping failure stops the loop; models added before it stay in
                                // the list.
                                Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();

                            }

                        }

                    }
                });

    }

    /**
     * Maps a holiday display name to its image ("i…") and text ("t…") field names. For example,
     * "Meskel" gives {iMes=url, tMes=content}; a null url leaves the image field out. Matching is
     * exact and case-sensitive.
     */
    private HashMap getHolidayColumnToUpdate(String columnName, String content, String url){

        HashMap map = new HashMap();

        String iName = "";
        String tName = "";
        if(columnName.compareTo("New Year") == 0){
            iName = "iNyr";
            tName = "tNyr";
        }else
        if(columnName.compareTo("Meskel") == 0){
            iName = "iMes";
            tName = "tMes";
        }else
        if(columnName.compareTo("Genna") == 0){
            iName = "iGen";
            tName = "tGen";
        }else
        if(columnName.compareTo("Timket") == 0){
            iName = "iTim";
            tName = "tTim";
        }else
        if(columnName.compareTo("Siklet") == 0){
            iName = "iSik";
            tName = "tSik";
        }else
        if(columnName.compareTo("Fasika") == 0){
            iName = "iFas";
            tName = "tFas";
        }else
        if(columnName.compareTo("Adwa") == 0){
            iName = "iAdw";
            tName = "tAdw";
        }else
        if(columnName.compareTo("Arbegnoch") == 0){
            iName = "iArb";
            tName = "tArb";
        }else
        if(columnName.compareTo("Labaderoch") == 0){
            iName = "iLab";
            tName = "tLab";
        }else
        if(columnName.compareTo("Ginbot 20") == 0){
            iName = "iGin";
            tName = "tGin";
        }else
        if(columnName.compareTo("Mewlid") == 0){
            iName = "iMew";
            tName = "tMew";
        }else
        if(columnName.compareTo("Eid Al Fetir") == 0){
            iName = "iFit";
            tName = "tFit";
        }else
        if(columnName.compareTo("Eid Al Adha") == 0){
            iName = "iAdh";
            tName = "tAdh";
        }

        if (url != null) map.put(iName, url);
        map.put(tName, content);

        return  map;

    }



    /**
     * Fetches rows at the current location whose "cd" is at or before today.getTime() and hands
     * them to HolidayContentManagementData for the local copy. A failed query skips the sync, and
     * neither outcome touches the spinner or shows a toast.
     */
    public void syncLatestData(){

        final ArrayList holidayContentList = new ArrayList();

        try {


            firestoreRef
                    .collection(CLOUD_FIREBASE_ROOT)
                    .document(CLOUD_FIREBASE_DOCUMENT)
                    .collection(CLOUD_FIREBASE_COLLECTION)
                    .whereLessThanOrEqualTo("cd", today.getTime())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {

                                for (QueryDocumentSnapshot snapshot : task.getResult()) {

                                    HolidayContentManagementModel item = snapshot.toObject(HolidayContentManagementModel.class);

                                    holidayContentList.add(item);

                                }

                                HolidayContentManagementData holidayContentManagementData = new HolidayContentManagementData(context, null, null);
                                // Runs only after a successful query, with the application context
                                // instead of the instance's context.
                                holidayContentManagementData.syncHolidayContentsToLocal(holidayContentList, context.getApplicationContext());

                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                        }
                    });

        }catch (Exception ex){

            // Only exceptions while building the query reach here, and only this path releases the
            // spinner and window.
            ex.getMessage();

            Utility.triggerSpinnerAndWindow(spinner, window, false);

        }

    }

}
