package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse,OnObjectSelect,OnAlertResponse {

    protected Context context;
    protected AppCommonUtil commonUtil;
    protected LinearLayout dualPaneContainer = null;
    protected long objectId;

    private DefaultConstants defaultConstants = null;
    public Map<String,Attribute> attrIdToAttribute;
    public Map<String , JSONObject> attributeIdToTagName;


    /**
     * Builds one address block, attaches it to llContainer and renders its fields. When hasRemove
     * is false, the remove icon is hidden.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String addressAttributeId, final ViewGroup llContainer, List<Attribute> addressAttributes,
                                         FragmentManager fragmentManager, final ViewGroup parentContainer, List<DropDown> addressTypes, String addressId, String isFrom, boolean isCustomApp, boolean hasRemove) throws JSONException {
       final LinearLayout addressContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.address_container, parentContainer, false);
       if(hasRemove){
           ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
           ivRemove.setTag(addressId);
           ivRemove.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v){
                   Object tag = v.getTag();
                   // A non-empty String tag, the addressId given at render time, only hides the
                   // block, so the view stays in the hierarchy. An empty or null id removes the
                   // block entirely.
                   if(tag != null && tag instanceof String && !"".equals(tag)){
                       addressContainer.setVisibility(View.GONE);
                   }else{
                       llContainer.removeView(addressContainer);
                   }
               }
           });
       }else{
           ImageView ivRemove = (ImageView) addressContainer.findViewById(R.id.iv_remove);
           ivRemove.setTag(addressId);
           ivRemove.setVisibility(View.GONE);
       }
        // Inserts the block before the container's last child. On an empty container the index is
        // -1, which ViewGroup treats as appending at the end.
        llContainer.addView(addressContainer,llContainer.getChildCount()-1);
        // The country spinner listener reads this tag back with getTag().toString() to load
        // states, so it must be set before any country selection fires. A null tag there would
        // throw.
        addressContainer.setTag(addressAttributeId);
         getSectionAddressField(layoutGeneration,addressAttributes,addressAttributeId,fragmentManager,parentContainer,addressContainer,addressTypes,isFrom,isCustomApp,false,null);
        return addressContainer;
    }

    /**
     * Same as the full overload with the remove icon shown.
     */
    public ViewGroup renderAddNewAddress(LayoutGeneration layoutGeneration,Context context, String addressAttributeId, final ViewGroup llContainer, List<Attribute> addressAttributes,
                                         FragmentManager fragmentManager, ViewGroup parentContainer, List<DropDown> addressTypes, String addressId, String isFrom, boolean isCustomApp) throws JSONException {
        return renderAddNewAddress(layoutGeneration,context, addressAttributeId, llContainer, addressAttributes, fragmentManager, parentContainer, addressTypes, addressId, isFrom, isCustomApp, true);
    }

    /**
     * Renders the attributes of one address block and fills its address type and country dropdowns.
     *
     * @param addressAttributes - list of attributes to build address block
     * @param fragmentManager  - this is need for date picker
     * @param parentContainer - this is the main container
     * @param llParentView - this is the container where the attributes are added
     * @param addressTypes - this is the list that is to be replaced for addressType dropdown
     */
    private void getSectionAddressField(final LayoutGeneration layoutGeneration,final List<Attribute> addressAttributes, final String addressAttributeId, FragmentManager fragmentManager,final ViewGroup parentContainer, final ViewGroup llParentView, final List<DropDown> addressTypes, String isFrom, boolean isCustomApp, boolean isTableSection, Section section) {
        /*
         * dualPaneContainer is reset before the address block is rendered
         */
        dualPaneContainer = null;
        /*
         * Iterate each attribute in layout and render each attribute in to the page.
         */
        boolean isNewAddress = true;
        int attrSize = addressAttributes.size();
        for (int addressLine = 0; addressLine < attrSize; addressLine++) {
            Attribute addressAttribute = addressAttributes.get(addressLine);
            List<Attribute.Right> rightData = addressAttribute.getRightData();
            // Assumes every attribute has at least one right entry. An empty list throws.
            Attribute.Right right = rightData.get(0);
            addressAttribute.setAddressAttributeId(addressAttributeId);
            // The country attribute's tag name is rewritten before rendering so the "country"
            // branch below and findViewWithTag("country") can find its spinner. This mutates the
            // shared attribute.
            if ("address_country_attr".equals(addressAttribute.getAttributeId())) {
                right.setTagName("country");
            }
            /**
             * Render Attribute into the page
             */
            if (("deliveryInstructions".equals(right.getTagName()) && objectId == AppConstants.OBJECT_CONTACTS)) {
                //don't show the delivery instruction
            } else {
                renderAttributeToPage(layoutGeneration,addressLine, attrSize, addressAttribute, null, fragmentManager, llParentView, true, isNewAddress, null,null, isFrom, isCustomApp, null, isTableSection, section);
                // After each render, any view tagged "state" in this block loses its tag. Later
                // findViewWithTag("state") lookups therefore do not match this block's field.
                View state = llParentView.findViewWithTag("state");
                if(state != null){
                    state.setTag(null);
                }
                // Only the first attribute actually rendered gets isNewAddress true. A skipped
                // delivery-instructions attribute does not use it up.
                isNewAddress = false;
                /*
                 * After rendering Attribute For each specific type set Data
                 * or fill data (drop down options etc)
                 * get set tag name from right array
                 */
                /*
                 * If it is address type attribute then fill data
                 */


                if ("addressType".equals(right.getTagName())) {
                    ViewGroup addressTypeContainer = (ViewGroup)llParentView.findViewWithTag(right.getTagName()+"~"+addressAttribute.getAddressAttributeId()+"~container");
                    if(addressTypeContainer != null){
                        Spinner addressTypeField = (Spinner) addressTypeContainer.findViewById(R.id.sp_value);
                        if (addressTypeField != null) {
                            addressTypeField.setTag(null);
                            if (addressTypes != null) {
                                // Advanced search puts a "Select One" entry first so no type is
                                // preselected.
                                if("AdvancedSearch".equals(isFrom)){
                                    List<DropDown> options = new ArrayList<>();
                                    AppCommonUtil.getEmptyData(options,"Select One");
                                    options.addAll(addressTypes);
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, options);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }else{
                                    AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, addressTypes);
                                    addressTypeField.setAdapter(dropDownAdapter);
                                }

                            } else {
                                // If both addressTypes and options are null, the spinner is left
                                // without an adapter.
                                if (right.getOptions() != null) {
                                    JSONArray addressTypeList = null;
                                    // A parse failure is only logged. The list stays null and the
                                    // single default "Contact Address" option is used.
                                    try {
                                       addressTypeList = new JSONArray(right.getOptions());
                                    } catch (JSONException e) {
                                        Log.d("LayoutGeneration", "getSectionAddressField : " + e.getLocalizedMessage());
                                    }
                                    List<DropDown> addressTypeOptions = new ArrayList<>();
                                    if(addressTypeList != null && addressTypeList.length() >0){
                                        int addressTypeLength = addressTypeList.length();
                                        for (int typeIndex = 0; typeIndex < addressTypeLength; typeIndex++) {
                                            String addressType = addressTypeList.optString(typeIndex).trim();
                                            DropDown addressObj = new DropDown();
                                            addressObj.setName(addressType);
                                            // The type code is the trimmed name upper-cased in the
                                            // device locale, e.g. "Home" becomes "HOME". Locales
                                            // such as Turkish can produce different codes for the
                                            // same name.
                                            addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                            addressTypeOptions.add(addressObj);
                                        }
                                    }else{
                                        DropDown addressObj = new DropDown();
                                        String addressType = "Contact Address";
                                        addressObj.setName(addressType);
                                        addressObj.setTypeCode(addressType.toUpperCase(Locale.getDefault()));
                                        addressTypeOptions.add(addressObj);
                                    }
                                    if ("AdvancedSearch".equals(isFrom)) {
                                        List<DropDown> options = new ArrayList<>();
                                        AppCommonUtil.getEmptyData(options, "Select One");
                                        options.addAll(addressTypeOptions);
                                        AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, options);
                                        addressTypeField.setAdapter(dropDownAdapter);
                                    } else {
                                        AppCommonUtil.FillDropDownData dropDownAdapter = new AppCommonUtil.FillDropDownData(context, 0, addressTypeOptions);
                                        addressTypeField.setAdapter(dropDownAdapter);
                                    }
                                }
                            }
                        }
                    }
                } else if ("country".equals(right.getTagName())) {
                    // Takes the first view tagged "country" in this block.
                    final Spinner countryField = (Spinner) llParentView.findViewWithTag("country");
                    if(countryField != null){
                        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                        List<AppComCountry> countryList = new ArrayList<>();
                        if (defaultConstants.getCountryList() != null) {
                            countryList.addAll(defaultConstants.getCountryList());
                        }
                        AppCommonUtil commonUtil = new AppCommonUtil(context);
                        if(!"AdvancedSearch".equals(isFrom)){
                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0, countryList);
                            countryField.setAdapter(countryDataAdapter);
                            String countryCode = defaultConstants.getUserData().getCountryCode();
                            // Starts at 1, so index 0 is never chosen by this match. With no match
                            // the spinner keeps its default selection.
                            for (int countryIndex = 1; countryIndex < countryList.size(); countryIndex++) {
                                if (countryList.get(countryIndex).getCountryCode().equals(countryCode)) {
                                    countryField.setSelection(countryIndex);
                                    break;
                                }

                            }
                        }else{
                            List<AppComCountry> options = new ArrayList<>();
                            AppComCountry comCountry = new AppComCountry();
                            comCountry.setCountryName("Select One");
                            // Placeholder entry with id "-1", so advanced search starts with no
                            // country chosen.
                            comCountry.setCountryId("-1");
                            options.add(comCountry);
                            options.addAll(countryList);
                            AppCommonUtil.CountryList countryDataAdapter = Objects.requireNonNull(commonUtil).new CountryList(context, 0, options);
                            countryField.setAdapter(countryDataAdapter);
                        }
                        countryField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                AppComCountry currentCountry = (AppComCountry) countryField.getSelectedItem();
                                String currentCountryCode = currentCountry.getCountryId();
                                // Passes the country id, not the country code, plus this block's
                                // tag. This runs on every selection, including the initial one and
                                // the "-1" placeholder in advanced search.
                                getStates(context,currentCountryCode,llParentView.getTag().toString(),parentContainer,null);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                    }

                }
            }

        }

    }

    /**
     * Render Contact field for section creation
     *
     * @param attribute      - Fill field based on attribute
     * @param phoneTypes     - options for the phone type dropdown
     * @param emailTypes     - options for the email type dropdown
     * @return View field - Returns View view based on attribute
     */
    private LinearLayout getContactField(final Attribute attribute, List<DropDown> phoneTypes, List<DropDown> emailTypes, String isFrom, String rowId, boolean isTableSection) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the
        // caller adds it to a parent.
        LinearLayout attributeField = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_contact_label, null, false);
        TextView labelField = (TextView) attributeField.findViewById(R.id.tv_label);
        View separatorField = attributeField.findViewById(R.id.separator);
        // 4dp converted to pixels and added to the label's horizontal padding in advanced search.
        int padding = (int)commonUtil.convertDpValueToPx(context,4.0F);
        List<Attribute.Right> right = attribute.getRightData();
        if ("phoneType".equals(right.get(0).getTagName())) {
            if("AdvancedSearch".equals(isFrom)){
                labelField.setText(attribute.getModifiedLabel());
                 labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setPadding(labelField.getPaddingLeft() + padding,
                        labelField.getPaddingTop(),
                        labelField.getPaddingRight() + padding,
                        labelField.getPaddingBottom());
                // Advanced search drops any drawables around the label, so it reads as a plain
                // caption.
                labelField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else{
                labelField.setText("Add Phone");
            }
        } else {
            if("AdvancedSearch".equals(isFrom)){
                labelField.setTextAppearance(context, android.R.style.TextAppearance_Small);
                labelField.setTextColor(context.getResources().getColor(R.color.lable_color_gray));
                labelField.setText(attribute.getModifiedLabel());
                labelField.setPadding(labelField.getPaddingLeft() + padding,
                        labelField.getPaddingTop(),
                        labelField.getPaddingRight() + padding,
                        labelField.getPaddingBottom());
                labelField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else
            labelField.setText("Add Email");
        }
        if ("true".equals(attribute.getIsMandatory())) {
            // Mandatory labels turn red only outside advanced search.
            if (!"AdvancedSearch".equals(isFrom))
                labelField.setTextColor(Color.RED);
        }
        attribute.setAttributeView(attributeField);
        // Requires at least two right entries. The second one's tag id prefixes every contact row
        // tag.
        final String attributeI = right.get(1).getTagId();

        if(!"AdvancedSearch".equals(isFrom)) {
            labelField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonUtil commonUtil = new AppCommonUtil(context);
                    // Rows added by a click get a random suffix so their tags differ from the
                    // first row's.
                    String randomNumber = commonUtil.getRandomNumber();
                    // Relies on the label tag set below ("phone~label" or "email~label"). Any
                    // other tag adds an Email row.
                    if ("phone~label".equals(v.getTag().toString())) {
                        // Rows added by a click show their delete icon. The first row, rendered
                        // below with GONE, cannot be deleted.
                        renderContactView(attribute, context, attributeI + "_" + randomNumber, "Phone", (LinearLayout) attributeField, View.VISIBLE, phoneTypes, isFrom);
                    } else {
                        renderContactView(attribute, context, attributeI + "_" + randomNumber, "Email", (LinearLayout) attributeField, View.VISIBLE, emailTypes, isFrom);
                    }
                }
            });
        }
        advancedSearchMandatory(attribute.getSearchObject(),attributeField,isFrom);
        isHasEditPrivilege(attributeField,attribute,isFrom);
        if ("phoneType".equals(right.get(0).getTagName())) {
            labelField.setTag("phone~label");
            separatorField.setTag(right.get(0).getTagName()+"~separator~view");
            // Table sections suffix the container tag with the row id so each row's container can
            // be found on its own. The map keys below follow the same pattern.
            if(isTableSection && rowId != null){
                attributeField.setTag("phone~container~"+rowId);
            }else {
                attributeField.setTag("phone~container");
            }
            renderContactView(attribute, context, attributeI, "Phone", (LinearLayout) attributeField, View.GONE, phoneTypes, isFrom);
        } else if ("emailType".equals(right.get(0).getTagName())) {
            separatorField.setTag(right.get(0).getTagName()+"~separator~view");
            labelField.setTag("email~label");
            if(isTableSection && rowId != null){
                attributeField.setTag("email~container~"+rowId);
            }else {
                attributeField.setTag("email~container");
            }
            renderContactView(attribute, context, attributeI, "Email", (LinearLayout) attributeField, View.GONE, emailTypes, isFrom);
        }
        try {
            JSONObject tagObject = new JSONObject();
            if ("phoneType".equals(right.get(0).getTagName())) {
                if(isTableSection && rowId != null){
                    tagObject.put("containerTagName", "phone~container~"+rowId);
                }else{
                    tagObject.put("containerTagName", "phone~container");
                }
                tagObject.put("tagType",right.get(0).getTagType());
            } else if ("emailType".equals(right.get(0).getTagName())) {
                if(isTableSection && rowId != null){
                    tagObject.put("containerTagName", "email~container~"+rowId);
                }else{
                    tagObject.put("containerTagName", "email~container");
                }
                tagObject.put("tagType",right.get(0).getTagType());
            }
            if(isTableSection && rowId != null){
                // The key is "attributeId~rowId" in table rows and the plain attribute id
                // otherwise. A repeated key replaces the earlier entry.
                attributeIdToTagName.put(attribute.getAttributeId()+"~"+rowId,tagObject);
                attrIdToAttribute.put(attribute.getAttributeId()+"~"+rowId,attribute);
            }else {
                attributeIdToTagName.put(attribute.getAttributeId(),tagObject);
                attrIdToAttribute.put(attribute.getAttributeId(),attribute);
            }
        } catch (JSONException e) {
            Log.d("LayoutGeneration :: ", "getContactField :: "+e.getMessage());
        }
        // Visibility, mandatory and value rules run after the maps are filled, in this order.
        setVisibilityData(attribute,attributeField,isFrom,attribute.getVisibleObject(),rowId,isTableSection);
        setMandatoryData(attribute,attributeField,isFrom,attribute.getMandatoryObject(),rowId,isTableSection);
        setValueData(attribute,attributeField,isFrom,attribute.getValueObject(),rowId,isTableSection);
        return attributeField;
    }


    /**
     * The attribute based LinearLayout Container gets added to the layout
     * .
     * @param attrId            - Unique id for specific view
     * @param type        - to check type of contact Phone or email
     * @param contactContainer    - Container where view will be added
     * @param visibility        - view visibility
     * @return View view based on attribute
     */
    public static View renderContactView(Attribute attribute, final Context context, final String attrId, String type, final LinearLayout contactContainer, int visibility, List<DropDown> contactTypes, String isFrom) {
        // Inflates one type-and-value row for a phone or email and adds it to contactContainer. A
        // view-only attribute in Edit mode is locked and has its delete icon hidden.
        final View attributeView = LayoutInflater.from(context).inflate(R.layout.create_contact_row, null, false);
        Spinner contactType = (Spinner) attributeView.findViewById(R.id.sp_value);
        EditText contactValue = (EditText) attributeView.findViewById(R.id.et_value);
        ImageView deleteContact = (ImageView) attributeView.findViewById(R.id.iv_remove);
        // The advanced search path prepends "Select One" and needs non-null contactTypes, since
        // addAll(null) throws. Elsewhere, a null list leaves the spinner without an adapter.
        if("AdvancedSearch".equals(isFrom)){
            List<DropDown> options = new ArrayList<>();
            AppCommonUtil.getEmptyData(options,"Select One");
            options.addAll(contactTypes);
            AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, options);
            contactType.setAdapter(adapter);
        }else{
            if (contactTypes != null) {
                AppCommonUtil.FillDropDownData adapter = new AppCommonUtil.FillDropDownData(context, 0, contactTypes);
                contactType.setAdapter(adapter);
            }
        }
        deleteContact.setVisibility(visibility);
        // attrId becomes the row tag, which is how each row is told apart.
        attributeView.setTag(attrId);
        if ("Phone".equals(type)) {
            contactType.setTag("phoneType");
            contactValue.setTag("phoneNumber");
            contactValue.setHint("Phone");
            // Phone numbers use a plain text keyboard.
            contactValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("Email".equals(type)) {
            contactType.setTag("emailType");
            contactValue.setTag("contactEmail");
            contactValue.setHint("Email");
            contactValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        deleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A non-empty String tag hides the row and keeps it in the container. Otherwise
                // the row is removed.
                if(tag != null && tag instanceof String && !"".equals(tag.toString())){
                    attributeView.setVisibility(View.GONE);
                }else{
                    contactContainer.removeView(attributeView);
                }

            }
        });
        if(!"AdvancedSearch".equals(isFrom)) {
            // Outside advanced search the row goes before the container's last child. In advanced
            // search it is appended.
            contactContainer.addView(attributeView, contactContainer.getChildCount() - 1);
        }else{
            contactContainer.addView(attributeView);
        }
        AppCommonUtil commonUtil =  new AppCommonUtil(context);
        String privilege = commonUtil.editFieldPrivilege(attribute.getSelectedEditPrivilege(),
                attribute.getSelectedViewPrivilege());
        // View-only privilege locks the row only when editing. Other modes leave it editable.
        if("viewOnly".equals(privilege) && "Edit".equals(isFrom)) {
            contactType.setEnabled(false);
            contactValue.setEnabled(false);
            deleteContact.setVisibility(View.GONE);
        }
        return attributeView;
    }
}
