/*
 * Declares the contract that the shared screens read an object's form layout, list look, texts,
 * dropdown lists, collaboration settings and privileges through. A helper holds only the context
 * given to its constructor and keeps no other state here. ObjectRenderHelper fills most members
 * from an object's settings constants, and each object's own class answers the rest. Nothing here
 * requires the getters to be called in any order.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;

import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base of every object's helper (TimeSheetsHelper, EstimateHelper, CustomersHelper...). The
 * shared screens hold a helper through this type and read from it the object's layout, list
 * look, texts, lists, collaboration settings and privileges. Each object answers for itself, so
 * every member here is abstract.
 */
public abstract class RenderHelper {

    /** The context the helper was built with; subclasses read resources and settings with it. */
    protected Context context;

    /**
     * The context is kept exactly as given and is not checked for null; ObjectRenderHelper passes
     * it on when it reads the web layout.
     */
    public RenderHelper(Context context) {
        this.context = context;
    }

    /** @return the object's form layout JSON (the settings' "webLayout"). */
    public abstract String getObjectWebLayout();

    /** @return colour of the text at the top right of a list row. */
    public abstract int getListTopRightColor();

    /** @return colour of the text at the bottom left of a list row. */
    public abstract int getListBottomLeftColor();

    /** @return colour of the text at the bottom right of a list row. */
    public abstract int getListBottomRightColor();

    /** @return whether a list row shows its top right item. */
    public abstract boolean getListTopRightItemVisibility();

    /** @return the app's display name, e.g. "Timesheets". */
    public abstract String getAppName();

    /** @return the hint of the list's search box. */
    public abstract String getSearchHint();

    /** @return the text shown when a list is empty. */
    public abstract String getEmptyMessage();

    /** @return the drawable shown when a list is empty, 0 for none. */
    public abstract int getEmptyDataIcon();

    /** @return the enabled address types. */
    public abstract List<DropDown> getAddressTypes();

    /** @return the object's tags (labels). */
    public abstract List<DropDown> getTagsList();

    /** @return the object's email templates. */
    public abstract List<DropDown> getEmailTemplateList();

    /** @return the object's whole settings JSON. */
    public abstract String getConfigData();

    /** @return the teams records can be assigned to. */
    public abstract List<DropDown> getTeams();

    /** @return the list row layout. */
    public abstract List<ListHelper> getListLayout();

    /** @return the quick links of the object's home page. */
    public abstract JSONArray getQuickLinks();

    /** @return the raw collaboration settings. */
    public abstract JSONArray getCollaborationArray();

    /** @return the names of the collaboration options the user may use. */
    public abstract List<String> getCollaborationOptions();

    /** @return the usable collaboration options, code to name. */
    public abstract Map<String, String> getCollaborationOptionsMap();

    /** @return the key of the record id in the object's JSON, e.g. "timesheetId". */
    public abstract String getObjectRefIdKey();

    /** @return the enabled statuses. */
    public abstract List<DropDown> getStatusList();

    /** @return the association type the object is linked under, e.g. "timesheets". */
    public abstract String getAssociationType();

    /** @return the call and email privileges derived from the collaboration settings. */
    public abstract Bundle getPrivilegeInfo();

    /** @return the object's default home page. */
    public abstract String getDefaultHomePage();

    /** @return the menu id of the object's default home page. */
    public abstract String getDefaultHomePageMenuId();

    /** @return the key the record is nested under in a server answer, e.g. "timesheet". */
    public abstract String getIndexObjectKey();

    /** @return "Y" when hash tags are enabled for the object. */
    public abstract String getIsHashTagEnable();

    /** @return the text shown after a record was updated. */
    public abstract String getUpdateSuccessMessage();
}
