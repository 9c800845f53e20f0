/*
 * Creates dialogs tied to the activity given at construction: a plain message dialog whose one
 * button dismisses it, and a progress dialog from the SweetAlert library. Neither is shown here;
 * callers show them and later dismiss them.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Builds the app's message dialogs and its loading dialog.
 */
public class HgsAlertDialog {

    private final Activity activity;

    public HgsAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /** A message dialog whose button closes it. */
    public AlertDialog.Builder AlertGenerateDialog(String title, String message, String button) {
        // Returns the builder rather than a dialog, so the caller can add more and must call show
        // itself.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public SweetAlertDialog SweetAlertGenerateLoadingDialog(String title) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        // The back button cannot close it, so the code that shows it must dismiss it when the work
        // ends.
        dialog.setCancelable(false);
        return dialog;
    }
}
