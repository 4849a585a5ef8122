/*
 * Shows the photo just taken, read from MemCatch under "photo" and drawn with rounded corners, and
 * offers retake or continue. The photo is loaded into the ImageView on each resume and removed on
 * each stop. Retake starts the camera again through the activity with REQUEST_CAMERA. Continue
 * passes the bytes to GetStartedActivity, which is asked to show the parameters screen. Saved
 * state records this fragment's class name and the photo bytes under GetStartedActivity's keys.
 */
package com.solvalin.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solvalin.CameraActivity;
import com.solvalin.GetStartedActivity;
import com.solvalin.R;
import com.solvalin.util.BitmapHelper;
import com.solvalin.util.MemCatch;

public class GetStartedPhotoTakenFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Bytes last read from the cache in onResume; saved state and the continue button reuse them.
     */
    private byte[] image;
    private ProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only passes through to the framework.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_started_photo_taken, container, false);
        FloatingActionButton floatingActionButton
                = (FloatingActionButton) view.findViewById(R.id.camera_parameters);
        floatingActionButton.setOnClickListener(this);
        Button retakeButton = (Button) view.findViewById(R.id.camera_retake_photo);
        retakeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // set image bitmap to null when user leaves this page to avoid memory issue
        ((ImageView) getView().findViewById(R.id.image)).setImageBitmap(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageView imageView = (ImageView) getView().findViewById(R.id.image);
        image = MemCatch.getInstance().getBitmapFromMemCache("photo");
        // Only a non-empty array is decoded; with zero bytes the ImageView stays as it is, which
        // after onStop is empty.
        if (image.length > 0) {
            // The corner radius comes from a dimension resource converted to pixels.
            imageView.setImageBitmap(
                    BitmapHelper.getRoundedCornerBitmap(BitmapFactory.decodeByteArray(image, 0, image.length),
                            getResources().getDimensionPixelSize(R.dimen.border_radius_xlarge)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The class name and a bundle holding the photo are stored under keys defined by
        // GetStartedActivity.
        outState.putString(GetStartedActivity.EXTRA_FRAGMENT, GetStartedPhotoTakenFragment.class.getName());
        Bundle args = new Bundle();
        args.putByteArray(GetStartedActivity.PHOTO, image);
        outState.putBundle(GetStartedActivity.EXTRA_ARG, args);
    }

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
        switch (v.getId()) {
            case R.id.camera_retake_photo:
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(GetStartedActivity.FROM_GET_STARTED, true);
                // The REQUEST_CAMERA result goes to the activity, as with the first capture on the get-started
                // screen.
                getActivity().startActivityForResult(intent, GetStartedActivity.REQUEST_CAMERA);
                break;
            case R.id.camera_parameters:
                Bundle args = new Bundle();
                args.putByteArray(GetStartedActivity.PHOTO, image);
                ((GetStartedActivity) getActivity()).onFragmentAction("", GetStartedParametersFragment.class, args);
                break;
            default:
                break;
        }
    }
}
