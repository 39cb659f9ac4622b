package com.velviza.expensereport;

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
 * Process-wide holder for the expense reports app: the user's manage privilege on expense reports
 * (set when the user data is parsed, AppCommonUtil.setUserData), the expense categories and
 * currencies, the user's department and manager, and the collaboration settings, read through
 * HomeViewsObject and ExpenseReportHelper. The collaboration values start empty, not null,
 * because the view page writes the array out with toString().
 */
public class ExpenseReportConstants implements HomeViewsObject {

    private static ExpenseReportConstants expenseReportConstants = null;

    private boolean hasManagePrivilege = false;

    private List<DropDown> expenseCategoriesEnabled;

    /** "Y" when expenses may be entered in several currencies. */
    private String isMultiCurrency;

    /** Codes of the currencies an expense may be entered in. */
    private List<String> currenciesEnabledList;

    private String departmentName;

    private String departmentId;

    private String managerName;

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
     * @return the singleton, created on first use and kept for the life of the process.
     */
    public static ExpenseReportConstants getExpenseReportConstantsInstance() {
        if (expenseReportConstants == null) {
            expenseReportConstants = new ExpenseReportConstants();
        }
        return expenseReportConstants;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    public String getIsMultiCurrency() {
        return isMultiCurrency;
    }

    public List<String> getCurrenciesEnabledList() {
        return currenciesEnabledList;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getManagerName() {
        return managerName;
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
     * The enabled expense categories.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return expenseCategoriesEnabled;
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
     * The interface methods that return null have no meaning for expense reports.
     */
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
        return "id";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Expense Reports";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Expense Reports matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Expense Report";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Expense Reports~create";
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
        return new ExpenseReportCreate();
    }

    /**
     * Reads the layout from the expense reports settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_EXPENSE_REPORT, context);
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
