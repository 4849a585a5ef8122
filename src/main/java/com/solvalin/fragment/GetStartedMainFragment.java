/*
 * First get-started screen: its floating button opens the camera activity, and on Android 6.0 (API
 * 23) and later it asks for the camera permission first. The permission is requested through the
 * activity, so the framework delivers the result to the activity's callback. This fragment learns
 * the outcome from PermissionRequestEvent posts on the Otto bus, which the subscriber object
 * passes on to onRequestPermissionsResult. That subscriber is registered only between onStart and
 * onStop, so results posted while the fragment is stopped are not seen here.
 */
package com.solvalin.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solvalin.CameraActivity;
import com.solvalin.GetStartedActivity;
import com.solvalin.R;
import com.solvalin.eventbus.PermissionRequestBus;
import com.solvalin.eventbus.PermissionRequestEvent;
import com.squareup.otto.Subscribe;

public class GetStartedMainFragment extends Fragment
        implements View.OnClickListener{
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 1;
    private FloatingActionButton floatingActionButton;
    private Object mPermissionRequestSubscriber = new Object(){
        @Subscribe
        public void onPermissionRequestReceived(PermissionRequestEvent event){
            int requestCode = event.getRequestCode();
            int[] grantResults = event.getGrantResults();
            String[] permissions = event.getPermissions();

            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_started_main, container, false);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.go_to_take_photo);
        floatingActionButton.setOnClickListener(this);

        return view;
    }


    /**
     * The Up/home item closes the whole activity; every other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Below API 23 the camera permission is granted at install time, so the camera is opened
        // with no runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enterCameraActivity();
        } else {
            checkCameraPermission();
        }
    }

    private void enterCameraActivity() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra(GetStartedActivity.FROM_GET_STARTED, true);
        // Started through the activity, so the REQUEST_CAMERA result goes to the activity, not to this fragment.
        getActivity().startActivityForResult(intent, GetStartedActivity.REQUEST_CAMERA);
    }

    private void checkCameraPermission() {
        // When a rationale should be shown, the request waits until the user taps OK on a snackbar
        // that stays on screen; otherwise it is sent at once with a short notice.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar.make(floatingActionButton, "Camera access is required to display the camera preview.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_REQUEST_CAMERA);
                }
            }).show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            Snackbar.make(floatingActionButton, "Permission is not available. Requesting camera permission.",
                    Snackbar.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Paired with unregister in onStop, so each start registers the subscriber exactly once.
        PermissionRequestBus.getInstance().register(mPermissionRequestSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        PermissionRequestBus.getInstance().unregister(mPermissionRequestSubscriber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == PERMISSION_REQUEST_CAMERA ){
            // The permission counts as granted only when exactly one result comes back and it is
            // PERMISSION_GRANTED; an empty array, for example from an interrupted request, is
            // treated as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enterCameraActivity();
            } else {
                // The snackbar is anchored to the activity's content view.
                Snackbar.make(getActivity().findViewById(android.R.id.content)
                        , "Camera permission request was denied.", Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
