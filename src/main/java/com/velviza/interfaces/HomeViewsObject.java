/*
 * The contract an object's settings holder implements so that list and view screens can read any
 * object's settings the same way. Option lists come back as DropDown items. Quick links,
 * collaboration and privilege settings are returned as raw JSON arrays for the screens to read.
 */
package com.velviza.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.estimates.data.DropDown;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * What an object's list and view screens read from the object's settings: its filters, views,
 * collaboration options, hints, privileges, create screen and web layout.
 */
public interface HomeViewsObject {
    void setContext(Context context);

    List<DropDown> getCategoriesEnabled();

    List<DropDown> getMyViews();

    List<DropDown> getSharedViews();

    List<DropDown> getTypeEnabled();

    List<DropDown> getLeadRanksEnabled();

    List<DropDown> getStatusesEnabled();

    List<DropDown> getLeadSourcesEnabled();

    List<DropDown> getSalesStagesEnabled();

    List<DropDown> getTags();

    List<DropDown> getTeamList();

    List<DropDown> getPrioritiesEnabled();

    List<String> getCollaborationOptions();

    Map<String, String> getCollaborationOptionsMap();

    String getObjectRefIdKey();

    String getSearchTextHint();

    String getSearchTextResultHint();

    String getNewObjectHint();

    String getCreateFragmentTagName();

    int getNoDataIcon();

    boolean isHasManagePrivilege();

    Fragment getCreateFragment();

    /**
     * Unlike the other getters this takes a context; InvoiceConstants uses it to load the invoice
     * settings when they are not loaded yet.
     */
    String getUpdatedWebLayout(Context context);

    JSONArray getQuickLinks();

    JSONArray getCollaborationArray();

    List<DropDown> getCustomViews();

    JSONArray getPrivilegeSetting();
}
