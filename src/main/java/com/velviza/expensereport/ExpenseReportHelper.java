/*
 * Supplies the expense report object to the shared rendering code. The constructor hands
 * CrmRenderHelper the process-wide ExpenseReportConstants instance and the expense report object
 * id. The overrides give fixed labels, keys and messages. The extra getters pass the currency,
 * category, department and manager settings straight through from that shared instance, so they
 * return whatever was last loaded into it.
 */
package com.velviza.expensereport;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CrmRenderHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Expense report rendering settings for the shared RenderHelper screens and the expense report
 * form. The values come from the ExpenseReportConstants singleton.
 */
public class ExpenseReportHelper extends CrmRenderHelper<ExpenseReportConstants> {

    public ExpenseReportHelper(Context context) {
        // Every helper built here reads the same singleton, so settings loaded once are seen by
        // all expense report screens.
        super(context, ExpenseReportConstants.getExpenseReportConstantsInstance(),
                AppConstants.OBJECT_EXPENSE_REPORT);
    }

    /** "Y" when expenses may be entered in several currencies. */
    public String getIsMultiCurrency() {
        return constants.getIsMultiCurrency();
    }

    /** Codes of the currencies offered on an expense amount. */
    public List<String> getCurrenciesEnabledList() {
        return constants.getCurrenciesEnabledList();
    }

    /** Enabled expense categories, for the "expenseCategoryName" field. */
    public List<DropDown> getExpenseReportCategoriesListEnabled() {
        return constants.getCategoriesEnabled();
    }

    /** The user's department, prefilled in "departmentName". */
    public String getDepartmentName() {
        return constants.getDepartmentName();
    }

    /**
     * The id that goes with getDepartmentName, read from the same constants.
     */
    public String getDepartmentId() {
        return constants.getDepartmentId();
    }

    /** The user's manager, prefilled as the report's approver. */
    public String getManagerName() {
        return constants.getManagerName();
    }

    @Override
    public String getAppName() {
        return "Expense Reports";
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_expense_reports_found);
    }

    @Override
    public String getAssociationType() {
        return "Expense Reports";
    }

    @Override
    public String getIndexObjectKey() {
        return "expenseReport";
    }

    @Override
    public String getUpdateSuccessMessage() {
        // A fixed English string, unlike getEmptyMessage, which reads a string resource.
        return "Expense Report updated.";
    }
}
