/*
 * Runs the app's main screen. A user still in the guided first run is sent to GetStartedActivity
 * and this activity finishes. Everyone else gets a five-tab pager whose pages are all kept alive.
 * The photo button starts CameraActivity for a result. Every activity result, including the one
 * from a share, is reposted on ActivityResultBus so the fragments can receive it. share writes the
 * bitmap to the external cache through AsyncPhotoSaver, then hands that file to the Facebook or
 * Twitter app.
 */
package com.solvalin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.solvalin.async.AsyncPhotoSaver;
import com.solvalin.eventbus.ActivityResultBus;
import com.solvalin.eventbus.ActivityResultEvent;
import com.solvalin.fragment.AveragesFragment;
import com.solvalin.fragment.GetStartedMainFragment;
import com.solvalin.fragment.InfoFragment;
import com.solvalin.fragment.MyTreatmentsFragment;
import com.solvalin.fragment.TrendFragment;
import com.solvalin.util.BitmapHelper;
import com.solvalin.util.SharedPreferenceHelper;

import java.io.File;

/**
 * Main screen: trend, averages, treatments and info tabs, a take-photo button, and sharing of a
 * picture to Facebook or Twitter. Activity results are passed on to the fragments over
 * ActivityResultBus.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for CameraActivity. Like every other result, its result reaches the fragments
     * through the bus.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    /**
     * The same file name is used on every share, in the external cache dir.
     */
    private static final String SHARE_FILE_NAME = "share.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user still in the guided first run goes through it first; it comes back here when done.
        if (SharedPreferenceHelper.getUser(this).isGuide()) {
            startActivity(GetStartedActivity.getLaunchIntent(this, GetStartedMainFragment.class, null));
            // finish takes this activity off the back stack, and return skips the layout and pager
            // setup below.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // With five titles, getCount is 5, so the offscreen limit set below is 4, which keeps
        // every page created.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // All pages stay alive, so every fragment stays subscribed to the buses.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        // Tab labels come from the adapter's getPageTitle, in page order.
        tabs.setupWithViewPager(viewPager);

        findViewById(R.id.take_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the take-photo button is handled. Any other id does nothing.
        switch (v.getId()) {
            case R.id.take_photo:
                startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_TAKE_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super keeps the support library's own routing of results to fragments. postQueue then
        // delivers the event through a later main-thread message, so subscribers see it after this
        // method has returned.
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Saves the picture as a PNG in the external cache dir, then sends it to the Facebook app
     * (facebook true) or the Twitter app.
     */
    public void share(Bitmap bitmap, final boolean facebook) {
        // bitmapToByteArray compresses the picture to JPEG at quality 100 before the saver gets
        // the bytes.
        AsyncPhotoSaver saver = new AsyncPhotoSaver(BitmapHelper.bitmapToByteArray(bitmap), getExternalCacheDir(), SHARE_FILE_NAME);
        saver.setPhotoSaveListener(new AsyncPhotoSaver.PhotoSaveListener() {
            @Override
            public void onPhotoSaved(boolean success, String path) {
                // When the save fails, nothing is sent and a short toast is shown.
                if (!success) {
                    Toast.makeText(MainActivity.this, R.string.main_share_save_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // The stream is a file URI for the saved path inside the external cache dir.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // Pinning the package sends the share straight to that app with no chooser. If the
                // app is missing, the start throws ActivityNotFoundException, which is caught
                // below.
                intent.setPackage(facebook ? FACEBOOK_PACKAGE : TWITTER_PACKAGE);
                try {
                    // Uses TrendFragment's request code, so the share's result is posted on the
                    // bus under that code.
                    startActivityForResult(intent, TrendFragment.SHARE_TREND_CODE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, R.string.main_share_no_app_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        saver.attachActivity(this);
        saver.execute();
    }

    /**
     * Builds the five pages. Each index in titles must match the position of the same page in
     * getItem.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * String resources of the tab titles, indexed by position. Its length sets the page count.
         */
        private final int[] titles = new int[]{
                R.string.main_tab_trend,
                R.string.main_tab_score,
                R.string.main_tab_bmi,
                R.string.main_tab_treatments,
                R.string.main_tab_info
        };

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 and 2 both create AveragesFragment, one for score and one for BMI.
            // Position 4, or any higher one, falls through to InfoFragment.
            switch (position) {
                case 0:
                    return TrendFragment.newInstance();
                case 1:
                    return AveragesFragment.newInstance(AveragesFragment.SCORE);
                case 2:
                    return AveragesFragment.newInstance(AveragesFragment.BMI);
                case 3:
                    return new MyTreatmentsFragment();
                default:
                    return new InfoFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
