/*
 * Adapts CrmRenderHelper to customers. The constructor binds it to the customers singleton and
 * object id, the list getters pass the form's select options through, and the overrides give the
 * names, keys and messages the shared screens show.
 */
package com.velviza.customers;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.common.CrmRenderHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Customer rendering settings for the shared RenderHelper screens and the customer form's select
 * fields. The values come from the CustomerConstants singleton.
 */
public class CustomersHelper extends CrmRenderHelper<CustomerConstants> {

    public CustomersHelper(Context context) {
        // The singleton is taken once, here, so a helper made before clearInstance keeps reading
        // the old instance.
        super(context, CustomerConstants.getCustomerConstantsInstance(),
                AppConstants.OBJECT_CUSTOMERS);
    }

    /** Customer categories, for the "customerCategory" field. */
    public List<DropDown> getCategoriesList() {
        // The three lists are passed through exactly as CustomerConstants holds them, null
        // included.
        return constants.getCategoriesEnabled();
    }

    /** Enabled payment terms, for the "paymentTerm" field. */
    public List<DropDown> getPaymentTermEnabledList() {
        return constants.getPaymentTermEnabledList();
    }

    /** Service level agreements, for the "slaName" field. */
    public List<DropDown> getSlaList() {
        return constants.getSlaList();
    }

    @Override
    public String getAppName() {
        return "Customers";
    }

    @Override
    public String getEmptyMessage() {
        // Read from the app resources through the context given at construction.
        return context.getResources().getString(R.string.no_customers_found);
    }

    @Override
    public String getAssociationType() {
        return "customers";
    }

    @Override
    public String getIndexObjectKey() {
        return "customer";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Customer updated.";
    }
}
