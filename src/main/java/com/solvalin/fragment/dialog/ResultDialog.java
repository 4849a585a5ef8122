/*
 * Shows the scores from one photo analysis in a transparent, untitled dialog, and lets the user
 * keep the score, delete it, or share it. The PhotoResult arrives through the arguments bundle
 * from newInstance and is read back in onCreate. onCreateView fills the score fields and wires
 * every button to onClick. For sharing, the result panel is captured through its drawing cache and
 * laid over the cached photo. Deleting runs a request whose callback closes the dialog afterwards.
 */
package com.solvalin.fragment.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvalin.MainActivity;
import com.solvalin.R;
import com.solvalin.eventbus.DeleteScoreBus;
import com.solvalin.eventbus.DeleteScoreEvent;
import com.solvalin.model.PhotoResult;
import com.solvalin.request.BaseRequest;
import com.solvalin.request.DeleteScoreRequest;
import com.solvalin.util.BitmapHelper;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.MemCatch;

import retrofit2.Response;

public class ResultDialog extends BaseDialog implements View.OnClickListener {
    private Button buttonOk;
    private Button buttonCancel;
    /**
     * The bundle key under which newInstance stores the result and onCreate reads it back.
     */
    public static final String PHOTO_RESULT = "photo result";
    private PhotoResult result;
    private ImageView facebookShare;
    private ImageView twitterShare;

    /**
     * Use this instead of the constructor, so that the result lives in the arguments and is there
     * again when the framework recreates the fragment.
     */
    public static ResultDialog newInstance(PhotoResult result){
        Bundle args = new Bundle();
        args.putParcelable(PHOTO_RESULT, result);

        ResultDialog fragment = new ResultDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is null if the arguments lack this key; onCreateView then leaves the score
        // fields as the layout defines them.
        result = getArguments().getParcelable(PHOTO_RESULT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container, false);
        // Every score field is shown as String.valueOf of a float, so a score of 7 appears as
        // "7.0".
        if (result != null){
            ((TextView)view.findViewById(R.id.forehead)).setText(String.valueOf(result.getScore().getForehead()));
            ((TextView)view.findViewById(R.id.eyes)).setText(String.valueOf(result.getScore().getEyes()));
            ((TextView)view.findViewById(R.id.cheeks)).setText(String.valueOf(result.getScore().getCheeks()));
            ((TextView)view.findViewById(R.id.mouth)).setText(String.valueOf(result.getScore().getMouth()));
            ((TextView)view.findViewById(R.id.score)).setText(String.valueOf(result.getScore().getTotal()));
        }
        buttonOk = (Button)view.findViewById(R.id.ok_button);
        buttonOk.setOnClickListener(this);
        buttonCancel = (Button)view.findViewById(R.id.cancel_button);
        buttonCancel.setOnClickListener(this);
        facebookShare = (ImageView)view.findViewById(R.id.facebook_share);
        facebookShare.setOnClickListener(this);
        twitterShare = (ImageView)view.findViewById(R.id.twitter_share);
        twitterShare.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Colour 0 is fully transparent, so only the inflated layout is visible and the window's
        // default background is not.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every outcome dismisses the dialog while it is added, also when the reply comes after the
     * screen went to the background; only a successful delete posts DeleteScoreEvent so listeners
     * can drop the score.
     */
    BaseRequest.CallbackListener<JsonObject> deleteScoreCallback = new BaseRequest.CallbackListener<JsonObject>() {
        @Override
        public void success(Response<JsonObject> response) {
            DeleteScoreBus.getInstance().postQueue(new DeleteScoreEvent());
            if (isAdded())
                dismissAllowingStateLoss();
        }

        @Override
        public void failure(Throwable t) {
            if (isAdded())
                dismissAllowingStateLoss();
        }

        @Override
        public void error(Response<JsonObject> error) {
            if (isAdded())
                dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        // The drawing cache of the share panel is enabled and built before any branch runs, so
        // getBitmapForShare can read it. The lines after the switch release it again, whichever
        // button was pressed.
        getView().findViewById(R.id.result_share_wrapper).setDrawingCacheEnabled(true);
        getView().findViewById(R.id.result_share_wrapper).buildDrawingCache(true);
        switch (v.getId()){
            case R.id.facebook_share:
                // Sharing needs a network connection and an attached fragment. While the bitmap is
                // taken, the title reads "my score" and is centred. The flag passed to share is
                // true for the Facebook button and false for Twitter.
                if (CommonUtils.isConnected() & isAdded()) {
                    ((TextView)(getView().findViewById(R.id.current_score_title))).setText(getString(R.string.my_score));
                    ((TextView)(getView().findViewById(R.id.current_score_title))).setGravity(Gravity.CENTER_HORIZONTAL);
                    ((MainActivity)getActivity()).share(getBitmapForShare(), true);
                } else {
                    Toast.makeText(getActivity(),R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                ((TextView)(getView().findViewById(R.id.current_score_title))).setText(getString(R.string.current_score));
                break;
            case R.id.twitter_share:
                if (CommonUtils.isConnected() & isAdded()) {
                    ((TextView)(getView().findViewById(R.id.current_score_title))).setText(getString(R.string.my_score));
                    ((TextView)(getView().findViewById(R.id.current_score_title))).setGravity(Gravity.CENTER_HORIZONTAL);
                    ((MainActivity)getActivity()).share(getBitmapForShare(), false);
                } else {
                    Toast.makeText(getActivity(),R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
                ((TextView)(getView().findViewById(R.id.current_score_title))).setText(getString(R.string.current_score));
                break;
            case R.id.cancel_button:
                // The cancel button does not close the dialog itself: deleteScoreCallback
                // dismisses it once the delete request answers, with success, failure or error.
                DeleteScoreRequest deleteScoreRequest = new DeleteScoreRequest(getActivity(), deleteScoreCallback, result);
                deleteScoreRequest.executeAsync();
                break;
            case R.id.ok_button:
                // The OK button simply closes the dialog and leaves the score in place.
                dismiss();
                break;
        }
        // This runs after every branch, so the cache enabled at the top of onClick never outlives
        // the click.
        getView().findViewById(R.id.result_share_wrapper).setDrawingCacheEnabled(false);
        getView().findViewById(R.id.result_share_wrapper).destroyDrawingCache();
    }

    /**
     * Decodes the photo bytes cached under the key "photo" and lays the panel's drawing cache over
     * the centre of that image. It depends on onClick having built the cache first.
     */
    private Bitmap getBitmapForShare() {
        return BitmapHelper.overlayBitmapCenter(BitmapHelper.byteArrayToBitmap(MemCatch.getInstance().getBitmapFromMemCache("photo")),
                getView().findViewById(R.id.result_share_wrapper).getDrawingCache(true));
    }
}
