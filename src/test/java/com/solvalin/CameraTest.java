/*
 * Exercises the camera screen under Robolectric in three paths: a scored capture started from the
 * main screen, the settings panel that edits weight and treatments, and the failures when offline
 * or after the session ends. Before each test, setUp starts the server and registers two shadow
 * cameras. signInWithBio then gives the user a weight and height for the panel to show. The test
 * calls onShutter and onPictureTaken itself, feeding TestSupport.jpeg bytes in place of camera
 * callbacks. Results are checked on screen, in the stored user, and in the user that
 * TestSupport.serverUser reads back.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvalin.fragment.dialog.ResultDialog;
import com.solvalin.model.BioData;
import com.solvalin.model.User;
import com.solvalin.request.AddTreatmentRequest;
import com.solvalin.request.UserUpdateRequest;
import com.solvalin.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;


/** Jobs 8 (scored photo from the main screen) and 9 (camera settings panel). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    /**
     * The application whose shadow records started activities and holds the package manager's
     * camera feature flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test because requests need the server up, and CameraActivity needs the
     * camera feature and camera infos before it opens a camera.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Ids 0 and 1 are registered with facing 0 and 1, which are CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT in the Camera API. The id and the facing therefore match, so
        // getLastOpenedCameraId can be compared with the facing constants.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** A new user past the guided first run, with the 70 kg and 175 cm that the guide asks for. */
    static void signInWithBio(String id) {
        // The user's body data is changed locally and sent with a blocking UserUpdateRequest. The
        // stored copy is then replaced with the server's user, so later screens read what the
        // server holds.
        User user = TestSupport.signIn(id, true);
        user.setBioData(new BioData());
        user.getBioData().setWeight(70);
        user.getBioData().setWeightType("kg");
        user.getBioData().setHeight(175);
        user.getBioData().setHeightType("cm");
        new UserUpdateRequest(RuntimeEnvironment.getApplication(), user, null).executeSync();
        SharedPreferenceHelper.saveUser(RuntimeEnvironment.getApplication(), TestSupport.serverUser());
    }

    @Test
    public void scoredPhotoFromMainScreen() {
        signInWithBio("CameraTest_photo");
        // setup() runs the main screen through create, start and resume, so its views can be
        // clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.take_photo).performClick();
        // The intent main asked for is reused for the camera, so the camera sees the same extras
        // and main can later be handed a result for that same intent.
        Intent asked = shadowOf(app).getNextStartedActivity();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, asked).setup();
        CameraActivity camera = controller.get();

        // Preview on the front camera; flip opens the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.flip_camera).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        // The shutter click starts a capture, and onShutter stands for the camera's callback. The
        // shutter sound must be played exactly once.
        camera.findViewById(R.id.camera_take_photo).performClick();
        camera.onShutter();
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        // Delivering the picture must hide the preview and show the taken photo.
        camera.onPictureTaken(TestSupport.jpeg(), null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_result_photo).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_preview).getVisibility());
        // The user leaves the app for a moment, which releases the camera, then retakes.
        controller.pause().stop().restart().resume();
        // After the pause/resume round trip, retake must bring back the preview, its button row
        // and an enabled shutter button.
        camera.findViewById(R.id.camera_retake_photo).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_preview).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.take_photo_buttons_wrapper).getVisibility());
        assertTrue(camera.findViewById(R.id.camera_take_photo).isEnabled());

        camera.findViewById(R.id.camera_take_photo).performClick();
        // The button must be disabled straight after this click. The picture is then delivered by
        // the test, not by a camera.
        assertFalse("no open camera takes the photo", camera.findViewById(R.id.camera_take_photo).isEnabled());
        camera.onPictureTaken(TestSupport.jpeg(), null);
        // Confirming uploads the photo. The activity finishes only after the reply, so the test
        // waits for isFinishing before reading the result code.
        camera.findViewById(R.id.confirm_take_photo).performClick();
        TestSupport.waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The camera's result intent is handed to main under the intent main started with, as the
        // system would do.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // A one-element array lets the lambda keep the fragment it found.
        ResultDialog[] dialog = new ResultDialog[1];
        TestSupport.waitFor(() -> (dialog[0] = (ResultDialog) main.getFragmentManager().findFragmentByTag("result_dialog")) != null);
        // The score must lie strictly between 0 and 100. The dialog shows it as String.valueOf, so
        // 42.5 reads "42.5", and the stored user must carry the same total.
        float total = TestSupport.serverUser().getCurrentScore().getTotal();
        assertTrue(total > 0 && total < 100);
        assertEquals(String.valueOf(total), ((TextView) dialog[0].getView().findViewById(R.id.score)).getText().toString());
        assertEquals(total, SharedPreferenceHelper.getUser(app).getCurrentScore().getTotal(), 0);
    }

    @Test
    public void settingsPanelChangesWeightAndDeletesTreatment() {
        signInWithBio("CameraTest_settings");
        // Two treatments are added on the server, and the stored user is refreshed so the panel
        // lists both.
        new AddTreatmentRequest(app, null, "Day cream").executeSync();
        new AddTreatmentRequest(app, null, "Night cream").executeSync();
        SharedPreferenceHelper.saveUser(app, TestSupport.serverUser());

        CameraActivity camera = (CameraActivity) TestSupport.startActivity(new Intent(app, CameraActivity.class));
        // Opening the panel fills the treatment list asynchronously, so the test waits for two
        // rows.
        camera.findViewById(R.id.camera_parameters).performClick();
        RecyclerView list = camera.findViewById(R.id.treatment_list);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        TextView weight = camera.findViewById(R.id.parameters_weight);
        // The label shows the 70 kg set by signInWithBio, as number, space and unit.
        assertEquals("70 kg", weight.getText().toString());

        // Weight: the picker switched to pounds keeps 70, stored as kg.
        weight.performClick();
        // startNext returns the activity that the weight click started.
        Activity picker = TestSupport.startNext();
        picker.findViewById(R.id.right_selector).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        // A kept 70 taken as pounds is about 31.75 kg, below 40. A weight still at 70 kg would not
        // pass this wait, so it shows the value was converted before sending.
        TestSupport.waitFor(() -> TestSupport.serverUser().getBioData().getWeight() < 40);
        assertEquals("lb", TestSupport.serverUser().getBioData().getWeightType());
        assertEquals("70 lb", weight.getText().toString());

        // Delete the first row's treatment.
        String kept = ((TextView) list.getChildAt(1).findViewById(R.id.treatment_description)).getText().toString();
        list.getChildAt(0).findViewById(R.id.treatment_delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, TestSupport.serverUser().getTreatments().size());
        assertEquals(kept, TestSupport.serverUser().getTreatments().get(0).getCustomName());
        // The delete must leave the weight label at "70 lb" and not refresh it from older data.
        assertEquals("70 lb", weight.getText().toString());

        // The stored user is removed, as at sign-out: the blank one read back is not sent.
        SharedPreferenceHelper.saveUser(app, null);
        // After pending work has run, the server must still hold "lb", so no update was sent for
        // the blank user.
        TestSupport.settle();
        assertEquals("lb", TestSupport.serverUser().getBioData().getWeightType());
        // The real user is stored again for the steps that follow.
        SharedPreferenceHelper.saveUser(app, TestSupport.serverUser());

        // Leaving the screen before the user fetch after an added treatment replies.
        ActivityController<CameraActivity> left = Robolectric.buildActivity(CameraActivity.class).setup();
        // Adding a treatment returns RESULT_OK, which starts a user fetch. The activity is
        // destroyed before settle lets that reply arrive, so the reply meets a screen that is
        // gone.
        left.get().findViewById(R.id.add_treatment).performClick();
        Intent add = shadowOf(left.get()).getNextStartedActivityForResult().intent;
        shadowOf(left.get()).receiveResult(add, Activity.RESULT_OK, null);
        left.pause().stop().destroy();
        TestSupport.settle();

        // The session has ended: a refused delete and a refused weight change are told.
        SharedPreferenceHelper.saveSessionString(app, "sid=ended;");
        list.getChildAt(0).findViewById(R.id.treatment_delete).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not signed in"));
        // The refused delete must keep the row.
        assertEquals(1, list.getAdapter().getItemCount());
        // The toast record is cleared so the next wait cannot match the earlier message.
        ShadowToast.reset();
        weight.performClick();
        picker = TestSupport.startNext();
        // The other unit is chosen, so the weight change is a real update that the server refuses.
        picker.findViewById(R.id.left_selector).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not signed in"));
    }


    @Test
    public void offlineCaptureAndFailedUploadKeepTheCameraOpen() {
        signInWithBio("CameraTest_errors");
        CameraActivity camera = (CameraActivity) TestSupport.startActivity(new Intent(app, CameraActivity.class));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // With no active network, the shutter click must show the no-internet toast and leave the
        // button enabled, since no capture starts.
        network.setActiveNetworkInfo(null);
        camera.findViewById(R.id.camera_take_photo).performClick();
        assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.findViewById(R.id.camera_take_photo).isEnabled());

        // The session has ended: the server refuses the upload and the photo stays for another try.
        network.setActiveNetworkInfo(active);
        SharedPreferenceHelper.saveSessionString(app, "sid=ended;");
        camera.findViewById(R.id.camera_take_photo).performClick();
        camera.onPictureTaken(TestSupport.jpeg(), null);
        camera.findViewById(R.id.confirm_take_photo).performClick();
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Not signed in"));
        // After the refused upload, the activity must stay open with the confirm buttons showing,
        // so the same photo can be sent again.
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.confirm_buttons_wrapper).getVisibility());
    }
}
