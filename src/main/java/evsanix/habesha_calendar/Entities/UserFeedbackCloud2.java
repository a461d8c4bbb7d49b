/*
 * Reads and writes user feedback in Firestore under UsersFeedback, then a document named after the
 * year, then a collection named after the month, with both names taken from Common when the
 * three-argument constructor runs. saveNewFeedback checks the text and adds a new document,
 * updateRow and replyFeedbackCloudData change fields of an existing document by id, and
 * bindAllFeedback loads the month's documents into a ListView. Each write callback shows a SUCCESS
 * or FAILURE toast and calls Utility.triggerSpinnerAndWindow with false. The location is kept in
 * static fields, so all instances share the path set by the most recent initialization.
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
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import evsanix.habesha_calendar.Adapters.UserFeedbackAdapter2;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Models.UserFeedbackModel2;

import java.util.ArrayList;
import java.util.Map;

public class UserFeedbackCloud2 extends FirebaseCloud {
    public final String CLOUD_STORAGE_ROOT = "UserFeedbackImages";
    public final String CLOUD_FIREBASE_ROOT = "UsersFeedback";
    /**
     * Static, so one three-argument construction changes the path used by every instance,
     * including those built with the one-argument constructor, which never sets it.
     */
    private static String CLOUD_FIREBASE_COLLECTION = "";
    private static String CLOUD_FIREBASE_DOCUMENT = "";

    /**
     * Does not set the data location; Firestore calls made through this instance use whatever the
     * static fields currently hold.
     */
    public UserFeedbackCloud2(Context context) {
        super(context);
        this.context = context;
    }

    public UserFeedbackCloud2(Context context, ProgressBar spinner, Window window) {
        super(context, spinner, window);
        initDataLocation();
    }

    /**
     * currentGcMonth is treated as 1-based: a month of 1 reads monthsGcLong[0], and a value of 0
     * or past the array's length throws ArrayIndexOutOfBoundsException.
     */
    private void initDataLocation() {
        CLOUD_FIREBASE_DOCUMENT = "" + Common.currentGcYear;
        CLOUD_FIREBASE_COLLECTION = "" + Common.monthsGcLong[(Common.currentGcMonth - 1)];
    }

    /**
     * Joins the parts with slashes and keeps a trailing one, e.g. root R, document 2015 and
     * collection C give R/2015/C/.
     */
    private String getCloudPath(String root, String document, String collection) {
        return root + "/" + document + "/" + collection + "/";
    }

    /**
     * Message text is read from key "fe"; blank text is not written: the spinner is hidden and
     * the failure shown.
     */
    public void saveNewFeedback(Map<String, Object> message) {
        try {
            // A missing fe key makes toString throw, which lands in the catch below and gives the
            // same failure toast as blank text.
            String content = message.get("fe").toString();
            if (content == null || content.trim().isEmpty()) {
                Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);
                return;
            }

            saveData(message);

        } catch (Exception exception) {
            Toast.makeText(context, "FAILURE!", Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    private void saveData(Map<String, Object> message) {
        // add stores the map as a new document with a Firestore-generated id; success and failure
        // both toast and release the spinner.
        firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                .document(CLOUD_FIREBASE_DOCUMENT)
                .collection(CLOUD_FIREBASE_COLLECTION)
                .add(message).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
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
     * Delegates straight to updateRow, so a reply is an ordinary field update of the existing
     * feedback document.
     */
    public void replyFeedbackCloudData(Map<String, Object> message, String documentId) {
        updateRow(message, documentId);
    }

    public void updateRow(Map<String, Object> message, String documentId) {
        try {
            // Firestore's update fails for a document id that does not exist, reaching the failure
            // listener rather than creating the document; only the keys in message are changed.
            firestoreRef.collection(CLOUD_FIREBASE_ROOT)
                    .document(CLOUD_FIREBASE_DOCUMENT)
                    .collection(CLOUD_FIREBASE_COLLECTION)
                    .document(documentId)
                    .update(message).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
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
        } catch (Exception e) {
            // A synchronous exception only releases the spinner, with no toast.
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }
    }

    /**
     * Documents with empty feedback text are skipped; the list is filled after the asynchronous
     * query completes and handed to listView, unless it is empty.
     */
    public void bindAllFeedback(ListView listView) {
        final ArrayList<UserFeedbackModel2> userFeedbackModels = new ArrayList<>();
        firestoreRef
                .collection(CLOUD_FIREBASE_ROOT)
                .document(CLOUD_FIREBASE_DOCUMENT)
                .collection(CLOUD_FIREBASE_COLLECTION)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed query is ignored: no toast is shown and the ListView keeps its
                        // current adapter.
                        if (task.isSuccessful()) {
                            try {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    UserFeedbackModel2 userFeedbackModel = document.toObject(UserFeedbackModel2.class);
                                    // The id is recorded before the empty-text filter, so every
                                    // kept model can later be addressed by updateRow.
                                    userFeedbackModel.documentId = document.getId();//Hold Cloud Document Id
                                    if (userFeedbackModel.getFe() == null || userFeedbackModel.getFe().isEmpty())
                                        continue;

                                    userFeedbackModels.add(userFeedbackModel);
                                }
                                // With no usable documents the adapter is not replaced, so an
                                // earlier list stays on screen.
                                if (!userFeedbackModels.isEmpty())
                                    listView.setAdapter(new UserFeedbackAdapter2(context, userFeedbackModels));
                            } catch (Exception exception) {
                                Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

}
