/*
 * Exercises the dialog that the main screen shows after a scored photo: cancel, cancel followed by
 * backgrounding, and share followed by OK. showResult prepares every test the same way. It starts
 * the server, signs in a user with bio data, uploads a generated JPEG synchronously to get a real
 * scored result, and caches the photo bytes. It then builds MainActivity, taps the take-photo
 * button, and answers the started intent with that result as if the camera had returned it. The
 * fields are filled by showResult and read by the tests and by dialog(), so showResult must run
 * first in each test.
 */
package com.solvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.github.mikephil.charting.charts.LineChart;
import com.solvalin.fragment.dialog.ResultDialog;
import com.solvalin.model.PhotoResult;
import com.solvalin.request.PhotoUploadRequest;
import com.solvalin.util.MemCatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 10: the result dialog on the main screen after a scored photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private Activity main;
    /**
     * The uploaded result is kept so that the OK test can compare its score id with the server's
     * current score.
     */
    private PhotoResult result;

    /**
     * Uploads a photo as CameraActivity does and hands its result back to the main screen as the
     * system would; returns the dialog the main screen then shows.
     */
    private ResultDialog showResult(String userId) {
        TestSupport.startServer();
        CameraTest.signInWithBio(userId);
        byte[] photo = TestSupport.jpeg();
        // The upload runs synchronously against the test server, so the result carries the score
        // the server really stored.
        result = new PhotoUploadRequest(app, photo, null).executeSync().body();
        // The bytes are cached under "photo" before MainActivity is built, so they are in place by
        // the time the result reaches the screen.
        MemCatch.getInstance().addBitmapToMemoryCache("photo", photo);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.take_photo).performClick();
        // Tapping take-photo queues a start intent; answering that same intent with receiveResult
        // skips the camera screen entirely.
        Intent asked = shadowOf(app).getNextStartedActivity();
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(CameraActivity.PHOTO_RESULT, result));
        // Both checks are needed, since the tests reach straight into getView() and a fragment
        // found by its tag may not have its view yet.
        TestSupport.waitFor(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    private ResultDialog dialog() {
        // Returns null once the dialog is dismissed, which the tests use as their sign that it has
        // closed.
        return (ResultDialog) main.getFragmentManager().findFragmentByTag("result_dialog");
    }

    @Test
    public void cancelDeletesScoreAndTrendReloads() {
        ResultDialog dialog = showResult("ResultDialogTest_cancel");
        LineChart trend = main.findViewById(R.id.line_chart_score);
        // The trend must have loaded first, so that the null data after cancelling proves a reload
        // after the delete rather than a chart that never filled.
        TestSupport.waitFor(() -> trend.getData() != null);

        dialog.getView().findViewById(R.id.cancel_button).performClick();
        TestSupport.waitFor(() -> trend.getData() == null);
        assertNull(dialog());
        assertNull(TestSupport.serverUser().getCurrentScore());
    }

    @Test
    public void deleteAnsweredAfterTheAppWentToTheBackgroundClosesTheDialog() {
        ResultDialog dialog = showResult("ResultDialogTest_background");
        dialog.getView().findViewById(R.id.cancel_button).performClick();
        // The activity pauses, saves its state and stops before the delete answer arrives, so the
        // dialog still has to close after the state has been saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        TestSupport.waitFor(() -> dialog() == null);
        assertNull(TestSupport.serverUser().getCurrentScore());
    }

    @Test
    public void shareThenOkKeepsScore() {
        ResultDialog dialog = showResult("ResultDialogTest_ok");

        dialog.getView().findViewById(R.id.facebook_share).performClick();
        Intent[] sent = new Intent[1];
        // getNextStartedActivity pops the queue, so the one-element array keeps the intent the
        // lambda found.
        TestSupport.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        // The send intent is addressed to the Facebook app's package rather than offered through a
        // chooser.
        assertEquals("com.facebook.katana", sent[0].getPackage());
        // The stream extra points at a file on disk, which must be non-empty when it is shared.
        File shared = new File(((Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.length() > 0);
        // The share app reports back: the shared file is cleared from the cache.
        shadowOf(main).receiveResult(sent[0], Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> !shared.exists());

        dialog.getView().findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> dialog() == null);
        // After OK, the server's current score is still the one this upload created.
        assertEquals(result.getScore().getId(), TestSupport.serverUser().getCurrentScore().getId());
    }
}
