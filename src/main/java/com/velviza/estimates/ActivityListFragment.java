/*
 * Loads the upcoming activities once into the shared object list layout and opens a tapped one in
 * its view page. The request starts in onViewCreated, and its answer arrives in onHttpResponse
 * under LIST_ACTION. Rows are added to the adapter and to activities in step, so a row's position
 * is also the index of its JSON record. The action bar title is set when the view is made and
 * again each time the fragment is shown after being hidden.
 */
package com.velviza.estimates;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.OnHttpResponse;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's activities (tasks, call logs, follow-ups, notes), which the home page's
 * drawer opens: one list of the server's upcoming activities (URLConstants.UPCOMING_TASKS,
 * answered with {"data": [activity, ...]}), each row titled by the activity's title or subject.
 * A tap opens the activity's view page, ViewActivityObject, laid out by the web layout of the
 * activity's type (its "objectId"); "activityId" is its id.
 */
public class ActivityListFragment extends Fragment implements OnHttpResponse {

    /**
     * Reference name the request is sent under; answers under any other name are ignored.
     */
    private static final String LIST_ACTION = "getUpcomingActivities";

    /** The activities shown, in the order of the rows. */
    private final List<JSONObject> activities = new ArrayList<JSONObject>();

    /**
     * Holds only the row titles; the records sit in activities at the same positions.
     */
    private ArrayAdapter<String> adapter;

    private ProgressBar progress;

    private TextView tvMessage;

    /** Opens the list, with arguments as every screen has: AppCommonUtil reads them from the back stack. */
    public static ActivityListFragment newInstance() {
        ActivityListFragment fragment = new ActivityListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.object_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activities are not searched: the search bar of the list layout stays hidden.
        ((View) view.findViewById(R.id.et_object_list_search).getParent()).setVisibility(View.GONE);
        progress = (ProgressBar) view.findViewById(R.id.pb_object_list);
        tvMessage = (TextView) view.findViewById(R.id.tv_object_list_message);
        ListView listView = (ListView) view.findViewById(R.id.lv_object_list);
        // Each row uses object_list_row and fills only its name text view with the title.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.object_list_row, R.id.tv_object_list_name,
                new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // position indexes activities because both lists are filled together in
                // onHttpResponse.
                openActivity(activities.get(position));
            }
        });

        // The spinner stays until the answer arrives; onHttpResponse hides it.
        progress.setVisibility(View.VISIBLE);
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        HttpRequest request = new HttpRequest();
        request.setContext(getActivity());
        request.setUrl(URLConstants.UPCOMING_TASKS);
        request.setParam(params);
        request.setHttpRequestType(HttpRequestType.GET);
        request.setCallBack(this);
        request.setCallBackReferenceName(LIST_ACTION);
        // The request runs asynchronously, and its answer comes back to this fragment through the
        // callback set above.
        new HTTPHandlerAsync().execute(request);
        updateTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isAdded is checked because getString in updateTitle needs an attached fragment.
        if (!hidden && isAdded()) {
            updateTitle();
        }
    }

    /** Shows the activities of the answer, or a message when it holds none or failed. */
    @Override
    public void onHttpResponse(String response, String action) {
        // Answers that arrive after the fragment has left its activity are dropped before any view
        // is touched.
        if (!LIST_ACTION.equals(action) || !isAdded()) {
            return;
        }
        progress.setVisibility(View.GONE);
        JSONArray data = null;
        try {
            // A null answer is parsed as empty text, which throws and leaves data null, so it is
            // shown as a failure.
            data = new JSONObject(response == null ? "" : response).optJSONArray("data");
        } catch (JSONException e) {
            Log.d("ActivityListFragment", "onHttpResponse : " + e.getMessage());
        }
        // Entries that are not objects are skipped, which keeps rows and records aligned.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject activity = data.optJSONObject(i);
            if (activity != null) {
                activities.add(activity);
                adapter.add(getTitle(activity));
            }
        }
        if (activities.isEmpty()) {
            // A null array (no answer, bad JSON, or no "data" array) reads as a failure; an empty
            // array reads as no activities.
            tvMessage.setText(data == null ? R.string.object_list_load_failed : R.string.object_list_empty);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the activity's view page with the web layout of its type. */
    private void openActivity(JSONObject activity) {
        // optLong gives 0 when the activity has no objectId.
        long activityType = activity.optLong("objectId");
        Bundle arguments = new Bundle();
        arguments.putString("indexData", activity.toString());
        arguments.putString("layoutData", ConfigHelper.getActivityWebLayout(activityType, getActivity()));
        arguments.putLong("objectId", activityType);
        arguments.putLong("objectRefId", activity.optLong("activityId"));
        arguments.putString("objectRefName", getTitle(activity));
        // The fragment's own tag tells the view page which screen opened it.
        arguments.putString("isFrom", getTag());
        ViewActivityObject viewActivity = new ViewActivityObject();
        viewActivity.setArguments(arguments);
        ((VelvizaHomePage) getActivity()).switchFragment(viewActivity, "activity~view");
    }

    /** The activity's title, or its subject when it has none. */
    private static String getTitle(JSONObject activity) {
        // The subject is used only when the activity has no title value. An empty title is kept as
        // it is.
        return activity.optString("title", activity.optString("subject"));
    }

    private void updateTitle() {
        // Only the home page has this action bar; in any other host the title is left alone.
        if (getActivity() instanceof VelvizaHomePage) {
            ((VelvizaHomePage) getActivity()).updateActionBarDetails(getString(R.string.nav_activities), null);
        }
    }
}
