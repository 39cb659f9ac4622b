/*
 * Binds the shared ObjectRenderHelper to the estimate object. It supplies fixed names, the
 * empty-list message and the settings JSON, and passes three estimate settings through from the
 * EstimateConstants singleton. All helpers share that one singleton, so a helper made for each
 * screen sees the same values.
 */
package com.velviza.estimate;

import android.content.Context;

import com.velviza.common.ObjectRenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Estimate rendering settings for the shared RenderHelper screens and the estimate form. The
 * values come from the EstimateConstants singleton, filled from the estimate settings.
 */
public class EstimateHelper extends ObjectRenderHelper<EstimateConstants> {

    public EstimateHelper(Context context) {
        // Fetching the singleton here creates it on the first helper if it was not made earlier.
        super(context, EstimateConstants.getEstimateConstantsInstance());
    }

    @Override
    public String getAppName() {
        return "Estimates";
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_estimates_found);
    }

    /** The estimate settings JSON, loading it when it is not loaded yet. */
    @Override
    public String getConfigData() {
        // The returned instance is dropped; the call is made for its effect on the static
        // estimateConfigData read next.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.estimateConfigData.getEstimateConfigData(context);
    }

    /** The association type the view page of an estimate is opened with. */
    @Override
    public String getAssociationType() {
        return "Estimate";
    }

    @Override
    public String getIndexObjectKey() {
        return "estimate";
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Estimate updated.";
    }

    /** "Y" shows the supplier section of a new estimate's lines. */
    public String showSupplierItemPrice() {
        // Null while the flag has never been set.
        return constants.getShowSupplierItemPrice();
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return constants.getIsItemPricingEnabled();
    }

    /** The payment terms offered on an estimate; a term's subject is its days until due. */
    public List<DropDown> getPaymentTearmList() {
        return constants.getPaymentTermsEnabled();
    }
}
