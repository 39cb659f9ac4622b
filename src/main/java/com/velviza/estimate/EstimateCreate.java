/*
 * Runs the estimate form on top of LineItemsCreate. It plugs in the estimate helper and tax codes,
 * picks the save action from the form's tag, and handles the server's answers to the save and to
 * the e-mail request. Amount changes flow through discountCalculation, taxAmountCalculation and
 * resetAmountFields, and each ends in calculateTotal; a fixed estimate gets its typed sub-total
 * and a zero tax. Save-and-e-mail takes two round trips: the save answer tagged "emailEstimate"
 * sends a request with the new estimate's id, and a later answer tagged "sendEstimateEmail" opens
 * the mail app.
 */
package com.velviza.estimate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.LineItemsCreate;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Section;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>EstimateCreate</code> is the estimate form: a new estimate (tagName "New_Estimate",
 * or "Fixed_Estimate" for one whose sub-total is typed instead of summed from its lines), or the
 * edit of an estimate. It is saved through the estimates API service, optionally followed by the
 * estimate's e-mail.
 * <p>
 * It has the calculators of LineItemsCreate on the tax codes of the estimate settings, those of a
 * fixed estimate (a typed sub-total and no tax) in their place, and those LayoutGeneration and the
 * option list also run on it: line amount (quantity × unit price) and the item and supplier prices
 * of a line.
 */
public class EstimateCreate extends LineItemsCreate {

    /**
     * Id of the save-and-e-mail menu item, checked only in onOptionsItemSelected. It has to differ
     * from the ids of the base menu's items.
     */
    private static final int MENU_SAVE_EMAIL = 10;

    /** Header amount fields, whose currency follows the form's currency. */
    private static final String[] HEADER_AMOUNT_TAGS = {"subTotal", "discountAmount", "taxAmount",
            "shippingAndHandling", "total"};

    /** Line amount fields, whose currency follows the form's currency. */
    private static final String[] LINE_AMOUNT_TAGS = {"unitPrice", "itemAmount", "serviceAmount",
            "supplierPrice", "supplierAmount"};

    /**
     * Set in initObjectCreate and null before that runs.
     */
    private EstimateHelper estimateHelper;

    public EstimateCreate() {
        super(HEADER_AMOUNT_TAGS, LINE_AMOUNT_TAGS);
    }

    /**
     * Sets the estimate helper and the estimates object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        // The helper and the objectId must be in place before super.initObjectCreate runs, because
        // the base reads args. args must not be null.
        estimateHelper = new EstimateHelper(context);
        setRenderHelper(estimateHelper);
        args.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
        super.initObjectCreate(context, fm, args);
    }

    @Override
    protected Map<String, JSONObject> getTaxCodes() {
        // Returns the static map of the estimate settings itself, holding whatever
        // EstimateConfigData has loaded.
        return EstimateConfigData.taxesIdToTaxesRateObject;
    }

    /**
     * Sends the new estimate: as "New_Estimate" or "Fixed_Estimate" by the form's tag, or as
     * "emailEstimate" to have its e-mail sent after the save.
     */
    @Override
    public JSONObject objectCreate(String action) {
        // Example: any action other than "emailEstimate" on a form tagged "Fixed_Estimate" sends
        // "Fixed_Estimate". "emailEstimate" is sent as it is on any form, so its answer can be
        // told apart and the e-mail requested.
        String fromView = "emailEstimate".equals(action) ? action
                : ("Fixed_Estimate".equals(tagName) ? "Fixed_Estimate" : "New_Estimate");
        return super.objectCreate(fromView);
    }

    /**
     * A new estimate is the record to update on a later save; an edit answers through the base.
     */
    @Override
    public void onHttpResponse(String result, String objectRef) throws JSONException, ParseException {
        // The base handles every answer first; the steps below only add the estimate-specific
        // work.
        super.onHttpResponse(result, objectRef);
        // An empty answer or the "Settings Updated" text is not JSON, so it stops here before the
        // parsing below would throw.
        if (result == null || "".equals(result.trim()) || "Settings Updated".equals(result)) {
            return;
        }
        if ("NewEstimate".equals(objectRef) || "emailEstimate".equals(objectRef)) {
            // The overlay is removed before parsing and checking, so a refused or malformed answer
            // still frees the screen.
            ProgressOverlay.removeProgress();
            JSONObject response = new JSONObject(result);
            JSONObject estimate = response.optJSONObject("data");
            // isAdded guards the Toast, getArguments and getFragmentManager calls below once the
            // fragment is no longer attached.
            if (isRefused(response) || estimate == null || !isAdded()) {
                return;
            }
            // Set only after an answer that is not refused and carries data.
            isCreated = true;
            Toast.makeText(context, R.string.estimate_create_created, Toast.LENGTH_LONG).show();
            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_ESTIMATES);
            // If the arguments name the screen that opened this form, that screen is flagged to
            // refresh and to know a record was made.
            String callBackClassValue = getArguments() != null ? getArguments().getString("fragmentName", null) : null;
            if (callBackClassValue != null && getFragmentManager() != null) {
                Fragment fragment = getFragmentManager().findFragmentByTag(callBackClassValue);
                if (fragment != null && fragment.getArguments() != null) {
                    fragment.getArguments().putBoolean("isRefresh", true);
                    fragment.getArguments().putBoolean("isCreate", true);
                }
            }
            if ("emailEstimate".equals(objectRef)) {
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("estimateId", estimate.optString("id")));
                // The answer to this request comes back through onHttpResponse on this same
                // fragment.
                apiService.sideMenuActionOne(context, connectionList, this);
            }
            List<String> indexData = new ArrayList<String>();
            indexData.add(estimate.toString());
            // The saved record goes to onAppClick as a one-item list holding its JSON text.
            onAppClick(indexData, AppConstants.OBJECT_ESTIMATES);
        } else if ("sendEstimateEmail".equals(objectRef)) {
            ProgressOverlay.removeProgress();
            JSONObject response = new JSONObject(result);
            JSONObject details = response.optJSONObject("data");
            // context is required because sendEmail starts an activity with it.
            if (!isRefused(response) && details != null && context != null) {
                sendEmail(context, details);
            }
        }
    }

    /**
     * Opens the user's mail app with the estimate's e-mail: its recipients (toEmailIds), subject
     * and body.
     */
    public static void sendEmail(Context context, JSONObject details) {
        JSONArray toEmailIds = details.optJSONArray("toEmailIds");
        StringBuilder recipients = new StringBuilder();
        // Blank ids are skipped and the rest are joined with commas. For example, ["A", "", "B"]
        // gives "A,B", and a missing array gives a bare "mailto:".
        for (int index = 0; toEmailIds != null && index < toEmailIds.length(); index++) {
            if (!"".equals(toEmailIds.optString(index))) {
                if (recipients.length() > 0) {
                    recipients.append(',');
                }
                recipients.append(toEmailIds.optString(index));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipients));
        // The server's subject is used when it has one; only without it is a subject built from
        // the estimate number.
        intent.putExtra(Intent.EXTRA_SUBJECT, details.optString("subject",
                context.getString(R.string.estimate_create_email_subject, details.optString("estimateNumber"))));
        intent.putExtra(Intent.EXTRA_TEXT, details.optString("body"));
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.estimate_create_email_chooser)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Save-and-e-mail is offered only in Create mode, because the e-mail is requested from a
        // create answer.
        if ("Create".equals(getFormMode())) {
            menu.add(Menu.NONE, MENU_SAVE_EMAIL, Menu.NONE, R.string.object_create_save_email);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A hidden form does not act on the item and passes it on to super.
        if (item.getItemId() == MENU_SAVE_EMAIL && !isHidden()) {
            objectCreate("emailEstimate");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the estimate is a fixed one: made as "Fixed_Estimate", or stored with estimateType
     * "FIXED". Its sub-total is typed and it carries no tax.
     */
    private static boolean isFixedEstimate(String createTagName, JSONObject indexObject) {
        // A null tag, as the tax and reset paths pass, decides by the record alone. A null record
        // counts as not fixed.
        return "Fixed_Estimate".equals(createTagName)
                || (indexObject != null && "FIXED".equals(indexObject.optString("estimateType")));
    }

    /**
     * Works out the line amount of the row: quantity × unit price, less the line's discount.
     */
    public void estimateLineLevelCalculation(Context context, ViewGroup pageContainer, String rowId,
                                             List<Section> sections) {
        calculateLineAmount(pageContainer, rowId, sections);
    }

    /**
     * Sub-total and discount of this form, a fixed estimate by its tag or record, then the total.
     */
    @Override
    public void discountCalculation(Context context, List<Section> sections) {
        // Uses this form's own tag and stored record.
        discountCalculation(context, sections, tagName, getIndexObject());
    }

    /**
     * Sub-total (the sum of the lines, or the typed one of a fixed estimate) and the discount,
     * then the total.
     */
    public void discountCalculation(Context context, List<Section> sections, String createTagName,
                                    JSONObject indexObject) {
        // The sub-total and discount are set before calculateTotal, so the total reads the new
        // values.
        calculateSubTotalAndDiscount(sections, isFixedEstimate(createTagName, indexObject));
        calculateTotal();
    }

    /**
     * The tax of the estimate by its tax codes (none for a fixed estimate), then the total. Not
     * worked out in advanced search.
     */
    @Override
    public void taxAmountCalculation(Context context, List<Section> sections, JSONObject indexObject,
                                     String isFrom) {
        // In advanced search nothing is changed, not even the total.
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        if (isFixedEstimate(null, indexObject)) {
            // A fixed estimate's tax is forced to zero rather than left at an earlier value.
            setFieldAmount(findFieldContainer(pageContainer, "taxAmount", null), BigDecimal.ZERO);
        } else {
            calculateTax(sections, getTaxCodes());
        }
        calculateTotal();
    }

    /**
     * Works the amounts out again after a line was removed.
     */
    @Override
    public void resetAmountFields(Context context, List<Section> sections, String isFrom) {
        if ("AdvancedSearch".equals(isFrom)) {
            return;
        }
        // Only an edit reads the stored record, through a new helper, to tell whether the estimate
        // is fixed; otherwise null is passed.
        JSONObject indexObject = "Edit".equals(isFrom) ? new EstimateHelper(context).getIndexObject() : null;
        calculateSubTotalAndDiscount(sections, isFixedEstimate(null, indexObject));
        // Tax is redone after the sub-total because the lines changed. taxAmountCalculation also
        // ends by working out the total.
        taxAmountCalculation(context, sections, indexObject, isFrom);
    }

    /**
     * Empties the supplier of a line and its supplier prices.
     */
    public void clearSupplierField(ViewGroup parentContainer, String rowId) {
        // The supplier's price and amount are emptied along with the supplier, so no figure from
        // the former supplier stays on the line.
        clearSearchSelectField(findFieldContainer(parentContainer, "supplierName", rowId));
        setFieldText(findFieldContainer(parentContainer, "supplierNumber", rowId), "");
        setFieldText(findFieldContainer(parentContainer, "supplierPrice", rowId), "");
        setFieldText(findFieldContainer(parentContainer, "supplierAmount", rowId), "");
    }

    /**
     * Fills the line of rowId from the picked item or, with fromPriceList, from its customer price
     * list entry, and works out the line amount. The supplier of the previous item is dropped.
     */
    public void populateItemValue(Context context, String itemId, String itemJson, String rowId,
                                  ViewGroup pageContainer, List<Section> sections, String isFrom,
                                  boolean fromPriceList) {
        fillItemLine(itemId, itemJson, rowId, pageContainer, sections, isFrom, fromPriceList);
        if (!"AdvancedSearch".equals(isFrom)) {
            // An item picked anew keeps no supplier of the item picked before.
            clearSupplierField(pageContainer, rowId);
        }
    }

    /**
     * Shows the supplier picked for a line with the supplier's price for the item: supplierData
     * is "<supplierId>~<supplier name>", the response the supplier item price
     * {supplierNumber, unitCost}. The supplier amount is the price times the line's quantity.
     */
    public void populateSupplierValue(String supplierData, String response, String rowId, ViewGroup pageContainer) {
        // Any null input leaves the line unchanged.
        if (supplierData == null || response == null || pageContainer == null) {
            return;
        }
        // Example: "42~Supplier One" gives the id "42" and the name "Supplier One". With no '~',
        // the whole text is the id and the name is empty.
        int separator = supplierData.indexOf('~');
        String supplierId = separator >= 0 ? supplierData.substring(0, separator) : supplierData;
        String supplierName = separator >= 0 ? supplierData.substring(separator + 1) : "";
        try {
            JSONObject responseObject = new JSONObject(response);
            // The price is read from "data" when the answer wraps it there, and from the top-level
            // object otherwise.
            JSONObject price = responseObject.optJSONObject("data") != null
                    ? responseObject.optJSONObject("data") : responseObject;
            DataPopulation.updateSearchSelectValue(findFieldContainer(pageContainer, "supplierName", rowId),
                    supplierName, supplierId, null);
            setFieldText(findFieldContainer(pageContainer, "supplierNumber", rowId), price.optString("supplierNumber"));
            BigDecimal unitCost = parseAmount(price.optString("unitCost"));
            setFieldAmount(findFieldContainer(pageContainer, "supplierPrice", rowId), unitCost);
            BigDecimal quantity = getFieldAmount(findFieldContainer(pageContainer, "quantity", rowId));
            // Example: a unit cost of 12.50 and a quantity of 3 give a supplier amount of 37.50.
            setFieldAmount(findFieldContainer(pageContainer, "supplierAmount", rowId), unitCost.multiply(quantity));
        } catch (JSONException e) {
            // A response that is not JSON fails at parsing, before any field is set, and is only
            // logged.
            Log.d("EstimateCreate", "populateSupplierValue: " + e.getMessage());
        }
    }
}
