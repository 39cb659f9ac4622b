/*
 * Keeps one lazily made set of estimate settings for the process. It supplies the estimate
 * screens' fixed search and new-object texts, the form to open for a new estimate, and the web
 * layout read from the global settings. The supplier price flag is stored through its setter and
 * read back by EstimateHelper.
 */
package com.velviza.estimate;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.configdata.ObjectConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;

/**
 * Process-wide holder of the estimate settings, read by the estimate screens through the
 * HomeViewsObject interface and by EstimateHelper: what every object's settings hold (see
 * ObjectConstants, with the payment terms and item pricing flag) plus the supplier price flag.
 * Filled by EstimateConfigData.
 */
public class EstimateConstants extends ObjectConstants {

    /**
     * Made on the first call of getEstimateConstantsInstance and kept for the process. Every
     * caller gets the same object, so a value set through one screen is seen by all of them.
     */
    private static EstimateConstants estimateConstants = null;

    /**
     * Stays null until setShowSupplierItemPrice is called.
     */
    private String showSupplierItemPrice;

    /**
     * @return - The Singleton Instance.
     */
    public static EstimateConstants getEstimateConstantsInstance() {
        if (estimateConstants == null) {
            estimateConstants = new EstimateConstants();
        }
        return estimateConstants;
    }

    @Override
    public String getSearchTextHint() {
        return "Search estimates";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Estimates matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New estimate";
    }

    /** A new estimate is made on the estimate form under this tag. */
    @Override
    public String getCreateFragmentTagName() {
        return "New_Estimate";
    }

    @Override
    public Fragment getCreateFragment() {
        // Returns a new form on each call, so nothing from an earlier form is carried over.
        return new EstimateCreate();
    }

    /** The estimate web layout, loading the settings when they are not loaded yet. */
    @Override
    public String getUpdatedWebLayout(Context context) {
        // The returned instance is dropped; the call is made only for its effect on the static
        // field read on the next line.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.estimateConfigData.getEstimateWebLayout(context);
    }

    /** "Y" shows the supplier section of a new estimate's lines. */
    public String getShowSupplierItemPrice() {
        return showSupplierItemPrice;
    }

    public void setShowSupplierItemPrice(String showSupplierItemPrice) {
        this.showSupplierItemPrice = showSupplierItemPrice;
    }
}
