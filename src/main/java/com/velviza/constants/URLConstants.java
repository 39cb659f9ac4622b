/*
 * Holds the network addresses the app calls as string constants, grouped by business area:
 * activities, contacts, estimates, timesheets, leads, opportunities, invoices, customers, cases,
 * work orders, campaigns and expense reports. Some constants are full addresses built as BASE_URL
 * plus a path. The rest are bare relative paths with no scheme or host, which become usable only
 * once joined to a base. Every value is a static final String made from literals and other
 * constants, so each is a compile-time constant. Other classes read them directly, and none hold
 * any state or call order.
 */
package com.velviza.constants;

/**
 * Has only static fields and no declared constructor, so Java supplies a public no-argument one.
 * An instance would carry no state of its own; all values are reached through the class name.
 */
public class URLConstants {
    /**
     * Ends with a slash, and every path added to it below starts without one. Concatenation
     * therefore puts exactly one slash between the base and the path. Because this is a
     * compile-time constant, javac copies its value into each class that reads it or any constant
     * derived from it. Changing it takes effect only after those classes are recompiled.
     */
    public static final String BASE_URL = "https://api2.velviza.com/app/";
    /**
     * The only constant built on the loginservlet path. Its query string fixes isExpire=false,
     * generateSessionkey=true, app=CRM and sessionType=mobile at compile time, so a login with
     * other flag values needs a different string.
     */
    public static final String LOGIN = BASE_URL + "loginservlet?a=login&isExpire=false&generateSessionkey=true&app=CRM&sessionType=mobile";
    /**
     * Both print paths are relative, unlike LOGIN above. They differ in path family:
     * dao/v6/workorders here and dao/serviceworkorders on the next line, which
     * GET_SERVICE_WORK_ORDER also uses.
     */
    public static final String V6_WORK_ORDER_PRINT_PDF = "dao/v6/workorders?a=workOrderPrintPdf";
    public static final String V4_WORK_ORDER_PRINT_PDF = "dao/serviceworkorders?a=printSWO";
    /**
     * The concatenation spans two source lines, but it is still one constant expression folded
     * into a single string at compile time.
     */
    public final static String NEWSFEED = BASE_URL
            + "dao/newsfeed?a=getAllEmployeesAndAppsNameAndWallMessages";
    /**
     * Relative path that carries ac=contacts. ESTIMATE_CONTACTS_BY_ID and INVOICE_CONTACTS_BY_ID
     * name the same path and a value without ac, so the three strings are not equal.
     */
    public final static String CONTACT_GET_BY_ID = "dao/v6/contacts?a=getById&ac=contacts";

    /**
     * List and search constants already contain a question mark and end in v=1. Any extra query
     * parameter appended to them has to begin with an ampersand; a second question mark would end
     * up inside the value of v.
     */
    public final static String CONTACT_LIST = BASE_URL
            + "dao/v6/contacts?a=getAll&ac=contacts&v=1";

    /**
     * The four activity lists here, completed, overdue, today and upcoming, are full addresses.
     * Every create or update action on dao/activities in this class is a relative path.
     */
    public final static String COMPLETED_TASKS = BASE_URL
            + "dao/activities?a=getCompletedActivities";

    public final static String EMAILS = BASE_URL
            + "dao/emails?a=getAllEmails";

    public final static String OVERDUE_TASKS = BASE_URL
            + "dao/activities?a=getOverdueActivities";

    public final static String TASK_UPDATE = "dao/activities?a=updateTask";

    /**
     * Both constants sit on dao/appsservlet. MYWORKQUEUE_GETALLAPPS uses the same servlet but is
     * stored as a relative path.
     */
    public final static String COMMON_CONTENT = BASE_URL
            + "dao/appsservlet?a=getCommonContent";

    public final static String ACTIVITY_VIEWS = BASE_URL
            + "dao/appsservlet?a=getActivityViews";

    public final static String FOLLOWUP_UPDATE = "dao/activities?a=updateFollowUpActivity";

    public final static String TODAY_TASKS = BASE_URL
            + "dao/activities?a=getTodayActivities";

    public final static String UPCOMING_TASKS = BASE_URL
            + "dao/activities?a=getUpcomingActivities";

    public final static String TASK_CREATE = "dao/activities?a=createTask";

    /**
     * FOLLOWUP_CREATE and CREATE_FOLLOWUP on the next line share the a value
     * createFollowUpActivity. They point at different paths, dao/activities and commonservlet, so
     * one cannot stand in for the other.
     */
    public final static String FOLLOWUP_CREATE = "dao/activities?a=createFollowUpActivity";

    public final static String CREATE_FOLLOWUP = "commonservlet?a=createFollowUpActivity";

    public final static String CALL_LOG_UPDATE = "dao/activities?a=updateCallLog";

    public final static String CONTACT_CREATE = "dao/v6/contacts?a=save&ac=contacts";

    /**
     * Lookup data for forms. The activity config comes from dao/activitiesservlet, while tags and
     * address formats come from commonservlet; all three are full addresses.
     */
    public final static String CONFIG_ALL_CONFIG_DATA = BASE_URL
            + "dao/activitiesservlet?a=getAllConfigData";

    public final static String CONFIG_ALL_TAG_LIST = BASE_URL
            + "commonservlet?a=getAllTaglist";

    public final static String CONFIG_ADDRESS_FORMATS = BASE_URL
            + "commonservlet?a=getAddress";
    /**
     * Each my-work-queue view of leads, opportunities, cases, contacts and customers is a full
     * address on commonservlet that differs only in its a value. The customers view asks for
     * displayResellerDetails.
     */
    public final static String MYWORKQUEUE_LEADS = BASE_URL
            + "commonservlet?a=displayLeadDetails";

    public final static String MYWORKQUEUE_OPPORTUNITIES = BASE_URL
            + "commonservlet?a=displayOpportunityDetails";
    public final static String MYWORK_QUEUE_CASES = BASE_URL
            + "commonservlet?a=displayCaseDetails";

    public final static String MYWORKQUEUE_CONTACTS = BASE_URL
            + "commonservlet?a=displayContactsDetails";

    public final static String MYWORKQUEUE_CUSTOMERS = BASE_URL
            + "commonservlet?a=displayResellerDetails";

    /**
     * The only work-queue constant without BASE_URL, so it must be joined to a base before use.
     */
    public final static String MYWORKQUEUE_GETALLAPPS = "dao/appsservlet?a=getAllAppsByUser";

    public final static String CALL_LOG_CREATE = "dao/activities?a=createCallLog";

    public final static String EVENT_CREATE = "dao/activities?a=createEvent";

    public final static String EVENT_UPDATE = "dao/activities?a=updateEvent";
    public final static String USER_DATA = BASE_URL
            + "commonservlet?a=getUserData";

    /**
     * Estimate constants split the same way as the other areas. Single-record and action paths are
     * relative, while the list and search calls from ESTIMATE_LIST on are full addresses.
     */
    public final static String ESTIMATE_CONFIG = "dao/v6/estimates?a=getConfigData";
    public final static String SENT_ESTIMATE_DETAIL = "dao/v6/estimates?a=getSendEstimateDetails";

    /**
     * Holds exactly the same string as INVOICE_REMINDER_BY_OBJECTID. The two are separate
     * constants, so editing one leaves the other unchanged.
     */
    public final static String ESTIMATE_REMINDER_BY_OBJECTID = BASE_URL
            + "commonservlet?a=getReminderListByObjectId";

    public final static String ESTIMATE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";

    public static final String ESTIMATE_CREATE = "dao/v6/estimates?a=save";

    public static final String ESTIMATE_BY_ID = "dao/v6/estimates?a=getById";

    public static final String ESTIMATE_SEND_EMAIL = "dao/v6/estimates?a=sendEstimateEmail";

    public static final String ESTIMATE_UPDATE = "dao/v6/estimates?a=update";

    /**
     * The group of getAll, getAllBySearchText, getAllBySearchId and getAllByAdvancedSearch repeats
     * for timesheets, leads, opportunities, contacts, customers, work orders and expense reports.
     * Invoices have no advanced-search constant. Cases have a saved-search one in place of search
     * by id.
     */
    public static final String ESTIMATE_LIST = BASE_URL
            + "dao/v6/estimates?a=getAll";

    public static final String ESTIMATE_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/estimates?a=getAllBySearchText";

    public static final String ESTIMATE_BY_SEARCH_ID = BASE_URL
            + "dao/v6/estimates?a=getAllBySearchId";

    public static final String ESTIMATE_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/estimates?a=getAllByAdvancedSearch";

    /**
     * Record lifecycle actions: archive, delete, deleteForever, restore and void. The leads,
     * opportunities, contacts, customers, cases and work orders blocks repeat delete,
     * deleteForever and restore, and invoices repeat archive and void.
     */
    public static final String ESTIMATE_ARCHIVE = "dao/v6/estimates?a=archiveEstimates";

    public static final String ESTIMATE_DELETE = "dao/v6/estimates?a=deleteEstimate";

    public static final String ESTIMATE_DELETE_FOREVER = "dao/v6/estimates?a=deleteForever";

    public static final String ESTIMATE_PRINT_PDF = "dao/v6/estimates?a=estimatePrintPDF";

    public static final String ESTIMATE_RESTORE = "dao/v6/estimates?a=restore";

    public static final String ESTIMATE_VOID = "dao/v6/estimates?a=voidEstimate";

    public static final String NOTE_CONFIG = "dao/note?a=getConfigData";

    public static final String DELETE_NOTE = "dao/note?a=deleteNotesById";

    /**
     * These timesheet helpers use the dao/timesheet path. The timesheet block from
     * TIME_SHEETS_LIST on uses dao/v6/timesheets, so the two sets live under different servlets.
     */
    public static final String GET_ALL_TASKS_BY_PROJECT = "dao/timesheet?a=getAllTasksByProjectIdSearchText";

    public static final String TIME_SHEETS_GET_SUBMIT_DATA = "dao/timesheet?a=getTimeseheetSubmitData";

    /**
     * The a value getCustomerCategoryPriceListByCustomerId also appears in GET_CUSTOMER_PRICE_LIST
     * on dao/v6/workorders and in INVOICE_CUSTOMER_CATEGORY_PRICE_LIST on dao/invoiceweb. Each
     * area calls its own path.
     */
    public static final String ESTIMATE_CUSTOMER_PRICE_LIST = "dao/v6/estimates?a=getCustomerCategoryPriceListByCustomerId";

    public static final String TIME_SHEET_PROJECT_TASK = "dao/timesheet?a=getAllProjectTasksByStartDateEndDate";

    /**
     * Item configuration uses dao/item, singular. INVOICE_ITEM_IS_EXISTS uses dao/v6/items.
     */
    public static final String GET_ITEM_CONFIG_DATA = "dao/item?a=getItemConfigurationData";

    public static final String GET_SUPPLIER_PRICE_BY_ITEM_ID = "dao/supplier?a=getSupplierItemPriceBySupplierIdAndItemId";


    public static final String GET_ALL_PRICE_LISTS = "dao/customer?a=getAllPriceLists";

    public static final String CUSTOMER_HOLIDAYS = "dao/timesheet?a=getCustomerHolidays";
    /**
     * The list and the three search calls in this block are full addresses. By-id, config and each
     * state change, such as save, submit, update, delete, reject, approve, autoApprove and
     * approver rename, are relative.
     */
    public final static String TIME_SHEETS_LIST = BASE_URL
            + "dao/v6/timesheets?a=getAll";

    public final static String TIME_SHEETS_BY_ID = "dao/v6/timesheets?a=getById";

    public final static String TIME_SHEETS_CONFIG = "dao/v6/timesheets?a=getConfigData";

    public final static String TIME_SHEETS_CREATE = "dao/v6/timesheets?a=save";

    public final static String TIME_SHEETS_SUBMIT = "dao/v6/timesheets?a=submitTimesheet";

    public final static String TIME_SHEETS_UPDATE = "dao/v6/timesheets?a=update";

    public final static String TIME_SHEETS_DELETE = "dao/v6/timesheets?a=deleteTimesheet";

    public final static String TIME_SHEETS_REJECT = "dao/v6/timesheets?a=rejectTimesheet";

    public final static String TIME_SHEETS_APPROVE = "dao/v6/timesheets?a=approveTimesheet";

    public final static String TIME_SHEETS_AUTO_APPROVE = "dao/v6/timesheets?a=autoApprove";

    public final static String TIME_SHEETS_UPDATE_APPROVER = "dao/v6/timesheets?a=updateApproverName";

    public final static String TIME_SHEETS_SEARCH_BY_TEXT = BASE_URL
            + "dao/v6/timesheets?a=getAllBySearchText";

    public final static String TIME_SHEETS_BY_SEARCH_ID = BASE_URL
            + "dao/v6/timesheets?a=getAllBySearchId";

    public final static String TIME_SHEETS_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/timesheets?a=getAllByAdvancedSearch";

    public final static String EMPLOYEE_HOLIDAYS = "dao/v6/timesheets?a=getHolidaysList";

    /**
     * Every constant from here to LEADS_UPDATE_FOLLOWUP_STATUS carries ac=leads, and only the list
     * and search ones add v=1. The lead status, rank and source constants further down carry no
     * ac.
     */
    public final static String LEADS_GET_BY_ID = "dao/v6/leads?a=getById&ac=leads";

    public static final String LEADS_LIST = BASE_URL
            + "dao/v6/leads?a=getAll&ac=leads&v=1";

    public static final String LEADS_BY_SEARCH_ID = BASE_URL
            + "dao/v6/leads?a=getAllBySearchId&ac=leads&v=1";

    public static final String LEADS_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/leads?a=getAllBySearchText&ac=leads&v=1";

    public static final String LEADS_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/leads?a=getAllByAdvancedSearch&ac=leads&v=1";

    public static final String LEADS_CREATE = "dao/v6/leads?a=save&ac=leads";

    public static final String LEADS_EDIT = "dao/v6/leads?a=update&ac=leads";

    public static final String LEADS_DELETE = "dao/v6/leads?a=delete&ac=leads";

    public static final String LEADS_DELETE_FOREVER = "dao/v6/leads?a=deleteForever&ac=leads";

    public static final String LEADS_RESTORE = "dao/v6/leads?a=restore&ac=leads";

    public static final String LEADS_CONFIG_DATA = "dao/v6/leads?a=getConfigData&ac=leads";

    public static final String LEADS_UPDATE_FOLLOWUP_STATUS = "dao/v6/leads?a=updateFollowUpStatus&ac=leads";

    /**
     * Opportunities follow the leads layout: ac=opportunities on each constant, with v=1 on the
     * list and search variants only.
     */
    public final static String OPPORTUNITIES_LIST = BASE_URL
            + "dao/v6/opportunities?a=getAll&ac=opportunities&v=1";

    public static final String OPPORTUNITIES_BY_SEARCH_ID = BASE_URL
            + "dao/v6/opportunities?a=getAllBySearchId&ac=opportunities&v=1";

    public static final String OPPORTUNITIES_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/opportunities?a=getAllBySearchText&ac=opportunities&v=1";

    public static final String OPPORTUNITIES_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/opportunities?a=getAllByAdvancedSearch&ac=opportunities&v=1";

    public static final String OPPORTUNITIES_CREATE = "dao/v6/opportunities?a=save&ac=opportunities";

    public static final String OPPORTUNITIES_DELETE = "dao/v6/opportunities?a=delete&ac=opportunities";

    public static final String OPPORTUNITIES_DELETE_FOREVER = "dao/v6/opportunities?a=deleteForever&ac=opportunities";

    public static final String OPPORTUNITIES_RESTORE = "dao/v6/opportunities?a=restore&ac=opportunities";

    public static final String OPPORTUNITIES_UPDATE_FOLLOWUP_STATUS = "dao/v6/opportunities?a=updateFollowUpStatus&ac=opportunities";

    public static final String OPPORTUNITIES_CONFIG_DATA = "dao/v6/opportunities?a=getConfigData&ac=opportunities";

    public static final String OPPORTUNITIES_GET_BY_ID = "dao/v6/opportunities?a=getById&ac=opportunities";

    public static final String OPPORTUNITIES_EDIT = "dao/v6/opportunities?a=update&ac=opportunities";

    /**
     * Settings writes shared across areas go to dao/v5/appsettings, a path version older than the
     * v6 record paths. The same path serves tag, industry, market, employee range and lead source
     * edits, and CUSTOMVIEW is on it too.
     */
    public static final String SAVE_SEGMENT = "dao/v5/appsettings?a=saveSegment";

    public static final String CREATE_OPPORTUNITY_TYPE = "dao/v6/opportunities?a=createOpportunityType";
    public static final String CREATE_SALES_STAGE = "dao/v6/opportunities?a=createSalesStage";

    public static final String SAVE_MARKET = "dao/v5/appsettings?a=saveMarket";

    /**
     * Full address on commonservlet. The country is not in the string, so any country id has to be
     * added to the request separately.
     */
    public static final String CONFIG_STATES_BY_COUNTRY = BASE_URL
            + "commonservlet?a=getAllStatesByCountryId";

    public static final String CONTACTS_CONFIG_DATA = "dao/v6/contacts?a=getConfigData&ac=contacts";

    public static final String ADD_UPDATE_TAG = "dao/v5/appsettings?a=addOrUpdateTag";

    public static final String ADD_UPDATE_INDUSTRY = "dao/v5/appsettings?a=addOrUpdateIndustry";

    public static final String SAVE_EMPLOYEE_RANGE = "dao/v5/appsettings?a=saveEmployeeRange";

    /**
     * A full address with no ac parameter, unlike the contact list and search calls.
     */
    public static final String CONTACT_PROFILE = BASE_URL
            + "dao/v6/contacts?a=getContactsLogoUrl";

    public static final String CONTACT_DELETE = "dao/v6/contacts?a=delete&ac=contacts";

    public static final String CREATE_CONTACT_TYPE = "dao/v6/contacts?a=createContactType";

    public static final String CREATE_CONTACT_CATEGORY = "dao/v6/contacts?a=createContactCategory";


    public static final String CONTACT_DELETE_FOREVER = "dao/v6/contacts?a=deleteForever&ac=contacts";

    public static final String CONTACT_RESTORE = "dao/v6/contacts?a=restore&ac=contacts";

    /**
     * Uses dao/contact, not dao/v6/contacts like the other contact actions, so the follow-up
     * status update goes to a different path.
     */
    public static final String CONTACT_UPDATE_FOLLOWUP_STATUS = "dao/contact?a=updateFollowUpStatus&ac=contacts";

    public final static String CONTACT_EDIT = "dao/v6/contacts?a=update&ac=contacts";

    public final static String CONTACTS_BY_SEARCH_ID = BASE_URL
            + "dao/v6/contacts?a=getAllBySearchId&ac=contacts&v=1";

    public final static String CONTACT_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/contacts?a=getAllByAdvancedSearch&ac=contacts&v=1";

    public final static String CONTACT_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/contacts?a=getAllBySearchText&ac=contacts&v=1";

    /**
     * Invoice list and search calls are full addresses. They carry neither ac nor v, unlike the
     * contact and customer lists.
     */
    public final static String INVOICE_LIST = BASE_URL
            + "dao/v6/invoice?a=getAll";

    public final static String INVOICE_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/invoice?a=getAllBySearchText";

    public final static String INVOICE_BY_SEARCH_ID = BASE_URL
            + "dao/v6/invoice?a=getAllBySearchId";

    public final static String INVOICE_CONFIG = "dao/v6/invoice?a=getConfigData";

    /**
     * Relative path used to check whether an invoice number already exists. It holds only the path
     * and action name; any number checked is not part of the string.
     */
    public final static String INVOICE_CHECK_INVOICENUMBER_EXISTS = "dao/v6/invoice?a=checkInvoiceNumberExists";

    public final static String INVOICE_TOTAL_CREDITS = "dao/v6/invoice?a=getTotalCreditsForCustomer";

    public final static String INVOICE_GETSENDINVOICE_DETAILS = "dao/v6/invoice?a=getSendInvoiceDetails";

    public final static String INVOICE_DUE_AMOUNT = "dao/v6/invoice?a=getDueAmountsByCustomer";

    public final static String INVOICE_CREATE = "dao/v6/invoice?a=save";

    public final static String INVOICE_BY_ID = "dao/v6/invoice?a=getById";

    public final static String INVOICE_CONTACTS_BY_ID = "dao/v6/contacts?a=getById";

    public final static String INVOICE_ARCHIVE = "dao/v6/invoice?a=archiveInvoices";

    public final static String INVOICE_TOTAL_BY_CUSTOMER = "dao/v6/invoice?a=getInvoiceTotalsByCustomerId";

    public final static String INVOICE_SEND_MAIL = "dao/v6/invoice?a=sendInvoiceEmail";

    public final static String INVOICE_UPDATE = "dao/v6/invoice?a=update";

    public final static String INVOICE_PRINTPDF = "dao/v6/invoice?a=invoicesPrintPdf";

    public final static String INVOICE_VOID = "dao/v6/invoice?a=voidInvoice";

    /**
     * Same string as ESTIMATE_REMINDER_BY_OBJECTID above. The reminder update on the line below is
     * a relative commonservlet path.
     */
    public final static String INVOICE_REMINDER_BY_OBJECTID = BASE_URL
            + "commonservlet?a=getReminderListByObjectId";

    public final static String INVOICE_RECORD_PAYMENT_SAVE = "dao/v6/invoice?a=recordPayment";

    public final static String INVOICE_UPDATE_REMINDERS = "commonservlet?a=updateReminder";

    public final static String INVOICE_UN_PAID = "dao/v6/invoice?a=getAllUnpaidDbInvoicesByCustomer";


    /**
     * These three relative paths use dao/invoiceweb rather than dao/v6/invoice.
     */
    public final static String INVOICE_CUSTOMER_CATEGORY_PRICE_LIST = "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId";

    public final static String INVOICE_APPLY_PROMOCODE = "dao/invoiceweb?a=applyPromoCode";

    public final static String INVOICE_CREATE_NEW_ITEM = "dao/invoiceweb?a=createNewItem";

    public final static String INVOICE_ITEM_IS_EXISTS = "dao/v6/items?a=checkItemDetailsExists";

    public final static String INVOICE_TOTAL_CREDITS_AMOUNT = "dao/v6/invoice?a=getTotalCreditsAmount";

    /**
     * Customer constants carry ac=customers, with v=1 on the list and search variants.
     */
    public final static String CUSTOMERS_ALL_LIST = BASE_URL
            + "dao/v6/customers?a=getAll&ac=customers&v=1";

    public final static String CUSTOMERS_BY_SEARCH_ID = BASE_URL
            + "dao/v6/customers?a=getAllBySearchId&ac=customers&v=1";

    public final static String CUSTOMERS_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/customers?a=getAllByAdvancedSearch&ac=customers&v=1";

    public final static String CUSTOMERS_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/customers?a=getAllBySearchText&ac=customers&v=1";

    public final static String CUSTOMERS_GET_BY_ID = "dao/v6/customers?a=getById&ac=customers";

    public final static String CUSTOMER_CREATE = "dao/v6/customers?a=save&ac=customers";

    public final static String CUSTOMER_UPDATE = "dao/v6/customers?a=update&ac=customers";

    public final static String CUSTOMER_DELETE = "dao/v6/customers?a=delete&ac=customers";

    public final static String CUSTOMER_DELETE_FOREVER = "dao/v6/customers?a=deleteForever&ac=customers";

    public final static String CUSTOMER_RESTORE = "dao/v6/customers?a=restore&ac=customers";

    public final static String CUSTOMER_CONFIG_DATA = "dao/v6/customers?a=getConfigData&ac=customers";

    public final static String CUSTOMER_UPDATE_FOLLOWUP_STATUS = "dao/v6/customers?a=updateFollowUpStatus&ac=customers";

    /**
     * The category create-or-update call has no ac parameter. The configuration check on the
     * following line uses dao/customer, not dao/v6/customers.
     */
    public final static String CREATE_UPDATE_CUSTOMER_CATEGORY = "dao/v6/customers?a=createOrUpdateCustomersCategory";

    public final static String CUSTOMER_CONFIGURATION_CHECK = "dao/customer?a=configurationCustomerDetails&ac=customers";

    /**
     * Cases put ac=cases on each record action. The four list-style calls, including the
     * saved-search one, are full addresses ending in v=1.
     */
    public final static String CASES_LIST = BASE_URL
            + "dao/v6/cases?a=getAll&ac=cases&v=1";

    public final static String CASES_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/cases?a=getAllBySearchText&ac=cases&v=1";

    public final static String CASES_BY_ADVANCE_SEARCH = BASE_URL
            + "dao/v6/cases?a=getAllByAdvancedSearch&ac=cases&v=1";

    public final static String CASES_SAVED_SEARCH = BASE_URL
            + "dao/v6/cases?a=getSavedSearchCases&ac=cases&v=1";

    public final static String CASES_CREATE = "dao/v6/cases?a=save&ac=cases";

    public final static String CASES_DELETE = "dao/v6/cases?a=delete&ac=cases";

    public final static String CASES_DELETE_FOREVER = "dao/v6/cases?a=deleteForever&ac=cases";

    public final static String CASES_RESTORE = "dao/v6/cases?a=restore&ac=cases";

    public final static String CASES_BY_ID = "dao/v6/cases?a=getById&ac=cases";

    public final static String CASES_CONFIG = "dao/v6/cases?a=getConfigData&ac=cases";

    public final static String CASES_UPDATE = "dao/v6/cases?a=update&ac=cases";

    public final static String CREATE_CASE_STATUS = "dao/v6/cases?a=createCaseStatus";

    public final static String CREATE_CASE_PRIORITY = "dao/v6/cases?a=createCasePriority";

    public final static String CREATE_CASE_TYPE = "dao/v6/cases?a=createCaseType";

    /**
     * Unlike the status, priority and type creators above, the source call names
     * createOrUpdateCaseSource.
     */
    public final static String CREATE_CASE_SOURCE = "dao/v6/cases?a=createOrUpdateCaseSource";

    public final static String CASES_UPDATE_FOLLOWUP_STATUS = "dao/v6/cases?a=updateFollowUpStatus&ac=cases";


    /**
     * Lead status and rank are created on dao/v6/leads, while lead source goes to
     * dao/v5/appsettings.
     */
    public final static String CREATE_LEAD_STATUS = "dao/v6/leads?a=createLeadStatus";
    public final static String CREATE_LEAD_RANK = "dao/v6/leads?a=createLeadRank";
    public final static String CREATE_LEAD_SOURCE = "dao/v5/appsettings?a=createLeadSource";

    public final static String CUSTOMVIEW = BASE_URL
            + "dao/v5/appsettings?a=getAllByCustomView";

    /**
     * In the work order block, only the list and the three search calls are full addresses.
     */
    public final static String GET_APPROVER_DETAILS = "dao/v6/workorders?a=getApproverDetails";

    public final static String GET_SEND_WORK_ORDER_DETAILS = "dao/v6/workorders?a=getSendWorkOrderDetails";
    public static final String WORK_ORDER_LIST = BASE_URL
            + "dao/v6/workorders?a=getAll";
    public static final String SEND_WORK_ORDER_EMAIL = "dao/v6/workorders?a=sendWorkOrderEmail";
    public static final String GET_CUSTOMER_PRICE_LIST = "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId";
    public static final String WORK_ORDER_DELETE = "dao/v6/workorders?a=delete";
    public static final String WORK_ORDER_SEARCH_BY_TEXT = BASE_URL
            + "dao/v6/workorders?a=getAllBySearchText";
    public static final String WORK_ORDER_BY_SEARCH_ID = BASE_URL
            + "dao/v6/workorders?a=getAllBySearchId";
    public static final String WORK_ORDER_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/workorders?a=getAllByAdvancedSearch";
    public static final String WORK_ORDER_DELETE_FOREVER = "dao/v6/workorders?a=deleteForever";
    public static final String WORK_ORDER_CREATE = "dao/v6/workorders?a=save";
    public static final String WORK_ORDER_BY_ID = "dao/v6/workorders?a=getById";
    public static final String WORK_ORDER_CONFIG = "dao/v6/workorders?a=getConfigData";
    public static final String WORK_ORDER_UPDATE = "dao/v6/workorders?a=update";
    public static final String WORK_ORDER_RESTORE = "dao/v6/workorders?a=restore";
    public static final String SUBMIT_WORK_ORDER = "dao/v6/workorders?a=submitWorkOrder";
    /**
     * A single action name covers both outcomes, so any approve-or-reject choice is not encoded in
     * this string.
     */
    public static final String APPROVE_REJECT_WORK_ORDER = "dao/v6/workorders?a=approveOrRejectWorkOrder";

    public static final String GET_SERVICE_WORK_ORDER = "dao/serviceworkorders?a=getWorkOrderDataByselectedTab";

    public static final String ADD_WORK_ORDER_TO_CALENDAR = "dao/v6/workorders?a=addWorkOrderToCalendar";


    /**
     * Campaign calls use dao/campaign and are relative paths.
     */
    public final static String CAMPAIGN_UNIQUE_CHECK = "dao/campaign?a=campaignUniqueCheck";

    public final static String CREATE_CAMPAIGN = "dao/campaign?a=createCampaign";


    /**
     * Expense constants put ac=expense_reports on each call, and the list-style ones are full
     * addresses ending in v=1.
     */
    public static final String EXPENSE_LIST = BASE_URL
            + "dao/v6/expensereports?a=getAll&ac=expense_reports&v=1";

    public static final String EXPENSE_REPORT_BY_ID = "dao/v6/expensereports?a=getById&ac=expense_reports";

    public static final String EXPENSE_CREATE_EXPENSE_REPORT = "dao/v6/expensereports?a=save&ac=expense_reports";

    public static final String EXPENSE_ACCOUNT_LIST = BASE_URL
            + "dao/v6/expensereports?a=getAllMyAccounts&ac=expense_reports&v=1";

    public static final String EXPENSE_SYNC_TRANSACTIONS = "dao/v6/expensereports?a=fetchAccountTransactions";

    public static final String EXPENSE_LIST_UNREPORTED = BASE_URL
            + "dao/v6/expensereports?a=getAllExpense&ac=expense_reports&v=1";

    public static final String EXPENSE_CREATE_EXPENSE = "dao/v6/expensereports?a=createExpense&ac=expense_reports";

    public static final String EXPENSE_DELETE = "dao/v6/expensereports?a=deleteExpense&ac=expense_reports";

    public static final String EXPENSE_BY_ADVANCED_SEARCH = BASE_URL
            + "dao/v6/expensereports?a=getAllByAdvancedSearch&ac=expense_reports&v=1";

    /**
     * Unlike the other expense list and search constants, this one does not end in v=1.
     */
    public static final String EXPENSE_BY_SEARCH_ID = BASE_URL
            + "dao/v6/expensereports?a=getAllBySearchId&ac=expense_reports";

    public static final String EXPENSE_BY_SEARCH_TEXT = BASE_URL
            + "dao/v6/expensereports?a=getAllBySearchText&ac=expense_reports&v=1";

    public static final String EXPENSE_CONFIG = "dao/v6/expensereports?a=getConfigData&ac=expense_reports";

    public static final String REMOVE_EXPENSE_ACCOUNT = "dao/v6/expensereports?a=deleteExpenseAccount";

    public static final String EXPENSE_REPORT_DELETE = "dao/v6/expensereports?a=delete&ac=expense_reports";

    public static final String EXPENSE_UPDATE = "dao/v6/expensereports?a=updateExpense&ac=expense_reports";

    public static final String EXPENSE_REPORT_UPDATE = "dao/v6/expensereports?a=update&ac=expense_reports";


    /**
     * Expense approval steps use the dao/v6/approvalflows path, not dao/v6/expensereports. They
     * still carry ac=expense_reports.
     */
    public static final String EXPENSE_SUBMITFORAPPROVAL = "dao/v6/approvalflows?a=submitForApproval&ac=expense_reports";

    public static final String EXPENSE_APPROVAL = "dao/v6/approvalflows?a=approve&ac=expense_reports";

    public static final String EXPENSE_REJECT = "dao/v6/approvalflows?a=reject&ac=expense_reports";

    /**
     * A full address on commonservlet that, like the list calls, ends in v=1.
     */
    public static final String ACCESS_FOR_PLAN = BASE_URL
            + "commonservlet?a=getAccessForPlanFeature&v=1";


}
