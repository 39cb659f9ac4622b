/*
 * Caches one object's settings JSON and its web layout for the life of the instance. A subclass
 * supplies fetchConfigData for the server call, and may pass the database handler that stores the
 * firm's copy. loadConfigData fills the cache, keeps any fetched copy and then applies the
 * settings in order: first the common ones through CommonConfigData, then setConfigDataValues,
 * which keeps the web layout and which subclasses extend to read their own constants. The static
 * helpers parse the parts that several objects' constants share.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one object's settings JSON once and keeps it with its web layout, as TimeSheetsConfigData
 * does for timesheets: the local database copy of the user's firm first, else the server, asked
 * up to 3 times while it answers nothing or the "Settings Updated" marker; a fetched copy is
 * stored for the firm. The settings are then applied: the common ones, the web layout and what
 * the object's class reads into its constants.
 */
abstract class ConfigDataLoader {

    /** The server's answer while the settings changed on the web; it is asked for again. */
    private static final String SETTINGS_UPDATED = "Settings Updated";

    protected final Long objectId;

    /** Where the settings are stored for the firm: the objects' table, or the activities'. */
    private final ConfigDBHandler configDBHandler;

    /**
     * Null until a usable load; after that it is never loaded again.
     */
    private String configData;

    /**
     * Set only when the settings carry a non-empty webLayout.
     */
    private String webLayout;

    ConfigDataLoader(Long objectId) {
        this(objectId, new ConfigDBHandler());
    }

    ConfigDataLoader(Long objectId, ConfigDBHandler configDBHandler) {
        this.objectId = objectId;
        this.configDBHandler = configDBHandler;
    }

    /** Asks the server for the object's settings and waits for the reply. */
    protected abstract String fetchConfigData(Context context);

    /**
     * The settings JSON, loaded on first use. When nothing usable arrives (no answer, a blank
     * one, or still the marker after the last try), nothing is stored or kept, so the next call
     * tries again. One load at a time, as the list and a form may ask at once and the settings
     * are kept before they are applied.
     */
    protected synchronized String loadConfigData(Context context) {
        if (configData == null) {
            String firmId = DefaultConstants.getDefaultConstantsInstance().getFirmId();
            String data = null;
            // Without a firm id the stored copy is skipped and the server is asked; the firm id
            // must be numeric, since it is parsed with Long.parseLong.
            if (firmId != null) {
                data = configDBHandler.getDataByObjectIdFirmId(objectId, Long.parseLong(firmId), "config_data");
            }
            if (data == null) {
                int counter = 0;
                // For example, answers of null, then "Settings Updated", then JSON make three
                // calls and keep the JSON; three marker answers end the loop with the marker still
                // in data.
                while ((data == null || SETTINGS_UPDATED.equals(data)) && counter < 3) {
                    data = fetchConfigData(context);
                    counter++;
                }
                // The marker left after the last try, and a blank answer, both count as no
                // settings, so nothing is stored or cached.
                if (SETTINGS_UPDATED.equals(data) || (data != null && "".equals(data.trim()))) {
                    data = null;
                }
                // The user's data, with the firm, may have arrived while the settings were asked for.
                firmId = DefaultConstants.getDefaultConstantsInstance().getFirmId();
                if (data != null && firmId != null) {
                    ContentValues values = new ContentValues();
                    values.put("config_data", data);
                    // Zero rows updated means the firm has no row for the object yet.
                    if (configDBHandler.updateConfigData(objectId, Long.parseLong(firmId), values) == 0) {
                        configDBHandler.setConfigData(objectId, Long.parseLong(firmId), data);
                    }
                }
            }
            if (data != null) {
                configData = data;
                VelvizaGlobalConfigData.commonConfigData.setCommonConfigData(data, context);
                try {
                    // The settings are already cached at this point, so a parse failure in the
                    // object's own settings is logged and never retried.
                    setConfigDataValues(new JSONObject(data), context);
                } catch (JSONException e) {
                    Log.d("ConfigDataLoader", "loadConfigData " + objectId + ": " + e.getMessage());
                }
            }
        }
        return configData;
    }

    /** The web layout of the settings, loading the settings when it is not known yet. */
    protected String loadWebLayout(Context context) {
        // If loading fails, or the settings have no webLayout, this stays null and each call goes
        // through loadConfigData again.
        if (webLayout == null) {
            loadConfigData(context);
        }
        return webLayout;
    }

    /**
     * Reads the object's own settings; this keeps the web layout when one is given. Classes
     * with constants read theirs after calling this.
     */
    protected void setConfigDataValues(JSONObject configDataObject, Context context) throws JSONException {
        String layout = configDataObject.optString("webLayout");
        // optString gives "" for a missing key, so settings without a layout keep the earlier one.
        if (!"".equals(layout)) {
            webLayout = layout;
        }
    }

    /**
     * Reads the settings every object with constants has into them: views, home page, menu,
     * collaboration, tag flag, quick links, statuses, tags, e-mail templates, address types and
     * the taxation. A missing list keeps its earlier value.
     */
    static void setObjectConstantsValues(JSONObject configDataObject, ObjectConstants constants,
            Context context) throws JSONException {
        JSONObject userConfig = configDataObject.optJSONObject("userConfig");
        if (userConfig != null) {
            JSONArray sharedViews = userConfig.optJSONArray("sharedViews");
            if (sharedViews != null) {
                List<DropDown> sharedViewList = new ArrayList<DropDown>();
                CommonConfigData.addDropDowns(sharedViews, "id", "searchName", null, sharedViewList, null);
                constants.setSharedViews(sharedViewList);
            }
            JSONArray myViews = userConfig.optJSONArray("myViews");
            if (myViews != null) {
                List<DropDown> myViewList = new ArrayList<DropDown>();
                CommonConfigData.addDropDowns(myViews, "id", "searchName", null, myViewList, null);
                constants.setMyViews(myViewList);
            }
        }
        // Unlike the lists, the home page and menu id are always overwritten, with "" when the
        // keys are missing.
        constants.setDefaultHomePage(configDataObject.optString("defaultHomePage").trim());
        constants.setDefaultMenuId(configDataObject.optString("defaultMenuId"));

        JSONArray collaborationSettings = configDataObject.optJSONArray("collaborationSettings");
        if (collaborationSettings != null) {
            ArrayList<String> collaborationOptions = new ArrayList<String>();
            Map<String, String> collaborationOptionsMap = new LinkedHashMap<String, String>();
            CommonConfigData.addAllowedCollaborations(collaborationSettings, collaborationOptions,
                    collaborationOptionsMap);
            constants.setCollaborationOptions(collaborationOptions);
            constants.setCollaborationOptionsMap(collaborationOptionsMap);
            constants.setCollaborationArray(collaborationSettings);
            // The privilege bundle is recomputed only when the settings carry
            // collaborationSettings.
            constants.setPrivilegeInfo(new AppCommonUtil(context).checkEmailAndCallPrivilege(collaborationSettings));
        }

        constants.setHashTagEnable(configDataObject.optString("isATagEnabled", "Y"));
        // Settings without quickLinks set the quick links to null.
        constants.setQuickLinks(configDataObject.optJSONArray("quickLinks"));

        JSONArray statuses = configDataObject.optJSONArray("statuses");
        if (statuses != null) {
            List<DropDown> statusesEnabled = new ArrayList<DropDown>();
            // Only the enabled statuses are kept, each with its statusCode as type code.
            CommonConfigData.addDropDowns(statuses, "statusId", "statusName", "statusCode", null, statusesEnabled);
            constants.setStatusesEnabled(statusesEnabled);
        }
        JSONArray labels = configDataObject.optJSONArray("labels");
        if (labels != null) {
            constants.setTags(AppUtil.getTagList(labels));
        }
        JSONArray emailTemplates = configDataObject.optJSONArray("emailTemplates");
        if (emailTemplates != null) {
            constants.setEmailTemplates(AppUtil.getEmailTemplateList(emailTemplates));
        }
        JSONArray addressTypes = configDataObject.optJSONArray("addressTypes");
        if (addressTypes != null) {
            List<DropDown> addressTypeEnabled = new ArrayList<DropDown>();
            // The code serves both as the id and as the type code.
            CommonConfigData.addDropDowns(addressTypes, "code", "name", "code", null, addressTypeEnabled);
            // The names may carry the &lt; and &gt; entities.
            for (DropDown addressType : addressTypeEnabled) {
                // The entities are replaced literally; for example "Home &lt;main&gt;" becomes
                // "Home <main>". Names are never null, since optString gives "" for a missing
                // name.
                addressType.setName(addressType.getName().replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
            }
            constants.setAddressTypeEnabled(addressTypeEnabled);
        }

        // Missing taxation keys give "", which overwrites the earlier values.
        constants.setTaxationType(configDataObject.optString("taxationType"));
        constants.setTaxationLevel(configDataObject.optString("taxationLevel"));
    }

    /**
     * The enabled payment terms: id, name and, as the subject, the number of days until an
     * amount is due.
     */
    static List<DropDown> getPaymentTermsEnabled(JSONArray paymentTerms) throws JSONException {
        List<DropDown> paymentTermsEnabled = new ArrayList<DropDown>();
        for (int index = 0; index < paymentTerms.length(); index++) {
            JSONObject paymentTerm = paymentTerms.getJSONObject(index);
            // For example {paymentTermId:"3", paymentTermName:"Net 30", numberOfDays:"30"} with no
            // isEnabled is kept, with "30" as its subject.
            if ("Y".equals(paymentTerm.optString("isEnabled", "Y"))) {
                DropDown dropDown = new DropDown();
                dropDown.setId(paymentTerm.optString("paymentTermId"));
                dropDown.setName(paymentTerm.optString("paymentTermName"));
                dropDown.setSubject(paymentTerm.optString("numberOfDays"));
                dropDown.setEnabled(true);
                paymentTermsEnabled.add(dropDown);
            }
        }
        return paymentTermsEnabled;
    }

    /**
     * The tax codes of the settings by tax id; each tax code object tells with isMultiTax ("Y" or
     * "N") whether it combines several taxes.
     */
    static Map<String, JSONObject> getTaxCodes(JSONArray taxCodes) throws JSONException {
        Map<String, JSONObject> taxesIdToTaxesRateObject = new HashMap<String, JSONObject>();
        for (int index = 0; index < taxCodes.length(); index++) {
            JSONObject taxCode = taxCodes.getJSONObject(index);
            // When two codes share a taxId, the later one wins; a code without a taxId is stored
            // under "".
            taxesIdToTaxesRateObject.put(taxCode.optString("taxId"), taxCode);
        }
        return taxesIdToTaxesRateObject;
    }
}
