/*
 * Shows and edits the signed-in user's profile: name, mobile, email and picture, plus entries for
 * password change and logout. onCreateView inflates the layout, init wires the views and click
 * handlers to a User built from the activity, and fillUserInformation copies that user's values
 * into the fields. The edit rows unlock the name and mobile fields one at a time, and Save writes
 * both back and locks them again. The picture comes from a document picker or the camera, each
 * behind runtime permission checks whose request codes return through onRequestPermissionsResult,
 * with the image arriving in onActivityResult. mCurrentPhotoPath links createImageFile, the camera
 * result and setPic.
 */
package com.bribelor.alsadqaapplication.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribelor.alsadqaapplication.R;
import com.bribelor.alsadqaapplication.activities.MainActivity;
import com.bribelor.alsadqaapplication.activities.PasswordChangeActivity;
import com.bribelor.alsadqaapplication.model.DonationArray;
import com.bribelor.alsadqaapplication.model.OrganizationArray;
import com.bribelor.alsadqaapplication.model.User;
import com.bribelor.alsadqaapplication.util.PermissionUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingFragment extends Fragment {

    private final String TAG = "SettingFragmentTAG";
    private EditText mUserName, mMobileNo;
    private CircleImageView mUserImage;
    private TextView mBtnSave, mUserEmail;
    private LinearLayout mbtnEditName, mbtnEditMobile, mPasswordChange, mCreditCard, logoutBtn;
    /**
     * Absolute path of the file the camera is told to write. createImageFile sets it and setPic
     * reads it when the result comes back.
     */
    private String mCurrentPhotoPath;
    private Bitmap capturedImage;

    /**
     * Source of the shown profile values and target of saveUserInformation; it is set in init, so
     * it stays null until onCreateView has run, which is why the logout handler checks it.
     */
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes to this path while the screen may be rebuilt, so it is kept.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must stay the same as the one read back in onCreate.
        outState.putString("photoPath", mCurrentPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_setting, container, false);


        // Any exception while finding or filling views is only logged, and the inflated view is
        // still returned, possibly with some fields left empty.
        try {
            // The title view lives in the host activity's toolbar, not in this fragment's layout,
            // so it is looked up through getActivity().
            TextView toolbarText = (TextView) getActivity().findViewById(R.id.toolbarText);
            toolbarText.setText("Setting");
            init(view);
            fillUserInformation();

        } catch (Exception e) {
            Log.e(TAG, " onViewCreated " + e.getMessage().toString());
        }

        return view;
    }

    private void init(View view) {
        try {

            // Must be set before fillUserInformation, which onCreateView calls right after init.
            mUser = new User(getActivity());

            mUserName = (EditText) view.findViewById(R.id.profile_name);
            mMobileNo = (EditText) view.findViewById(R.id.profile_mobile);
            mUserImage = (CircleImageView) view.findViewById(R.id.profile_image);
            mBtnSave = (TextView) view.findViewById(R.id.profile_data_save);
            mbtnEditName = (LinearLayout) view.findViewById(R.id.profile_edit_name);
            mbtnEditMobile = (LinearLayout) view.findViewById(R.id.profile_edit_mobile);
            mUserEmail = (TextView) view.findViewById(R.id.profile_email);
            mPasswordChange = (LinearLayout) view.findViewById(R.id.profil_changepassword);
            mCreditCard = (LinearLayout) view.findViewById(R.id.profile_credit_card);
            logoutBtn = (LinearLayout) view.findViewById(R.id.log_out_btn);


            // The refresh icon also belongs to the activity and is hidden while this screen is
            // shown.
            getActivity().findViewById(R.id.imgRefresh).setVisibility(View.GONE);


            // Save starts grey and disabled; only enableSelectedText turns it on.
            mBtnSave.setBackgroundColor(Color.GRAY);
            mBtnSave.setEnabled(false);

            mPasswordChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), PasswordChangeActivity.class);
                    startActivity(i);
                }
            });

            mUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's position is passed as which, so 0 opens the gallery and 1 the
                    // camera.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Profile picture")
                            .setItems(new String[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0)
                                        startGallery();
                                    else
                                        startCamera();
                                }
                            }).show();
                }
            });

            mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveUserInformation();
                }
            });

            mCreditCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mbtnEditName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    enableSelectedText(mUserName);

                }
            });

            mbtnEditMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    enableSelectedText(mMobileNo);

                }
            });

            logoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogLogoutConfirmation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks one field, moves focus to it and turns Save on with the green colour. Saving turns
     * it off again.
     */
    private void enableSelectedText(EditText selectedText) {
        selectedText.setEnabled(true);
        selectedText.requestFocus();
        mBtnSave.setEnabled(true);
        mBtnSave.setBackgroundColor(getResources().getColor(R.color.colorGreen));
    }


    /**
     * Stores the edited name and mobile for the signed-in user, then locks the fields and greys
     * Save again.
     */
    private void saveUserInformation() {
        // Only name and mobile come from the fields; id, email and thumbnail pass through from the
        // current User. The mobile field can hold the text formatPhoneNumber produced, such as
        // "(555) 123-4567", and that text is what gets stored.
        mUser.setUser(mUser.getUserID(), mUserName.getText().toString().trim(), mUser.getEmail(),
                mMobileNo.getText().toString().trim(), mUser.getThumbnail());
        mUserName.setEnabled(false);
        mMobileNo.setEnabled(false);
        mBtnSave.setBackgroundColor(Color.GRAY);
        mBtnSave.setEnabled(false);
        new AlertDialog.Builder(getActivity()).setTitle("Setting").setMessage("Your profile has been saved.")
                .setNegativeButton("Ok", null).show();
    }

    /**
     * A mobile that formatPhoneNumber rejects, such as text with dashes or fewer than seven
     * digits, is shown trimmed as it is. A null mobile throws from trim into the outer catch, so
     * email and picture are then left unset.
     */
    private void fillUserInformation() {
        try {
            mUserName.setText(mUser.getName());

            String mobile = mUser.getMobile();
            try {
                mMobileNo.setText(formatPhoneNumber(mobile.trim()));
            } catch (Exception e) {
                mMobileNo.setText(mobile.trim());
            }

            mUserEmail.setText(mUser.getEmail());
            Log.d("SettingFragment", "pic = " + mUser.getThumbnail());
            // Picasso loads the thumbnail URL in the background into the circle view; a null or
            // empty thumbnail shows the profile icon as the background instead.
            if (mUser.getThumbnail() != null && !mUser.getThumbnail().equalsIgnoreCase("")) {
                Picasso.with(getActivity()).load(mUser.getThumbnail()).into(mUserImage);
            } else {
                mUserImage.setBackground(getResources().getDrawable(R.drawable.profile_icon));

            }
        } catch (Exception e) {
            Log.d("UserImageProfile", " On Exception " + e.getMessage().toString());
        }
    }

    /**
     * Asks for confirmation first; only the positive button logs out, and the negative button just
     * closes the dialog.
     */
    public void DialogLogoutConfirmation() {
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            if (mUser != null)
                                mUser.clearUserData();

                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            // CLEAR_TOP with NEW_TASK starts MainActivity and removes activities
                            // above an existing instance of it, and finish() closes the current
                            // activity so Back does not lead back here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                            getActivity().finish();

                            // The static donation total and both shared lists are reset so the
                            // next user starts empty; these lines still run after finish(), which
                            // only schedules the close.
                            DonationArray.totalDonationAmount = 0.0;
                            OrganizationArray.getInstance().clearOrganizationList();
                            DonationArray.getInstance().clearOrganizationList();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to Logout?")
                .setTitle("Logout ?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * The request codes match the ones passed to startActivityForResult in startGallery (1) and
     * startCamera (0).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);

        // 1: image picked from the gallery, 0: photo taken with the camera
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image is decoded on a background thread and set on the main
                    // thread in onPostExecute; a null from a failed decode clears the image.
                    new AsyncTask<Uri, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Uri... params) {

                            return getBitmapFromUri(params[0]);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            mUserImage.setImageBitmap(bitmap);
                        }
                    }.execute(resultData.getData());
                }
                break;

            // The camera has already written the photo to mCurrentPhotoPath through EXTRA_OUTPUT, so
            // there is no data to read from the result intent.
            case 0:

                if (resultCode == Activity.RESULT_OK) {
                    setPic();
                }
                break;
        }
    }

    /**
     * Decodes the image from a content URI, scaled down like setPic, and returns null on any
     * failure. The descriptor is closed in the try block and again in finally.
     */
    private Bitmap getBitmapFromUri(Uri uri) {

        // Declared outside the try so that finally can close it on every path.
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    getActivity().getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // The first pass reads only the size; the descriptor keeps its position for the second.
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
            // The sample size is the smaller of the width and height ratios against the view's
            // layout size, at least 1. Example: a 4000x3000 image and a 200x200 view give min(20,
            // 15) = 15. A layout size of 0 throws ArithmeticException, which the catch turns into
            // null.
            bmOptions.inSampleSize = Math.max(1, Math.min(bmOptions.outWidth / mUserImage.getLayoutParams().width,
                    bmOptions.outHeight / mUserImage.getLayoutParams().height));
            bmOptions.inJustDecodeBounds = false;
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            Log.e(TAG, "Failed to load image.", e.fillInStackTrace());
            return null;
        } finally {
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Error closing ParcelFile Descriptor");
            }
        }
    }


    /**
     * Resumes the action that asked, only when the first result is granted: 6 is the gallery read
     * request, 4 the camera and its read request, 7 the write request. Each path goes back through
     * startCamera or startGallery, so the remaining permissions are checked again and the next
     * missing one may be requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {

            case 6:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;

            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // canAccessCamera re-checks all three permissions and requests any still
                    // missing, and startCamera checks them again before opening the camera.
                    if (canAccessCamera())
                        startCamera();
                }
                break;
            case 7:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
        }
    }


    public void startGallery() {
        // Without read permission this only sends the request with code 6; the picker then opens
        // from onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) getActivity(), 6,
                    Manifest.permission.READ_EXTERNAL_STORAGE, false,
                    "Application required to access gallery");
        } else {
            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content URI that can be
            // opened, which getBitmapFromUri needs for openFileDescriptor; the result comes back
            // with code 1.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Checks camera, read and write storage permissions in turn and sends a request for each one
     * missing, so one call can send up to three requests. Returns true only if all three were
     * already granted.
     */
    public boolean canAccessCamera() {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) getActivity(), 4,
                    Manifest.permission.CAMERA, false,
                    "Application required to access CAMERA");
            flag = false;
        }
        // Code 4, as for the camera, so granting read storage here goes on with the camera, not
        // the gallery.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) getActivity(), 4,
                    Manifest.permission.READ_EXTERNAL_STORAGE, false,
                    "Application required to access to load image after camera click ");
            flag = false;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission((AppCompatActivity) getActivity(), 7,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, false,
                    "Application required to access Save image after camera click");
            flag = false;
        }
        return flag;
    }

    /**
     * Reports the read-storage permission without requesting it.
     */
    public boolean isGalleryAllowed() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works only on Android M or later and only when canAccessCamera returns true; otherwise it
     * returns at once, and a granted permission brings the flow back here through
     * onRequestPermissionsResult.
     */
    public void startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (canAccessCamera()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // createImageFile also sets mCurrentPhotoPath for setPic; if creating the
                        // file fails, photoFile stays null and the camera is not started.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e(TAG, "Unable to create the photo file", ex);
                    }

                    if (photoFile != null) {
                        // FileProvider turns the file into a content URI that the camera app can
                        // write to; the authority, package name plus ".provider", has to match a
                        // FileProvider declared for the app.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Request code 0 sends the result to setPic in onActivityResult.
                        startActivityForResult(takePictureIntent, 0);
                    }

                }
            }
        }
    }

    /**
     * Decodes the photo at mCurrentPhotoPath scaled to the view and shows it. Example: a 3264x2448
     * photo and a 240x240 view give min(13, 10) = 10 as the sample size; a photo smaller than the
     * view gives 0, which the decoder treats as 1.
     */
    private void setPic() {
        // Get the dimensions of the View, or of its layout before the first layout pass
        int targetW = mUserImage.getWidth() > 0 ? mUserImage.getWidth() : mUserImage.getLayoutParams().width;
        int targetH = mUserImage.getHeight() > 0 ? mUserImage.getHeight() : mUserImage.getLayoutParams().height;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        mUserImage.setImageBitmap(bitmap);

    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named JPEG_ plus the current
     * time as yyyyMMdd_HHmmss and an underscore, with createTempFile adding a unique part so two
     * shots in the same second don't collide. It also stores the file's absolute path in
     * mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Turns a String, Integer, Float or Double into phone-number text, and throws unless it is a
     * number of at least seven digits. The value is padded to ten digits, digits beyond the last
     * ten become a "+" prefix, and leading zeros shorten the area code.
     */
    public String formatPhoneNumber(Object parameter) throws Exception {

        DecimalFormat formatter = new DecimalFormat("0000000000");
        MessageFormat mf = new MessageFormat("({0}) {1}-{2}");
        double enteredPhoneNumber = 0;

        if (parameter instanceof String) {
            // Text such as "555-1234" makes Double.valueOf throw NumberFormatException, which
            // fillUserInformation catches to show the raw text.
            enteredPhoneNumber = Double.valueOf((String) parameter);
        }
        if (parameter instanceof Integer)
            enteredPhoneNumber = Double.valueOf((Integer) parameter);
        if (parameter instanceof Float)
            enteredPhoneNumber = Double.valueOf((Float) parameter);
        if (parameter instanceof Double)
            enteredPhoneNumber = Double.valueOf((Double) parameter);

        // The length check counts the digits of the whole number.
        if (enteredPhoneNumber != 0 && String.valueOf(enteredPhoneNumber) != "" && String.valueOf((long) enteredPhoneNumber).length() >= 7) {
            String Prefix = "";
            // Example: "15551234567" formats to 11 digits, so the prefix is "1", the last ten are
            // "5551234567", and the result is "+1 (555) 123-4567".
            String enteredPhoneNumberFormated = formatter.format(enteredPhoneNumber);
            if (enteredPhoneNumberFormated.length() > 10) {
                Prefix = enteredPhoneNumberFormated.substring(0, enteredPhoneNumberFormated.length() - 10);
            }
            if (enteredPhoneNumberFormated.length() > 10)
                enteredPhoneNumberFormated = enteredPhoneNumberFormated.substring(enteredPhoneNumberFormated.length() - 10, enteredPhoneNumberFormated.length());

            // The area code takes three, two or one digit depending on leading zeros. Example:
            // "551234567" pads to "0551234567" and gives "(55) 123-4567"; "1234567" pads to
            // "0001234567", gives "(0) 123-4567", and the next step strips "(0) " to leave
            // "123-4567".
            if (enteredPhoneNumberFormated.charAt(0) != '0') {
                enteredPhoneNumberFormated = mf.format(new Object[]{enteredPhoneNumberFormated.substring(0, 3),
                        enteredPhoneNumberFormated.substring(3, 6), enteredPhoneNumberFormated.substring(6)});
            } else if (enteredPhoneNumberFormated.charAt(1) != '0') {
                enteredPhoneNumberFormated = mf.format(new Object[]{enteredPhoneNumberFormated.substring(1, 3),
                        enteredPhoneNumberFormated.substring(3, 6), enteredPhoneNumberFormated.substring(6)});
            } else {
                enteredPhoneNumberFormated = mf.format(new Object[]{enteredPhoneNumberFormated.substring(2, 3),
                        enteredPhoneNumberFormated.substring(3, 6), enteredPhoneNumberFormated.substring(6)});
            }

            if (enteredPhoneNumberFormated.contains("(0)")) {
                enteredPhoneNumberFormated = enteredPhoneNumberFormated.replace("(0) ", "");
            }
            if (Prefix != "") {
                return "+" + Prefix + " " + enteredPhoneNumberFormated;
            } else {
                return enteredPhoneNumberFormated;
            }

        } else {
            throw new Exception("Paramenter is no valid");
        }
    }

}
