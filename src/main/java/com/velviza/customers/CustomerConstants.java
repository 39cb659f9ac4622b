/*
 * Gives the customers app its fixed texts and keys (search hints, the "customerId" record key, the
 * create form's fragment tag), its create fragment and the lists the customer form offers. These
 * come from one lazily built instance shared by CustomersHelper and the screens. Because the state
 * lives in a static field, the values stay in place until clearInstance drops them. After that,
 * the next getCustomerConstantsInstance call starts over from defaults.
 */
package com.velviza.customers;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder for the customers app: the user's privileges on customers (set when the
 * user data is parsed, AppCommonUtil.setUserData), the customer lists and what every object's
 * settings hold (see ObjectConstants), read through HomeViewsObject, CustomersHelper and the form
 * builder. The collaboration values start empty, not null.
 */
public class CustomerConstants extends ObjectConstants {

    private static CustomerConstants customerConstants = null;

    private boolean hasAccessPrivilege = false;

    /** "MULTIPLE" lets a customer carry several territories (multi-select field). */
    private String territoryType;

    private List<DropDown> categoriesEnabled;

    private List<DropDown> paymentTermEnabledList;

    private List<DropDown> slaList;


    /**
     * @return the singleton, created on first use and kept until clearInstance.
     */
    public static CustomerConstants getCustomerConstantsInstance() {
        // The instance is also rebuilt on first use after clearInstance, so the new instance
        // starts with no access privilege and with null lists.
        if (customerConstants == null) {
            customerConstants = new CustomerConstants();
        }
        return customerConstants;
    }

    /**
     * Drops the singleton at sign-out, so the next user starts from fresh values.
     */
    public static void clearInstance() {
        customerConstants = null;
    }

    public void setHasAccessPrivilege(boolean hasAccessPrivilege) {
        this.hasAccessPrivilege = hasAccessPrivilege;
    }

    public String getTerritoryType() {
        return territoryType;
    }

    /**
     * The lists are handed out as stored, so a caller that changes one changes it for every screen
     * reading this instance.
     */
    public List<DropDown> getPaymentTermEnabledList() {
        return paymentTermEnabledList;
    }

    public List<DropDown> getSlaList() {
        return slaList;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return categoriesEnabled;
    }

    @Override
    public String getObjectRefIdKey() {
        return "customerId";
    }

    @Override
    public String getSearchTextHint() {
        return "Search Customers";
    }

    @Override
    public String getSearchTextResultHint() {
        return "Customers matching";
    }

    @Override
    public String getNewObjectHint() {
        return "New Customer";
    }

    @Override
    public String getCreateFragmentTagName() {
        return "Customers~create";
    }

    @Override
    public Fragment getCreateFragment() {
        // A new form is made on each call, so no field values carry over from an earlier edit.
        return new CustomerCreate();
    }

    /**
     * Reads the layout from the customers settings each time, so an edit shows the current one.
     */
    @Override
    public String getUpdatedWebLayout(Context context) {
        return ConfigHelper.getWebLayout(AppConstants.OBJECT_CUSTOMERS, context);
    }
}
