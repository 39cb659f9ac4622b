/*
 * Drives the timesheet screens end to end under Robolectric, against a test server started before
 * each test and stopped after it. Each test clicks drawer items, menu items and dialog buttons on
 * the signed-in home activity, then polls with waitFor until the fragment, row, dialog or value it
 * expects turns up, because those appear only after later work. The step helpers find screens by
 * fragment tag and fill them in as a user would. The reading helpers find fields by a "~container"
 * tag and task rows inside the "task_hour_view" table, so assertions compare plain strings. Saved
 * results are checked through the JSON record passed in the view page's fragment arguments.
 */
package com.velviza.timesheet;

import static com.velviza.estimates.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.activities.task.TaskConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.TimeSheetsConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dbhelper.ConfigDBHandler;
import com.velviza.dbhelper.DBHelper;
import com.velviza.estimates.AppServer;
import com.velviza.estimates.R;
import com.velviza.estimates.VelvizaHomePage;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Timesheets from the home page: the settings, a new timesheet in its four ways, hours per task
 * and day, save, submit and update, the hours-by-task view and the list; then the form's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSheetsTest {
    /** The form's menu items (ObjectCreate): save, save and submit, search. */
    private static final int SAVE = 1, SAVE_AND_SUBMIT = 2, SEARCH = 3;
    /** The list's advanced search (ObjectListFragment). */
    private static final int ADVANCED_SEARCH = 11;
    /** The view page's menu items (AppFragment): edit, copy into a new timesheet. */
    private static final int EDIT = 1, COPY = 9;

    /**
     * Started anew for each test and stopped in stop(), so no server state carries from one test
     * into the next.
     */
    private AppServer appServer;
    /**
     * The signed-in home activity; every drawer click, menu click and fragment lookup in the tests
     * goes through it.
     */
    private VelvizaHomePage home;

    @Before
    public void start() throws Exception {
        // The server comes up before signIn, because signing in already talks to it.
        appServer = new AppServer();
        home = AppServer.signIn();
    }

    @After
    public void stop() {
        // Runs even when a test fails, so the next test can start its own server.
        appServer.stop();
    }

    @Test
    public void settingsLoadWithTheTimesheetsList() throws Exception {
        // Opening the list is what loads the settings read below, so the singletons are read only
        // after the rows arrive.
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        ListView rows = shown("121~list").findViewById(R.id.lv_object_list);
        // The list asks for its first page once the settings are loaded.
        waitFor(() -> rows.getCount() == 4);
        // Both are process-wide instances; they hold what the list load put into them, not values
        // made for this test.
        TimeSheetsConstants settings = TimeSheetsConstants.getTimeSheetConstantsInstance();
        TaskConstants taskSettings = TaskConstants.getTaskConstantsInstance();
        // Only the enabled statuses are listed here, while the priority checks below contrast the
        // enabled list with the full one, which also has Low.
        assertEquals("[Draft, Submitted, Approved, Rejected]", names(settings.getStatusesEnabled()));
        assertEquals("[Standard week]", names(settings.getTimeSheetTemplate()));
        // The shift holidays are kept as a JSON array of day names; holidaysAndDaysOffAreMarked
        // relies on these two days being coloured.
        assertEquals("[\"Sun\",\"Sat\"]", settings.getWorkShiftHoliday().toString());
        assertEquals("E-1001", settings.getEmployeeNumber());
        assertEquals("Timesheets", new TimeSheetsHelper(home).getAppName());
        assertTrue(new TimeSheetsHelper(home).getObjectWebLayout().contains("task_hours"));
        assertEquals("[Not started, In progress, Completed]", names(taskSettings.getStatusListEnabled()));
        assertEquals("[High, Normal]", names(taskSettings.getPriorityListEnabled()));
        assertEquals("[High, Normal, Low]", names(taskSettings.getPriorityList()));
    }

    @Test
    public void newTimesheetFromTheDrawer() throws Exception {
        // A plain new timesheet fills the signed-in employee's own fields and shows one start date
        // plus a read-only period.
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        TimeSheetsConstants settings = TimeSheetsConstants.getTimeSheetConstantsInstance();
        assertEquals("Maria Lopez", value(page, "employeeName"));
        assertEquals("E-1001", value(page, "employeeNumber"));
        assertEquals("New York", value(page, "location"));
        // The approver's edit box keeps its choice in the tag as an id and a second part joined by
        // "||"; the id 1003 is the approverId that saveCreatesTheTimesheetAndOpensIt later reads
        // from the saved record.
        assertEquals("1003||8", field(page, "approverName").findViewById(R.id.et_value).getTag());
        assertEquals(settings.getStartDate(), value(page, "startDate"));
        assertEquals(settings.getStartDate() + " - " + settings.getEndDate(), value(page, "period"));
        // The end date is shown only through "period", which joins the start and end dates with "
        // - ".
        assertEquals(View.GONE, field(page, "endDate").getVisibility());
        assertEquals(View.GONE, field(page, "templateName").getVisibility());
        assertEquals(View.GONE, field(page, "projectName").getVisibility());
    }

    @Test
    public void newTimesheetFromATemplate() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_timesheet_from_template, "121~create");
        assertEquals(View.VISIBLE, field(page, "templateName").getVisibility());
        // Choosing the template replaces the empty table with the template's rows; 28.00 plus
        // 10.00 gives the 38.00 total.
        choose(field(page, "templateName"), "Standard week");
        waitFor(() -> rows(page).size() == 2);
        assertEquals("[Development 28.00, Meetings 10.00]", rows(page).toString());
        assertEquals("38.00", total(page));
    }

    @Test
    public void newTimesheetFromAnotherTimesheet() throws Exception {
        openRecord("Maria Lopez 01/12/2026 - 01/18/2026");
        // COPY is a menu item of the view page, not of the list; the copy opens under the tag
        // "Timesheets~create" rather than "121~create".
        shadowOf(home).clickMenuItem(COPY);
        ViewGroup page = form("Timesheets~create");
        assertEquals("Acme Corporation", value(page, "customerName"));
        assertEquals("Acme Website Redesign", value(page, "projectName"));
        assertEquals("01/12/2026", value(page, "startDate"));
        // The approver is filled in after the other copied fields, so its tag is polled before the
        // approver's name is read.
        waitFor(() -> "3001||3".equals(field(page, "approverName").findViewById(R.id.et_value).getTag()));
        assertEquals("Acme Corporation", value(page, "approverName"));
        assertEquals("[Design mockups 20.00]", rows(page).toString());
        assertEquals("20.00", total(page));
    }

    @Test
    public void newTimesheetFromAProjectIsAutoApproved() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_timesheet_from_project, "121~create");
        // In the project form a task is chosen from the project's tasks, so the project picker
        // replaces the free-text task name.
        View hours = addProjectTask(page, "Office Administration", "4005", "Filing");
        assertEquals(View.VISIBLE, hours.findViewById(R.id.proj_search_layout).getVisibility());
        assertEquals(View.GONE, hours.findViewById(R.id.et_taskname).getVisibility());
        assertTrue(rows(page).get(0).startsWith("Filing "));
        assertEquals("Office Administration", text(row(page, 0).findViewById(R.id.tv_project)));
        shadowOf(home).clickMenuItem(SAVE_AND_SUBMIT);
        // A project timesheet whose project needs no approver is approved on save and submit,
        // without a dialog.
        JSONObject record = viewedRecord("Approved");
        assertEquals("AUTO_APPROVE", record.getString("approverType"));
    }

    @Test
    public void hoursPerTaskAndDayAreEnteredEditedAndRemoved() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // The hours screen holds one edit box per day of the period, tagged "hours_0" for the
        // first day through "hours_6" for the seventh.
        View hours = openHours(page);
        ((EditText) hours.findViewById(R.id.et_taskname)).setText("Planning");
        ((EditText) hours.findViewWithTag("hours_2")).setText("2.5");
        ((ViewGroup) hours.findViewById(R.id.date_hours_container)).getChildAt(2).findViewById(R.id.iv_copy_hours)
                .performClick();
        // The copy button copies a day only to the days after it: day 1 stays empty, and days 2 to
        // 6 get 2.50. That is 5 × 2.5 = 12.50 for the row.
        assertEquals("", text(hours.findViewWithTag("hours_1")));
        assertEquals("2.50", text(hours.findViewWithTag("hours_6")));
        shadowOf(home).clickMenuItem(R.id.action_create);
        waitFor(() -> rows(page).size() == 1);
        // The row shows the task name and its sub-total, formatted with two decimals.
        assertEquals("[Planning 12.50]", rows(page).toString());
        assertEquals("12.50", total(page));

        row(page, 0).findViewById(R.id.task_container).performClick();
        // Tapping a row opens the hours screen again under the tag "populateTask", filled from
        // that row.
        View edit = shown("populateTask");
        assertEquals("Planning", text(edit.findViewById(R.id.et_taskname)));
        assertEquals("2.50", text(edit.findViewWithTag("hours_3")));
        ((EditText) edit.findViewWithTag("hours_6")).setText("0");
        shadowOf(home).clickMenuItem(R.id.action_create);
        // Zeroing the last day takes one 2.50 away: 4 × 2.5 = 10.00. The same row is updated in
        // place, not added again.
        waitFor(() -> "10.00".equals(total(page)));
        assertEquals("[Planning 10.00]", rows(page).toString());

        row(page, 0).findViewById(R.id.iv_remove).performClick();
        // Removing the only row leaves the total at zero; it is parsed as a number because its
        // exact text is not fixed here.
        assertEquals(0, rows(page).size());
        assertEquals(0, Double.parseDouble(total(page)), 0);
    }

    @Test
    public void saveCreatesTheTimesheetAndOpensIt() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // Days 0 to 2 get 0, 8 and 8 hours, so 16.00 is saved.
        addTask(page, "Planning", "0", "8", "8");
        shadowOf(home).clickMenuItem(SAVE);
        // SAVE leaves the timesheet in Draft and opens its view page, whose record is read here.
        JSONObject record = viewedRecord("Draft");
        assertEquals("16.00", record.getString("totalHoursStr"));
        assertEquals("1003", record.getString("approverId"));
        assertEquals("Planning", record.getJSONArray("taskList").getJSONObject(0).getString("taskName"));
    }

    @Test
    public void saveAndSubmitSendsItToTheManager() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        addTask(page, "Planning", "0", "8");
        // With the default customer, submit needs no dialog and goes to the employee's manager.
        shadowOf(home).clickMenuItem(SAVE_AND_SUBMIT);
        JSONObject record = viewedRecord("Submitted");
        assertEquals("EMPLOYEE_MANAGER", record.getString("approverType"));
        assertEquals("Dana Whitfield", record.getString("approverName"));
    }

    @Test
    public void submitLetsTheUserChooseTheEmployeeManager() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // Choosing this customer makes submit ask whom to send the timesheet to, through the radio
        // group awaited below.
        field(page, "customerName").findViewById(R.id.rl_value_container).performClick();
        pick(shown("121_CommonSearchSelect"), "Initech LLC");
        addTask(page, "Support", "0", "3");
        shadowOf(home).clickMenuItem(SAVE_AND_SUBMIT);
        // The dialog is awaited until it has the approver choice, so an earlier dialog cannot be
        // taken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rg_submit_to) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup approvers = dialog.findViewById(R.id.rg_submit_to);
        // The radio buttons are found by the approver type's label kept in their tags.
        approvers.findViewWithTag("Employee Manager").performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        JSONObject record = viewedRecord("Submitted");
        assertEquals("EMPLOYEE_MANAGER", record.getString("approverType"));
        // After the choice, the record's approving object is the same manager id that the plain
        // form puts in the approver tag.
        assertEquals("1003", record.getString("approvedByObjectRefId"));
    }

    @Test
    public void submitAsksForTheEmailOfTheCustomersContact() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_timesheet_from_project, "121~create");
        addProjectTask(page, "Globex ERP Rollout", "4002", "Data migration");
        shadowOf(home).clickMenuItem(SAVE_AND_SUBMIT);
        // For this project's customer, submit asks for the contact's e-mail, and the dialog is
        // told apart by that field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_email) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("tom.becker@globex.example");
        dialog.findViewById(R.id.tv_submit).performClick();
        JSONObject record = viewedRecord("Submitted");
        // The e-mail typed in the dialog is stored on the record together with the contact id that
        // the submit resolves.
        assertEquals("2002", record.getString("approvedByObjectRefId"));
        assertEquals("tom.becker@globex.example", record.getString("approverEmailId"));
    }

    @Test
    public void submitHasTheUserCreateTheMissingContactOfTheCustomer() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_timesheet_from_project, "121~create");
        addProjectTask(page, "Initech Support Contract", "4003", "Helpdesk");
        shadowOf(home).clickMenuItem(SAVE_AND_SUBMIT);
        // For a customer with no contact, an alert is shown first; its positive button opens the
        // contact form under the tag "2Object_Create".
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        View contact = shown("2Object_Create");
        // The contact form draws its fields after opening, so the first name field is awaited
        // before typing.
        waitFor(() -> field(contact, "firstName") != null);
        ((EditText) field(contact, "firstName").findViewById(R.id.et_value)).setText("Peter");
        ((EditText) field(contact, "lastName").findViewById(R.id.et_value)).setText("Gibbons");
        ((EditText) contact.findViewWithTag("con_email_attr~container").findViewById(R.id.et_value))
                .setText("peter.gibbons@initech.example");
        // Saving the new contact goes on to submit the timesheet. The new contact becomes the
        // customer-manager approver, with its name joined from the first and last names.
        shadowOf(home).clickMenuItem(SAVE);
        JSONObject record = viewedRecord("Submitted");
        assertEquals("CUSTOMER_MANAGER", record.getString("approverType"));
        assertEquals("Peter Gibbons", record.getString("approverName"));
        assertEquals("2003", record.getString("approvedByObjectRefId"));
        assertEquals("peter.gibbons@initech.example", record.getString("approverEmailId"));
    }

    @Test
    public void editedTimesheetIsUpdatedWithItsProjects() throws Exception {
        // This record is in Rejected status and has two tasks from two projects; editing must keep
        // both project ids.
        openRecord("Sam Okafor 01/12/2026 - 01/18/2026");
        shadowOf(home).clickMenuItem(EDIT);
        // An existing timesheet is edited in a fragment tagged "EditTimeSheets", not in the create
        // form.
        ViewGroup page = form("EditTimeSheets");
        assertEquals("[Onboarding course 5.00, Filing 3.00]", rows(page).toString());
        assertEquals("Internal Training", text(row(page, 0).findViewById(R.id.tv_project)));
        row(page, 0).findViewById(R.id.task_container).performClick();
        View edit = shown("populateTask");
        // In the edit form the task's project is shown as text, not as an empty picker.
        assertEquals("Internal Training", text(edit.findViewById(R.id.tv_proj_value)));
        ((EditText) edit.findViewWithTag("hours_5")).setText("2");
        shadowOf(home).clickMenuItem(R.id.action_create);
        // The total moves from 5.00 + 3.00 = 8.00 to 10.00, so the changed day held no hours
        // before.
        waitFor(() -> "10.00".equals(total(page)));
        shadowOf(home).clickMenuItem(SAVE);
        // The edit fragment is closed after the save; the view page is read only after that,
        // together with the new total, so the old record cannot match.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("EditTimeSheets") == null);
        JSONObject record = viewedRecord("Rejected", "\"totalHoursStr\":\"10.00\"");
        // The update keeps the record's id rather than creating a new timesheet.
        assertEquals(7004, record.getInt("timesheetId"));
        assertEquals("4004", record.getJSONArray("taskList").getJSONObject(0).getString("projectId"));
        assertEquals("4005", record.getJSONArray("taskList").getJSONObject(1).getString("projectId"));
    }

    @Test
    public void advancedSearchSendsTheFormsCriteria() throws Exception {
        View page = openAdvancedSearch();
        choose(field(page, "statusName"), "Draft");
        pickDate(field(page, "startDate"), "01/01/2026");
        // The start date's search field has a second "to" date, picked through its own text view.
        pickDate((TextView) field(page, "startDate").findViewById(R.id.tv_to_value), "01/31/2026");
        shadowOf(home).clickMenuItem(SEARCH);
        // The search passes its criteria to the list fragment as two parallel lists of names and
        // values in its arguments.
        Bundle list = home.getSupportFragmentManager().findFragmentByTag("121~list").getArguments();
        List<String> names = list.getStringArrayList("advancedSearchNames");
        List<String> values = list.getStringArrayList("advancedSearchValues");
        assertEquals("01/01/2026", values.get(names.indexOf("startDateFrom")));
        assertEquals("01/31/2026", values.get(names.indexOf("startDateTo")));
        // A status chosen in the search is sent as JSON with the status name and its ids.
        assertEquals("{\"statusName\":\"Draft\",\"statusIds\":[\"1\"]}", values.get(names.indexOf("advSearchData")));
        ListView rows = shown("121~list").findViewById(R.id.lv_object_list);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Maria Lopez 01/12/2026 - 01/18/2026", rows.getItemAtPosition(0));
    }

    @Test
    public void viewPageShowsTheHoursByTask() throws Exception {
        View page = openRecord("Maria Lopez 01/05/2026 - 01/11/2026");
        // The view page lists hours by task as an expandable list: one group per task, and as
        // child a row of days.
        android.widget.ExpandableListView hours = page.findViewById(R.id.elv_load_index);
        assertEquals(2, hours.getExpandableListAdapter().getGroupCount());
        View group = hours.getExpandableListAdapter().getGroupView(1, false, null, hours);
        assertEquals("Frontend build", text(group.findViewById(R.id.tv_title)));
        assertEquals("18.00", text(group.findViewById(R.id.tv_total_hours)));
        ViewGroup days = hours.getExpandableListAdapter().getChildView(1, 0, true, null, hours)
                .findViewById(R.id.date_hours_container);
        // The child row has one entry per day of the weekly period; entry 4 is the fifth day, and
        // a day without hours shows 0.00.
        assertEquals(7, days.getChildCount());
        assertEquals("Fri, 09 Jan", text(days.getChildAt(4).findViewById(R.id.tv_date)));
        assertEquals("2.00", text(days.getChildAt(4).findViewById(R.id.tv_hours)));
        assertEquals("0.00", text(days.getChildAt(5).findViewById(R.id.tv_hours)));
        hours.expandGroup(0);
        hours.expandGroup(1);
        // Opening group 1 closed group 0, so only one task's days are open at a time.
        assertFalse(hours.isGroupExpanded(0));
    }

    @Test
    public void timesheetsListShowsAndSearchesTheRecords() throws Exception {
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        View list = shown("121~list");
        ListView rows = list.findViewById(R.id.lv_object_list);
        // The first page holds four records, the same count the other list tests wait for.
        waitFor(() -> rows.getCount() == 4);
        assertEquals("Maria Lopez 01/05/2026 - 01/11/2026", rows.getItemAtPosition(0));
        ((EditText) list.findViewById(R.id.et_object_list_search)).setText("Okafor");
        // The search runs on the button click, not while typing; two records match the surname.
        list.findViewById(R.id.iv_object_list_search).performClick();
        waitFor(() -> rows.getCount() == 2);
        assertEquals("Sam Okafor 01/12/2026 - 01/18/2026", rows.getItemAtPosition(1));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void endDateFollowsTheStartDateForEachStandardPeriod() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        TimeSheetsConstants settings = TimeSheetsConstants.getTimeSheetConstantsInstance();
        // Each case gives the period setting, a start date and the end date expected. Weekly ends
        // six days after the start and two weeks thirteen days after it. A month ends the day
        // before the same day of the next month, so a month starting on the first ends on the last
        // day of that month.
        String[][] cases = {{"1", "01/05/2026", "01/11/2026"}, {"2", "01/12/2026", "01/25/2026"},
                {"3", "02/01/2026", "02/28/2026"}, {"3", "01/10/2026", "02/09/2026"}};
        for (String[] periodCase : cases) {
            // The firm's setting "timesheetPeriod": weekly, two weeks, a month.
            settings.setTimeSheetPeriod(periodCase[0]);
            // Changing the setting alone does not move the end date; it is worked out again when a
            // start date is picked.
            pickDate(field(page, "startDate"), periodCase[1]);
            assertEquals(periodCase[2], value(page, "endDate"));
            assertEquals(periodCase[1] + " - " + periodCase[2], value(page, "period"));
        }
    }

    @Test
    public void hoursOfADayAreCappedAt24() throws Exception {
        View hours = openHours(openForm(R.id.tv_nav_new_timesheet, "121~create"));
        EditText day = hours.findViewWithTag("hours_1");
        // A value over 24 is replaced by 24 as it is typed.
        day.setText("25");
        assertEquals("24", text(day));
        // Values up to 24, fractions included, stay as typed, with no reformatting while the field
        // has focus.
        day.setText("23.5");
        assertEquals("23.5", text(day));
    }

    @Test
    public void hoursAndTotalsKeepADecimalPointInACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German default locale formats numbers with a decimal comma, so every value below
        // shows that hours and totals still use a point.
        Locale.setDefault(Locale.GERMANY);
        // The finally block puts the default locale back, so a failure here does not change the
        // locale of later tests.
        try {
            ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
            addTask(page, "Review", "1.1");
            addTask(page, "Calls", "1.2");
            assertEquals("[Review 1.10, Calls 1.20]", rows(page).toString());
            // 1.10 + 1.20 = 2.30. Removing the first row leaves 1.20, so the total is worked out
            // again from the rows left.
            assertEquals("2.30", total(page));
            row(page, 0).findViewById(R.id.iv_remove).performClick();
            assertEquals("1.20", total(page));
            row(page, 0).findViewById(R.id.task_container).performClick();
            View edit = shown("populateTask");
            assertEquals("1.20", text(edit.findViewWithTag("hours_0")));
            ((ViewGroup) edit.findViewById(R.id.date_hours_container)).getChildAt(0).findViewById(R.id.iv_copy_hours)
                    .performClick();
            assertEquals("1.20", text(edit.findViewWithTag("hours_6")));
            EditText day = edit.findViewWithTag("hours_1");
            day.requestFocus();
            day.setText("7");
            // Moving the focus away formats the typed 7 as 7.00; the format is applied when the
            // field loses focus, not while typing.
            edit.findViewWithTag("hours_2").requestFocus();
            assertEquals("7.00", text(day));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void holidaysAndDaysOffAreMarked() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // The chosen start puts a midweek holiday, its eve and a weekend in the same week.
        pickDate(field(page, "startDate"), "12/21/2026");
        View hours = openHours(page);
        int holiday = home.getResources().getColor(R.color.holiday_color);
        // Day boxes are found by a "Day DD Mon" tag. The holidays may be coloured only after the
        // hours screen opens, so the first one is awaited.
        waitFor(() -> colorOf(hours, "Fri 25 Dec") == holiday);
        assertEquals(holiday, colorOf(hours, "Thu 24 Dec"));
        assertEquals(holiday, colorOf(hours, "Sat 26 Dec"));
        assertEquals(holiday, colorOf(hours, "Sun 27 Dec"));
        // A working day on no holiday list keeps another background; colorOf gives 0 when the
        // background is not a plain colour.
        assertFalse(colorOf(hours, "Wed 23 Dec") == holiday);
    }

    @Test
    public void rowSubTotalIsTheSumOfItsDays() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // Empty and "." count as zero: 0.25 + 1.5 + 7.75 = 9.50. With 1 + 1 = 2.00 for the second
        // row, the total is 11.50.
        addTask(page, "Review", "0.25", "1.5", "", ".", "7.75", "0", "0");
        addTask(page, "Calls", "1", "1");
        assertEquals("[Review 9.50, Calls 2.00]", rows(page).toString());
        assertEquals("11.50", total(page));
    }

    @Test
    public void formsOpenWithoutAnApproverInTheLayout() throws Exception {
        // The firm's layout, as kept on the device, has no approver field.
        AppServer.waitFor(() -> DefaultConstants.getDefaultConstantsInstance().getFirmId() != null);
        JSONObject settings = new JSONObject(
                VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllTimeSheetsConfig(home, null, true));
        JSONArray layout = new JSONArray(settings.getString("webLayout"));
        JSONArray fields = layout.getJSONObject(0).getJSONArray("attributes");
        // The sixth attribute of the first section is checked to be the approver before it is
        // removed, so a change in the layout fails here instead of removing another field.
        assertEquals("approverName", fields.getJSONObject(5).getString("tagName"));
        fields.remove(5);
        settings.put("webLayout", layout.toString());
        // All stored object settings are deleted first, so only the changed timesheet settings are
        // in the table.
        DBHelper.getDBHelper().getWritableDatabase().delete("object_config", null, null);
        new ConfigDBHandler().setConfigData(AppConstants.OBJECT_TIMESHEETS,
                Long.parseLong(DefaultConstants.getDefaultConstantsInstance().getFirmId()), settings.toString());
        // The static field is given a new, empty config object, so settings loaded earlier are not
        // reused from it.
        VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();

        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        // Without the approver field the form still fills the employee fields; field returns null,
        // since no container has that tag.
        assertNull(field(page, "approverName"));
        assertEquals("E-1001", value(page, "employeeNumber"));
        View search = openAdvancedSearch();
        // The advanced search still draws its own fields with the changed layout.
        assertEquals(View.VISIBLE, field(search, "statusName").getVisibility());
    }

    @Test
    public void mandatoryFieldLeftEmptyStopsTheSave() throws Exception {
        ViewGroup page = openForm(R.id.tv_nav_new_timesheet, "121~create");
        ((EditText) field(page, "employeeName").findViewById(R.id.et_value)).setText("");
        shadowOf(home).clickMenuItem(SAVE);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please enter Employee.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // The form stays open after the message.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("121~create"));
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        ListView rows = shown("121~list").findViewById(R.id.lv_object_list);
        // The list still has its four records, so nothing was saved.
        waitFor(() -> rows.getCount() == 4);
    }

    // ------------------------------------------------------------------ steps

    private ViewGroup openForm(int drawerItem, String tag) throws Exception {
        // The drawer item decides which kind of form opens; the tag names the fragment that holds
        // it.
        home.findViewById(drawerItem).performClick();
        return form(tag);
    }

    /** The form once drawn and its employee looked up, which gives the location. */
    private ViewGroup form(String tag) throws Exception {
        View page = shown(tag);
        // The form counts as ready when the hours table is drawn and the location is filled. The
        // location is filled from the employee lookup, which the tests need before reading other
        // fields.
        waitFor(() -> page.findViewWithTag("task_hour_view") != null && !"".equals(value(page, "location")));
        return (ViewGroup) page;
    }

    /** The screen of the fragment with the tag, once it is shown with its view. */
    private View shown(String tag) throws Exception {
        // A fragment may be added before it has a view, or be kept but hidden, so all three checks
        // are needed before the screen is used.
        waitFor(() -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && !fragment.isHidden() && fragment.getView() != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the advanced search from the timesheets list, once its first page and the form are shown. */
    private View openAdvancedSearch() throws Exception {
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        ListView rows = shown("121~list").findViewById(R.id.lv_object_list);
        // The advanced search menu item is clicked only after the first page has loaded.
        waitFor(() -> rows.getCount() == 4);
        shadowOf(home).clickMenuItem(ADVANCED_SEARCH);
        View search = shown("121~search");
        // The search form draws its fields after it opens; statusName shows that they are there.
        waitFor(() -> field(search, "statusName") != null);
        return search;
    }

    private View openHours(ViewGroup page) throws Exception {
        // The pencil of the hours section opens the hours screen under the tag "addNewTaskHour".
        page.findViewWithTag("task_hours~section").findViewById(R.id.section_edit).performClick();
        return shown("addNewTaskHour");
    }

    /** Adds a task row with its hours from the first day on. */
    private void addTask(ViewGroup page, String task, String... dayHours) throws Exception {
        // The row count is taken before adding, so waiting for one more row also works when the
        // form already has rows.
        int count = rows(page).size();
        View hours = openHours(page);
        ((EditText) hours.findViewById(R.id.et_taskname)).setText(task);
        // Hours go into days in order from day 0; days past the given values stay untouched.
        for (int day = 0; day < dayHours.length; day++) {
            ((EditText) hours.findViewWithTag("hours_" + day)).setText(dayHours[day]);
        }
        shadowOf(home).clickMenuItem(R.id.action_create);
        // The action_create menu item closes the hours screen and adds the row; the wait ensures
        // it is drawn.
        waitFor(() -> rows(page).size() == count + 1);
    }

    /** Adds a row for the project's task, with its planned hours of the week from the server. */
    private View addProjectTask(ViewGroup page, String project, String projectId, String task) throws Exception {
        View hours = openHours(page);
        hours.findViewById(R.id.rl_proj_value_container).performClick();
        // The project is picked from a search screen; the task list opens under a tag that begins
        // with the project id.
        pick(shown("121_CommonSearchSelect"), project);
        hours.findViewById(R.id.rl_task_layout).performClick();
        pick(shown(projectId + "_Select Project Task"), task);
        // The task's planned hours arrive from the server after the pick; the last day being
        // filled shows they have arrived.
        waitFor(() -> !"".equals(text(hours.findViewWithTag("hours_6"))));
        shadowOf(home).clickMenuItem(R.id.action_create);
        // Waits for exactly one row, so it is meant for a form with no rows yet.
        waitFor(() -> rows(page).size() == 1);
        return hours;
    }

    /** Opens the view page of the timesheet named so from the timesheets list. */
    private View openRecord(String name) throws Exception {
        home.findViewById(R.id.tv_nav_timesheets).performClick();
        ListView rows = shown("121~list").findViewById(R.id.lv_object_list);
        // Rows may come in after the list opens, so the named row is awaited before its index is
        // taken.
        waitFor(() -> indexOf(rows, name) >= 0);
        int index = indexOf(rows, name);
        rows.performItemClick(rows.getChildAt(index), index, 0);
        View[] page = new View[1];
        // The view page is a pager child that shows the record's name; the last such child found
        // is kept, and the array lets the lambda hand it out.
        waitFor(() -> {
            ViewGroup pager = home.findViewById(R.id.viewpage);
            for (int child = 0; pager != null && pager.isShown() && child < pager.getChildCount(); child++) {
                if (contains(pager.getChildAt(child), name)) {
                    page[0] = pager.getChildAt(child);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The record of the view page that opened, once it has the given status (and JSON texts). */
    private JSONObject viewedRecord(String status, String... texts) throws Exception {
        JSONObject[] record = new JSONObject[1];
        waitFor(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Only visible view pages of timesheets are read. Their arguments carry the record
                // as a JSON string in the first entry of "indexData".
                List<String> indexData = fragment.getTag() != null && fragment.getTag().startsWith("viewObject_121_")
                        && !fragment.isHidden() ? fragment.getArguments().getStringArrayList("indexData") : null;
                // The status is matched in the JSON text, and each extra text must appear too, so
                // a page still showing the old record of the same status is passed over.
                boolean isShown = indexData != null && indexData.get(0).contains("\"statusName\":\"" + status + "\"");
                for (String text : texts) {
                    isShown = isShown && indexData.get(0).contains(text);
                }
                // When several pages match, the last one in the fragment manager's list wins.
                if (isShown) {
                    record[0] = new JSONObject(indexData.get(0));
                }
            }
            return record[0] != null;
        });
        return record[0];
    }

    /** Chooses the option of a select field in its options list. */
    private void choose(View field, String option) throws Exception {
        field.findViewById(R.id.rl_value_container).performClick();
        // Options are shown in a fragment tagged "CommonOptions"; the item is clicked by its index
        // in the adapter.
        ListView options = shown("CommonOptions").findViewById(R.id.lv_options);
        int index = indexOf(options, option);
        options.performItemClick(options.getChildAt(index), index, 0);
        AppServer.waitFor(() -> true);
    }

    private void pick(View picker, String name) throws Exception {
        ListView records = picker.findViewById(R.id.lv_search_select);
        // Search results come in after the screen opens, so the name is awaited first.
        waitFor(() -> indexOf(records, name) >= 0);
        int index = indexOf(records, name);
        // The clicked view is built from the adapter, so a row that is not on screen can still be
        // picked.
        records.performItemClick(records.getAdapter().getView(index, null, records), index, 0);
        AppServer.waitFor(() -> true);
    }

    /** Picks the date in the field's date picker, as a user does. */
    private void pickDate(View field, String date) throws Exception {
        pickDate((TextView) field.findViewById(R.id.tv_value), date);
    }

    private void pickDate(TextView value, String date) throws Exception {
        // The press comes before the click, as from a finger, so listeners on touch as well as on
        // click see the tap.
        long now = SystemClock.uptimeMillis();
        value.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        value.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] parts = date.split("/");
        // The date is read as month/day/year; the picker counts months from 0, so one is taken
        // from the month.
        picker.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]) - 1, Integer.parseInt(parts[1]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field must show exactly the picked date before the step ends.
        waitFor(() -> date.equals(text(value)));
        // The field takes a new tap a moment after the picker opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ------------------------------------------------------------------ reading the screens

    private static View field(View page, String tag) {
        // Every form field sits in a container tagged with its name plus "~container"; a missing
        // field gives null.
        return page.findViewWithTag(tag + "~container");
    }

    private static String value(View page, String tag) {
        View field = field(page, tag);
        View value = field.findViewById(R.id.et_value);
        // Editable fields keep their value in et_value and read-only ones in tv_value; the first
        // one found is read.
        return text(value != null ? value : field.findViewById(R.id.tv_value));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The task rows of the form, as "task sub-total". */
    private static List<String> rows(View page) {
        List<String> rows = new ArrayList<String>();
        // The rows are the children of the task container in the hours table, in their on-screen
        // order.
        ViewGroup table = page.findViewWithTag("task_hour_view").findViewById(R.id.ll_task_container);
        for (int index = 0; index < table.getChildCount(); index++) {
            View row = table.getChildAt(index);
            rows.add(text(row.findViewById(R.id.tv_task_name)) + " " + text(row.findViewById(R.id.tv_sub_total)));
        }
        return rows;
    }

    private static View row(View page, int index) {
        // Gives the row's view by position, for clicking its parts such as the remove icon or the
        // task area.
        return ((ViewGroup) page.findViewWithTag("task_hour_view").findViewById(R.id.ll_task_container)).getChildAt(index);
    }

    private static String total(View page) {
        // The form's total hours are read from the et_total box of the hours table.
        return text(page.findViewWithTag("task_hour_view").findViewById(R.id.et_total));
    }

    private static int colorOf(View hours, String day) {
        Object background = hours.findViewWithTag(day + "~container").getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    private static int indexOf(ListView list, String text) {
        // Views are built from the adapter rather than read from the list's children, so items not
        // yet laid out are found too; -1 means no item showed the text.
        for (int index = 0; list.getAdapter() != null && index < list.getAdapter().getCount(); index++) {
            if (contains(list.getAdapter().getView(index, null, list), text)) {
                return index;
            }
        }
        return -1;
    }

    /** Whether the view or one inside it shows exactly the text. */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            // Only an exact match of a TextView's text counts; a text that merely contains it does
            // not.
            return text.equals(text(view));
        }
        // ViewGroups are searched depth first; any other view does not match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String names(List<DropDown> options) {
        List<String> names = new ArrayList<String>();
        for (DropDown option : options) {
            // Options are compared by their names only, in list order, as the list's text form.
            names.add(option.getName());
        }
        return names.toString();
    }
}
