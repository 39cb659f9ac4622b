/*
 * Base for CRM object helpers. It keeps the object id so that ObjectRenderHelper's settings
 * questions are answered from that object's settings. Address types come from the firm-wide
 * DefaultConstants list instead.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.configdata.ObjectConstants;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Helper of a CRM object (customers, contacts, leads, opportunities, expense reports), whose
 * settings JSON ConfigHelper keeps under the object's id.
 *
 * @param <C> the object's settings class
 */
public abstract class CrmRenderHelper<C extends ObjectConstants> extends ObjectRenderHelper<C> {

    /**
     * Fixed at construction; every getConfigData call looks up settings under this id.
     */
    private final long objectId;

    protected CrmRenderHelper(Context context, C constants, long objectId) {
        super(context, constants);
        this.objectId = objectId;
    }

    /** The firm's address types, as stored in DefaultConstants by the settings parsers. */
    @Override
    public List<DropDown> getAddressTypes() {
        return DefaultConstants.getDefaultConstantsInstance().getAddressTypeList();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(objectId, context);
    }

    /** Call and email privileges, derived from the object's collaboration settings. */
    @Override
    public Bundle getPrivilegeInfo() {
        // A new Bundle is built on each call from the constants' current collaboration array, so
        // it follows the settings as they are now.
        return new AppCommonUtil(context).checkEmailAndCallPrivilege(
                constants.getCollaborationArray());
    }
}
