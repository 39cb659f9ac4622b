package com.velviza.estimates;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The home page: hosts the app's screens as fragments in one container. A screen opened over
 * another hides it and goes on the back stack, so going back shows the one below again.
 */
public class VelvizaHomePage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        updateActionBarDetails(getString(R.string.app_name), null);
    }

    /**
     * Shows the fragment under the given tag over the current screen, which is hidden and kept.
     */
    public void switchFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(R.id.home_container);
        for (Fragment shown : fragmentManager.getFragments()) {
            if (shown != null && !shown.isHidden() && shown.getId() == R.id.home_container)
                current = shown;
        }
        if (current != null) {
            transaction.hide(current);
            transaction.addToBackStack(tag);
        }
        transaction.add(R.id.home_container, fragment, tag);
        transaction.commit();
    }

    public void updateActionBarDetails(String title, String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
