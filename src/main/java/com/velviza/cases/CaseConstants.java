package com.velviza.cases;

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
 * Process-wide holder for the cases app: the user's manage privilege on cases (set when the user
 * data is parsed, AppCommonUtil.setUserData), the default assignees, the case lists and
 * collaboration settings, and the date range and duration options of the cases search form. The
 * collaboration values start empty, not null, because the view page writes the array out with
 * toString().
 */
public class CaseConstants implements HomeViewsObject {

    private static CaseConstants caseConstants = null;

    private boolean hasManagePrivilege = false;

    /** "MULTIPLE" lets a case have several assignees (multi-select field). */
    private String assigneeType;

    /** Default assignees, each {objectRefId, objectRefName, objectId}. */
    private JSONArray assignees;

    /** The single default assignee, used when there is no assignee list. */
    private String assigneeObjectRefId;

    private String assigneeObjectRefName;

    private String assigneeObjectId;

    private List<DropDown> statusesEnabled;

    private List<DropDown> prioritiesEnabled;

    /**
     * Options of the search form's date range spinner, in spinner order (name to option).
     */
    private Map<String, DropDown> dateRangeList;

    /**
     * Options of the search form's duration spinner, in spinner order (name to option).
     */
    private Map<String, DropDown> durationList;

    private List<DropDown> myViews;

    private List<DropDown> sharedViews;

    private List<DropDown> tagList;

    private List<DropDown> teamList;

    private JSONArray quickLinks;

    private JSONArray collaborationArray = new JSONArray();

    private List<String> collaborationOptions = new ArrayList<String>();

    private Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();

    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static CaseConstants getInstance() {
        if (caseConstants == null) {
            caseConstants = new CaseConstants();
        }
        return caseConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        caseConstants = null;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public String getAssigneeType() {
        return assigneeType;
    }

    public JSONArray getAssignees() {
        return assignees;
    }

    public String getAssigneeObjectRefId() {
        return assigneeObjectRefId;
    }

    public String getAssigneeObjectRefName() {
        return assigneeObjectRefName;
    }

    public String getAssigneeObjectId() {
        return assigneeObjectId;
    }

    /**
     * Stored as given: the form builder passes the same insertion-ordered map that fills the
     * spinner, so positions in the spinner and in the map agree.
     */
    public void setDateRangeList(Map<String, DropDown> dateRangeList) {
        this.dateRangeList = dateRangeList;
    }

    /**
     * Stored as given, in spinner order, like setDateRangeList.
     */
    public void setDurationList(Map<String, DropDown> durationList) {
        this.durationList = durationList;
    }

    /**
     * This holder keeps no Context; getUpdatedWebLayout takes the one it needs.
     */
    @Override
    public void setContext(Context context) {
    }

    /**
     * The interface methods that return null have no meaning for cases.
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

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusesEnabled;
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
        return prioritiesEnabled;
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
        return "caseId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Cases";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Cases matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Case";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Cases~create";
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
        return new CaseCreate();
    }

    /**
     * Reads the layout from the cases settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_CASES, context);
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
