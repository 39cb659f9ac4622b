/*
 * Base of the per-object constants filled by ConfigDataLoader: it answers the HomeViewsObject
 * questions with the loaded settings, or with null where this level has none unless a subclass
 * overrides. The setters of loaded settings are package-private, so only the settings code in this
 * package writes them. The manage privilege, the open record, the payment terms and item pricing
 * have public setters and so can be set from any package.
 */
package com.velviza.configdata;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velviza.estimates.data.DropDown;
import com.velviza.interfaces.HomeViewsObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the estimate, invoice, work order and CRM (customer, contact, lead, opportunity, case,
 * expense report) constants hold alike, as TimeSheetsConstants holds it for timesheets: the
 * settings read by ConfigDataLoader, the user's manage privilege and the record being worked on.
 * Values stay null until set, hasManagePrivilege false; the collaboration values start empty, as
 * view pages write them out before the settings may have loaded. Categories, types, lead ranks, lead
 * sources, sales stages, priorities, teams, custom views, privilege settings, the search and
 * new-record hints and the create screen are null unless a subclass answers them; so are the
 * payment terms and item pricing flag unless the settings hold them (estimates and invoices).
 */
public abstract class ObjectConstants implements HomeViewsObject {

    /**
     * Changed only through the public setter; it stays false until someone grants it.
     */
    private boolean hasManagePrivilege = false;

    private JSONObject indexObject;

    private List<DropDown> myViews;

    private List<DropDown> sharedViews;

    private String defaultHomePage;

    private String defaultMenuId;

    private List<String> collaborationOptions = new ArrayList<String>();

    /**
     * Each collaboration setter replaces only its own field, so the names list, the map and the
     * raw array can disagree until all three have been set.
     */
    private Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();

    private JSONArray collaborationArray = new JSONArray();

    private Bundle privilegeInfo;

    private String isHashTagEnable;

    private JSONArray quickLinks;

    private List<DropDown> statusesEnabled;

    private List<DropDown> tags;

    private List<DropDown> emailTemplates;

    private List<DropDown> addressTypeEnabled;

    private String taxationType;

    private String taxationLevel;

    private List<DropDown> paymentTermsEnabled;

    private String isItemPricingEnabled;

    /** These settings keep no Context: the web layout is asked for with one. */
    @Override
    public void setContext(Context context) {
    }

    @Override
    public String getSearchTextHint() {
        return null;
    }

    @Override
    public String getSearchTextResultHint() {
        return null;
    }

    @Override
    public String getNewObjectHint() {
        return null;
    }

    @Override
    public String getCreateFragmentTagName() {
        return null;
    }

    @Override
    public Fragment getCreateFragment() {
        return null;
    }

    @Override
    public List<DropDown> getCategoriesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getMyViews() {
        // Returns the stored list itself; a caller that changes it changes what every later reader
        // of this object sees.
        return myViews;
    }

    /**
     * Package-private, like the other setters of loaded settings: only code in
     * com.velviza.configdata can replace these views.
     */
    void setMyViews(List<DropDown> myViews) {
        this.myViews = myViews;
    }

    @Override
    public List<DropDown> getSharedViews() {
        return sharedViews;
    }

    void setSharedViews(List<DropDown> sharedViews) {
        this.sharedViews = sharedViews;
    }

    @Override
    public List<DropDown> getTypeEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getLeadRanksEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getStatusesEnabled() {
        return statusesEnabled;
    }

    void setStatusesEnabled(List<DropDown> statusesEnabled) {
        this.statusesEnabled = statusesEnabled;
    }

    @Override
    public List<DropDown> getLeadSourcesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getSalesStagesEnabled() {
        return null;
    }

    @Override
    public List<DropDown> getTags() {
        return tags;
    }

    void setTags(List<DropDown> tags) {
        this.tags = tags;
    }

    @Override
    public List<DropDown> getTeamList() {
        return null;
    }

    @Override
    public List<DropDown> getPrioritiesEnabled() {
        return null;
    }

    /** The collaboration names the user may use, as an ArrayList for the view page bundle. */
    @Override
    public List<String> getCollaborationOptions() {
        // Hands out the stored list, which starts empty and is replaced whole by the setter, so a
        // reference taken before the settings load keeps showing the old empty list.
        return collaborationOptions;
    }

    void setCollaborationOptions(List<String> collaborationOptions) {
        // A null argument is stored as is, undoing the empty-list default.
        this.collaborationOptions = collaborationOptions;
    }

    /** Code to name of the collaboration options, in settings order (a LinkedHashMap). */
    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        // The setter may swap in any Map, so iteration follows settings order only while the
        // default or another ordered map is in place.
        return collaborationOptionsMap;
    }

    void setCollaborationOptionsMap(Map<String, String> collaborationOptionsMap) {
        this.collaborationOptionsMap = collaborationOptionsMap;
    }

    /** Records of these objects carry their id under "id". */
    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public int getNoDataIcon() {
        // Returns 0 for every object that does not override it.
        return 0;
    }

    @Override
    public boolean isHasManagePrivilege() {
        return hasManagePrivilege;
    }

    public void setHasManagePrivilege(boolean hasManagePrivilege) {
        this.hasManagePrivilege = hasManagePrivilege;
    }

    @Override
    public JSONArray getQuickLinks() {
        // Returned as stored; JSONArray is mutable, so a caller that edits it edits the settings
        // held here.
        return quickLinks;
    }

    void setQuickLinks(JSONArray quickLinks) {
        this.quickLinks = quickLinks;
    }

    /** The collaboration settings as the server sent them, unfiltered. */
    @Override
    public JSONArray getCollaborationArray() {
        return collaborationArray;
    }

    void setCollaborationArray(JSONArray collaborationArray) {
        // A null argument replaces the empty starting array, after which readers must handle null.
        this.collaborationArray = collaborationArray;
    }

    @Override
    public List<DropDown> getCustomViews() {
        return null;
    }

    @Override
    public JSONArray getPrivilegeSetting() {
        return null;
    }

    /** The record shown or edited, set when it is opened. */
    public JSONObject getIndexObject() {
        // Null until a record is opened; it keeps the last record opened until replaced, since
        // nothing here clears it.
        return indexObject;
    }

    public void setIndexObject(JSONObject indexObject) {
        // Public so screens outside this package can set the open record; the object is kept as
        // passed, not copied.
        this.indexObject = indexObject;
    }

    public String getDefaultHomePage() {
        // The default home page and menu id have only package-private setters, so outside this
        // package they are read-only.
        return defaultHomePage;
    }

    void setDefaultHomePage(String defaultHomePage) {
        this.defaultHomePage = defaultHomePage;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
    }

    void setDefaultMenuId(String defaultMenuId) {
        this.defaultMenuId = defaultMenuId;
    }

    /** hasEmailPrivilege and hasCallPrivilege from the collaboration settings. */
    public Bundle getPrivilegeInfo() {
        return privilegeInfo;
    }

    void setPrivilegeInfo(Bundle privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public String getIsHashTagEnable() {
        return isHashTagEnable;
    }

    /**
     * The setter is named setHashTagEnable while the getter is getIsHashTagEnable; both address
     * the same field.
     */
    void setHashTagEnable(String isHashTagEnable) {
        this.isHashTagEnable = isHashTagEnable;
    }

    public List<DropDown> getEmailTemplates() {
        return emailTemplates;
    }

    void setEmailTemplates(List<DropDown> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    public List<DropDown> getAddressTypeEnabled() {
        return addressTypeEnabled;
    }

    void setAddressTypeEnabled(List<DropDown> addressTypeEnabled) {
        this.addressTypeEnabled = addressTypeEnabled;
    }

    /** "NO_TAX", or the kind of tax the amounts carry. */
    public String getTaxationType() {
        return taxationType;
    }

    void setTaxationType(String taxationType) {
        this.taxationType = taxationType;
    }

    /** "HEADER_LEVEL" (one tax for the whole record) or "LINE_LEVEL" (a tax per line). */
    public String getTaxationLevel() {
        return taxationLevel;
    }

    void setTaxationLevel(String taxationLevel) {
        this.taxationLevel = taxationLevel;
    }

    /** The enabled payment terms; each one's subject is its number of days until due. */
    public List<DropDown> getPaymentTermsEnabled() {
        return paymentTermsEnabled;
    }

    /**
     * EstimateConfigData and InvoiceConfigData call this only when their settings carry a
     * paymentTerms array.
     */
    public void setPaymentTermsEnabled(List<DropDown> paymentTermsEnabled) {
        this.paymentTermsEnabled = paymentTermsEnabled;
    }

    /** "N" locks the unit price of a line to the item's price. */
    public String getIsItemPricingEnabled() {
        return isItemPricingEnabled;
    }

    public void setIsItemPricingEnabled(String isItemPricingEnabled) {
        // EstimateConfigData and InvoiceConfigData store optString's result here, which is an
        // empty string when the key is absent.
        this.isItemPricingEnabled = isItemPricingEnabled;
    }
}
