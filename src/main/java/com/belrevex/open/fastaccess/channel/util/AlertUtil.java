/*
 * Builds and shows a two-button AlertDialog. One shared click listener forwards each button press
 * to the matching View.OnClickListener, passing the dialog's button view.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class AlertUtil {
    /**
     * Shows a dialog with two buttons, each calling its listener, and returns it.
     */
    public static AlertDialog showAlertDialog(Activity activity, boolean cancelable, String title,
                                              final View.OnClickListener positiveListener, String positiveText,
                                              final View.OnClickListener negativeListener, String negativeText,
                                              String message) {
        // The shared listener picks by which: BUTTON_POSITIVE goes to positiveListener, any other
        // value to negativeListener. The listener for a pressed button must be non-null.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View button = ((AlertDialog) dialog).getButton(which);
                (which == DialogInterface.BUTTON_POSITIVE ? positiveListener : negativeListener).onClick(button);
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, click)
                .setNegativeButton(negativeText, click)
                .create();
        // Shown before it is returned, so the caller gets a dialog already on screen.
        dialog.show();
        return dialog;
    }
}
