package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.estimate.EstimateHelper;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.workorder.WorkOrderHelper;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visibility, enablement and tax-display rules for invoices, estimates, work orders, expense
 * reports, activity events and timesheets, plus building the create or edit screen from a tapped
 * list row.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse ,OnAppClick {
    private static Context context;
    private DefaultConstants defaultConstants;

    /**
     * Any object id not handled below leaves every field visible. isFrom is compared against
     * "Edit" and "AdvancedSearch". Any other value, including null, acts as the plain view.
     */
    public boolean isAttributeVisible(long objectId,String tagName,String isFrom){
        boolean isVisble=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            if("shippingAndHandling".equals(tagName) || "status".equals(tagName) || "serviceDiscount".equals(tagName)
                    || "delayTermName".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "paidAmount".equals(tagName) || "balance".equals(tagName))
            {
                isVisble = false;
            }else if(("creditLimit".equals(tagName) || "creditsApplied".equals(tagName)) && "Edit".equals(isFrom))
            {
                isVisble = false;
            }else
            {
                isVisble = true;
            }

            // The order of these checks matters. This step shows again some fields the first block
            // hid, and the next two checks hide fields again for advanced search. For example,
            // "status" ends up visible only in Edit, while "balance" shows in both Edit and
            // AdvancedSearch.
            if(("paidAmount".equals(tagName) || "shippingAndHandling".equals(tagName)
                    || "balance".equals(tagName) || "status"
                    .equals(tagName)) && ("Edit".equals(isFrom) || "AdvancedSearch".equals(isFrom)))
            {
                isVisble = true;
            }
            if("status".equals(tagName) && "AdvancedSearch".equals(isFrom))
            {
                isVisble = false;
            }
            if(("promotionCode".equals(tagName) || "creditLimit".equals(tagName)
                    || "creditsApplied".equals(tagName) || "amountDue".equals(tagName))
                    && "AdvancedSearch".equals(isFrom))
            {
                isVisble = false;
            }
        }else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
            if("expenseRate".equals(tagName))
            {
                isVisble = false;
            }else
            {
                isVisble = true;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            if("serviceDiscount".equals(tagName)
                    || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName) || "statusName".equals(tagName))
            {
                isVisble = false;
            }
            // statusName is hidden for estimates everywhere except the Edit screen.
            if("statusName".equals(tagName) && "Edit".equals(isFrom))
            {
                isVisble = true;
            }

        }else if(objectId == AppConstants.ACTIVITY_EVENT){
            if ("allDayEvent".equals(tagName) && "AdvancedSearch".equals(isFrom)) {
                isVisble = false;
            }else
            {
                isVisble = true;
            }

        }else if(objectId == AppConstants.OBJECT_WORKODERS)
        {
            if("serviceDiscount".equals(tagName) || "serviceTax".equals(tagName) || "itemDiscount".equals(tagName)
                    || "itemTax".equals(tagName))
            {
                isVisble = false;
            }else
            {
                isVisble = true;
            }
        }
        return isVisble;
    }

    /**
     * The listed fields are read-only. Every other field, and every other object type, stays
     * enabled.
     */
    public boolean isAttributeEnabled(long objectId,String tagName,String isFrom){
        boolean isEnabled=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            if("paidAmount".equals(tagName) || "customerBalance".equals(tagName) || "customerPaidAmount".equals(tagName)
                    || "customerTotal".equals(tagName) || "balance".equals(tagName) || "status".equals(tagName) || "creditLimit".equals(tagName))
            {
                isEnabled = false;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES){
            if("statusName".equals(tagName)
                    || "supplierNumber".equals(tagName) || "supplierPrice".equals(tagName)
                    || "supplierAmount".equals(tagName) || "status".equals(tagName)
                    || "description".equals(tagName) || "responseDate".equals(tagName))
            {
                isEnabled = false;
            }

        }
        return isEnabled;
    }

    /**
     * This method returns the tax code level as HeaderLevel, LineLevel or NoTax based on the values in
     * the response.
     * @param detailObject
     * @param objectId
     * @return
     */
    public String taxCodeLevel(JSONObject detailObject,long objectId){
        String taxLevel="NoTax";
        JSONArray serviceLines=new JSONArray();
        JSONArray itemLines=new JSONArray();
        boolean isHeaderLevel = !"".equals(detailObject.optString("taxId"));
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            // optJSONArray returns null when the key is missing, which is why the loops below
            // check for null.
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId== AppConstants.OBJECT_WORKODERS)
        {
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }

        if(isHeaderLevel) {
            taxLevel = "HeaderLevel";
        }
        else
                {
                    if (serviceLines != null && serviceLines.length() > 0) {
                        for (int index = 0; index < serviceLines.length(); index++) {
                            JSONObject serviceObject = serviceLines.optJSONObject(index);
                            String isVaueLine = serviceObject.optString("taxId");
                            if (!"".equals(isVaueLine)) {
                                taxLevel = "LineLevel";
                            }
                        }
                    }

                    if (itemLines != null && itemLines.length() > 0) {
                        for (int index = 0; index < itemLines.length(); index++) {
                            JSONObject itemObject = itemLines.optJSONObject(index);
                            String iscVaueLine = itemObject.optString("taxId");
                            String taxAmount = itemObject.optString("lineTax");
                            // Item lines also need a non-zero lineTax. This is a string
                            // comparison, so only the exact text "0" counts as no tax.
                            if (!"".equals(iscVaueLine) && !"0".equals(taxAmount)) {
                                taxLevel = "LineLevel";
                            }
                        }
                    }
                }
        return taxLevel;
    }


    /**
     * This method tells whether the tax field is shown when the tax level is NoTax,
     * based on the taxation type, the taxation level and the section type.
     * @param level
     * @param sectionType
     * @param objectId
     */
    public boolean setNoTaxValue(String level,String sectionType,long objectId)
    {
        boolean isView = false;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NoTax".equals(level))
            {
                if(!"NO_TAX".equals(invoiceHelper.getTaxationType()))
                {
                if(!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "HEADER_LEVEL".equals(invoiceHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(invoiceHelper.getTaxationType()) && "LINE_LEVEL".equals(invoiceHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NoTax".equals(level))
            {
                if(!"NO_TAX".equals(estimateHelper.getTaxationType()))
                {

                if(!"NO_TAX".equals(estimateHelper.getTaxationType()) && "HEADER_LEVEL".equals(estimateHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(estimateHelper.getTaxationType()) && "LINE_LEVEL".equals(estimateHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }else if(objectId == AppConstants.OBJECT_WORKODERS)
        {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NoTax".equals(level))
            {

                if(!"NO_TAX".equals(workOrderHelper.getTaxationType()))
                {

                if(!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "HEADER_LEVEL".equals(workOrderHelper.getTaxationLevel()) && !"table".equals(sectionType))
                {
                    isView=true;
                }else if(!"NO_TAX".equals(workOrderHelper.getTaxationType()) && "LINE_LEVEL".equals(workOrderHelper.getTaxationLevel()) && "table".equals(sectionType))
                {
                    isView = true;
                }
                }
            }
        }
        return  isView;
    }

    /**
     * This method returns the true or false value to set the visibility of
     * Tax Amount field based on the Taxation type NoTax or other than NoTax
     * @param level
     * @param objectId
     * @return
     */
    public boolean setTaxAmountVisibility(String level,long objectId){
        boolean isView=true;
        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            InvoiceHelper invoiceHelper = new InvoiceHelper(context);
            if("NO_TAX".equals(invoiceHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }

        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            EstimateHelper estimateHelper = new EstimateHelper(context);
            if("NO_TAX".equals(estimateHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }
        }else if(objectId == AppConstants.OBJECT_WORKODERS)
        {
            WorkOrderHelper workOrderHelper = new WorkOrderHelper(context);
            if("NO_TAX".equals(workOrderHelper.getTaxationType()) && level.equals("NoTax")){
                isView=false;
            }
        }
        return isView;
    }

    /**
     * This method is used enable the supplier section in the estimate detail page.
     *
     */
    public boolean supplierSectionEnabled(JSONObject detailObject)
    {
        boolean isSupplierEnabled =false;
        if(detailObject != null){
            JSONArray itemsArray = detailObject.optJSONArray("items");
            for(int index=0;index < itemsArray.length();index++)
            {
                JSONObject itemObject = itemsArray.optJSONObject(index);
                String supplierName = itemObject.optString("supplierName");
                if(supplierName != null && !"".equals(supplierName))
                {
                    isSupplierEnabled=true;
                    return isSupplierEnabled;
                }
            }
        }
        return isSupplierEnabled;
    }



    /**
     * This method is used to set the taxation type from the tax code.
     *
     * @param taxCodeId
     * @param objectId
     * @return
     */
    public String setTaxationType(String taxCodeId ,long objectId)
    {
        Map<String ,JSONObject> taxCodeMap = new HashMap<String,JSONObject>();
        String taxationType = "";
        if(objectId == AppConstants.OBJECT_INVOICE)
        {
            taxCodeMap = InvoiceConfigData.taxesIdToTaxesRateObject;
        }else if (objectId == AppConstants.OBJECT_ESTIMATES)
        {
            taxCodeMap = EstimateConfigData.taxesIdToTaxesRateObject;
        }else if(objectId == AppConstants.OBJECT_WORKODERS)
        {
            taxCodeMap = WorkOrderConfigData.taxesIdToTaxesRateObject;
        }

        JSONObject taxCodeObject = taxCodeMap.get(taxCodeId);
        if(taxCodeObject != null)
        {
            String isMultiTax = taxCodeObject.optString("isMultiTax");
            if("N".equals(isMultiTax))
            {
                taxationType = "SINGLE_TAX";
            }else if("Y".equals(isMultiTax))
            {
                taxationType = "MULTI_TAX";
            }

        }
        return taxationType;
    }

    /**
     * Starts at SINGLE_TAX and stops at the first MULTI_TAX code, checking service lines before
     * item lines. Lines without a tax id never change the result.
     */
    public String getLineTaxType(JSONObject detailObject, long objectId){
        String taxType="SINGLE_TAX";
        JSONArray serviceLines=new JSONArray();
        JSONArray itemLines=new JSONArray();
        String taxCodeId ="";

        if(objectId == AppConstants.OBJECT_INVOICE )
        {
            serviceLines = detailObject.optJSONArray("serviceLines");
            itemLines = detailObject.optJSONArray("itemLines");
        }else if(objectId == AppConstants.OBJECT_ESTIMATES)
        {
            serviceLines = detailObject.optJSONArray("services");
            itemLines = detailObject.optJSONArray("items");
        }else if(objectId== AppConstants.OBJECT_WORKODERS)
        {
            serviceLines = detailObject.optJSONArray("serviceList");
            itemLines = detailObject.optJSONArray("itemList");
        }
        if(serviceLines != null && serviceLines.length() > 0) {
                    for (int index = 0; index < serviceLines.length(); index++) {
                        JSONObject serviceObject = serviceLines.optJSONObject(index);
                        taxCodeId = serviceObject.optString("taxId");
                        if(!"".equals(taxCodeId)) {
                            // A tax id that is missing from the config map sets taxType to "".
                            // That also causes the item-line scan below to be skipped.
                            taxType = setTaxationType(taxCodeId, objectId);
                        }
                        if("MULTI_TAX".equals(taxType)) {
                            break;
                        }
                    }
        }
        // Item lines are examined only while the service lines still say SINGLE_TAX.
        if("SINGLE_TAX".equals(taxType)){
        if(itemLines != null && itemLines.length() > 0){
                for(int index = 0 ; index < itemLines.length() ; index++){
                    JSONObject itemObject = itemLines.optJSONObject(index);
                    taxCodeId = itemObject.optString("taxId");
                    if(!"".equals(taxCodeId)) {
                        if(!"".equals(taxCodeId)) {
                            taxType = setTaxationType(taxCodeId, objectId);
                        }
                        if("MULTI_TAX".equals(taxType)) {
                            return taxType;
                        }
                    }
                }
            }
        }
        return taxType;
    }

    /**
     * This method returns the date according to the Date format
     * @return
     */
    public String getCurrentDate(){
        // Formats today's date in the device time zone, using the pattern from the user's
        // settings.
        SimpleDateFormat date_format = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat());
        Calendar calender=Calendar.getInstance();
        String formatted_date = date_format.format(calender.getTime());
        return formatted_date;
    }

    /**
     * This method performs the operation of populating the data from the list item click
     */
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle objectBundle,
                                    String addExpense, String expenseData, String choice){
        long objectId = objectBundle.getLong("objectId");
        long objectRefId = objectBundle.getLong("objectRefId");
        int position =  objectBundle.getInt("position");
        String listIdentifier = objectBundle.getString("listIdentifier");
        List<String> indexData = objectBundle.getStringArrayList("indexData");
        String tagName = objectBundle.getString("tagName");
        String fragmentTagName = objectBundle.getString("fragmentTagName");

        if(objectId == AppConstants.OBJECT_INVOICE) {
        if(velvizaHomePage!=null){
                Fragment createObject;
                createObject=AppUtil.getCreateFragment(objectId);
                Bundle bundle=new Bundle();
                bundle.putString("actionType", "Create");

                // The list API copy is preferred. indexData at the same position is used only when
                // that copy is null.
                String detailData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
                if(detailData == null && indexData != null){
                    detailData = indexData.get(position);
                }
                JSONObject detailObject=null;
                String refId="";
                if(objectId == AppConstants.OBJECT_INVOICE){
                    try {
                        detailObject = new JSONObject(detailData);
                        refId = detailObject.optString("id");
                        if("items".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailData = detailObject.toString();
                        }else if("tasks".equals(choice)){
                            detailObject.remove("itemLines");
                            detailData = detailObject.toString();
                        }else if("noSelection".equals(choice)){
                            detailObject.remove("serviceLines");
                            detailObject.remove("itemLines");
                            // With no lines chosen, the totals are reset to "0" so the new invoice
                            // does not carry over the source amounts.
                            detailObject.put("subTotal","0");
                            detailObject.put("discountAmount","0");
                            detailObject.put("taxAmount","0");
                            JSONArray serviceArray = new JSONArray();
                            // A new array is always empty, so the placeholder line with an empty
                            // id is always added.
                            if(serviceArray.length() == 0){
                                JSONObject serviceObject = new JSONObject();
                                serviceObject.put("id","");
                                serviceArray.put(0,serviceObject);
                            }

                            // The same array instance is stored under both keys, so both sections
                            // begin with one blank line.
                            detailObject.put("itemLines",serviceArray);
                            detailObject.put("serviceLines",serviceArray);
                            detailData = detailObject.toString();
                        }
                        bundle.putString("tagName", tagName);

                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                }
                bundle.putLong("objectId",objectId);
                // refId must hold a numeric id. It stays "" if the detail JSON fails to parse, and
                // parseLong then throws NumberFormatException.
                bundle.putLong("objectRefId",Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                // The fragment name joins the prefix, the object id and the record id. For
                // example, prefix "list", object id 5 and id "42" give "list5_42".
                fragmentTagName = fragmentTagName+objectId+"_"+refId;
                bundle.putString("fragmentName", fragmentTagName);
                createObject.setArguments(bundle);
                String fragmentTag = "Invoices~create";
                velvizaHomePage.switchFragment(createObject, fragmentTag);
            }
        } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(addExpense)){
            if("fromExpenseReport".equals(addExpense)) {
            if(velvizaHomePage!=null){
                    Fragment createObject;
                    createObject=AppUtil.getCreateFragment(objectId);
                    Bundle bundle=new Bundle();
                    // Unlike invoices, an expense report opens in Edit mode. Its tagName is always
                    // "New_Expense_Report".
                    bundle.putString("actionType", "Edit");

                    JSONObject detailObject=null;
                    String detailData = AppUtil.getDetailDatafromListAPI(context,objectId,objectRefId,listIdentifier,position);
                    if(detailData == null && indexData != null){
                        detailData = indexData.get(position);
                    }
                    String refId="";

                    if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                        try {
                            detailObject = new JSONObject(detailData);
                            refId = detailObject.optString("id");
                            bundle.putString("tagName", "New_Expense_Report");

                        } catch (JSONException e) {
                            Log.d("AppFragment", e.getMessage());
                        }
                    }
                    bundle.putLong("objectId",objectId);
                    // indexData is passed only when the row parsed as JSON. expenseData and
                    // addExpense are always passed.
                    if(detailObject != null) {
                        bundle.putString("indexData", detailData);
                    }
                    bundle.putString("expenseData",expenseData);
                    bundle.putString("addExpense",addExpense);
                    fragmentTagName = fragmentTagName+objectId+"_"+refId;
                    bundle.putString("fragmentName", fragmentTagName);
                    createObject.setArguments(bundle);
                    String fragmentTag = "Expense Report~edit";
                    if(objectId == AppConstants.OBJECT_EXPENSE_REPORT){
                        fragmentTag = "EditExpenseReport";
                    }
                    velvizaHomePage.switchFragment(createObject, fragmentTag);
                }
            }
        } else if(objectId == AppConstants.OBJECT_TIMESHEETS && "From another timesheet".equals(listIdentifier)) {
                if(velvizaHomePage != null){
                    Fragment createObject = AppUtil.getCreateFragment(objectId);
                    Bundle bundle=new Bundle();
                    bundle.putString("actionType", "Create");
                    bundle.putString("tagName", tagName);
                    bundle.putLong("objectId",objectId);
                    bundle.putString("indexData", expenseData);
                    // Timesheet fragment names carry no record id, because the data comes from
                    // expenseData rather than a list row.
                    fragmentTagName = fragmentTagName+objectId;
                    bundle.putString("fragmentName", fragmentTagName);
                    createObject.setArguments(bundle);
                    String fragmentTag = "Timesheets~create";
                    velvizaHomePage.switchFragment(createObject, fragmentTag);
                }
        }
    }
}
