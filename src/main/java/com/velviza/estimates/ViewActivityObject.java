/*
 * Gives IndexObjectPage an ActivityViewPage as its loader through newLoader, and sets the home
 * page's title to the activity's name whenever the page is shown.
 */
package com.velviza.estimates;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.common.ActivityViewPage;
import com.velviza.common.IndexObjectPage;
import com.velviza.common.LoadIndexObject;

/**
 * The view page of one activity (task, event, call log, follow-up or note): its fields rendered by
 * ActivityViewPage. Arguments: "indexData" (the activity JSON), "layoutData" (the activity's web
 * layout), "objectId" (the activity type id), "objectRefId", "objectRefName" (the title) and
 * "isFrom" (the screen it was opened from).
 */
public class ViewActivityObject extends IndexObjectPage {

    @Override
    protected LoadIndexObject newLoader(Bundle savedInstanceState, ProgressBar progress, ListView listView) {
        return new ActivityViewPage(getActivity(), savedInstanceState, progress, listView, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onHiddenChanged fires only when visibility changes, so it is called here to set the
        // title on the first show too.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only inside the home page and with arguments present; elsewhere the title is left
        // alone.
        if (!hidden && getActivity() instanceof VelvizaHomePage && getArguments() != null) {
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(getArguments().getString("objectRefName"), null);
        }
    }
}
