package com.velviza.apputil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance passes itself as the listener for its HTTP calls and alert dialogs, while the
 * context field is static and shared by all instances.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {

    private static Context context;

    private DefaultConstants defaultConstants;

    private String previousPlanCode;

    /**
     * This method is used to change the amount fields value when change the currency.
     * @param tag - amount field tag name.
     * @param viewContainer -Parent view
     * @param rowId - row id in case of multiple line amounts
     * @param isChangeAmount - Decides Either we need to change the amounts.
     */
    public void resetAmountFieldVal(String tag, ViewGroup viewContainer, String rowId,
                                    boolean isChangeAmount) {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        ViewGroup valueContainer;
        Double resultAmount = 0.0;
        EditText etAmount;
        TextView itemRateLabel;
        TextView currencySymbolText;
        String previousCurrency;
        String selectedCurrency = "";
        String amountString;
        String currencyCode = defaultConstants.getUserData().getCurrencyCode();
        String commonContentStr = defaultConstants.getAppCommonContent();
        JSONObject commonContentObject = null;
        JSONObject selectedCurrencyToBaseCurrencyJSONObject = null;
        JSONObject baseCurrencyToSelectedCurrencyJSONObject = null;

        // Without common content both maps stay null, so the amount is never converted and only
        // the label changes.
        if (commonContentStr != null && !"".equals(commonContentStr)) {
            try {
                commonContentObject = new JSONObject(commonContentStr);
                //get the currency conversion maps from the common content object
                selectedCurrencyToBaseCurrencyJSONObject = commonContentObject
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseCurrencyToSelectedCurrencyJSONObject = commonContentObject
                        .optJSONObject("baseCurrencyToSelectedCurrencyMap");

            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }
        if (viewContainer != null) {

            // Without a currencyCode container the selected currency stays "", and the currency
            // label is cleared at the end.
            ViewGroup vgCurrencyCode = (ViewGroup) viewContainer.findViewWithTag("currencyCode" + "~" + "container");
            if (vgCurrencyCode != null) {
                TextView tvValue = (TextView) vgCurrencyCode.findViewById(R.id.tv_value);
                selectedCurrency = tvValue.getText().toString();
            }
            // Line rows are tagged tag~container~rowId and single fields tag~container; with no
            // tag nothing is found and no view changes.
            if (tag != null && rowId != null && !"".equals(rowId)) {
                valueContainer = (ViewGroup) viewContainer.findViewWithTag(tag + "~" + "container" + "~" + rowId);
            } else if (tag != null) {
                valueContainer = (ViewGroup) viewContainer.findViewWithTag(tag + "~" + "container");
            } else {
                valueContainer = null;
            }
            if (valueContainer != null) {
                etAmount = (EditText) valueContainer.findViewById(R.id.et_value);
                currencySymbolText = (TextView) valueContainer
                        .findViewById(R.id.tv_currency);
                itemRateLabel = (TextView) valueContainer
                        .findViewById(R.id.tv_label);
                // Item and service line amounts, or a call with isChangeAmount false, skip
                // conversion; only the currency label is updated for them.
                if (!"itemAmount".equals(tag) && !"serviceAmount".equals(tag) && isChangeAmount) {
                    // convert the existing amount from the previous currency (shown in the amount label) to the selected currency
                    if (selectedCurrencyToBaseCurrencyJSONObject != null && baseCurrencyToSelectedCurrencyJSONObject != null && etAmount != null && currencySymbolText != null) {
                        // The label still shows the currency the amount was entered in, so it must
                        // be read here before the end of this method overwrites it with the
                        // selected currency; swapping that order would make every conversion look
                        // like a no-op.
                        previousCurrency = currencySymbolText.getText().toString();
                        amountString = etAmount.getText().toString();
                        // An empty field or a lone "." left from partial typing would make
                        // parseDouble throw, so both count as zero.
                        if ("".equals(amountString) || ".".equals(amountString)) {
                            amountString = "0.0";
                        }
                        resultAmount = Double.parseDouble(amountString);

                        // From base to a selected currency the amount uses the rate stored under
                        // the selected code, for example 100 × 0.9 = 90; when both currencies are
                        // the base, no branch matches and the amount is kept.
                        if ((previousCurrency.equals(currencyCode) && !selectedCurrency.equals(currencyCode))) {//currency change from base to selected
                            resultAmount = resultAmount * baseCurrencyToSelectedCurrencyJSONObject.optDouble(selectedCurrency);
                        } else if (!previousCurrency.equals(currencyCode) && selectedCurrency.equals(currencyCode)) {//currency change from selected to base
                            resultAmount = resultAmount * selectedCurrencyToBaseCurrencyJSONObject.optDouble(previousCurrency);
                        } else if (!previousCurrency.equals(currencyCode) && !selectedCurrency.equals(currencyCode)) {//currency change from one selected currency to another selected currency

                            // Two non-base currencies convert through the base currency, for
                            // example 100 × 1.1 × 0.8 = 88; when previous and selected are the
                            // same non-base code this branch still runs, and the two rates
                            // multiply to roughly 1.
                            resultAmount = resultAmount * selectedCurrencyToBaseCurrencyJSONObject.optDouble(previousCurrency) * baseCurrencyToSelectedCurrencyJSONObject.optDouble(selectedCurrency);
                        }

                        // optDouble returns NaN for a code missing from either map or holding a
                        // non-numeric value, and that NaN spreads through the product, so the
                        // amount falls back to zero instead.
                        if (resultAmount.isNaN()) {
                            resultAmount = 0.0;
                        }


                        // toPlainString keeps large or small doubles out of exponent form, for
                        // example 1.0E7 becomes "10000000", so the field never shows "E".
                        String sigFigure = convertExpoToBigDecimal(resultAmount);
                        String format = (String) itemRateLabel
                                .getTag(R.string.scale_tag);

                        // The scale tag on the label holds the number of decimal places, for
                        // example "2" gives "%.2f" and 88.0 becomes "88.00"; the default locale
                        // may write a comma as the decimal separator.
                        if (format != null) {
                            sigFigure = String.format(
                                    Locale.getDefault(),
                                    "%." + format + "f",
                                    Double.parseDouble(sigFigure));

                        }
                        etAmount.setText(sigFigure);
                    }
                }
                if (currencySymbolText != null) {
                    currencySymbolText.setText(selectedCurrency);
                }
            }
        }

    }

    /**
     * To prepare promotionObject with promotionCode and Invoice Data .
     *
     * @return the promotion object
     */
    public JSONObject promoCodeJsonCreation(JSONObject invoiceData) {

        // A null invoiceData returns this empty object, and missing keys below come through as
        // empty strings from optString.
        JSONObject promoObject = new JSONObject();

        if (invoiceData != null) {

            JSONArray services = new JSONArray();
            JSONArray products = new JSONArray();
            JSONArray project = new JSONArray();
            JSONArray timesheets = new JSONArray();
            JSONArray workorders = new JSONArray();
            JSONArray milestones = new JSONArray();

            String discountType = invoiceData.optString("discountType");
            String discountAmount = invoiceData.optString("discountValue");
            String invoiceSubTotal = invoiceData.optString("subTotal");
            String invoiceTotalDiscount = invoiceData.optString("discountAmount");
            String invoiceTax = invoiceData.optString("taxAmount");
            String invoiceShippingHandling = invoiceData.optString("shippingAndHandling");
            String txtPromoCode = invoiceData.optString("promotionCode");
            String invoiceTotal = invoiceData.optString("total");
            String totalCreditsAvailable = invoiceData
                    .optString("creditLimit");
            String creditsApplied = invoiceData.optString("creditsApplied");
            String existingBalance = invoiceData.optString("customerBalance");
            String invoiceDueAmount = invoiceData.optString("amountDue");

            try {

                promoObject.put("discountType", discountType);
                promoObject.put("discountAmount", discountAmount);
                promoObject.put("invoiceSubTotal", invoiceSubTotal);
                promoObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                promoObject.put("invoiceTax", invoiceTax);
                promoObject.put("invoiceShippingHandling", invoiceShippingHandling);
                promoObject.put("txtPromoCode", txtPromoCode);
                promoObject.put("invoiceTotal", invoiceTotal);
                promoObject.put("totalCreditsAvailable", totalCreditsAvailable);
                promoObject.put("creditsApplied", creditsApplied);
                promoObject.put("existingBalance", existingBalance);
                promoObject.put("invoiceDueAmount", invoiceDueAmount);
                // These arrays are added while still empty and filled by the loops below; the
                // filled lines appear in the result because put keeps the array instance, and
                // project, timesheets, workorders and milestones stay empty.
                promoObject.put("services", services);
                promoObject.put("products", products);
                promoObject.put("project", project);
                promoObject.put("timesheets", timesheets);
                promoObject.put("workorders", workorders);
                promoObject.put("milestones", milestones);

                JSONArray serviceLines = invoiceData.optJSONArray("serviceLines");
                JSONArray itemLines = invoiceData.optJSONArray("itemLines");

                //prepare serviceObject for promotionObject preparation
                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceLineObject = serviceLines.optJSONObject(i);
                        if (serviceLineObject != null) {
                            JSONObject serviceObject;
                            String serviceTaskHours = serviceLineObject.optString("quantity");
                            String serviceTaskRate = serviceLineObject.optString("unitPrice");
                            String serviceTaxCode = serviceLineObject.optString("taxId");
                            String serviceTaskAmount = serviceLineObject.optString("serviceAmount");

                            serviceObject = new JSONObject();
                            serviceObject.put("serviceTaskHours", serviceTaskHours);
                            serviceObject.put("serviceTaskRate", serviceTaskRate);
                            serviceObject.put("serviceTaxCode", serviceTaxCode);
                            serviceObject.put("serviceTaskAmount", serviceTaskAmount);

                            services.put(serviceObject);//created service JSON Array for promotion JSON object
                        }
                    }
                }
                //prepare productObject for promotionObject preparation

                if (itemLines != null && itemLines.length() > 0) {
                    for (int i = 0; i < itemLines.length(); i++) {
                        JSONObject itemLineObject = itemLines.optJSONObject(i);
                        if (itemLineObject != null) {
                            JSONObject productObject;
                            String productName = itemLineObject.optString("itemName");
                            String productQuantity = itemLineObject.optString("quantity");
                            String productRate = itemLineObject.optString("unitPrice");
                            String productTax = itemLineObject.optString("taxId");
                            String productAmount = itemLineObject.optString("itemAmount");
                            String productId = itemLineObject.optString("itemId");


                            productObject = new JSONObject();

                            // Item lines without an itemId are left out of the products array.
                            if (productId != null && !"".equals(productId)) {
                                productObject.put("productName", productName);
                                productObject.put("hiddenproductName", productName);
                                productObject.put("productQuantity", productQuantity);
                                productObject.put("productRate", productRate);
                                productObject.put("productTax", productTax);
                                productObject.put("productAmount", productAmount);
                                productObject.put("productId", productId);
                                products.put(productObject);//created product Object for promotion JSON object
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
            }
        }
        //return promotion Object
        return promoObject;
    }

    /**
     * this method used to check the amount field with specific TagName  .
     *
     * @param objectId
     * @param tagName
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String tagName) {
        boolean tagNameCurrencyCode = false;
        // The same amount tag returns false for any object type other than those listed with it.
        if ((("expenseActualAmount".equals(tagName) || "advancesApplied".equals(tagName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT)) {
            tagNameCurrencyCode = true;
        } else if ((("unitPrice".equals(tagName)
                || "serviceAmount".equals(tagName)
                || "itemAmount".equals(tagName)
                || "subTotal".equals(tagName)
                || "discountAmount".equals(tagName)
                || "taxAmount".equals(tagName)
                || "shippingAndHandling".equals(tagName)
                || "total".equals(tagName)
                || "creditLimit".equals(tagName)
                || "customerBalance".equals(tagName)
                || "amountDue".equals(tagName)))
                && (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
            tagNameCurrencyCode = true;
        }
        return tagNameCurrencyCode;
    }

    /**
     * This method is used to set set indexObject By ObjectId
     *
     * @param objectId    - Object Id.
     * @param indexObject - index Object which has to be set.
     */

    public void setIndexObjectByObjectId(long objectId, JSONObject indexObject) {
        // Object ids other than these four leave every index object unchanged.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            InvoiceConstants invoiceConstants = InvoiceConstants
                    .getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            EstimateConstants estimateConstants = EstimateConstants
                    .getEstimateConstantsInstance();
            estimateConstants
                    .setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants
                    .getWorkOrderConstantsInstance();
            workOrderConstants
                    .setIndexObject(indexObject);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            TimeSheetsConstants timeSheetConstants = TimeSheetsConstants
                    .getTimeSheetConstantsInstance();
            timeSheetConstants
                    .setIndexObject(indexObject);
            // Only a "multiProject" result marks the timesheet project as editable with "Y"; any
            // other result sets "N".
            String type = isFromProject(indexObject);
            if ("multiProject".equals(type)) {
                timeSheetConstants.setEditProjType("Y");
            } else {
                timeSheetConstants.setEditProjType("N");
            }
        }
    }

    /**
     * this method is used to check the currency code field in detail view
     * @param tagName - Tag name.
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String tagName, long objectId) {
        boolean isCurrencyField = false;
        // Only invoices have currency fields on the view page; every tag of other objects returns
        // false.
        if (objectId == AppConstants.OBJECT_INVOICE) {
            List<String> currenciesTagName = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount", "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
            if (currenciesTagName.contains(tagName)) {
                isCurrencyField = true;
            }
        }
        return isCurrencyField;
    }

    /**
     * This method is used to validate End Date Validation.
     * @param format
     * @param RecurringStartDate
     * @param RecurringEndDate
     * @param isFrom
     * @return
     */
    public boolean isEndDateValidation(String format, String RecurringStartDate, String RecurringEndDate, String isFrom) {
        boolean isEndDateValidation = true;
        SimpleDateFormat userDateFormat = new SimpleDateFormat(format);

        try {
            Date startDate = userDateFormat.parse(RecurringStartDate);
            Date endDate = userDateFormat.parse(RecurringEndDate);
            if (RecurringStartDate != null && RecurringEndDate != null) {
                // With equal dates, invoiceDataRetrieval fails, while followUp and timeSheet pass;
                // an unknown isFrom always passes.
                if (("invoiceDataRetrieval".equals(isFrom) && endDate.compareTo(startDate) <= 0)// End date should be greater than start date
                        || ("followUp".equals(isFrom) && endDate.compareTo(startDate) < 0)//End Date should be greater or equal to start date
                        || ("timeSheet".equals(isFrom) && endDate.compareTo(startDate) > 0)) {//Start Date should be greater than end date
                    isEndDateValidation = false;
                }
            }

        } catch (ParseException ex) {
            // A parse failure only logs, so the method still returns true.
            Log.d("AppCommUtil", "isEndDateValidation: " + ex.getMessage());
        }

        return isEndDateValidation;
    }

    @Override
    public void showOverViewPage(long objectId, long objectRefId) {
        // Overview page action
        showOverviewPage(String.valueOf(objectRefId), objectId, this);
    }

    public void updatePaymentReminders(Context context, String objectRefId, String listIdentifier, long objectId, String reminderLineId) {

        String updateReminderServiceUrl = "commonservlet?a=updateReminder";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectRefId", objectRefId));
        // Only estimates send a reminder config line id; other objects send just objectRefId and
        // objectId.
        if (objectId == AppConstants.OBJECT_ESTIMATES) {
            params.add(new VelvizaNameValuePair("reminderConfigLineId", reminderLineId));
        }
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));

        executeHttpCall(context, updateReminderServiceUrl, params, this, "post", listIdentifier, false);
    }

    public String getNextMonthDate() {
        DateFormat dateFormat = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar mycal = Calendar.getInstance();
        // add 30 days to the calendar
        mycal.add(Calendar.DAY_OF_YEAR, 30);
        return dateFormat.format(mycal.getTime());
    }

    public String accountDeleteValidation(String cardNumber, String currentPlanCode, int accountCount, String nextMonthDate) {
        String message = "Are you sure you want to delete your account xxxx xxxx xxxx " + cardNumber + "?";
        // In effect the longer message is used for PLAN_10 at any count, PLAN_25 with exactly 3
        // accounts and PLAN_E with exactly 5; every other case gets the short message.
        if (("PLAN_10".equals(currentPlanCode) || "PLAN_25".equals(currentPlanCode) || "PLAN_E".equals(currentPlanCode)) && (("PLAN_10".equals(currentPlanCode)) || ("PLAN_25".equals(currentPlanCode) && accountCount == 3) || ("PLAN_E".equals(currentPlanCode) && accountCount == 5))) {
            message = "Are you sure you want to delete your account xxxx xxxx xxxx " + cardNumber + " as you can add new account on or after " + nextMonthDate + " but this existing account can be added any time. Do you want to proceed ?";
        }
        return message;
    }

    public boolean accountSyncValidation(Context context, String currentPlanCode, String previousPlanCode, int accountCount) {
        boolean isSuccessSync = true;
        String msg = "";
        // The downgrade from PLAN_25 must be tested before the plain PLAN_10 rule, which would
        // otherwise match first and show the generic message; PLAN_10 allows one account, PLAN_25
        // three, and any other plan always passes.
        if (("PLAN_10".equals(currentPlanCode) && "PLAN_25".equals(previousPlanCode)) && accountCount > 1) {
            msg = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isSuccessSync = false;
        } else if (("PLAN_10".equals(currentPlanCode)) && accountCount > 1) {
            msg = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isSuccessSync = false;
        } else if (("PLAN_25".equals(currentPlanCode)) && accountCount > 3) {
            msg = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            isSuccessSync = false;
        }

        // The alert is only shown on failure, and the result is returned at once without waiting
        // for the dialog.
        if (!isSuccessSync) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context, msg,
                    1, this,
                    "Validation", 0, null);
        }
        return isSuccessSync;
    }

    public void getPlanHistoryList() {
        // The previous plan code is reset to "" before the request, so getPreviousPlanCode returns
        // "" until something sets it again.
        previousPlanCode = "";
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("iDisplayStart", "0"));
        // Only the first 50 history entries are requested.
        params.add(new VelvizaNameValuePair("iDisplayLength", "50"));
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", params, this, "post", "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    /**
     * This method is to check is selected value exist in spinner
     *
     * @param spType - Spinner.
     * @return
     */
    public boolean isSelectedValueExist(Spinner spType) {
        boolean isSelectedValue = false;

        // When the spinner shows nothing, the result is false; the adapter must be a
        // FillDropDownData, or the cast throws.
        TextView tvValue = (TextView) spType.getSelectedView();
        if (tvValue != null) {
            String spSelectedValue = tvValue.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spType
                    .getAdapter();
            int selectionItem = spType.getSelectedItemPosition();

            if (fillDropDownData != null && fillDropDownData.getCount() > 0) {
                if (selectionItem >= 0) {
                    // Items are matched by display name against the shown text, and any single
                    // match is enough.
                    for (int i = 0; i < fillDropDownData.getCount(); i++) {
                        DropDown selectedObject = (DropDown) fillDropDownData
                                .getItem(i);
                        if (selectedObject != null
                                && selectedObject.getName().equals(
                                spSelectedValue)) {
                            isSelectedValue = true;
                        }
                    }
                }
            }
        }
        return isSelectedValue;
    }

    /**
     * Normalizes the URL to start with "http://" and opens it in the device's browser.
     *
     * @param url     url string
     * @param context Activity instance
     */

    public void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = "http://" + url.replace("http//", "");
        } else if (url.contains("http/")) {
            url = "http://" + url.replace("http/", "");
        } else if (!url.contains("http")) {
            url = "http://" + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Launches the installed app with the given package name.
     *
     * @param appId   -App package name.
     * @param context -Calling Activity instance.
     */

    public void navigateToOtherApp(String appId, Context context) {
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        context.startActivity(LaunchIntent);
    }

    /**
     * To check is specific(Velviza) app installed in User's mobile.
     *
     * @param uri     -Velviza App Uri identifier
     * @param context -Calling Activity instance
     * @return true if the app exist in user mobile or false
     */

    public boolean isAppInstalled(String uri, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Method to convert Double type to BigDecimal.
     *
     * @param value Double value
     * @return String value
     */

    public static String convertExpoToBigDecimal(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }

    public String editFieldPrivilege(JSONObject privilege, JSONObject viewPrivJSONObject) {
        String privValue = "";
        String viewPrivValue = "";

        if (privilege != null && privilege.has("name")) {
            privValue = privilege.optString("name");
            // A privilege counts as unset when it has no name, is named "Select one" in any case,
            // or has id "-1".
            if ("Select one".equalsIgnoreCase(privValue) || "-1".equals(privilege.optString("id"))) {
                privValue = "";
            }
        }
        if (viewPrivJSONObject != null && viewPrivJSONObject.has("name")) {
            viewPrivValue = viewPrivJSONObject.optString("name");
            if ("Select one".equalsIgnoreCase(viewPrivValue) || "-1".equals(viewPrivJSONObject.optString("id"))) {
                viewPrivValue = "";
            }
        }

        // With both set, each granted privilege adds its part: both, view only, edit only, or
        // none.
        if (!"".equals(privValue) && !"".equals(viewPrivValue)) {
            if (AppUtil.checkPrivilege(viewPrivValue) && AppUtil.checkPrivilege(privValue)) {
                return "both";
            } else if (AppUtil.checkPrivilege(viewPrivValue)) {
                return "viewOnly";
            } else if (AppUtil.checkPrivilege(privValue)) {
                return "editOnly";
            } else {
                return "noPrivilege";
            }

        } else if (!"".equals(viewPrivValue) && "".equals(privValue)) {
            if (AppUtil.checkPrivilege(viewPrivValue)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }

        } else if (!"".equals(privValue) && "".equals(viewPrivValue)) {
            if (AppUtil.checkPrivilege(privValue)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }

        }

        // When neither privilege is set, full access is returned.
        return "both";
    }
}
