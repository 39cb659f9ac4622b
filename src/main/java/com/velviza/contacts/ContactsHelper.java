package com.velviza.contacts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.common.RenderHelper;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Contact rendering settings for the shared RenderHelper screens and the contact form's select
 * fields. The values come from the ContactConstants singleton.
 */
public class ContactsHelper extends RenderHelper {

    private ContactConstants contactConstants;

    public ContactsHelper(Context context) {
        super(context);
        contactConstants = ContactConstants.getContactConstantsInstance();
    }

    /** Enabled contact types, for the "contactTypeName" field. */
    public List<DropDown> getContactTypeEnabledList() {
        return contactConstants.getTypeEnabled();
    }

    @Override
    public String getObjectWebLayout() {
        return contactConstants.getUpdatedWebLayout(context);
    }

    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public String getAppName() {
        return "Contacts";
    }

    @Override
    public String getSearchHint() {
        return contactConstants.getSearchTextHint();
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_contacts_found);
    }

    @Override
    public int getEmptyDataIcon() {
        return contactConstants.getNoDataIcon();
    }

    /**
     * The firm's address types, as stored in DefaultConstants by the settings parsers.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return DefaultConstants.getDefaultConstantsInstance().getAddressTypeList();
    }

    @Override
    public List<DropDown> getTagsList() {
        return contactConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return contactConstants.getEmailTemplates();
    }

    @Override
    public String getConfigData() {
        return ConfigHelper.getConfigData(AppConstants.OBJECT_CONTACTS, context);
    }

    @Override
    public List<DropDown> getTeams() {
        return contactConstants.getTeamList();
    }

    /**
     * Contacts have no list row descriptor; the list screen uses its default row.
     */
    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return contactConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return contactConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return contactConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return contactConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return contactConstants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        return contactConstants.getStatusesEnabled();
    }

    @Override
    public String getAssociationType() {
        return "contacts";
    }

    /**
     * Call and email privileges, derived from the contacts collaboration settings.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return new AppCommonUtil(context).checkEmailAndCallPrivillege(
                contactConstants.getCollaborationArray());
    }

    @Override
    public String getDefaultHomePage() {
        return contactConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return contactConstants.getDefaultMenuId();
    }

    @Override
    public String getIndexObjectKey() {
        return "contact";
    }

    @Override
    public String getIsHashTagEnable() {
        return contactConstants.getIsHashTagEnable();
    }

    @Override
    public String getUpdateSuccessMessage() {
        return "Contact updated.";
    }
}
