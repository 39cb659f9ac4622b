package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apphelper.AppComState;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.StateDBHandler;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.workorder.WorkOrderCreate;
import com.google.gson.Gson;
import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    private List<Section> sections;

    /** The common util. */
    protected AppCommonUtil commonUtil;

    private LinearLayout optionSectionContainer;
    private List<DropDown> optionAddressTypes;
    private List<DropDown> optionPhoneTypes;
    private List<DropDown> optionEmailTypes;
    private String optionIsFrom;
    private String supplierData;
    /**
     * Static, so the page container is shared by all LayoutGeneration instances.
     */
    private static ViewGroup optionPageContainer;
    private FragmentManager optionFragmentManager;
    private Section optionSection;
    private boolean optionIsCustomApp;
    private String optionTagName;
    private String itemId;
    private StateDBHandler stateDB = null;
    private ViewGroup container = null;
    private LayoutGeneration optionLayoutGeneration = null;

    private String invoiceRowId  = null;
    private InvoiceCreate invoiceCreate= null;
    private EstimateCreate estimateCreate = null;
    private WorkOrderCreate workOrderCreate = null;

    /** The context . */
    protected Context context;

    protected long objectId;


    /**
     * Builds one time field from the create_time layout. Views are tagged from the first right
     * entry's tag name (e.g. "startTime~label", "startTime~value~layout") so other code can find
     * them by tag; without right data, no tags or click listener are set.
     */
    protected LinearLayout getSectionTimefields(
            Attribute attribute,
            final FragmentManager fragmentManager,
            String isFrom,
            String rowId,
            boolean isTableSection) {
		/** The View for the customisation textfield. */
        final LinearLayout attributeField = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.create_time, null, false);
		/** The View for the textfield label. */
        TextView labelField = (TextView) attributeField
                .findViewById(R.id.tv_label);
		/** The TextView for the textfield value. */
        final TextView valueField = (TextView) attributeField
                .findViewById(R.id.tv_value);
		/** The view to indicate mandatory. */
        View viewMandatory = attributeField.findViewById(R.id.view_mandatory);

        View separator = attributeField.findViewById(R.id.separator);
		/** The linearlayout for label. */
        LinearLayout labelLayout = (LinearLayout) attributeField
                .findViewById(R.id.label_layout);

        LinearLayout valueLayout = (LinearLayout) attributeField.findViewById(R.id.value_layout);

        if (attribute != null) {
            final String attributeLabel = attribute.getModifiedLabel();
			/** To set the attributelabel */
            labelField.setText(attributeLabel);

            valueField.setHint(context.getResources().getString(R.string.time_format));
            valueField.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(valueField);
            List<Attribute.Right> rightData = attribute.getRightData();
            if (rightData != null && rightData.size() > 0) {
                Attribute.Right right = rightData.get(0);
                final String tagName = right.getTagName();
                // When right data exists, its placeholder replaces the default time-format hint
                // set above.
                valueField.setHint(right.getPlaceHolder());
				/** set the tag name */
                labelField.setTag(tagName + "~label");
				/** The view tag name */
                viewMandatory.setTag(tagName + "~view");
				/** To set the separator tag name */
                separator.setTag(tagName + "~separator~view");
				/** To set label layout tag */
                labelLayout.setTag(tagName + "~label~layout");
				/** To set value layout tag */
                valueLayout.setTag(tagName + "~value~layout");
				/** To set value field tag */
                valueField.setTag(tagName);
				/** The linear layout tag name */
                if (isTableSection && rowId != null) {
                    // In a table section every row reuses the same tag name, so the row id is
                    // appended to keep each row's container distinguishable by findViewWithTag.
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }
				/** The linear layout tag name */
                if (isTableSection && rowId != null) {
                    attributeField.setTag(tagName + "~container~" + rowId);
                } else {
                    attributeField.setTag(tagName + "~container");
                }

                valueField.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The field is disabled before the picker is shown and re-enabled 100 ms
                        // later, so a quick second tap cannot open a second time picker on top of
                        // the first.
                        valueField.setEnabled(false);
                        DialogFragment newFragment = new TimePicker(valueField);
                        newFragment.show(fragmentManager, "timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                valueField.setEnabled(true);
                            }
                        }, 100);

                    }
                });

            }
            setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), attributeField, isFrom);
            isHasEditPrivilege(attributeField, attribute, isFrom);
        }


        return attributeField;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject)
            throws JSONException, ParseException {
        // A "Settings Updated" response skips every branch, but the progress overlay is still
        // removed at the end.
        if (!"Settings Updated".equals(responseString)) {
            if ((fromObject.contains("getStatesId") && responseString != null)) {
                JSONObject responseData = new JSONObject(responseString);
                JSONArray responseArray;
                if (responseData.has("responseObject")) {
                    responseArray = responseData.getJSONArray("responseObject");
                } else {
                    responseArray = null;
                }
                // Keys look like "getStatesId~~...~~<countryId>"; the third part is parsed as the
                // country id, so keys with fewer than three parts are ignored.
                String[] fromObj = fromObject.split("~~");
                if (fromObj.length > 2) {
                    long countryId = Long.parseLong(fromObj[2]);
                    List<AppComState> statesList = stateDB
                            .getStatesByCountryId(countryId);
                    // States are written to the local database only when none are stored yet for
                    // this country; the list is then re-read so updateStateField gets the stored
                    // rows.
                    if (responseArray != null && responseArray.length() > 0 && statesList == null) {
                        Gson gson = new Gson();
                        for (int stateIndex = 0; stateIndex < responseArray
                                .length(); stateIndex++) {
                            AppComState appComState = gson.fromJson(
                                    responseArray.getString(stateIndex),
                                    AppComState.class);
                            stateDB.addState(appComState);
                        }
                        statesList = stateDB
                                .getStatesByCountryId(countryId);
                    } else if (responseArray != null && responseArray.length() == 0 && statesList == null) {
                        AppComCountry appComCountry = new AppComCountry();
                        appComCountry.setCountryId(String.valueOf(countryId));
                        AppComState appComState = new AppComState();
                        appComState.setAppComCountry(appComCountry);
                        appComState.setStateCode(null);
                        appComState.setStateId(0L);
                        appComState.setStateName(null);
                        stateDB.addState(appComState);

                    }
                    updateStateField(fromObject, statesList, container);
                }
            } else if ("getSupplierItemPrice".equals(fromObject)) {
                // supplierData was set as "<supplierId>~<data>" when the supplier was selected in
                // onObjectSelect.
                estimateCreate.populateSupplierValue(supplierData, responseString, invoiceRowId, optionPageContainer);

            } else if (fromObject.startsWith("customerPriceList")) {
                JSONObject responseObject = new JSONObject(responseString);
                String itemId = "";
                String taxCodeId = "";
                itemId = responseObject.optString("itemId");

                if (responseObject.has("appFinTax")) {
                    JSONObject appFinTax = responseObject
                            .optJSONObject("appFinTax");
                    taxCodeId = appFinTax.optString("taxCodeId");
                }
                // The price-list item is always populated with quantity "1"; taxCodeId becomes the
                // empty string when the response has no appFinTax.
                responseObject.put("inventoryQuantity", "1");
                responseObject.put("taxCodeId", taxCodeId);
                // The second part of "customerPriceList~~<selection>" names the screen that
                // requested the price, so the matching create screen is filled.
                String[] fromObjectArray = fromObject.split("~~");
                if ("Select Workorder Item".equals(fromObjectArray[1])) {
                    workOrderCreate.populateItemValue(itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom);
                } else if ("Select Invoice Item".equals(fromObjectArray[1])) {
                    invoiceCreate.populateItemValue(itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
                } else if ("Select Estimate Item".equals(fromObjectArray[1])) {
                    estimateCreate.populateItemValue(context, itemId, responseObject.toString(), invoiceRowId, optionPageContainer, sections, optionIsFrom, true);
                }
            } else if ("getTasksByProject".equals(fromObject) && responseString != null) {
                ViewGroup vgLayoutContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("task_hours");
                JSONObject responseObject = new JSONObject(responseString);
                this.populateTimeSheetRow(String.valueOf(responseObject.optJSONArray("taskList")), vgLayoutContainer, context, "project", null);
            }
        }
        // Runs for every response, including unmatched ones, so the overlay never stays visible.
        ProgressOverlay.removeProgress();
    }

    @Override
    public void onObjectSelect(String id, String data, String fromObj,
                               String isNew, boolean isSettingsUpdated, String objectData, ViewGroup vgpageContainer) {
        // Any "Select Customer Project..." selection is handled as a timesheet project selection.
        if (fromObj.startsWith("Select Customer Project")) {
            fromObj = "Select TimeSheet Project";
        }
        switch (fromObj) {
            case "Select Expense":
                if (ExpenseReportCreate.itemId != null) {
                    // searchItem returns true only when this expense id is not yet in the list; a
                    // null itemId list skips both the add and the alert.
                    if (this.searchItem(id, ExpenseReportCreate.itemId)) {
                        this.searchAndSelectExpense(id, objectData,
                                optionLayoutGeneration, optionPageContainer,
                                optionSection, optionFragmentManager, optionSectionContainer, optionAddressTypes, optionPhoneTypes, optionEmailTypes, optionIsFrom, optionIsCustomApp, optionTagName);
                    } else {
                        AlertDialogUtil alert = new AlertDialogUtil();
                        alert.alertDialogBuilder(context, "Alert",
                                "Expense already added.", 1, null, "Select Expense", 0, null);

                    }
                }
                break;
            case "Select Invoice Item":
            case "Select Estimate Item":
            case "Select Workorder Item":
                ConnectionList params1 = new ConnectionList();
                params1.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                ViewGroup vgCustomerName = (ViewGroup) optionPageContainer
                        .findViewWithTag("customerName" + "~container");
                if (vgCustomerName != null) {
                    TextView tvValue = (TextView) vgCustomerName.findViewById(R.id.tv_value);
                    // A customer is selected only when the value view's tag holds a DropDown. In
                    // that case the item price comes from the server, and the break below leaves
                    // the switch, so the item is populated later from the "customerPriceList"
                    // response instead of from objectData.
                    if (tvValue != null && tvValue.getTag() != null && tvValue.getTag() instanceof DropDown) {
                        DropDown dropDown = (DropDown) tvValue.getTag();
                        params1.add(new VelvizaNameValuePair("accountId", dropDown.getId()));
                        params1.add(new VelvizaNameValuePair("productId", id));
                        // Currency and object id are sent only for invoices and estimates, and
                        // only when a currency field is on the page.
                        if (objectId == AppConstants.OBJECT_INVOICE.longValue()
                                || objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
                            ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
                                    .findViewWithTag("currencyCode" + "~container");
                            if (vgCurrencyCode != null) {
                                TextView tvCurrency = (TextView) vgCurrencyCode
                                        .findViewById(R.id.tv_value);
                                String selectedCurrency = tvCurrency.getText().toString();
                                params1.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedCurrency));
                                params1.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(objectId)));
                            }
                        }
                        commonUtil
                                .executeHttpCall(
                                        context,
                                        "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId",
                                        params1, this, "post",
                                        "customerPriceList~~" + fromObj, false, true);
                        break;
                    }
                    // Without a selected customer, the item is populated directly from the
                    // selected object's data, passing false where the price-list path passes true.
                    if ("Select Workorder Item".equals(fromObj)) {
                        workOrderCreate.populateItemValue(id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom);
                        break;
                    } else if ("Select Invoice Item".equals(fromObj)) {
                        invoiceCreate.populateItemValue(id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
                        break;
                    } else if ("Select Estimate Item".equals(fromObj)) {
                        estimateCreate.populateItemValue(context, id, objectData, invoiceRowId, optionPageContainer, sections, optionIsFrom, false);
                        break;
                    }
                }
                break;
            case "Select Supplier Item":
                ConnectionList params = new ConnectionList();
                params.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                // Uses the itemId field of this instance, not the selected id; the selected id is
                // the supplier.
                params.add(new VelvizaNameValuePair("itemId", itemId));
                params.add(new VelvizaNameValuePair("supplierId", id));
                ViewGroup vgCurrencyCode = (ViewGroup) optionPageContainer
                        .findViewWithTag("currencyCode" + "~container");
                if (vgCurrencyCode != null) {
                    TextView tvCurrency = (TextView) vgCurrencyCode
                            .findViewById(R.id.tv_value);
                    String selectedCurrency = tvCurrency.getText().toString();
                    params.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedCurrency));
                }
                // Kept until the "getSupplierItemPrice" response arrives in onHttpResponse.
                supplierData = id + "~" + data;
                commonUtil.executeHttpCall(context,
                        "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId", params, this,
                        "post", "getSupplierItemPrice", false, true);

                break;
            case "addTaskHour":
                this.populateTimeSheetRow(data, vgpageContainer, context, "select", null);
                break;
            case "Select TimeSheet Project":
                this.populateProjectDetails(objectData);
                break;
            default:
                break;
        }
    }

    /**
     * Entries are "<expenseId>-<...>"; only the text before the first hyphen is compared. Returns
     * true when the list is null or empty or no entry matches, i.e. true means the expense can
     * still be added.
     */
    private boolean searchItem(String id, List<String> itemId) {
        boolean isItem = false;
        int count = 0;
        if (itemId == null || itemId.size() <= 0 || itemId.isEmpty()) {
            return true;
        } else {
            for (int i = 0; i < itemId.size(); i++) {
                String expenseId = itemId.get(i).split("-")[0];
                if (id.equals(expenseId)) {
                    count = 1;
                    break;
                }
            }
            if (count==0) {
                isItem = true;
            }
            return isItem;
        }
    }

    /**
     * Compares the text after the first hyphen of each entry with the tag, so every entry must
     * contain a hyphen or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private void deleteItemId(String tag) {
        if (ExpenseReportCreate.itemId != null && ExpenseReportCreate.itemId.size() > 0 && !ExpenseReportCreate.itemId.isEmpty()) {
            for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
                String expenseId = ExpenseReportCreate.itemId.get(i).split("-")[1];
                if (tag.equals(expenseId)) {
                    ExpenseReportCreate.itemId.remove(i);
                }
            }
        }
    }

}
