/*
 * Lets a user answer a notification button with text, a picture, or both, then sends that answer
 * as an event and closes. onCreate looks up the button whose id came in the launching intent,
 * first in message.buttons and then in a NotificationMessage's own buttons, and shows the picture
 * controls for actions 9 and 10 once the storage write permission is held. A gallery pick or
 * camera capture comes back through onActivityResult, which loads the image, straightens it by
 * EXIF or MediaStore orientation and keeps it in the bitmap field. The validation menu item builds
 * an SMEventMedia from the text field and that bitmap, while back and home send a cancel event
 * instead.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

public class SMResponseActivity extends MainActivity {
    SMNotificationButton button;
    File imageFile;
    /**
     * Set by the camera listener just before capture starts and read back in onActivityResult for
     * RESULT_GET_FROM_URI, so it carries the output location between the two calls.
     */
    Uri fileUri;
    /**
     * Picture chosen for the answer; it stays null until an image returns, and the validation step
     * treats null as "no picture".
     */
    Bitmap bitmap;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to know where
     * the image is: the result intent's data, the pre-created fileUri, or a thumbnail extra.
     */
    private final int RESULT_LOAD_FROM_GALLERY = 1;
    private final int RESULT_GET_FROM_URI = 2;
    private final int RESULT_GET_NEW_IMG = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int resource;
        // Class probe: if the AndroidX CoordinatorLayout class can be loaded, the newer layout is
        // used; any exception falls back to the older layout.
        try {
            Class.forName("androidx.coordinatorlayout.widget.CoordinatorLayout");
            resource = R.layout.activity_response;
        } catch (Exception ex) {
            resource = R.layout.activity_response_old;
        }
        // Passes the chosen layout to MainActivity's two-argument onCreate; the views looked up
        // below exist only after this.
        superOnCreate(savedInstanceState, resource);


        Intent intent = getIntent();
        String buttonId = intent.getStringExtra("NotificationButtonID");
        // message is inherited from MainActivity; when it is null neither panel is hidden and no
        // button is resolved.
        if (message != null) {
            button = findButton(buttonId, message.buttons);
            // The notification's own buttons are searched only when nothing matched in the general
            // list and the message is a NotificationMessage.
            if (button == null && message instanceof NotificationMessage)
                button = findButton(buttonId, ((NotificationMessage) message).notificationButtons);
            // 9: picture answer, 10: picture and text answer
            if (button != null && (button.action == 9 || button.action == 10)) {
                if (button.action == 9) {
                    // Picture-only answers keep the soft keyboard hidden, since the text panel is
                    // removed just below.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                PermissionManager permissionManager = getPermissionManager();
                String [] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When this check succeeds the picture buttons are shown at once; otherwise they
                // appear later through onRequestPermissionsResult, which compares against the same
                // integer resource used as the request code here.
                if (permissionManager.checkAndManagePermissions(findViewById(R.id.pictureResponse), R.string.sm_permission_explanation_write_external_storage, permissions, getResources().getInteger(R.integer.sm_permission_request_write_external_storage))) {
                    giveAccessToPictures();
                }
                if (button.action == 9) {
                    ((LinearLayout) findViewById(R.id.textResponse)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) findViewById(R.id.pictureResponse)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search that stops at the first button whose id equals buttonId; a null array or no
     * match returns null. A null buttonId never matches, because equals(null) is false.
     */
    SMNotificationButton findButton(String buttonId, SMNotificationButton[] buttons) {
        SMNotificationButton result = null;
        if (buttons != null) {
            for (int i = 0; result == null && i < buttons.length; i++) {
                SMNotificationButton current = buttons[i];
                if (current.id.equals(buttonId)) {
                    result = current;
                }
            }
        }
        return result;
    }

    void superOnCreate(Bundle savedInstanceState, int resource) {
        super.onCreate(savedInstanceState, resource);
    }


    /**
     * Hides the no-permission notice and shows the gallery and camera buttons, tinted with the
     * inherited color. Runs from onCreate when permission is already held, or after it is granted.
     */
    void giveAccessToPictures() {
        findViewById(R.id.sm_no_permission).setVisibility(View.GONE);
        ImageButton takePictureFromGallery = findViewById(R.id.takePictureFromGallery);
        takePictureFromGallery.setVisibility(View.VISIBLE);
        takePictureFromGallery.setColorFilter(color);
        takePictureFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker returns the chosen image's content Uri as the result intent's data.
                startActivityForResult(pickPhoto, RESULT_LOAD_FROM_GALLERY);
            }
        });

        ImageButton takePictureFromCamera = findViewById(R.id.takePictureFromCamera);
        takePictureFromCamera.setVisibility(View.VISIBLE);
        takePictureFromCamera.setColorFilter(color);
        takePictureFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A tap does nothing when no installed app handles image capture.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Pre-creates a MediaStore row so the camera writes the full-size image there;
                    // if the insert returns null, the camera runs without EXTRA_OUTPUT and only a
                    // small bitmap comes back in the "data" extra.
                    fileUri = getNewFileUri();
                    if (fileUri != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(cameraIntent, RESULT_GET_FROM_URI);
                    } else {
                        startActivityForResult(cameraIntent, RESULT_GET_NEW_IMG);
                    }
                }
            }
        });
    }

    Uri getNewFileUri() {
        Uri fileUri;
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Returns the new row's content Uri, or null when the resolver cannot insert it.
        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return fileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures or picks leave the current bitmap and buttons unchanged.
        if (resultCode == RESULT_OK) {
            try {
                ImageView imageView = findViewById(R.id.imgView);
                // Any exception here, including one from a missing result intent, is caught and
                // logged below, and the steps after it in this block are skipped.
                switch (requestCode) {
                    case RESULT_LOAD_FROM_GALLERY:
                        bitmap = rotateImage(data.getData());
                        break;
                    case RESULT_GET_FROM_URI:
                        bitmap = rotateImage(fileUri);
                        break;
                    case RESULT_GET_NEW_IMG:
                        Bundle extras = data.getExtras();
                        if (extras != null)
                            bitmap = (Bitmap) extras.get("data");
                        break;
                }
                ((ImageButton) findViewById(R.id.takePictureFromGallery)).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.takePictureFromCamera)).setVisibility(View.GONE);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                SMLog.e("SM_SDK", ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reading the code from the same integer resource keeps this check in step with the
        // request made in onCreate.
        int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = getResources().getInteger(R.integer.sm_permission_request_write_external_storage);
        // An empty grantResults array or a denial leaves the picture buttons hidden.
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                giveAccessToPictures();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home counts as cancelling: the cancel event goes out before the activity finishes.
        if (itemId == android.R.id.home) {
            sendCancelEvent();
            finish();
            return true;
        } else if (itemId == R.id.sm_action_response_validation) {
            if (button != null && message != null) {
                TextView textField = findViewById(R.id.textField);
                String text = textField.getText().toString();
                SMEventMedia event = null;
                switch (button.action) {
                    case 8: // text answer
                        if (!TextUtils.isEmpty(text)) {
                            event = new SMEventMedia(button.id, message.id, message.logicalType, message.data, button.data, text);
                            getWebServiceManager().sendEvent(event);
                        }
                        break;
                    case 9: // picture answer
                        // Picture answers carry the bitmap as a byte array and go through
                        // sendMedia; text-only answers go through sendEvent.
                        if (bitmap != null) {
                            event = new SMEventMedia(button.id, message.id, message.logicalType, message.data, button.data, getBitmapHelper().getByteArrayFromBitmap(bitmap));
                            getWebServiceManager().sendMedia(event);
                        }
                        break;
                    case 10: // picture and text answer
                        // Action 10 accepts either part: text alone is sent as a plain event,
                        // while any picture is sent as media with the text, even empty. For
                        // example, a bitmap with text "" becomes a media event with empty text.
                        if (!TextUtils.isEmpty(text) || bitmap != null) {
                            if (bitmap == null) {
                                event = new SMEventMedia(button.id, message.id, message.logicalType, message.data, button.data, text);
                                getWebServiceManager().sendEvent(event);
                            } else {
                                event = new SMEventMedia(button.id, message.id, message.logicalType, message.data, button.data, getBitmapHelper().getByteArrayFromBitmap(bitmap), text);
                                getWebServiceManager().sendMedia(event);
                            }
                        }
                        break;
                }
                // The screen closes only when an event was built; an action other than 8, 9 or 10
                // never closes it here.
                if (event != null) {
                    finish();
                }
            }
            return true;
        }
        // Other menu items go to the inherited button-action handler before the base-class
        // handling.
        executeButtonAction(itemId);
        return superOnOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_response, menu);
            // Keeps the menu in the inherited actionBarMenu and tints the validation icon with the
            // inherited color.
            actionBarMenu = menu;
            MenuItem item = actionBarMenu.findItem(R.id.sm_action_response_validation);
            item.getIcon().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The cancel event is sent before the default back handling finishes the activity.
        sendCancelEvent();
        superOnBackPressed();
    }

    void superOnBackPressed() {
        super.onBackPressed();
    }

    void sendCancelEvent() {
        // A cancel needs both the resolved button and the message; without them only a debug line
        // is logged.
        if (button != null && message != null) {
            SMEventCancel canceledEvent = getSMEventCancel(button.id, message.id, message.logicalType, message.data, button.data);
            getWebServiceManager().sendEvent(canceledEvent);
            SMLog.i("SM_SDK", getString(R.string.sm_event_sent_cancel));
        } else {
            SMLog.d("SM_SDK", getString(R.string.sm_impossible_case));
        }
    }


    // For BitmapHelper:
    BitmapHelper getBitmapHelper() {
        return new BitmapHelper();
    }

    // For WebServiceManager:
    @Override
    WebServiceManager getWebServiceManager() {
        // Each call builds a new manager bound to this activity, so every send uses its own
        // instance.
        return new WebServiceManager(this);
    }

    // For SMEventCancel:
    SMEventCancel getSMEventCancel(String buttonId, String messageId, BaseMessage.LogicalType logicalType, Hashtable<String, String> messageData, Hashtable<String, String> buttonData) {
        return new SMEventCancel(buttonId, messageId, logicalType, messageData, buttonData);
    }

    // For PermissionManager:
    PermissionManager getPermissionManager() {
        return new PermissionManager(this);
    }

    // For Matrix:
    Matrix getMatrix() {
        return new Matrix();
    }

    // For Bitmap:
    Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    Bitmap getBitmapFromMediaStore(ContentResolver resolver, Uri uri) throws Exception {
        return MediaStore.Images.Media.getBitmap(resolver, uri);
    }

    // Loads the image and rotates it according to its EXIF or MediaStore orientation
    Bitmap rotateImage(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Bitmap bitmap = null;

        try {
            // Decoding and opening the stream are independent steps; a failure in either is logged
            // and the other still runs.
            bitmap = getBitmapFromMediaStore(resolver, uri);
        } catch (Exception ex) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_bitmap), ex);
        }
        InputStream inputStream = null;
        try {
            inputStream = resolver.openInputStream(uri);
        } catch (Exception ex) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_stream), ex);
        }
        // -1 marks an unknown orientation; the MediaStore column is queried only when EXIF gives
        // no usable value.
        int orientation = -1;
        if (inputStream != null) {
            orientation = getOrientationFromExif(inputStream);
            try {
                // The stream exists only for reading EXIF, since the bitmap was already decoded
                // separately above.
                inputStream.close();
            } catch (Exception ex) {
                SMLog.e("SM_SDK", ex.getMessage(), ex);
            }
        }
        if (orientation == -1) {
            orientation = getOrientationFromMediaStore(uri);
        }
        // An orientation of 0 or unknown returns the decoded bitmap as is. With EXIF value 6 the
        // rotation is 90, so a 4000x3000 bitmap comes back as 3000x4000.
        if (bitmap != null && orientation != -1 && orientation != 0) {
            Matrix matrix = getMatrix();
            matrix.postRotate(orientation);
            bitmap = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    // For Metadata:
    ExifIFD0Directory getExifDirectory(InputStream inputStream) throws Exception {
        Metadata metadata = null;
        try {
            // Parse failures are logged and give null, the same result as an image with no IFD0
            // directory.
            metadata = ImageMetadataReader.readMetadata(inputStream);
        } catch (Exception ex) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), ex);
        }
        return metadata != null ? metadata.getFirstDirectoryOfType(ExifIFD0Directory.class) : null;
    }

    // For ExifIFD0Directory:
    int getOrientationFromExif(InputStream inputStream) {
        int orientation = -1;
        try {
            ExifIFD0Directory directory = getExifDirectory(inputStream);
            // 274 is the EXIF orientation tag
            if (directory != null && directory.containsTag(274)) {
                try {
                    int exifOrientation = directory.getInt(274);
                    // Maps the EXIF orientation value to the degrees passed to postRotate: 6 to
                    // 90, 3 to 180, 8 to 270, 1 to 0. Any other value keeps -1, so rotateImage
                    // falls back to MediaStore.
                    switch (exifOrientation) {
                        case 6:
                            orientation = 90;
                            break;
                        case 3:
                            orientation = 180;
                            break;
                        case 8:
                            orientation = 270;
                            break;
                        case 1:
                            orientation = 0;
                            break;
                    }
                } catch (Exception ex) {
                    SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), ex);
                }
            }
        } catch (Exception ex) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), ex);
        }
        return orientation;
    }

    // For MediaStore:
    int getOrientationFromMediaStore(Uri uri) {
        int orientation = -1;

        // Uses the result only when exactly one row comes back; a null cursor or any other row
        // count keeps -1. The cursor is closed on every non-null path.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            orientation = cursor.getInt(0);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return orientation;
    }
}
