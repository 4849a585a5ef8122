/*
 * Runs a six-page onboarding pager whose first and last pages hold Facebook and other sign-in
 * buttons, all wired through one shared LoginHelper. onCreate builds the WelcomeAdapter, sizes the
 * PositionIndicator from the adapter's count and applies the state for page 0. Each page change
 * updates the indicator and the bottom button bar, and the log-in button jumps to the last page.
 * Activity results, permission results and onDestroy are passed on to the LoginHelper. A
 * successful onLogin opens MainActivity and finishes this screen.
 */
package com.solvalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalin.util.LoginHelper;
import com.solvalin.util.UiUtils;
import com.solvalin.widget.PositionIndicator;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, LoginHelper.OnLoginListener {
    private Button logIn;
    private LinearLayout bottomButtonsWrapper;
    private TextView welcomeInfo;
    private ViewPager pager;
    private PositionIndicator indicator;
    private PagerAdapter pagerAdapter;
    private LoginHelper loginHelper;

    @Override
    public void onResume() {
        super.onResume();
        UiUtils.setupActionBar(getSupportActionBar(), false, false, 0, false, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        loginHelper = new LoginHelper(this, this);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (PositionIndicator)findViewById(R.id.indicator);
        pagerAdapter = new WelcomeAdapter(this, loginHelper);
        // The indicator's maximum comes from the adapter's count, here 6, so the indicator and the
        // pager stay in step if the page arrays change length.
        indicator.setMax(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        bottomButtonsWrapper = (LinearLayout)findViewById(R.id.bottom_buttons_wrapper);

        logIn = (Button)findViewById(R.id.login_button);
        logIn.setOnClickListener(this);

        // ViewPager does not call onPageSelected for the page it starts on, so the state for page
        // 0 is applied here by hand.
        handleGlobalVisibility(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        loginHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to LoginHelper without filtering by request code.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        loginHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_button:
                // Index 5 is the last of the six pages, the one that shows the sign-in buttons
                // again.
                pager.setCurrentItem(5, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        handleGlobalVisibility(position);
    }

    /**
     * The switch reads the position back from the indicator rather than using the argument. Pages
     * 0 and 5 carry their own sign-in buttons, so the bottom bar is hidden there, while pages 1 to
     * 4 show it. Any other value leaves the bar as it was.
     */
    private void handleGlobalVisibility(int position){
        indicator.setCurrentPosition(position);
        switch (indicator.getCurrentPosition()){
            case 0:
                bottomButtonsWrapper.setVisibility(View.INVISIBLE);
                break;
            case 1:
                bottomButtonsWrapper.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomButtonsWrapper.setVisibility(View.VISIBLE);
                break;
            case 3:
                bottomButtonsWrapper.setVisibility(View.VISIBLE);
                break;
            case 4:
                bottomButtonsWrapper.setVisibility(View.VISIBLE);
                break;
            case 5:
                bottomButtonsWrapper.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class WelcomeAdapter extends PagerAdapter{
        private Context context;
        /**
         * These three arrays run in parallel and are indexed by page position. They must all be
         * the same length, because getCount uses bottomPics.length and instantiateItem indexes all
         * three.
         */
        private int[] texts;
        private int[] topPics;
        private int[] bottomPics;
        private LoginHelper loginHelper;

        public WelcomeAdapter(Context context, LoginHelper helper){
            this.context = context;
            loginHelper = helper;

            bottomPics = new int[]{
                    R.drawable.ic_launcher,
                    R.drawable.parametres,
                    R.drawable.treatment,
                    R.drawable.wrinkles,
                    R.drawable.statistics,
                    R.drawable.ic_launcher
            };

            topPics = new int[]{
                    R.drawable.icon,
                    R.drawable.ic_onboarding_step_parameters,
                    R.drawable.ic_onboarding_step_treatment,
                    R.drawable.ic_onboarding_step_photo,
                    R.drawable.ic_onboarding_step_statistics,
                    R.drawable.icon
            };

            // The last page reuses the first page's text, just as both picture arrays repeat their
            // first image.
            texts = new int[]{
                    R.string.info_for_slider_one,
                    R.string.info_for_slider_two,
                    R.string.info_for_slider_three,
                    R.string.info_for_slider_four,
                    R.string.info_for_slider_five,
                    R.string.info_for_slider_one
            };
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough here.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // The view is inflated with attachToRoot false and then added to the container by hand
            // below, since instantiateItem must add its own view before returning it.
            final View view = getLayoutInflater().inflate(R.layout.welcome_pager_item, container, false);
            ImageView topPicture = (ImageView)view.findViewById(R.id.top_picture);
            ImageView bottomPicture = (ImageView)view.findViewById(R.id.bottom_picture);
            TextView itemText = (TextView)view.findViewById(R.id.top_text);
            final RelativeLayout loginButtonsWrapper = (RelativeLayout) view.findViewById(R.id.login_buttons_wrapper);

            topPicture.setImageResource(topPics[position]);
            bottomPicture.setImageResource(bottomPics[position]);
            itemText.setText(texts[position]);

            Button facebookLogin = (Button)view.findViewById(R.id.facebook_login);
            Button gplusLogin = (Button)view.findViewById(R.id.gplus_login);

            // The click listeners are attached on every page, though only pages 0 and 5 make the
            // buttons visible.
            loginHelper.setFacebookOnClickListener(facebookLogin);
            loginHelper.setGplusOnClickListener(gplusLogin);

            // Pages 0 and 5 show the sign-in wrapper and the name and hide the bottom picture.
            // Pages 1 to 4 hide the sign-in wrapper and keep the bottom picture.
            switch (position){
                case 0:
                    loginButtonsWrapper.setVisibility(View.VISIBLE);
                    bottomPicture.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.solvalin_name).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    loginButtonsWrapper.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    loginButtonsWrapper.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    loginButtonsWrapper.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    loginButtonsWrapper.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    loginButtonsWrapper.setVisibility(View.VISIBLE);
                    bottomPicture.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.solvalin_name).setVisibility(View.VISIBLE);
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view){
            // The pager calls this when a page drops out of its kept range, by default more than
            // one page away, and instantiateItem rebuilds the page if the user comes back to it.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return bottomPics.length;
        }
    }

    @Override
    public void onLogin(boolean success) {
        // A failed login changes nothing here, and the user stays on the welcome pager.
        if (success) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            finish();
        }
    }
}
