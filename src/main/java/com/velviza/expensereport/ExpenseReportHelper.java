package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.RenderHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Expense report rendering settings for the shared RenderHelper screens and the expense report
 * form. The values come from the ExpenseReportConstants singleton.
 */
public class ExpenseReportHelper extends RenderHelper {

    private ExpenseReportConstants expenseReportConstants;

    public ExpenseReportHelper(Context context) {
        super(context);
        expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
    }

    /** "Y" when expenses may be entered in several currencies. */
    public String getIsMultiCurrency() {
        return expenseReportConstants.getIsMultiCurrency();
    }

    /** Codes of the currencies offered on an expense amount. */
    public List<String> getCurrenciesEnabledList() {
        return expenseReportConstants.getCurrenciesEnabledList();
    }

    /** Enabled expense categories, for the "expenseCategoryName" field. */
    public List<DropDown> getExpenseReportCategoriesListEnabled() {
        return expenseReportConstants.getCategoriesEnabled();
    }

    /** The user's department, prefilled in "departmentName". */
    public String getDepartmentName() {
        return expenseReportConstants.getDepartmentName();
    }

    public String getDepartmentId() {
        return expenseReportConstants.getDepartmentId();
    }

    /** The user's manager, prefilled as the report's approver. */
    public String getManagerName() {
        return expenseReportConstants.getManagerName();
    }

    @Override
    public String getObjectWebLayout() {
        return expenseReportConstants.getUpdatedWebLayout(context);
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public String getAppName() {
        return "Expense Reports";
    }

    @Override
    public String getSearchHint() {
        return expenseReportConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_expense_reports_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return expenseReportConstants.getNoDataIcon();
    }

    /**
     * The firm's address types, as stored in DefaultConstants by the settings parsers.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return DefaultConstants.getDefaultConstantsInstance().getAddressTypeList();
    }

    @Override
    public List<DropDown> getTagsList() {
        return expenseReportConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return expenseReportConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(AppConstants.OBJECT_EXPENSE_REPORT, context);
    }

    @Override
    public List<DropDown> getTeams() {
        return expenseReportConstants.getTeamList();
    }

    /**
     * Expense reports have no list row descriptor; the list screen uses its default row.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return expenseReportConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return expenseReportConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return expenseReportConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return expenseReportConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return expenseReportConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return expenseReportConstants.getStatusesEnabled();
    }

    @Override
    public String getAssociationType() {
        return "Expense Reports";
    }

    /**
     * Call and email privileges, derived from the expense reports collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return new AppCommonUtil(context).checkEmailAndCallPrivillege(
                expenseReportConstants.getCollaborationArray());
    }

    @Override
    public String getDefaultHomePage() {
        return expenseReportConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return expenseReportConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "expenseReport";
    }

    @Override
    public String getIsHashTagEnable() {
        return expenseReportConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Expense Report updated.";
    }
}
