/*
 * Lets a user see and edit the attendees of one expense line as cards, then writes them back onto
 * the line's category value. onCreateView reads the arguments, works out the line's row tag from
 * the category field's ancestors, shows the category name and turns the given attendee JSON into
 * cards. The add link opens an attendee search, and its pick comes back through onObjectSelect,
 * which adds a card only when the same attendee is not already shown. Save turns every card, whose
 * text view carries a DropDown tag, back into JSON and then leaves the screen.
 * initExpenseAttendees must run before the view is created, since the row tag, the fallback name
 * and the edit mode all come from it.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.CommonActivities;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.DropDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Screen for the attendees of an expense line whose category tracks attendees. It shows the
 * attendees already on the line ("attendeeData" argument) as cards, adds more from the attendee
 * search, counts them, and on save puts them on the line's category value: the category DropDown
 * in the category field's tag gets the attendees as its expenseAttendeeArray of
 * {objectId, objectRefId, objectRefName}. Arguments: categoryId, attendeeData.
 */
public class ExpenseAttendees extends Fragment implements OnObjectSelect {
    /**
     * Passed to the search as its source label and checked again in onObjectSelect, so only
     * results from this screen's own search add attendees.
     */
    private static final String SELECT_ATTENDEE = "Select Attendee";

    /**
     * Replaced by the hosting activity in onCreateView; the search can only be opened when that
     * activity is a VelvizaHomePage or a CommonActivities.
     */
    private Context context;
    /**
     * Holds the chosen category DropDown as its tag, and its ancestors give the row tag. When it
     * is null, nothing is written back on save and the row tag falls back to "container".
     */
    private TextView categoryField;
    private String isFrom;
    /**
     * Row suffix used to tag the count view and handed to every card, so changes to the cards
     * update this line's counter and no other.
     */
    private String rowId;
    /**
     * Taken from the arguments; it names the category and decides on save whether the field's
     * current tag may take the attendees.
     */
    private String categoryId;
    private AppCommonUtil commonUtil;
    /**
     * Container of the cards. A child counts as an attendee only when its R.id.text view has a
     * DropDown tag, a rule that counting, duplicate checks and save all rely on.
     */
    private LinearLayout llCards;
    private LinearLayout llCount;

    /**
     * @param categoryField value field of the line's expense category
     * @param isFrom        "Create" or "Edit" to let attendees be added and removed; any other
     *                      value shows them read-only
     */
    public void initExpenseAttendees(Context context, TextView categoryField, String isFrom) {
        // These fields must be set before onCreateView, because getRowId and the category name
        // fallback read categoryField there.
        this.context = context;
        this.categoryField = categoryField;
        this.isFrom = isFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity replaces any context given at init, so resources, helpers and fragment
        // switching all use the activity.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.expense_attendees, container, false);
        TextView tvCategory = (TextView) view.findViewById(R.id.tv_expense_attendees_category);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_expense_attendees_add);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_expense_attendees_count);
        Button btnSave = (Button) view.findViewById(R.id.btn_expense_attendees_save);
        llCards = (LinearLayout) view.findViewById(R.id.ll_expense_attendees_cards);
        llCount = (LinearLayout) view.findViewById(R.id.ll_expense_attendees_count);

        // The row tag is worked out before the counter is tagged, because the count is later found
        // by the tag "<rowId>~noOfAttendees".
        rowId = getRowId();
        tvCount.setTag(rowId + "~noOfAttendees");
        // No cards exist yet at this point, so the first count shown is 0.
        noOfAttendeesCalculation(llCards, llCount, rowId);

        Bundle arguments = getArguments();
        String attendeeData = null;
        if (arguments != null) {
            categoryId = arguments.getString("categoryId");
            attendeeData = arguments.getString("attendeeData");
        }
        // The name comes from the enabled category whose id matches categoryId, otherwise from the
        // category field's current text; when neither is there, the header keeps its layout text.
        DropDown category = findCategory(categoryId);
        if (category != null) {
            tvCategory.setText(category.getName());
        } else if (categoryField != null) {
            tvCategory.setText(categoryField.getText());
        }

        // In read-only mode both the add link and save are hidden, so the cards can only be
        // viewed.
        boolean isEditable = isEditable();
        tvAdd.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttendeeSearch(v);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAttendees(v);
            }
        });

        // A malformed string fails in the JSONArray constructor and is only logged, leaving no
        // cards. Array elements that are not objects are skipped, so "[{...},5]" gives one card.
        if (attendeeData != null) {
            try {
                JSONArray attendees = new JSONArray(attendeeData);
                for (int index = 0; index < attendees.length(); index++) {
                    JSONObject attendee = attendees.optJSONObject(index);
                    if (attendee != null) {
                        // Unlike onObjectSelect, loading does no duplicate check, so a repeated
                        // entry in attendeeData gives two cards.
                        addAttendee(toDropDown(attendee));
                    }
                }
            } catch (JSONException e) {
                Log.d("ExpenseAttendees", "onCreateView: " + e.getMessage());
            }
        }
        return view;
    }

    /**
     * Counts the attendee cards in the container (cards are the children showing an attendee) and
     * shows the count in the view tagged "<rowId>~noOfAttendees" of the count container.
     *
     * @param view                  container of the attendee cards
     * @param addAttendeesContainer container holding the count view
     * @param rowId                 tag of the expense line the attendees belong to
     */
    public void noOfAttendeesCalculation(ViewGroup view, LinearLayout addAttendeesContainer, String rowId) {
        int count = 0;
        for (int index = 0; index < view.getChildCount(); index++) {
            // Children without a DropDown-tagged text view are skipped, so other views in the
            // container do not change the count.
            View text = view.getChildAt(index).findViewById(R.id.text);
            if (text != null && text.getTag() instanceof DropDown) {
                count++;
            }
        }
        // The counter is found by tag; when no view carries "<rowId>~noOfAttendees", the count is
        // worked out but not shown.
        View counter = addAttendeesContainer.findViewWithTag(rowId + "~noOfAttendees");
        // The plural resource picks its wording by count and also gets the count as its format
        // argument, so 1 and 3 get different phrasings.
        if (counter instanceof TextView) {
            ((TextView) counter).setText(view.getContext().getResources()
                    .getQuantityString(R.plurals.expense_attendees_count, count, count));
        }
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObject, String objectId, boolean isClear,
                               String objectData, ViewGroup container) {
        // Results from other searches, cleared selections and picks without data are all ignored.
        if (!SELECT_ATTENDEE.equals(fromObject) || isClear || objectData == null) {
            return;
        }
        try {
            // The pick is mapped just as loaded data is: objectRefId becomes the id, objectRefName
            // the name and objectId the dependent id.
            DropDown attendee = toDropDown(new JSONObject(objectData));
            // Picking an attendee who is already shown changes nothing.
            if (!isAttendeeShown(attendee)) {
                addAttendee(attendee);
            }
        } catch (JSONException e) {
            Log.d("ExpenseAttendees", "onObjectSelect: " + e.getMessage());
        }
    }

    private boolean isEditable() {
        return "Create".equals(isFrom) || "Edit".equals(isFrom);
    }

    /**
     * The line's tag, read from the category field's container ("expenseCategoryName~container~<row>"),
     * or "container" on the single expense form.
     */
    private String getRowId() {
        // Walks up from the category field to the first ancestor whose tag starts with
        // "expenseCategoryName~container" and returns the text after its last "~". For example
        // "expenseCategoryName~container~row3" gives "row3", and a tag with no row part gives
        // "container".
        ViewParent parent = categoryField != null ? categoryField.getParent() : null;
        while (parent instanceof View) {
            Object tag = ((View) parent).getTag();
            if (tag instanceof String && ((String) tag).startsWith("expenseCategoryName~container")) {
                String[] parts = ((String) tag).split("~");
                return parts[parts.length - 1];
            }
            parent = parent.getParent();
        }
        return "container";
    }

    private DropDown findCategory(String id) {
        if (id == null) {
            return null;
        }
        // The categories are read from a new helper on every call; a null list or no match gives
        // null.
        List<DropDown> categories = new ExpenseReportHelper(context).getExpenseReportCategoriesListEnabled();
        if (categories != null) {
            for (DropDown category : categories) {
                if (category != null && id.equals(category.getId())) {
                    return category;
                }
            }
        }
        return null;
    }

    private DropDown toDropDown(JSONObject attendee) {
        DropDown dropDown = new DropDown();
        // These three keys match what saveAttendees writes, so an attendee is loaded, saved and
        // loaded again unchanged.
        dropDown.setId(attendee.optString("objectRefId"));
        dropDown.setName(attendee.optString("objectRefName"));
        dropDown.setDependentId(attendee.optString("objectId"));
        return dropDown;
    }

    private boolean isAttendeeShown(DropDown attendee) {
        // Two attendees count as the same when both their ids and their dependent ids match; the
        // name is not compared.
        for (int index = 0; index < llCards.getChildCount(); index++) {
            View text = llCards.getChildAt(index).findViewById(R.id.text);
            if (text != null && text.getTag() instanceof DropDown) {
                DropDown added = (DropDown) text.getTag();
                if (attendee.getId().equals(added.getId())
                        && attendee.getDependentId().equals(added.getDependentId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a card for the attendee before the add link; removing a card recounts the attendees.
     */
    private void addAttendee(DropDown attendee) {
        // The row tag, the count container and the current edit mode go with every card, so later
        // changes to a card update this line's counter.
        commonUtil.updateAttendeesAndAssociations(context, attendee, llCards, 0, isEditable(), null,
                "Attendees", null, false, false, rowId, llCount);
    }

    private void openAttendeeSearch(View view) {
        // Without a connection a confirmation is shown instead of opening the search.
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.showConfirmation(view);
            return;
        }
        AppCommonUtil.hideSoftKeyboard(context, view);
        CommonSearchSelect attendeeSearch = new CommonSearchSelect();
        // Registers this fragment as the listener under SELECT_ATTENDEE, the label that
        // onObjectSelect checks.
        attendeeSearch.initCommonSearchSelect(this, SELECT_ATTENDEE, false);
        attendeeSearch.setArguments(new Bundle());
        // Only these two hosts can switch fragments; in any other host the add link does nothing.
        if (context instanceof VelvizaHomePage) {
            ((VelvizaHomePage) context).switchFragment(attendeeSearch, "expenseAttendees_CommonSearchSelect");
        } else if (context instanceof CommonActivities) {
            ((CommonActivities) context).switchFragment(attendeeSearch, "expenseAttendees_CommonSearchSelect");
        }
    }

    /**
     * Puts the attendees on the line's category value and goes back to the form.
     */
    private void saveAttendees(View view) {
        // The cards are read in on-screen order, so the saved array keeps the order of the cards.
        JSONArray attendees = new JSONArray();
        try {
            for (int index = 0; index < llCards.getChildCount(); index++) {
                View text = llCards.getChildAt(index).findViewById(R.id.text);
                if (text != null && text.getTag() instanceof DropDown) {
                    DropDown attendee = (DropDown) text.getTag();
                    JSONObject attendeeObject = new JSONObject();
                    attendeeObject.put("objectId", attendee.getDependentId());
                    attendeeObject.put("objectRefId", attendee.getId());
                    attendeeObject.put("objectRefName", attendee.getName());
                    attendees.put(attendeeObject);
                }
            }
        } catch (JSONException e) {
            // If a put fails, the error is logged and the array keeps the attendees built before
            // the failure.
            Log.d("ExpenseAttendees", "saveAttendees: " + e.getMessage());
        }
        if (categoryField != null) {
            DropDown value = null;
            Object tag = categoryField.getTag();
            // The field's current tag is reused only when it is the same category, which keeps the
            // other data it carries. Otherwise a copy of the enabled category is built, so the
            // listed category object itself is never given the attendees.
            if (tag instanceof DropDown && categoryId != null && categoryId.equals(((DropDown) tag).getId())) {
                value = (DropDown) tag;
            } else {
                DropDown category = findCategory(categoryId);
                if (category != null) {
                    value = new DropDown();
                    value.setId(category.getId());
                    value.setName(category.getName());
                    value.setDependentId(category.getDependentId());
                    value.setTypeCode(category.getTypeCode());
                    value.setSubject(category.getSubject());
                    value.setObjectArray(category.getObjectArray());
                }
            }
            // With no matching category the attendees are dropped and the field is left unchanged.
            if (value != null) {
                value.setExpenseAttendeeArray(attendees);
                categoryField.setTag(value);
                categoryField.setText(value.getName());
            }
        }
        AppCommonUtil.hideSoftKeyboard(context, view);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Pops this screen when the back stack has entries, otherwise removes the fragment
            // directly; commitNow carries out the removal at once.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                fragmentManager.beginTransaction().remove(this).commitNow();
            }
        }
    }
}
