/*
 * Drives the guided first run from the main screen into GetStartedActivity, through the camera
 * permission and a capture, to the parameters step. It then checks that the parameters are
 * validated, sent and scored. GetStartedActivity swaps fragments in R.id.activity_content, and the
 * content helper returns the current one, so each step is checked by fragment type. The photo
 * travels between screens through MemCatch under the key "photo". After recreation it is read from
 * the parameters fragment's arguments.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalin.fragment.GetStartedMainFragment;
import com.solvalin.fragment.GetStartedParametersFragment;
import com.solvalin.fragment.GetStartedPhotoTakenFragment;
import com.solvalin.model.BioData;
import com.solvalin.model.User;
import com.solvalin.util.MemCatch;
import com.solvalin.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs 5 and 6: the guided first run and its personal parameters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetStartedTest {
    /**
     * The application whose shadow records started activities, permissions and the camera feature
     * flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test needs the server running before sign-in and any request.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void guidedRunLeadsFromCameraToParameters() {
        TestSupport.signIn("getStartedGuide", false);
        // An empty array is cached under "photo" first. The check after the capture needs a
        // non-empty one, so the capture must overwrite it.
        MemCatch.getInstance().addBitmapToMemoryCache("photo", new byte[0]);
        // One front-facing camera at id 0 and the camera feature are all the camera screen gets
        // here.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        // A guide user is sent from the main screen into the guided run.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Main starts the guide without a click, and the wait allows that to happen after setup
        // returns.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<GetStartedActivity> controller = Robolectric.buildActivity(GetStartedActivity.class, next[0]).setup();
        Activity guide = controller.get();
        assertTrue(content(guide) instanceof GetStartedMainFragment);

        // The photo button must request the CAMERA permission. The test answers the request itself
        // by granting it and calling onRequestPermissionsResult with the recorded request code.
        guide.findViewById(R.id.go_to_take_photo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(guide).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The camera opened from the guide must first show the rules dialog. Its ok button closes
        // it, which leaves the dialog either gone or hidden.
        CameraActivity camera = (CameraActivity) TestSupport.startNext();
        DialogFragment rules = (DialogFragment) camera.getFragmentManager().findFragmentByTag("rules_dialog");
        assertTrue(rules.getDialog().isShowing());
        rules.getDialog().findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> rules.getDialog() == null || !rules.getDialog().isShowing());

        // Started from the guide, the camera finishes as soon as the picture arrives, with no
        // confirm step, and leaves the bytes in MemCatch.
        camera.findViewById(R.id.camera_take_photo).performClick();
        byte[] jpeg = TestSupport.jpeg();
        camera.onPictureTaken(jpeg, null);
        assertTrue(camera.isFinishing());
        assertTrue(MemCatch.getInstance().getBitmapFromMemCache("photo").length > 0);
        // The guide gets the camera's result under the camera's own intent, with no data, as the
        // photo comes from MemCatch.
        shadowOf(guide).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), null);
        TestSupport.waitFor(() -> content(guide) instanceof GetStartedPhotoTakenFragment);
        assertNotNull(((ImageView) guide.findViewById(R.id.image)).getDrawable());

        // Retake must open CameraActivity again, marked with FROM_GET_STARTED so the camera keeps
        // to the guided flow.
        guide.findViewById(R.id.camera_retake_photo).performClick();
        Intent retake = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), retake.getComponent().getClassName());
        assertTrue(retake.getBooleanExtra(GetStartedActivity.FROM_GET_STARTED, false));

        guide.findViewById(R.id.camera_parameters).performClick();
        TestSupport.waitFor(() -> content(guide) instanceof GetStartedParametersFragment);

        // Turned, the screen keeps the parameters step with its photo; back returns to the photo.
        controller.recreate();
        Activity turned = controller.get();
        TestSupport.waitFor(() -> true);
        assertTrue(content(turned) instanceof GetStartedParametersFragment);
        // The photo must sit in the recreated fragment's arguments, or the parameters step would
        // lose it on rotation.
        assertNotNull(content(turned).getArguments().getByteArray("photo"));
        turned.onBackPressed();
        TestSupport.waitFor(() -> content(turned) instanceof GetStartedPhotoTakenFragment);
        // Back leaves the parameters step, so its weight field must no longer be in the layout.
        assertNull(turned.findViewById(R.id.parameters_weight));
    }

    @Test
    public void parametersAreValidatedSavedAndScored() {
        TestSupport.signIn("getStartedParameters", false);
        MemCatch.getInstance().addBitmapToMemoryCache("photo", TestSupport.jpeg());
        // The parameters step is started directly with empty arguments, taking its photo from the
        // JPEG cached just before.
        Activity activity = TestSupport.startActivity(
                GetStartedActivity.getLaunchIntent(app, GetStartedParametersFragment.class, new Bundle()));

        // Confirming with nothing filled in must show the validation toast and open no dialog.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.error_biometric_validation), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.parameters_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 5 is June. The date 1990-05-15 is therefore
        // stored as "15.06.1990" below.
        date.updateDate(1990, 5, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The female choice is sent as gender "F".
        activity.findViewById(R.id.gender_female).performClick();
        // The pickers hand their choice back through the stored user.
        User picked = SharedPreferenceHelper.getUser(app);
        picked.setBioData(new BioData());
        picked.getBioData().setHeight(170);
        picked.getBioData().setWeight(65);
        picked.setEthnicity("Asian");
        picked.setCountry("Chile");
        // Saving the user is what updates the form, so the test waits until the country label
        // reads "Chile".
        SharedPreferenceHelper.saveUser(app, picked);
        TestSupport.waitFor(() -> "Chile".equals(((TextView) activity.findViewById(R.id.parameters_country)).getText().toString()));
        // No weight unit was set, and the label still shows "65 kg".
        assertEquals("65 kg", ((TextView) activity.findViewById(R.id.parameters_weight)).getText().toString());

        // A valid form finishes the guide and starts MainActivity.
        activity.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(activity::isFinishing);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User server = TestSupport.serverUser();
        // After the parameters are sent, the server user must no longer be a guide user.
        assertFalse(server.isGuide());
        assertEquals("15.06.1990", server.getBirthDate());
        assertEquals("F", server.getGender());
        assertEquals("Chile", server.getCountry());
        assertEquals(170, server.getBioData().getHeight(), 0.01);
        // The score computed on the server must also be in the stored user.
        assertEquals(server.getCurrentScore().getTotal(), SharedPreferenceHelper.getUser(app).getCurrentScore().getTotal(), 0.01);
    }

    /**
     * Returns the fragment that currently fills the guide's content area, or null if there is
     * none.
     */
    private static android.app.Fragment content(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.activity_content);
    }
}
