/*
 * Fragment shell around LoadIndexObject. onCreateView inflates the list layout, onViewCreated asks
 * the subclass for a loader and starts it, and onSaveInstanceState records the first visible row
 * so the next loader can scroll back to it.
 */
package com.velviza.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.estimates.R;

/**
 * A page of one record's fields (load_index_object), laid out by the LoadIndexObject the
 * subclass makes, that keeps its scroll position when it is made again.
 */
public abstract class IndexObjectPage extends Fragment {

    /**
     * Kept only to read the scroll position when state is saved; it is null until onViewCreated
     * has run.
     */
    private ListView listView;

    /**
     * The loader that fills the page's list and hides its progress bar.
     */
    protected abstract LoadIndexObject newLoader(Bundle savedInstanceState, ProgressBar progress, ListView listView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_index_object, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_load_index);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_load_index);
        // The state passed here is the one onSaveInstanceState filled, which is how the saved
        // position reaches the loader.
        newLoader(savedInstanceState, progress, listView).loadIndexObject();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null) {
            // Skipped when the view was never created; the next loader then starts at the top.
            outState.putInt(LoadIndexObject.SAVED_POSITION, listView.getFirstVisiblePosition());
        }
    }
}
