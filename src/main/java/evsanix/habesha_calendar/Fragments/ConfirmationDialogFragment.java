/*
 * Builds a fixed confirmation AlertDialog with the text Message and OK and Cancel buttons, and
 * returns it from onCreateDialog for the platform DialogFragment to show and manage.
 */
package evsanix.habesha_calendar.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmationDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Message")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // Both listeners are empty, so either button only dismisses the dialog, which
                    // AlertDialog does after any button click, and the choice is not passed
                    // anywhere.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
