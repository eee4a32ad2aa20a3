/*
 * Builds the whole dialog in the constructor: a fixed message, an OK button that only dismisses,
 * and a Settings button that tries to open the system internal-storage settings screen.
 */
package com.cydelor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Tells the user the device storage is full; the second button opens the storage settings.
 */
public class StorageFullDialog extends AlertDialog {

    public StorageFullDialog(Context context) {
        super(context);
        setMessage("Not enough storage space. Free up some space and try again.");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> dialog.dismiss());
        setButton(DialogInterface.BUTTON_NEGATIVE, "Settings", (dialog, which) -> openStorageSettings());
    }

    private void openStorageSettings() {
        Context context = getContext();
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Devices with nothing to handle the action throw ActivityNotFoundException. It is
        // swallowed, so the tap simply does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen on this device
        }
    }
}
