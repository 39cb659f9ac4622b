/*
 * Singleton holder for case settings. It extends ObjectConstants so that shared code can ask it
 * for the cases id key, search hints, create fragment and layout without knowing the object. The
 * instance lives in a static field until clearInstance, so values stored during one sign-in
 * outlive screen changes. The search form stores its spinner maps here and reads them back by
 * position.
 */
package com.velviza.cases;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Process-wide holder for the cases app: the user's manage privilege on cases (set when the user
 * data is parsed, AppCommonUtil.setUserData), the default assignees, the priorities, what every
 * object's settings hold (see ObjectConstants), and the date range and duration options of the
 * cases search form. The collaboration values start empty, not null.
 */
public class CaseConstants extends ObjectConstants {

    /**
     * Null until the first getInstance call, and null again after clearInstance.
     */
    private static CaseConstants caseConstants = null;

    /** "MULTIPLE" lets a case have several assignees (multi-select field). */
    private String assigneeType;

    /** Default assignees, each {objectRefId, objectRefName, objectId}. */
    private JSONArray assignees;

    /** The single default assignee, used when there is no assignee list. */
    private String assigneeObjectRefId;

    private String assigneeObjectRefName;

    private String assigneeObjectId;

    private List<DropDown> prioritiesEnabled;

    /**
     * Options of the search form's date range spinner, in spinner order (name to option).
     */
    private Map<String, DropDown> dateRangeList;

    /**
     * Options of the search form's duration spinner, in spinner order (name to option).
     */
    private Map<String, DropDown> durationList;


    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static CaseConstants getInstance() {
        // Created on first access; every later call returns the same object, so a value set
        // through one caller is seen by all the others.
        if (caseConstants == null) {
            caseConstants = new CaseConstants();
        }
        return caseConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        // The next getInstance call then builds a fresh instance with every field unset.
        caseConstants = null;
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
        // The reference itself is kept, so later changes to the map are seen here too.
        this.dateRangeList = dateRangeList;
    }

    /**
     * Stored as given, in spinner order, like setDateRangeList.
     */
    public void setDurationList(Map<String, DropDown> durationList) {
        this.durationList = durationList;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return prioritiesEnabled;
    }

    @Override
    public String getObjectRefIdKey() {
        // The key under which a case record holds its id; CaseCreate reads it through
        // getObjectRefIdKey.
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
        // Tag for the fragment that getCreateFragment returns; that method builds a new CaseCreate
        // on each call.
        return "Cases~create";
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
        // Not cached: each call goes through ConfigHelper, which gives null when there are no
        // settings or the settings hold no layout.
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_CASES, context);
    }
}
