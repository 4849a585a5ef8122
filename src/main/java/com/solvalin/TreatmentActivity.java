/*
 * Shows two tabs in a ViewPager that is linked to a TabLayout, and each tab holds a
 * TreatmentPickerFragment. Page 0 is built with newInstance(false) under the verified title, and
 * page 1 with newInstance(true) under the custom title. Switching pages hides the soft keyboard,
 * and the action bar's home button finishes the activity.
 */
package com.solvalin;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solvalin.fragment.TreatmentPickerFragment;
import com.solvalin.util.CommonUtils;
import com.solvalin.util.UiUtils;

public class TreatmentActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private PagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment);

        initActivity();
    }

    /**
     * The adapter has to be set on the pager before setupWithViewPager, because the tabs are built
     * from the adapter's count and page titles.
     */
    private void initActivity(){
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(this);

        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume, so the action bar is set up again each time the screen comes back
        // to the front. An elevation of 0 removes the shadow between the bar and the tabs under
        // it.
        UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.choose_treatment_title, true, R.drawable.ic_action_back);
        getSupportActionBar().setElevation(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Focus may have been in a text field on the page just left, so the keyboard is closed on
        // every page change.
        CommonUtils.hideSoftKeyboard(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * PAGE_COUNT has to agree with getItem and getPageTitle. Any position other than 0 gets
         * the newInstance(true) page, and any position other than 0 or 1 gets an empty title.
         */
        public static final int PAGE_COUNT = 2;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
         * it keeps the fragments it has made, so this does not run on every swipe.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            if (position == 0) {
                fragment = TreatmentPickerFragment.newInstance(false);
            } else {
                fragment = TreatmentPickerFragment.newInstance(true);
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";

            if (position == 0){
                title = getString(R.string.verified);
            } else if (position == 1){
                title = getString(R.string.custom);
            }

            return title;
        }
    }
}
