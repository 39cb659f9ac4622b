package com.velviza.layoutgeneration;

import android.widget.ImageView;
import android.widget.TextView;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.contacts.ContactsHelper;
import com.velviza.customers.CustomersHelper;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.leads.LeadsHelper;
import com.velviza.opportunities.OpportunitiesHelper;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse {
    private String marketId;
    /**
     * Each helper supplies the option lists for one group of tags in setDefaultData. All of them
     * stay null until something outside this block assigns them.
     */
    private OpportunitiesHelper opportunitiesHelper = null;
    private ContactsHelper contactsHelper = null;
    private DefaultConstants defaultConstants = null;
    private CustomersHelper customersHelper = null;
    private LeadsHelper leadsHelper = null;

    protected AppCommonUtil commonUtil;

    /**
     * Fills a select-style field with its default value, choosing the source
     * list according to the field's tag name.
     */
    private void setDefaultData(String tag, JSONObject object,
                                TextView textView, ImageView imageview) {

        // Only the first matching tag runs, and an unrecognised tag leaves the views untouched.
        // The object and commonUtil must be non-null for any matching tag.
        if ("contactTypeName".equals(tag)) {
            String contactTypeId = object.optString("contactTypeId");
            if (contactTypeId != null) {
                // Each branch calls through its own helper, which starts out null. That helper
                // must be assigned before a field with this tag is filled, or the call throws.
                commonUtil.setDefaultDataForSelectFields(contactTypeId,
                        contactsHelper.getContactTypeEnabledList(),
                         textView, imageview);
            }
        } else if ("industryName".equals(tag)) {
            String inductryId = object.optString("industryId");
            if (inductryId != null) {
                // Industry, market and employee range come from defaultConstants. Category,
                // payment term and SLA come from customersHelper.
                commonUtil.setDefaultDataForSelectFields(inductryId, defaultConstants
                        .getIndustriesList(), textView, imageview);
            }
        } else if ("marketName".equals(tag)) {
            // This local shadows the marketId field, so the field is never read or changed here.
            String marketId = object.optString("marketId");
            if (marketId != null) {
                commonUtil.setDefaultDataForSelectFields(marketId, defaultConstants
                        .getMarketsEnabled(), textView, imageview);
            }
        } else if ("customerCategory".equals(tag)) {
            String inductryId = object.optString("customerCategoryId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, customersHelper
                        .getCategoriesList(), textView, imageview);
            }
        } else if ("employeeRange".equals(tag)) {
            String inductryId = object.optString("employeeRangeId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, defaultConstants
                        .getEmployeeRangeEnabled(), textView, imageview);
            }
        } else if ("paymentTerm".equals(tag)) {
            String inductryId = object.optString("paymentTermId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, customersHelper
                        .getPaymentTermEnabledList(), textView, imageview);
            }
        } else if ("slaName".equals(tag)) {
            String inductryId = object.optString("slaId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, customersHelper
                        .getSlaList(), textView, imageview);
            }
        } else if ("leadStatusMeaning".equals(tag)) {
            // The lead status, best way to contact, lead source, lead rank and lead source type
            // tags all read the generic "id" key. The tag alone decides which list it is matched
            // against.
            String inductryId = object.optString("id");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, leadsHelper
                        .getLeadStatusEnabled(), textView, imageview);
            }
        } else if ("wayToContact".equals(tag)) {
            String inductryId = object.optString("id");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, leadsHelper
                        .getBestWayToContact(), textView, imageview);
            }
        } else if ("leadSourceMeaning".equals(tag)) {
            String inductryId = object.optString("id");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, leadsHelper
                        .getLeadSourceList(), textView, imageview);
            }
        } else if ("leadRankMeaning".equals(tag)) {
            String inductryId = object.optString("id");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, leadsHelper
                        .getLeadRankList(), textView, imageview);
            }
        } else if ("salesStageName".equals(tag)) {
            String inductryId = object.optString("stageId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, opportunitiesHelper
                        .getSalesStageEnabledList(), textView, imageview);
            }
        }
        else if("leadTypeName".equals(tag)) {
            // This tag reads "opportunityTypeId", the same key as "opportunityTypeName" below, but
            // resolves it against the lead type list.
            String inductryId = object.optString("opportunityTypeId");
            if(inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId,leadsHelper
                        .getLeadTypeEnabled(), textView, imageview);
            }
        }
       else if (("leadSourceTypeName").equals(tag)){
            String inductryId = object.optString("id");
            if(inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, opportunitiesHelper
                        .getLeadsSourceEnabledList(), textView, imageview);
            }
        }
        else if("opportunityTypeName".equals(tag)) {
            String inductryId = object.optString("opportunityTypeId");
            if (inductryId != null) {
                commonUtil.setDefaultDataForSelectFields(inductryId, opportunitiesHelper
                        .getOpportunityTypeEnabledList(), textView, imageview);
            }
        }
    }

}
