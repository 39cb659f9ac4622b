package com.velviza.contacts;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.estimates.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Process-wide holder for the contacts app: the user's privileges on contacts (set when the user
 * data is parsed, AppCommonUtil.setUserData), the contact lists and collaboration settings, read
 * through HomeViewsObject and ContactsHelper. The collaboration values start empty, not null,
 * because the view page writes the array out with toString().
 */
public class ContactConstants implements HomeViewsObject {

    private static ContactConstants contactConstants = null;

    private boolean hasAccessPrivilege = false;

    private boolean hasManagePrivilege = false;

    private List<DropDown> contactTypeEnabled;

    private List<DropDown> myViews;

    private List<DropDown> sharedViews;

    private List<DropDown> tagList;

    private List<DropDown> teamList;

    private List<DropDown> emailTemplates;

    private JSONArray quickLinks;

    private JSONArray collaborationArray = new JSONArray();

    private List<String> collaborationOptions = new ArrayList<String>();

    private Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();

    private String defaultHomePage;

    private String defaultMenuId;

    private String isHashTagEnable;

    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static ContactConstants getContactConstantsInstance() {
        if (contactConstants == null) {
            contactConstants = new ContactConstants();
        }
        return contactConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        contactConstants = null;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    public String getDefaultHomePage() {
        return defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * This holder keeps no Context; getUpdatedWebLayout takes the one it needs.
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * The interface methods that return null have no meaning for contacts.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        return myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    /**
     * The enabled contact types.
     */
    @Override
    public List<DropDown> getTypeEnabled() {
        return contactTypeEnabled;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return tagList;
    }

    @Override
    public List<DropDown> getTeamList() {
        return teamList;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    @Override
    public List<String> getCollaborationOptions() {
        return collaborationOptions;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return collaborationOptionsMap;
    }

    @Override
    public String getObjectRefIdKey() {
        return "contactId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Contacts";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Contacts matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Contact";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Contacts~create";
    }

    @Override
    public int getNoDataIcon() {
        return 0;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    @Override
    public Fragment getCreateFragment() {
        return new ContactCreate();
    }

    /**
     * Reads the layout from the contacts settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_CONTACTS, context);
    }

    @Override
    public JSONArray getQuickLinks() {
        return quickLinks;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }
}
