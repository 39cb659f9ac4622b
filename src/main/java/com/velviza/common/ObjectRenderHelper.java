/*
 * Implements most of RenderHelper by passing each getter on to the object's ObjectConstants, so a
 * screen asking the helper gets whatever ConfigDataLoader last read into those constants. A
 * subclass hands its settings singleton to the constructor and must still answer getAppName,
 * getEmptyMessage, getConfigData, getAssociationType, getIndexObjectKey and
 * getUpdateSuccessMessage itself. No getter caches anything: each call reads the constants again.
 */
package com.velviza.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.configdata.ObjectConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the helpers of objects whose settings are an ObjectConstants answer alike: black list
 * text, no list row descriptor (the list screen uses its default row), and the rest read from the
 * settings singleton given to the constructor. The texts, ids and config data stay per object.
 *
 * @param <C> the object's settings class
 */
public abstract class ObjectRenderHelper<C extends ObjectConstants> extends RenderHelper {

    /** The object's settings singleton, as it was when the helper was built. */
    protected final C constants;

    /**
     * The constants must not be null, since every forwarding getter calls them directly.
     */
    protected ObjectRenderHelper(Context context, C constants) {
        super(context);
        this.constants = constants;
    }

    @Override
    public String getObjectWebLayout() {
        // Unlike the other getters, the web layout needs the context, which comes from the
        // RenderHelper base.
        return constants.getUpdatedWebLayout(context);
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
    public String getSearchHint() {
        return constants.getSearchTextHint();
    }

    @Override
    public int getEmptyDataIcon() {
        return constants.getNoDataIcon();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        // Holds only the enabled address types, with their names' &lt; and &gt; already turned
        // into < and >, as setObjectConstantsValues fills them.
        return constants.getAddressTypeEnabled();
    }

    @Override
    public List<DropDown> getTagsList() {
        return constants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return constants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getTeams() {
        return constants.getTeamList();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return constants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return constants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return constants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return constants.getCollaborationOptionsMap();
    }

    @Override
    public String getObjectRefIdKey() {
        return constants.getObjectRefIdKey();
    }

    @Override
    public List<DropDown> getStatusList() {
        // Only statuses whose isEnabled is "Y" or missing are in this list, each with its
        // statusCode as type code.
        return constants.getStatusesEnabled();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        // The bundle is only set when the settings carried collaborationSettings; until then it is
        // whatever the constants held before.
        return constants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return constants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return constants.getDefaultMenuId();
    }

    @Override
    public String getIsHashTagEnable() {
        // Settings without isATagEnabled give "Y" here.
        return constants.getIsHashTagEnable();
    }

    /** The record being shown or edited. */
    public JSONObject getIndexObject() {
        return constants.getIndexObject();
    }

    /** "NO_TAX", or the kind of tax the object's amounts carry. */
    public String getTaxationType() {
        // Settings without taxationType give an empty string here, not "NO_TAX".
        return constants.getTaxationType();
    }

    /** "HEADER_LEVEL" or "LINE_LEVEL": where the tax code of a record is chosen. */
    public String getTaxationLevel() {
        return constants.getTaxationLevel();
    }
}
