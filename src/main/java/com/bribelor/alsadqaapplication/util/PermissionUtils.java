package com.bribelor.alsadqaapplication.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Static helpers for runtime permissions.
 */
public abstract class PermissionUtils {

    /**
     * Requests the permission.
     * <p>
     * <p>Displays a message elaborating why the permission is needed, if a rationale should be shown.</p>
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission, boolean finishActivity, String message) {
        // Shows the rationale dialog first when Android says one is due; otherwise requests the
        // permission directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The dialog's OK button issues the actual request with the same request code.
            RationaleDialog.newInstance(requestCode, finishActivity, message, permission)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Checks if the result contains a {@link PackageManager#PERMISSION_GRANTED} result for a
     * permission from a runtime permissions request.
     *
     * @see ActivityCompat.OnRequestPermissionsResultCallback
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        // Assumes both arrays line up by index, as they do in the permission result callback.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                // The first matching entry decides the result.
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // Also false when the permission is absent, e.g. for a cancelled request with empty
        // arrays.
        return false;
    }

    /**
     * Dialog to explain why permissions are needed before requesting them
     */
    public static class RationaleDialog extends DialogFragment {



        // Bundle arguments constants
        private static final String ARGUMENT_PERMISSION_REQUEST_CODE = "requestCode";
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        // Finish flag passed in through the arguments
        private boolean mFinishActivity = false;

        /**
         * Creates a new instance of a dialog displaying the rationale for the use of a particular
         * permission.
         * Which permission it pertains to is indicated by the permissionType param.
         * The String rationale is displayed as the rationale for needing the permission.
         */
        public static RationaleDialog newInstance(int requestCode, boolean finishActivity,
                                                  String rationale, String permissionType) {
            Bundle arguments = new Bundle();
            arguments.putInt(ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            // "message" and "permission" are the keys onCreateDialog reads back.
            arguments.putString("message", rationale);
            arguments.putString("permission", permissionType);
            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            // Read from arguments rather than fields, so the values survive the fragment being
            // recreated.
            final int requestCode = arguments.getInt(ARGUMENT_PERMISSION_REQUEST_CODE);
            mFinishActivity = arguments.getBoolean(ARGUMENT_FINISH_ACTIVITY);
            final String permissionType = arguments.getString("permission");
            String message = arguments.getString("message");

            return new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After click on Ok, request the permission for the activity, whose
                            // callback expects the plain request code.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permissionType}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The flag is only cleared here; the activity is never finished.
            if (mFinishActivity) {
                mFinishActivity = false;
            }
        }
    }

    /**
     * A dialog that displays a permission denied message.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        private boolean mFinishActivity = false;

        /**
         * Creates a new instance of this dialog showing the given message.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity, String message) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            arguments.putString("message", message);

            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The flag is stored but never acted upon.
            mFinishActivity = getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);

            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

}
