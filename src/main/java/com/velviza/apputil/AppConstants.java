package com.velviza.apputil;

import com.velviza.estimates.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the constants values which are commonly used for the
 * entire App.
 */

public class AppConstants {
	
	/** This is the Application name.  */
	public final static String APP_NAME = "Vendor";
	
	/** This is the Application Settings Name.  */
	public final static String APP_SETTING_NAME = "Estimates App";
	
	/**
	 * The account type, the token type and the provider authority all equal the app package name.
	 */
	public final static String ACCOUNT_TYPE = "com.velviza.estimates";
	
	public final static String AUTHTOKEN_TYPE = "com.velviza.estimates";
	
	/** This is the application url.  */
	public static final String APP_URL = "vendor.example";
	public static final String DRAWABLE = "drawable";

 
	public static final String APP_SUPPORT_EMAIL_ID = "support@vendor.example";

	/** This is the OBJECT_CUSTOMERS Id value.  */
	public final static Long OBJECT_CUSTOMERS =3L;
	/** This is the OBJECT_CONTACTS Id value.  */
	public final static Long OBJECT_CONTACTS = 2L;
	/** This is the OBJECT_OPPORTUNITIES Id value.  */
	public final static Long OBJECT_OPPORTUNITIES = 11L;
	/** This is the OBJECT_LEADS Id value.  */
	public final static Long OBJECT_LEADS = 4L;
	/** This is the OBJECT_EXPENSE_REPORT Id value.  */
	public final static Long OBJECT_EXPENSE_REPORT = 16L;
	/** This is the OBJECT_INVOICE Id value.  */
	public final static Long OBJECT_INVOICE = 33L;
	/** This is the OBJECT_ESTIMATES Id value.  */
	public final static Long OBJECT_ESTIMATES = 155L;
	/** This is the OBJECT_EMPLOYEE Id value.  */
	public final static Long OBJECT_EMPLOYEE = 8L;
	/** This is the OBJECT_CASES Id value.  */
	public final static Long OBJECT_CASES = 59L;
	/** This is the OBJECT_ACTIVITIES Id value.  */
	public final static Long OBJECT_ACTIVITIES = 6L;
	
	/**
	 * Like the ids above, this goes to the server as a decimal string; OBJECT_ESTIMATES, for one,
	 * is sent as objectId "155".
	 */
	public final static Long OBJECT_PROJECTS = 88L;

	public final static Long OBJECT_EMAIL = 177L;
	
	public final static Long OBJECT_ITEMS = 13L;
	
	public final static Long OBJECT_ORDERS = 12L;
	
	public final static Long OBJECT_WORKORDERS = 57L;
	
	public final static Long OBJECT_TIMESHEETS = 121L;

	/** This is the ACTIVITY_TASK Id value.  */
	public final static Long ACTIVITY_TASK =30L;
	/** This is the ACTIVITY_EVENT Id value.  */
	public final static Long ACTIVITY_EVENT = 412L;
	/** This is the ACTIVITY_CALLLOG Id value.  */
	public final static Long ACTIVITY_CALLLOG = 413L;
	/** This is the ACTIVITY_FOLLOWUP Id value.  */
	public final static Long ACTIVITY_FOLLOWUP = 414L;
	/** This is the ACTIVITY_NOTE Id value.  */
	public final static Long ACTIVITY_NOTE =7L;
	
	/** This is the string indicator for Customers.  */
	public final static String CUSTOMERS_TYPE = "&ac=customers";
	/** This is the string indicator for Opportunities.  */
	public final static String OPPORTUNITY_TYPE = "&ac=opportunities";
	/** This is the string indicator for Leads.  */
	public final static String LEADS_TYPE =  "&ac=leads";
	/** This is the OBJECT_INVOICE_BUNDLE Id value.  */
	public final static int INVOICE_BUNDLEID = 1000;
	/** This is the string indicator for Estimates.  */
	public final static String ESTIMATES_TYPE = "&ac=estimates";
	/** This is the string indicator for Expense Reports.  */
	public final static String EXPENSE_REPORTS_TYPE = "&ac=expense_reports";
	/** This is the string indicator for Timesheets.  */
	public final static String TIME_SHEET_TYPE = "&ac=timesheets";
	
	public final static int ESTIMATES_BUNDLEID = 1008;
	
	public final static int TIMESHEETS_BUNDLEID = 1007;
	
	public final static int EXPENSE_REPORTS_BUNDLEID = 1015;
	
	public final static int  WORKORDERS_BUNDLEID = 1010;
	
	/**
	 * Start and end offsets go together: 34 to 45 spans 11 characters and 149 to 156 spans 7. Both
	 * pairs hold only for the text they were counted on.
	 */
	public final static int SETTINGS_URL_SPAN_START =34;
	
	public final static int SETTINGS_URL_SPAN_END =45;
	
	public final static int ARTICLE_URL_SPAN_START =149;
	
	public final static int ARTICLE_URL_SPAN_END =156;

	/** This is an Icon image used when the image url is empty.  */
	public final static int NO_ICON_IMAGE_URL = R.drawable.noicon;
	
	public final static String FORWARD  = "Forward";
	
	public final static String REPLY_ALL  = "ReplyAll";
	
	public final static String REPLY  = "Reply";
	
	
	public final static String APP_PROVIDER_AUTHORITIES  = "com.velviza.estimates";
	
	/** This is the Application Database Name.  */
	public final static String DATABASE_NAME = "velviza";
	
	public final static int DATABASE_VERSION = 8;
	
	/**
	 * Follows the vnd.android.cursor.item/ form Android uses for a single-row content type.
	 */
	public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.velviza.profile";
	
	/** This Constant store the Contacts sync fields Index in the bundle object*/
	public final static String DATA_SUMMARY = "data2";
	
	public final static String DATA_DETAIL = "data3";
	
	
	/** This Constant store the Contacts sync fields Index in the bundle object*/
	public final static String DATA_PID = "data1";
	
	
	/** The request data from server Number records data count */
	public final static int NUM_RECORDS = 25;
	
	/**
	 * Page size for the estimates list, search and advanced search calls, sent as numRecords and
	 * iDisplayLength. With 50 per page, the third page starts at index 100.
	 */
	public final static int NUM_RECORDS_APP = 50;
	
	/**
	 * Filled by the static block below when the class loads. The lists are public and mutable, so
	 * a change by any caller is seen app-wide.
	 */
	public static List<String> implementedApps = new ArrayList<String>();
	
	/**Apps names*/
	public final static String APP_NAME_CUSTOMERS = "Customers";
	public final static String APP_NAME_CONTACTS = "Contacts";
	public final static String APP_NAME_LEADS = "Leads";
	public final static String APP_NAME_OPPORTUNITIES = "Opportunities";
	public final static String APP_NAME_CASES = "Cases";
	public final static String APP_NAME_EXPENSE_REPORT = "Expense Reports";
	public final static String APP_NAME_INVOICES = "Invoices";
	public final static String APP_NAME_ESTIMATES = "Estimates";
	public final static String APP_NAME_WORK_ORDER = "Work orders";
	public final static String APP_NAME_TIME_SHEET = "Timesheets";
	
	static {
		implementedApps.add(AppConstants.APP_NAME_CUSTOMERS);
		implementedApps.add(AppConstants.APP_NAME_CONTACTS);
		implementedApps.add(AppConstants.APP_NAME_LEADS);
        implementedApps.add(AppConstants.APP_NAME_OPPORTUNITIES);
        implementedApps.add(AppConstants.APP_NAME_CASES);
        implementedApps.add(AppConstants.APP_NAME_EXPENSE_REPORT);
        implementedApps.add("Invoice");
        implementedApps.add(AppConstants.APP_NAME_ESTIMATES);
        implementedApps.add(AppConstants.APP_NAME_WORK_ORDER);
        implementedApps.add(AppConstants.APP_NAME_TIME_SHEET);
	}
	
	public static List<String> appList = new ArrayList<String>();
	
	static {
		// Display names, unlike appCodeList below, which holds the lowercase code "estimates".
		appList.add("Activities");
		appList.add("Estimates");
		appList.add("Timesheets");
	}
	
	public static List<String> appCodeList = new ArrayList<String>();
	
	static {
		appCodeList.add("estimates");
	}
	
	
	/**
	 * Like the other *_TYPE values, it starts with "&", so it is appended to a URL that already
	 * has a query.
	 */
	public final static String ACTIVITIES_TYPE = "&ac=common";
	
	/** This is the string indicator for Cases.  */
	public final static String CASES_TYPE = "&ac=cases";
	
	/** This is the string indicator for Contacts.  */
	public final static String CONTACTS_TYPE = "&ac=contacts";
		
	/** This is the Next Properties for Attendees Association View.  */		
	public final static String ATTENDEES_AND_ASSOCIATION = "AttendeesAndAssociation";
		
	/** This is the property value for Yes.  */
	public final static String YES = "Y";
	/** This is the property value for No.  */
	public final static String NO = "N";
	/** This is the property value for TIME_FORMAT.  */
	public final static String TIME_FORMAT = "h:m a";
			
	/** This is the ActivityName of TASK.  */
	public final static String ACTIVITY_NAME_TASKS = "Tasks";
	/** This is the ActivityName of EVENTS.  */
	public final static String ACTIVITY_NAME_EVENTS = "Events";
	/** This is the ActivityName of CALL LOGS.  */
	public final static String ACTIVITY_NAME_CALL_LOGS = "CallLogs";
	/** This is the ActivityName of FOLLOW UPS.  */
	public final static String ACTIVITY_NAME_FOLLOW_UPS  = "FollowUps";
	/** This is the Time Interval for the Sync.  */
	public final static Long TIME_INTERVAL = 5 * 60 * 1000L; 
	
	public final static String APP_SUPPORT_PHONE_NUMBER = "1-800-555-0100";
	
	public final static String ARTICLE_URL = "http://www.vendor.example/answers/questions/13535/how-to-access-the-mobile-estimates-app-from-android-version-4-3-or-lower";
	
	public final static String APP_WEB_URL = "https://www.vendor.example";
	/**
	 * Matches the HTTP OK status that EstimatesAPIService compares as a literal 200.
	 */
	public final static int RESULT_SUCCESS = 200;
	
	public final static String AFL_CODE = null ;
   
}
