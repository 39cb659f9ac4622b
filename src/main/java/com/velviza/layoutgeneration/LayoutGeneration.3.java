package com.velviza.layoutgeneration;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.R;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form views for object sections and shows or hides table row controls according to access
 * and form mode.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {

    protected LinearLayout dualPaneContainer = null;

    protected long objectId;

    public static Map<String, View> attributeToView;

    protected AppCommonUtil commonUtil;

    /**
     * Does nothing unless tableEditable is true. The access id picks the modes: "CREATE" acts only
     * in Create, "EDIT" only in Edit, and "CREATE_EDIT", "CREATE_VIEW_EDIT", "VIEW" or a null
     * addRowAccess act in Create or Edit. Any other id leaves every view unchanged.
     */
    public void updateTableAction(TextView tvNoRow, boolean tableEditable,
                                  JSONObject addRowAccess, String label, String isFrom,
                                  ImageView ivAddRow, ImageView ivSearch, boolean ivAddRowEnabled,
                                  boolean ivSearchRowEnabled, View copySeperator, View noteSeparator) {

        if (tableEditable) {
            if (addRowAccess != null) {
                String accessId = addRowAccess.optString("id");
                if ("CREATE".equals(accessId)) {

                    if ("Create".equals(isFrom)) {
                        // The add-row icon wins. The no-row label, with its text and a separator,
                        // shows only when the icon is disabled or null.
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeperator, noteSeparator);
                        }
                        // The search icon is shown only for expense reports, independent of which
                        // of the add-row icon or label was shown.
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("EDIT".equals(accessId)) {
                    if ("Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeperator, noteSeparator);
                        }

                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("CREATE_EDIT".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeperator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("CREATE_VIEW_EDIT".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeperator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("VIEW".equals(accessId)) {
                    if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                        if (ivAddRowEnabled && ivAddRow != null) {
                            ivAddRow.setVisibility(View.VISIBLE);
                        } else if (tvNoRow != null) {
                            tvNoRow.setVisibility(View.VISIBLE);
                            tvNoRow.setText(label);
                            separatorVisibility(copySeperator, noteSeparator);
                        }
                        if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            ivSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if ("Create".equals(isFrom) || "Edit".equals(isFrom)) {
                    if (ivAddRowEnabled && ivAddRow != null) {
                        ivAddRow.setVisibility(View.VISIBLE);
                    } else if (tvNoRow != null) {
                        tvNoRow.setVisibility(View.VISIBLE);
                        tvNoRow.setText(label);
                        separatorVisibility(copySeperator, noteSeparator);
                    }
                    if (ivSearchRowEnabled && ivSearch != null && this.objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                        ivSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * At most one separator is made visible. The note separator takes precedence, and the copy
     * separator is used only when the note separator is null.
     */
    private void separatorVisibility(View copySeperator, View noteSeparator) {
        if (noteSeparator != null) {
            noteSeparator.setVisibility(View.VISIBLE);
        } else if (copySeperator != null) {
            copySeperator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the container of the last address attribute rendered as a plain address block, or
     * null if the section has none. Spinner addresses and the address section block never count.
     */
    public View renderCreateSectionAttribute(final LayoutGeneration layoutGeneration,
                                             final Context context, final ViewGroup fragmentContainer,
                                             String sectionId, List<Attribute> sectionAttributes,
                                             final LinearLayout sectionContainer, final FragmentManager fragmentManager,
                                             final List<DropDown> addressTypes, List<DropDown> phoneTypes
            , List<DropDown> emailTypes, final String isFrom, final boolean isCustomApp, String rowId, Section section,
                                             boolean tableLayout) {
        // Cleared on every call so a dual-pane container from a previous section is not reused
        // here.
        dualPaneContainer = null;
        View defaultAddressContainer = null;
        int attrsize = sectionAttributes.size();
        for (int i = 0; i < attrsize; i++) {
            final Attribute attribute = sectionAttributes.get(i);

            if (attribute.isAddressAttribute()) {
                // Billing, shipping and service location addresses of invoices, estimates and work orders render as a spinner
                if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants
                        .OBJECT_WORKODERS)
                        && (("billing_address_attr_id".equals(attribute.getAttributeId())
                        && "Billing Address".equals(attribute.getAddressGroupName()))
                        || (("shipping_address_attr_id".equals(attribute.getAttributeId())
                        && "Shipping Address".equals(attribute.getAddressGroupName()))) ||
                        ("service_location_attr_id".equals(attribute.getAddressAttributeId()) &&
                                "service Location Address".equals(attribute.getAddressGroupName()))) &&
                        (!"AdvancedSearch".equals(isFrom))) {
                    // Spinner rendering is skipped in AdvancedSearch, which falls through to the
                    // full address block below.
                    View view = getSectionSpinnerField(attribute, isFrom, rowId, tableLayout);

                    sectionContainer.addView(view);
                } else {
                    final List<Attribute> addressAttributes = attribute.getAddressData();
                    final LinearLayout addressContainer = new LinearLayout(context);
                    addressContainer.setOrientation(LinearLayout.VERTICAL);
                    addressContainer.setTag(attribute.getAddressAttributeId());
                    // Requires the address data to be non-empty, since an empty list throws here.
                    Attribute addressAttribute2 = addressAttributes.get(0);
                    getSectionAddressField(layoutGeneration, addressAttributes, addressAttribute2.getAddressAttributeId(), fragmentManager,
                            fragmentContainer, addressContainer, addressTypes, isFrom, isCustomApp,
                            "table".equals(section.getSectionType()), section);
                    if ("address_section_attr_id".equals(addressAttribute2.getAddressAttributeId()) &&
                            "address_section".equals(sectionId)) {

                        View attributeField = LayoutInflater.from(context).inflate(R.layout.view_contact_label, sectionContainer, false);

                        final TextView textViewAddress = (TextView) attributeField.findViewById(R.id.tv_label);
                        final View seperatorView = attributeField.findViewById(R.id.separator);
                        final LinearLayout llContainer = (LinearLayout) attributeField.findViewById(R.id.ll_contactContainer);
                        // Inserts before the current last child so that child stays at the end. On
                        // an empty container the index is -1, which ViewGroup treats as append.
                        llContainer.addView(addressContainer, llContainer.getChildCount() - 1);
                        attribute.setAttributeView(attributeField);
                        llContainer.setTag(sectionId + "~container");
                        // The label is still given its text and click handler below, only hidden.
                        if("AdvancedSearch".equals(isFrom)){
                            textViewAddress.setVisibility(View.GONE);
                            seperatorView.setVisibility(View.GONE);
                        }
                        textViewAddress.setText("Add Address");
                        textViewAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Each added address block gets its own attribute id with a
                                    // random suffix.
                                    String addressesAttributeId = "addMoreAttributeId" + commonUtil.getRandomNumber();
                                    renderAddNewAddress(layoutGeneration,context,addressesAttributeId,llContainer,addressAttributes,fragmentManager,sectionContainer,
                                            addressTypes, null, isFrom, isCustomApp);
                                } catch (JSONException jsonException) {
                                    Log.d("LayoutGeneration",jsonException.getMessage());
                                }
                            }
                        });
                        sectionContainer.addView(llContainer);
                    } else {
                        attribute.setAttributeView(addressContainer);
                        sectionContainer.addView(addressContainer);
                        defaultAddressContainer = addressContainer;
                    }
                }
            } else {
                renderAttributeToPage(layoutGeneration, i, attrsize, attribute, fragmentContainer, fragmentManager, sectionContainer, false, false, phoneTypes, emailTypes, isFrom, isCustomApp, rowId, tableLayout, section);
            }
            // Table rows key each field as "rowId_attributeId", e.g. row "r3" and attribute "qty"
            // give "r3_qty". This keeps rows sharing the same attributes apart in the static map.
            // The map must already exist, and the attribute's id is overwritten by each row that
            // renders it.
            if (tableLayout && rowId != null) {
                attribute.setId(rowId + "_" + attribute.getAttributeId());
                attributeToView.put(rowId + "_" + attribute.getAttributeId(), attribute.getAttributeView());
            }
        }
        return defaultAddressContainer;
    }

    public View renderAddNewRow(final LayoutGeneration layoutGeneration,final Context context, final ViewGroup fragmentContainer,
                                List<Attribute> lineItemsAttribute,final FragmentManager fragmentManager,final LinearLayout tableRowContainer,List<DropDown> addressTypes,
                                List<DropDown> phoneType,List<DropDown> emailType, String addId, String isFrom, boolean isCustomApp,
                                Section section, String renderPosition) throws JSONException {

        // An "emptyRow" request is rendered as a blank edit row whatever mode the caller passed.
        if ("emptyRow".equals(renderPosition)) {
            // An empty row is rendered in edit mode
            renderPosition = "";
            isFrom = "Edit";
        }

        // Rows built here carry no row id but are flagged as table layout.
        return renderCreateTableAttribute(layoutGeneration, context, fragmentContainer, section.getId(),
                section.getAttributes(), tableRowContainer,
                fragmentManager, addressTypes, phoneType, emailType, isFrom, isCustomApp, section, null,true,renderPosition);
    }

    /**
     * Follow-up positions are available only for cases, expense reports and timesheets in
     * AdvancedSearch or Edit. Every other position, including null, is always available. For
     * example, "followUpDate" in Create mode gives false, and "amount" in any mode gives true.
     */
    public boolean isFollowUpDetailsAvailable(String isFrom, long objectId, String renderPosition){
        boolean isAvailable = false;
        if((objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_EXPENSE_REPORT ||
                objectId == AppConstants.OBJECT_TIMESHEETS)
                && ("AdvancedSearch".equals(isFrom) || "Edit".equals(isFrom)) &&
                ("followUpDate".equals(renderPosition) || "followUpDescription".equals(renderPosition))){
            isAvailable = true;
        } else if(!("followUpDate".equals(renderPosition) || "followUpDescription".equals(renderPosition))){
            isAvailable = true;
        }
        return isAvailable;
    }
}
