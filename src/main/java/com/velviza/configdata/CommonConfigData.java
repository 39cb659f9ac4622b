/*
 * Spreads the parts of a settings JSON that every object shares into the DefaultConstants
 * singleton and into objectConfigData's collaboration options. The static helpers turn JSON arrays
 * into DropDown lists and filter collaboration settings by the user's privileges, and
 * ConfigDataLoader reuses both for each object's own constants. ConfigDataLoader calls
 * setCommonConfigData each time it loads an object's settings, so the last settings loaded decide
 * these shared values.
 */
package com.velviza.configdata;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.UserData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Applies the settings every object's settings JSON carries in common: the lists shared by every
 * form (countries, markets, segments, industries, employee ranges), kept in DefaultConstants, and
 * the collaboration options offered on the view pages of objects without a settings holder of
 * their own, kept in objectConfigData. Also holds the parsing shared by the object settings
 * classes of this package.
 */
public class CommonConfigData {

    /**
     * Applies the common settings of an object's settings JSON. A list whose key is missing
     * keeps the value it had.
     */
    public void setCommonConfigData(String configData, Context context) {
        // Null settings leave every shared list untouched.
        if (configData == null) {
            return;
        }
        // One try covers every list: a JSONException part-way, such as a non-object entry in an
        // array, stops the rest, so the lists already set keep their new values and the later ones
        // keep their old values.
        try {
            JSONObject configDataObject = new JSONObject(configData);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

            JSONArray countries = configDataObject.optJSONArray("countries");
            if (countries != null) {
                // Countries are read by their property names, as AppComCountry is.
                List<AppComCountry> countryList = new Gson().fromJson(countries.toString(),
                        new TypeToken<List<AppComCountry>>() { }.getType());
                defaultConstants.setCountryList(countryList);
            }

            JSONArray markets = configDataObject.optJSONArray("markets");
            if (markets != null) {
                List<DropDown> marketList = new ArrayList<DropDown>();
                List<DropDown> marketsEnabled = new ArrayList<DropDown>();
                // Markets keep both lists: every market, and only the enabled ones, which share
                // the same DropDown instances.
                addDropDowns(markets, "marketId", "marketName", null, marketList, marketsEnabled);
                defaultConstants.setMarketList(marketList);
                defaultConstants.setMarketsEnabled(marketsEnabled);
            }

            JSONArray segments = configDataObject.optJSONArray("segments");
            if (segments != null) {
                List<DropDown> segmentList = new ArrayList<DropDown>();
                addDropDowns(segments, "segmentId", "segmentName", null, segmentList, null);
                // Each segment depends on its market, so the segment list follows the market.
                for (int index = 0; index < segmentList.size(); index++) {
                    // addDropDowns adds exactly one DropDown per entry, in order, so index i here
                    // is entry i; for example {segmentId:"7", marketId:"2"} becomes segment "7"
                    // depending on market "2". Disabled segments stay in the list, with their
                    // enabled flag false.
                    segmentList.get(index).setDependentId(segments.getJSONObject(index).optString("marketId"));
                }
                defaultConstants.setSegmentList(segmentList);
            }

            JSONArray industries = configDataObject.optJSONArray("industries");
            if (industries != null) {
                List<DropDown> industriesList = new ArrayList<DropDown>();
                addDropDowns(industries, "industryId", "industryName", null, industriesList, null);
                defaultConstants.setIndustriesList(industriesList);
            }

            JSONArray employeeRanges = configDataObject.optJSONArray("employeeRanges");
            if (employeeRanges != null) {
                List<DropDown> employeeRangeEnabled = new ArrayList<DropDown>();
                // Only the enabled employee ranges are kept, since no full list is passed.
                addDropDowns(employeeRanges, "employeeRangeId", "employeeRange", null, null,
                        employeeRangeEnabled);
                defaultConstants.setEmployeeRangeEnabled(employeeRangeEnabled);
            }

            JSONArray collaborationSettings = configDataObject.optJSONArray("collaborationSettings");
            if (collaborationSettings != null) {
                ArrayList<String> collaborationOptions = new ArrayList<String>();
                addAllowedCollaborations(collaborationSettings, collaborationOptions, null);
                // No map is passed, so objectConfigData gets only the names, and the previous
                // options are replaced.
                VelvizaGlobalConfigData.objectConfigData.setCollaborationOptions(collaborationOptions);
            }
        } catch (JSONException e) {
            Log.d("CommonConfigData", "setCommonConfigData: " + e.getMessage());
        }
    }

    /**
     * Adds the collaboration settings the user may use, in their order: those enabled ("Y") that
     * the user is a super user for or holds the privilegeCode of. Names go to the options list,
     * and code to name to the map when one is given.
     */
    static void addAllowedCollaborations(JSONArray collaborationSettings, List<String> options,
            Map<String, String> optionsMap) {
        UserData userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
        List<String> privileges = userData.getUserPrivilegeList();
        // The user data must already be set, and only the exact string "true" makes the user a
        // super user.
        boolean isSuperUser = "true".equals(userData.getIsSuperUser());
        for (int index = 0; index < collaborationSettings.length(); index++) {
            JSONObject collaboration = collaborationSettings.optJSONObject(index);
            // A non-object entry or one without isEnabled is skipped, whereas addDropDowns counts
            // a missing isEnabled as enabled. For example {isEnabled:"Y", privilegeCode:"CALL"}
            // passes for a user holding "CALL", and a super user passes whatever the code.
            if (collaboration != null && "Y".equals(collaboration.optString("isEnabled"))
                    && (isSuperUser || (privileges != null
                            && privileges.contains(collaboration.optString("privilegeCode"))))) {
                options.add(collaboration.optString("name"));
                if (optionsMap != null) {
                    // When two entries share a code, the later one's name wins in the map, but the
                    // options list keeps both names.
                    optionsMap.put(collaboration.optString("code"), collaboration.optString("name"));
                }
            }
        }
    }

    /**
     * Turns each entry into a DropDown of its id, name and (when codeKey is given) type code, and
     * adds it to allList, and also to enabledList when its isEnabled is "Y" (the default). Either
     * list may be null.
     */
    static void addDropDowns(JSONArray entries, String idKey, String nameKey, String codeKey,
            List<DropDown> allList, List<DropDown> enabledList) throws JSONException {
        for (int index = 0; index < entries.length(); index++) {
            // A non-object entry throws here, and the whole caller stops.
            JSONObject entry = entries.getJSONObject(index);
            DropDown dropDown = new DropDown();
            dropDown.setId(entry.optString(idKey));
            dropDown.setName(entry.optString(nameKey));
            if (codeKey != null) {
                dropDown.setTypeCode(entry.optString(codeKey));
            }
            // A missing isEnabled counts as enabled; any value other than "Y", such as "N", counts
            // as disabled.
            boolean isEnabled = "Y".equals(entry.optString("isEnabled", "Y"));
            dropDown.setEnabled(isEnabled);
            if (allList != null) {
                allList.add(dropDown);
            }
            // An enabled entry goes into both lists as the same DropDown instance, so changing it
            // in one list changes it in the other.
            if (isEnabled && enabledList != null) {
                enabledList.add(dropDown);
            }
        }
    }
}
