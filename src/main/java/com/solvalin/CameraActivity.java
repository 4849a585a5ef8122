/*
 * Runs a full-screen camera screen that opens a front or back camera, sizes its preview to the
 * screen, takes a JPEG and either returns it at once or lets the user review and upload it.
 * initActivity and initCamera open the camera and tune picture size, preview size and orientation;
 * onClick drives taking, flipping, retaking and confirming; onPictureTaken crops the shot into
 * currentImage and, outside the get-started flow, shows a preview with confirm buttons. Confirming
 * uploads currentImage and photoScoreCallback finishes with the returned result. The camera field
 * is shared by every step and is released on pause and reopened on resume unless a photo is under
 * review.
 */
package com.solvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.solvalin.fragment.CameraSettingsFragment;
import com.solvalin.fragment.dialog.RulesDialog;
import com.solvalin.model.PhotoResult;
import com.solvalin.model.User;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.PhotoUploadRequest;
import com.solvalin.util.BitmapHelper;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.MemCatch;
import com.solvalin.util.SharedPreferenceHelper;
import com.solvalin.widget.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class CameraActivity extends AppCompatActivity implements Camera.PictureCallback,
        Camera.ShutterCallback, View.OnClickListener {
    /**
     * Extra key under which a successful upload returns the PhotoResult to the caller.
     */
    public static final String PHOTO_RESULT = "photo result";
    private static final String TAG = CameraActivity.class.getName();
    private ImageView takePhoto;
    private ImageView flipCamera;
    private ImageView reTakePhoto;
    private ImageView confirmTakePhoto;
    private ImageView photoResult;
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Set once a picture arrives and cleared on retake; while true, onResume does not reopen the
     * camera, so the shown photo stays in place.
     */
    private boolean photoTaken = false;
    /**
     * Starts on the front camera; the flip button toggles it between front and back.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private ProgressDialog progressDialog;
    private float screenRatio;
    /**
     * Rotation in degrees computed for the current camera and display; onPictureTaken uses it to
     * turn decoded bitmaps upright.
     */
    private int imageResultRotation;
    private int currentCameraId;
    private ExpandableRelativeLayout expandableLayout;
    private ImageView closeExpandableLayoutButton;
    /**
     * JPEG bytes of the last cropped shot; the confirm button uploads them only when non-null and
     * non-empty.
     */
    private byte[] currentImage;
    /**
     * True when launched with the get-started extra; the photo is then cached and returned
     * straight away with no review step.
     */
    private boolean fromGetStarted = false;
    private ImageView cameraParameters;
    private RelativeLayout confirmButtonsWrapper;
    private RelativeLayout takePhotoButtonsWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the get-started flow the rules dialog is shown before the camera UI is built.
        fromGetStarted = getIntent().getBooleanExtra(GetStartedActivity.FROM_GET_STARTED, false);
        if (fromGetStarted) {
            RulesDialog dialog = RulesDialog.newInstance();
            dialog.show(getFragmentManager(), "rules_dialog");
        }
        initActivity();
    }


    private void showFragment(Fragment fr) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.fragment, fr);
        fragmentTransaction.commit();
    }

    private void initActivity() {
        setContentView(R.layout.activity_camera);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "No camera detected", Toast.LENGTH_LONG).show();
            // Without a camera feature the activity ends here, so none of the views or the camera
            // are set up.
            finish();
        } else {
            // Kept for onPictureTaken, which compares it with the photo's aspect ratio to choose
            // which side to crop.
            screenRatio = CommonUtils.getScreenAspectRatio(true);
            cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
            expandableLayout = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout);
            closeExpandableLayoutButton = (ImageView) findViewById(R.id.close_button);
            closeExpandableLayoutButton.setOnClickListener(this);
            showFragment(Fragment.instantiate(this,CameraSettingsFragment.class.getName()));
            takePhoto = (ImageView) findViewById(R.id.camera_take_photo);
            flipCamera = (ImageView) findViewById(R.id.flip_camera);
            confirmButtonsWrapper = (RelativeLayout) findViewById(R.id.confirm_buttons_wrapper);
            takePhotoButtonsWrapper = (RelativeLayout) findViewById(R.id.take_photo_buttons_wrapper);
            reTakePhoto = (ImageView) findViewById(R.id.camera_retake_photo);
            confirmTakePhoto = (ImageView) findViewById(R.id.confirm_take_photo);
            cameraParameters = (ImageView) findViewById(R.id.camera_parameters);
            photoResult = (ImageView) findViewById(R.id.camera_result_photo);
            takePhoto.setOnClickListener(this);
            flipCamera.setOnClickListener(this);
            reTakePhoto.setOnClickListener(this);
            confirmTakePhoto.setOnClickListener(this);
            cameraParameters.setOnClickListener(this);
            // The camera is opened only after every view and listener exists, because initCamera
            // attaches it to cameraPreview.
            initCamera(cameraFacing);
            cameraPreview.resetPreview();
        }
    }

    /**
     * Picks the largest supported picture size and, when the current preview size has a different
     * aspect ratio (compared to two decimals), the largest preview size with the picture's ratio,
     * so the preview frames what the photo will contain. An empty picture-size list leaves the
     * parameters untouched.
     */
    private void setMaximumCamSize(Camera c) {
        Camera.Parameters params = c.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (!sizes.isEmpty()) {
            int indexOfMaxPhotoSize = getIndexOfMaxSize(sizes);
            params.setPictureSize(sizes.get(indexOfMaxPhotoSize).width, sizes.get(indexOfMaxPhotoSize).height);
            float photoRatio = CommonUtils.getRatioOfSize(sizes.get(indexOfMaxPhotoSize), true);
            float previewRatio = CommonUtils.getRatioOfSize(params.getPreviewSize(), true);
            if (!String.format("%.2f", photoRatio).equals(
                    String.format("%.2f", previewRatio))) {
                int indexOfMaxPreviewPhotoSize = getIndexOfMaxSizeKeepingRatio(previewSizes, photoRatio);
                params.setPreviewSize(previewSizes.get(indexOfMaxPreviewPhotoSize).width,
                        previewSizes.get(indexOfMaxPreviewPhotoSize).height);
            }
            c.setParameters(params);
        }
    }

    /**
     * Returns the index of the size with the largest width times height; for 640x480 (307200) and
     * 1920x1080 (2073600) it returns 1. An empty list returns 0.
     */
    private int getIndexOfMaxSize(List<Camera.Size> sizes) {
        int max = 0;
        int index = 0;
        for (int i = 0; i < sizes.size(); i++) {
            int sizeAbsolute = sizes.get(i).height * sizes.get(i).width;
            if (sizeAbsolute > max) {
                index = i;
                max = sizeAbsolute;
            }
        }
        return index;
    }

    /**
     * Like getIndexOfMaxSize but only among sizes whose ratio matches when both are formatted to
     * two decimals, so 1.7777 and 1.78 match. If none matches, the last index is returned. Both
     * sides are formatted with the same locale, so the string comparison stays consistent.
     */
    private int getIndexOfMaxSizeKeepingRatio(List<Camera.Size> sizes, float ratio) {
        int max = 0;
        int index = sizes.size() - 1;
        for (int i = 0; i < sizes.size(); i++) {
            float previewRatio = CommonUtils.getRatioOfSize(sizes.get(i), true);
            if (String.format("%.2f", ratio).equals(
                    String.format("%.2f", previewRatio))) {
                int sizeAbsolute = sizes.get(i).height * sizes.get(i).width;
                if (sizeAbsolute > max) {
                    index = i;
                    max = sizeAbsolute;
                }
            }
        }
        return index;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A released camera is reopened here, except while a taken photo is being reviewed.
        if (camera == null && !photoTaken) {
            initCamera(cameraFacing);
        }
        if (cameraPreview != null) {
            cameraPreview.resetPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The camera is given back on every pause so other apps can use it; this also nulls
        // cameraPreview.
        releaseCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks the preview view up again, since releaseCamera in onPause sets the field to null.
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
    }

    private void initCamera(int cameraFacing) {
        if (cameraPreview != null) {
            cameraPreview.resetPreview();
        }
        // Any open camera is stopped and released before opening another, so the activity never
        // holds two.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        Camera c = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Opens the first camera with the wanted facing, falling back to the last one
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing || i == numberOfCameras - 1) {
                try {
                    c = Camera.open(i);
                    currentCameraId = i;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to open Camera", e);
                }
                break;
            }
        }
        // Parameters are applied before startPreview, since preview size changes need a stopped
        // preview. The field is set only on success, so a failed open leaves no new camera
        // assigned.
        if (c != null && cameraPreview != null) {
            cameraPreview.getHolder().addCallback(cameraPreview);
            cameraPreview.setCamera(c);
            changeCameraDisplayOrientation(c, currentCameraId);
            setMaximumCamSize(c);
            updateCameraParams(c);
            camera = c;
            camera.startPreview();
        }
    }

    private void releaseCamera(){
        if(camera != null){
            cameraPreview.getHolder().removeCallback(cameraPreview);
            cameraPreview.resetPreview();
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraPreview.setCamera(null);
            cameraPreview = null;
        }
    }

    /**
     * Computes two angles from the display rotation and the sensor's mounting: imageResultRotation
     * for turning the captured image, and the display orientation for the live preview. Example: a
     * back camera mounted at 90 with the display at ROTATION_0 gives a preview orientation of (90
     * - 0 + 360) % 360 = 90.
     */
    private void changeCameraDisplayOrientation(Camera camera, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        imageResultRotation = 0;


        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (degrees != -1) {
            Camera.getCameraInfo(currentCameraId, info);
            // Rounds to the nearest multiple of 90; values already at 0, 90, 180 or 270 stay the
            // same, for example (90 + 45) / 90 * 90 = 90.
            degrees = ((degrees + 45) / 90 * 90);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front example: sensor orientation 270 and degrees 0 give (270 - 0 + 360) % 360 =
                // 270.
                imageResultRotation = (info.orientation - degrees + 360) % 360;

            } else {  // back-facing
                imageResultRotation = (info.orientation + degrees) % 360;
            }
            camera.getParameters().setRotation(imageResultRotation);
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Front preview example: sensor at 270 and degrees 0 give 270, then (360 - 270) % 360
            // = 90 to undo the mirrored image.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Resizes the preview view so the camera's preview size fits the screen without distortion.
     * The preview's width and height are swapped in portrait because preview sizes are given in
     * landscape.
     */
    private void updateCameraParams(Camera c) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        boolean widthIsMax = display.getWidth() > display.getHeight();

        Camera.Size size = c.getParameters().getPreviewSize();

        RectF rectDisplay = new RectF();
        RectF rectPreview = new RectF();

        // RectF display size Device Screen
        rectDisplay.set(0, 0, display.getWidth(), display.getHeight());

        // RectF Preview size camera resolution
        // width and heigh from landscape -> Portrait
        if (widthIsMax) {
            // Landscape
            rectPreview.set(0, 0, size.width, size.height);
        } else {
            // Portrait
            rectPreview.set(0, 0, size.height, size.width);
        }
        Matrix matrix = new Matrix();
        // Prepare the matrix for translation
        matrix.setRectToRect(rectPreview, rectDisplay, Matrix.ScaleToFit.START);
        matrix.mapRect(rectPreview);
        // After mapRect the rectangle starts at 0,0, so bottom and right are the scaled height and
        // width.
        cameraPreview.getLayoutParams().height = (int) (rectPreview.bottom);
        cameraPreview.getLayoutParams().width = (int) (rectPreview.right);
    }


    @Override
    public void onShutter() {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                expandableLayout.toggle();
                break;
            case R.id.camera_take_photo:
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // No photo can be taken without an active network.
                if (cm.getActiveNetworkInfo() == null) {
                    Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                } else {
                    if (camera != null) {
                        // Disabled so a second takePicture cannot start before a result arrives;
                        // retake enables it again.
                        takePhoto.setEnabled(false);
                        // This activity is both shutter callback (plays the sound) and JPEG
                        // callback (onPictureTaken); raw and postview data are not requested.
                        camera.takePicture(this, null, null, this);
                    }
                    if (fromGetStarted){
                        findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.flip_camera:
                // Toggles between back and front; initCamera falls back to the last camera if no
                // camera has the wanted facing.
                cameraFacing = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                initCamera(cameraFacing);
                if (cameraPreview != null) {
                    cameraPreview.resetPreview();
                }
                break;
            case R.id.camera_retake_photo:
                photoTaken = false;
                takePhoto.setEnabled(true);
                photoResult.setImageBitmap(null);
                photoResult.setVisibility(View.GONE);
                // takePicture stops the preview, and a pause releases the camera, so the camera is
                // opened again to start a fresh one.
                initCamera(cameraFacing);
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                    cameraPreview.resetPreview();
                }
                confirmButtonsWrapper.setVisibility(View.GONE);
                takePhotoButtonsWrapper.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm_take_photo:
                // Nothing is uploaded until onPictureTaken has stored a non-empty image.
                if (currentImage != null && currentImage.length != 0) {
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.photo_upload_msg));
                    PhotoUploadRequest request = new PhotoUploadRequest(this, currentImage, photoScoreCallback);
                    request.executeAsync();
                }
                break;
            case R.id.camera_parameters:
                findViewById(R.id.close_button).setVisibility(View.VISIBLE);
                findViewById(R.id.fragment).setVisibility(View.VISIBLE);
                expandableLayout.toggle();
                break;
        }
    }

    /**
     * Handles the upload reply; every path dismisses the progress dialog. On success the stored
     * user's score is updated, the PhotoResult is attached under PHOTO_RESULT and the activity
     * finishes with RESULT_OK; failure and error replies only show a toast and keep the screen
     * open.
     */
    BaseRequest.CallbackListener<PhotoResult> photoScoreCallback = new BaseRequest.CallbackListener<PhotoResult>() {
        @Override
        public void success(Response<PhotoResult> response) {
            progressDialog.dismiss();
            Intent data = new Intent();
            User user = SharedPreferenceHelper.getUser(CameraActivity.this);
            if (user != null) {
                user.setCurrentScore(response.body().getScore());
                SharedPreferenceHelper.saveUser(CameraActivity.this, user);
            }
            data.putExtra(PHOTO_RESULT, response.body());
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void failure(Throwable t) {
            progressDialog.dismiss();
            Toast.makeText(CameraActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(Response<PhotoResult> error) {
            progressDialog.dismiss();
            Toast.makeText(CameraActivity.this, error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Rejects null or empty picture data with a runtime exception before any decoding.
        throwException(data);
        photoTaken = true;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // This copy is decoded at about screen size and is used to measure the ratio and, outside
        // the get-started flow, for the on-screen preview.
        Bitmap bitmapScaledFull = BitmapHelper.decodeSampledBitmapFromBytes(this, data, 0, data.length,
                displayMetrics.widthPixels, displayMetrics.heightPixels, imageResultRotation, cameraFacing);
        float photoRatio;
        // The ratio is always long side over short side, so it is at least 1 whatever the
        // orientation.
        if (bitmapScaledFull.getHeight() > bitmapScaledFull.getWidth()) {
            photoRatio = (float) bitmapScaledFull.getHeight() / bitmapScaledFull.getWidth();
        } else photoRatio = (float) bitmapScaledFull.getWidth() / bitmapScaledFull.getHeight();
        int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        float scalingFactor;
        boolean cropHeight;
        if (photoRatio > screenRatio) {
            // Integer math, multiplied before divided. Example: screen 1080x1920, bitmap width 900
            // and a 72 px status bar give 1920 * 900 / 1080 - 36 = 1564, and scalingFactor is 1564
            // divided by the bitmap height.
            int desiredHeight = displayMetrics.heightPixels * bitmapScaledFull.getWidth() / displayMetrics.widthPixels - statusBarHeight / 2;
            scalingFactor = (float) desiredHeight / bitmapScaledFull.getHeight();
            cropHeight = true;
        } else {
            // Same as the height case with width and height swapped, and half the status bar
            // height added instead of subtracted.
            int desiredWidth = displayMetrics.widthPixels * bitmapScaledFull.getHeight() / displayMetrics.heightPixels + statusBarHeight / 2;
            scalingFactor = (float) desiredWidth / bitmapScaledFull.getWidth();
            cropHeight = false;
        }

        // The full-resolution decode is cropped with the factor worked out on the scaled copy,
        // because a factor is a proportion and fits both sizes.
        Bitmap bitmapReal = BitmapHelper.cropBitmap(BitmapHelper.decodeBitmapFromBytes(this, data, 0, data.length, imageResultRotation, cameraFacing), scalingFactor, cropHeight);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The cropped photo is re-encoded as JPEG at quality 80 to give the bytes that are stored
        // and uploaded.
        bitmapReal.compress(Bitmap.CompressFormat.JPEG,80,stream);
        byte[] image = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentImage = image;
        if (!fromGetStarted) {
            Bitmap smallBitmap = BitmapHelper.cropBitmap(bitmapScaledFull, scalingFactor, cropHeight);
            // The cropped small bitmap is cached under the key "photo" for later screens, and the
            // preview view gives way to the still image and the confirm buttons.
            MemCatch.getInstance().addBitmapToMemoryCache("photo", BitmapHelper.bitmapToByteArray(smallBitmap));
            photoResult.setVisibility(View.VISIBLE);
            photoResult.setImageBitmap(smallBitmap);
            if (cameraPreview != null) {
                cameraPreview.setVisibility(View.GONE);
            }
            confirmButtonsWrapper.setVisibility(View.VISIBLE);
            takePhotoButtonsWrapper.setVisibility(View.GONE);
        } else {
            // In the get-started flow the full cropped JPEG is cached instead and the activity
            // ends at once with RESULT_OK; getParent is checked because an embedded activity
            // reports its result through its parent.
            MemCatch.getInstance().addBitmapToMemoryCache("photo", image);
            if (getParent() == null) {
                setResult(Activity.RESULT_OK);
            } else {
                getParent().setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Throws for null data first, then for a zero-length array; any other input returns normally.
     */
    private void throwException(byte[] data) throws NullResultFromCallbackException, EmptyResultFromCallbackException {
        if (data == null) throw new NullResultFromCallbackException("Result from callback method is null");
        else if (data.length == 0) throw new EmptyResultFromCallbackException("Result byte array from callback method is empty");
    }

    private class NullResultFromCallbackException extends RuntimeException {
        public NullResultFromCallbackException() {
        }

        public NullResultFromCallbackException(String message) {
            super(message);
        }
    }

    private class EmptyResultFromCallbackException extends RuntimeException {

        public EmptyResultFromCallbackException() {
        }

        public EmptyResultFromCallbackException(String message) {
            super(message);
        }
    }
}
