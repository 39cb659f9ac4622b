/*
 * Wires every drawer entry to one shared listener that closes the drawer and routes by view id to
 * openList or openCreate. Both reach switchFragment with a tag made of the object id and a suffix,
 * "~list" or "~create". A list found again by its tag is brought back through the back stack
 * rather than made again. Screens call updateActionBarDetails, refreshNavigationDrawer and
 * isTablet on this activity.
 */
package com.velviza.estimates;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.DBHelper;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.UserData;

/**
 * The home page: hosts the app's screens as fragments, like CommonActivities, and opens on the
 * estimates list. Its navigation drawer shows the signed-in user, whose data it fetches on start,
 * and opens the user's activities, the estimates and timesheets lists and a new estimate or
 * timesheet (blank, from a template or from a project; a copy of a timesheet is made from its
 * view page).
 */
public class VelvizaHomePage extends CommonActivities {
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local store, which the user data and settings are read from.
        DBHelper.getInstance(this);
        setContentView(R.layout.home_page);
        drawer = (DrawerLayout) findViewById(R.id.home_drawer);
        // The app name stays as the title until a screen sets its own, as the lists do in
        // updateTitle.
        updateActionBarDetails(getString(R.string.app_name), null);
        View.OnClickListener navigation = new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                drawer.closeDrawer(GravityCompat.START);
                int id = item.getId();
                if (id == R.id.tv_nav_activities) {
                    openList(AppConstants.OBJECT_ACTIVITIES);
                } else if (id == R.id.tv_nav_estimates) {
                    openList(AppConstants.OBJECT_ESTIMATES);
                } else if (id == R.id.tv_nav_timesheets) {
                    openList(AppConstants.OBJECT_TIMESHEETS);
                } else if (id == R.id.tv_nav_new_estimate) {
                    openCreate(AppConstants.OBJECT_ESTIMATES, "New_Estimate");
                } else if (id == R.id.tv_nav_new_timesheet) {
                    openCreate(AppConstants.OBJECT_TIMESHEETS, "New_Timesheet");
                } else if (id == R.id.tv_nav_timesheet_from_template) {
                    openCreate(AppConstants.OBJECT_TIMESHEETS, "from_timesheet_template");
                } else if (id == R.id.tv_nav_timesheet_from_project) {
                    openCreate(AppConstants.OBJECT_TIMESHEETS, "from_project");
                }
            }
        };
        // Every drawer entry shares the listener above.
        for (int id : new int[]{R.id.tv_nav_activities, R.id.tv_nav_estimates, R.id.tv_nav_timesheets,
                R.id.tv_nav_new_estimate, R.id.tv_nav_new_timesheet, R.id.tv_nav_timesheet_from_template,
                R.id.tv_nav_timesheet_from_project}) {
            findViewById(id).setOnClickListener(navigation);
        }
        // Shows the user data stored now; UserDataAsync then fetches the user's data.
        refreshNavigationDrawer();
        new AppCommonUtil(this).new UserDataAsync(this).execute();
        // Only on a first start; after recreation the fragment manager restores the screens that
        // were shown.
        if (savedInstanceState == null)
            openList(AppConstants.OBJECT_ESTIMATES);
    }

    /**
     * Shows an object's list (for OBJECT_ACTIVITIES the user's activities); one list per object is
     * kept, so opening it again brings it back.
     */
    public void openList(long objectId) {
        // The same tag that openCreate passes as fragmentName, so a create screen can refer back
        // to this list.
        String tag = objectId + "~list";
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment list = fragmentManager.findFragmentByTag(tag);
        // A list already showing is left as it is. A hidden one is brought back by popping the
        // back stack down to the entry named by its tag, keeping that entry.
        if (list == null)
            switchFragment(objectId == AppConstants.OBJECT_ACTIVITIES ? ActivityListFragment.newInstance()
                    : ObjectListFragment.newInstance(objectId), tag);
        else if (list.isHidden())
            fragmentManager.popBackStackImmediate(tag, 0);
    }

    /** Going back from the first screen, which has a back stack entry too, leaves the app. */
    @Override
    public void onBackPressed() {
        // Example: with only the first list open the count is 1, so back finishes the activity
        // instead of leaving it empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            super.onBackPressed();
        else
            finish();
    }

    /**
     * Opens the object's create screen in the way the tag name gives, such as "New_Estimate".
     */
    public void openCreate(long objectId, String tagName) {
        Fragment createObject = AppUtil.getCreateFragment(objectId);
        Bundle bundle = new Bundle();
        // Same argument keys as the advanced search form gets from ObjectListFragment, with
        // actionType Create and the tag name choosing how the record starts.
        bundle.putString("actionType", "Create");
        bundle.putString("tagName", tagName);
        bundle.putLong("objectId", objectId);
        bundle.putString("fragmentName", objectId + "~list");
        createObject.setArguments(bundle);
        switchFragment(createObject, objectId + "~create");
    }

    /** Shows the signed-in user's name and e-mail in the drawer. */
    public void refreshNavigationDrawer() {
        UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
        ((TextView) findViewById(R.id.tv_drawer_user_name)).setText(userData.getEmployeeName());
        ((TextView) findViewById(R.id.tv_drawer_email)).setText(userData.getEmployeeEmailid());
    }

    public void updateActionBarDetails(String title, String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar nothing is set; a null subtitle clears it.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    public boolean isTablet() {
        // 600 dp on the shortest side is the line: a 600 dp device counts as a tablet, a 411 dp
        // phone does not.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
