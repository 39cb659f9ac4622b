/*
 * Customer form on ObjectCreate. initObjectCreate sets the customer helper and writes the
 * customers object id into args before the base sets the form up.
 */
package com.velviza.customers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;

/**
 * The <code>CustomerCreate</code> is the customer form, opened from a customer's view page to edit
 * it. It draws the customer layout of the CustomersHelper and saves through ObjectCreate.
 */
public class CustomerCreate extends ObjectCreate {

    /**
     * Sets the customer helper and object id before the base initialisation.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fm, Bundle args) {
        setRenderHelper(new CustomersHelper(context));
        // args is changed in place, so the caller's Bundle must not be null.
        args.putLong("objectId", AppConstants.OBJECT_CUSTOMERS);
        super.initObjectCreate(context, fm, args);
    }
}
