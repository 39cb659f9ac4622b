/*
 * Serves as the expense reports entry of the per-object settings: one shared instance holds the
 * expense values, and the overrides give the base type the fixed search texts, the create tag and
 * form, and the current layout.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the expense reports app: the user's manage privilege on expense reports
 * (set when the user data is parsed, AppCommonUtil.setUserData), the expense categories and
 * currencies, the user's department and manager, and what every object's settings hold (see
 * ObjectConstants), read through HomeViewsObject and ExpenseReportHelper. The collaboration
 * values start empty, not null; records carry their id under "id".
 */
public class ExpenseReportConstants extends ObjectConstants {

    /**
     * Created by the first call to the getter and never reset in this class, so every caller
     * shares the same fields.
     */
    private static ExpenseReportConstants expenseReportConstants = null;

    /**
     * getCategoriesEnabled hands this list out as it is, so callers receive this exact list
     * object.
     */
    private List<DropDown> expenseCategoriesEnabled;

    /** "Y" when expenses may be entered in several currencies. */
    private String isMultiCurrency;

    /** Codes of the currencies an expense may be entered in. */
    private List<String> currenciesEnabledList;

    private String departmentName;

    private String departmentId;

    private String managerName;


    /**
     * @return the singleton, created on first use and kept for the life of the process.
     */
    public static ExpenseReportConstants getExpenseReportConstantsInstance() {
        // Only the first call creates the instance; every later call returns that same one.
        if (expenseReportConstants == null) {
            expenseReportConstants = new ExpenseReportConstants();
        }
        return expenseReportConstants;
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

    /**
     * The enabled expense categories.
     */
    @Override
    public List<DropDown> getCategoriesEnabled() {
        return expenseCategoriesEnabled;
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
        // Fixed tag under which the create form fragment is placed.
        return "Expense Reports~create";
    }

    @Override
    public Fragment getCreateFragment() {
        // Each call builds a new form fragment, so no state is shared between two openings of the
        // form.
        return new ExpenseReportCreate();
    }

    /**
     * Reads the layout from the expense reports settings each time, so an edit shows the current
     * one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_EXPENSE_REPORT, context);
    }
}
