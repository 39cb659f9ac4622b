package com.velviza.estimates;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.common.ActivityViewPage;
import com.velviza.common.LoadIndexObject;

/**
 * The view page of one activity (task, event, call log, follow-up or note): its fields rendered by
 * ActivityViewPage. Arguments: "indexData" (the activity JSON), "layoutData" (the activity's web
 * layout), "objectId" (the activity type id), "objectRefId", "objectRefName" (the title) and
 * "isFrom" (the screen it was opened from).
 */
public class ViewActivityObject extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_index_object, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_load_index);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_load_index);
        new ActivityViewPage(getActivity(), savedInstanceState, progress, listView, this).loadIndexObject();
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() instanceof VelvizaHomePage && getArguments() != null) {
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(getArguments().getString("objectRefName"), null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            outState.putInt(LoadIndexObject.SAVED_POSITION, listView.getFirstVisiblePosition());
        }
    }
}
