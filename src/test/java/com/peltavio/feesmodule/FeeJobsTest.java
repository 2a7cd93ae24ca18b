/*
 * Drives the fees screens as a user would. Each test logs in with Host.logIn, opens screens
 * through drawer items and buttons, and polls with Host.waitFor because the stub server answers
 * asynchronously. The helpers chain together: openFees returns the PayFeeFragment, reportTab
 * switches its TabHost and returns the report view, createFee fills and submits the New Fee tab,
 * and waitForRow lays out a ListView and searches its rows for a text. An admin's change is then
 * checked from the parent side by logging in as a parent and opening ParentFeeReportActivity.
 */
package com.peltavio.feesmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.peltavio.Host;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.R;
import com.peltavio.Screens;
import com.peltavio.activities.MainActivity;
import com.peltavio.customview.OnDateSetOnView;
import com.peltavio.feesmodule.feecreate.PayNewFeesFragment;
import com.peltavio.feesmodule.feeparentview.ParentFeeReportActivity;
import com.peltavio.feesmodule.feeparentview.PayFeeActivity;
import com.peltavio.feesmodule.feereport.PayFeeReportsFragment;
import com.peltavio.feesmodule.feereportupdate.FeeReportUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The fees jobs as the program joins them: the admin's "Pay Fees" screen (new fee and fee report
 * tabs, reminders, paid / due marks) and the parent's fee report and payment, against the stub
 * server. The seeded fee "Term 2 tuition" (Class 5 A) is due for Arjun (child of parent) and paid
 * by Kavya (child of meera); no test here marks Arjun paid. Students have no "Pay Fees" item in the
 * seed, so the report is reached as a parent.
 */
@RunWith(PeltavioTestRunner.class)
public class FeeJobsTest {

    /**
     * The fee from the stub seed; tests find its row by this text.
     */
    private static final String SEEDED_FEE = "Term 2 tuition";

    @Test
    public void adminPayFeesOpensTheNewFeeTabWithTheSchoolsClassesAndAFeeReportTab() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        PayFeeFragment fees = openFees(main);

        assertEquals(main.getString(R.string.pay_fees), main.getSupportActionBar().getTitle().toString());
        TabHost tabs = fees.getView().findViewById(android.R.id.tabhost);
        assertEquals(main.getString(R.string.pay_new_fees), label(tabs, "PELTAVIO_PAY_NEW_FEE"));
        assertEquals(main.getString(R.string.pay_fees_repot), label(tabs, "PELTAVIO_PAY_FEE_REPORT"));
        // The New Fee tab shows first, so its fragment is the one in realtabcontent.
        assertTrue(fees.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof PayNewFeesFragment);
        Spinner classes = main.findViewById(R.id.fee_clss_spinner);
        Spinner sections = main.findViewById(R.id.fee_clss_section_spinner);
        // The spinners fill only once the class list arrives, so the test waits for two classes
        // and two sections.
        assertTrue(Host.waitFor(() -> classes.getCount() == 2 && sections.getCount() == 2, 10));
        assertEquals("Class 5", classes.getAdapter().getItem(0));
        assertEquals("Class 6", classes.getAdapter().getItem(1));
        assertEquals("B", sections.getAdapter().getItem(1));
    }

    @Test
    public void adminCreatesAClassSectionFeeThatShowsInTheReportAndAsDueForTheParent() throws Exception {
        // System.nanoTime() makes the description unique, so waitForRow cannot match a fee created
        // by an earlier test.
        String description = "Science trip " + System.nanoTime();
        MainActivity main = Host.logIn("admin", "admin123");
        openFees(main);
        // Opens the tag entry, types "trip" and adds it; the tag must then show as a chip.
        main.findViewById(R.id.dyanamic_edit_text_ll).performClick();
        ((EditText) main.findViewById(R.id.pay_tag)).setText("trip");
        main.findViewById(R.id.add_edit_text).performClick();
        assertNotNull(Screens.find(main.findViewById(R.id.participant_chip_chat), "trip"));
        // The due date's year is kept so the parent's due date text can be checked later.
        int year = createFee(main, description, "750");
        // After a fee is confirmed, the fees screen switches to the report tab by itself.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof PayFeeReportsFragment, 5));
        View card = waitForRow(main.findViewById(R.id.myList), description);
        assertEquals("750", text(card, R.id.fee_amount));
        // "Class 5 section A" matches the class and section that createFee picks.
        assertEquals("For class Class 5 section A", text(card, R.id.fee_for_class));

        // Logs in again as the parent in the same test. The new fee is for Class 5 A, where the
        // parent's child studies, so it shows there as due.
        ListView report = openParentReport(Host.logIn("parent", "parent123"));
        View fee = waitForRow(report, description);
        assertEquals(main.getString(R.string.fee_due_label), text(fee, R.id.tv_group_icon));
        // The year is the current year plus one, and the date is shown as year-03-09.
        assertEquals("Due date - " + year + "-03-09", text(fee, R.id.feedueDate));
    }

    @Test
    public void feeReportTabListsTheSchoolsFeesAndItsSearchFindsFeesCreatedSinceItFirstShowed() throws Exception {
        String description = "Robotics club " + System.nanoTime();
        MainActivity main = Host.logIn("admin", "admin123");
        PayFeeFragment fees = openFees(main);
        View card = waitForRow(reportTab(fees).findViewById(R.id.myList), SEEDED_FEE);
        assertEquals("12000", text(card, R.id.fee_amount));
        assertEquals("For class Class 5 section A", text(card, R.id.fee_for_class));
        // The seeded fee has two students and one of them is unpaid.
        assertEquals("2", text(card, R.id.count_total));
        assertEquals("1", text(card, R.id.count_unpaid));
        Host.waitFor(() -> false, 1); // the tab loads the report twice (onCreateView and onResume)

        // A fee created on the New Fee tab, then back to the same Fee Report tab
        ((TabHost) fees.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("PELTAVIO_PAY_NEW_FEE");
        Screens.tab(fees, PayNewFeesFragment.class);
        createFee(main, description, "2400");
        // Switching back returns the report tab's view again; its list must now include the fee
        // created on the New Fee tab.
        View report = reportTab(fees);
        ListView list = report.findViewById(R.id.myList);
        assertNotNull(waitForRow(list, description));
        Host.waitFor(() -> false, 1);

        // The filter icon shows the search field, which starts out hidden.
        report.findViewById(R.id.parent_filter_report_icon).performClick();
        EditText search = report.findViewById(R.id.inputSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("no such fee");
        Host.waitFor(() -> false, 1);
        // A search with no match empties the adapter.
        assertEquals(0, list.getAdapter().getCount());
        // The search ignores case: "TUITION" finds "Term 2 tuition", and the upper-cased
        // description finds a fee created after the tab first loaded.
        search.setText("TUITION");
        assertNotNull(waitForRow(list, SEEDED_FEE));
        search.setText(description.toUpperCase());
        assertNotNull(waitForRow(list, description));
    }

    @Test
    public void remindingAPickedFeeSaysTheReminderWasSent() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        ListView list = openReportTab(main);
        // Picking a fee row is what gives the remind button a fee to act on.
        pick(list, waitForRow(list, SEEDED_FEE));

        main.findViewById(R.id.fee_remind).performClick();

        // The reminder dialog must show both the message and the success title.
        Dialog sent = waitForDialog("Fee Reminder Sent");
        assertNotNull(Screens.find(sent.getWindow().getDecorView(), main.getString(R.string.succ_title)));
    }

    @Test
    public void markingAStudentDueAndUploadingShowsTheFeeDueInTheParentsReport() throws Exception {
        MainActivity main = Host.logIn("admin", "admin123");
        ListView list = openReportTab(main);
        pick(list, waitForRow(list, SEEDED_FEE));
        main.findViewById(R.id.fee_update).performClick();
        // The update button starts a separate activity; Host.next gives it within 5 seconds, and
        // the test fails if it never comes.
        FeeReportUpdateActivity update = Host.next(main, FeeReportUpdateActivity.class, 5);
        assertNotNull(update);
        ListView students = update.findViewById(R.id.myReportList);
        assertNotNull(waitForRow(students, "Arjun Mehta"));
        Host.waitFor(() -> false, 1); // the screen loads the students twice (onCreate and onResume)

        // Kavya had paid; tapping her due mark and uploading turns the fee back to due for her
        // parent.
        waitForRow(students, "Kavya Rao").findViewById(R.id.dueTV).performClick();
        update.findViewById(R.id.uploadFeeReport).performClick();
        assertNotNull(waitForDialog("Fee Report Uploaded Succesfully!"));

        // Kavya's parent logs in as meera and now sees the seeded fee marked due.
        View fee = waitForRow(openParentReport(Host.logIn("meera", "parent123")), SEEDED_FEE);
        assertEquals(main.getString(R.string.fee_due_label), text(fee, R.id.tv_group_icon));
    }

    @Test
    public void aParentSeesTheChildsFeeWithAmountDueDateAndDueBadge() throws Exception {
        ListView report = openParentReport(Host.logIn("parent", "parent123"));
        View fee = waitForRow(report, SEEDED_FEE);
        assertEquals("12000", text(fee, R.id.parent_pay_amount));
        assertEquals("Due date - 2027-01-15", text(fee, R.id.feedueDate));
        assertEquals("Due", text(fee, R.id.tv_group_icon));
    }

    @Test
    public void aParentsDeclinedPaymentLeavesTheFeeDueInTheReport() throws Exception {
        MainActivity main = Host.logIn("parent", "parent123");
        ListView report = openParentReport(main);
        Activity reportScreen = (Activity) report.getContext();
        pick(report, waitForRow(report, SEEDED_FEE));
        // The pay button opens PayFeeActivity for the picked fee, showing its description and
        // amount.
        reportScreen.findViewById(R.id.fee_pay).performClick();
        PayFeeActivity pay = Host.next(reportScreen, PayFeeActivity.class, 5);
        assertNotNull(pay);
        assertEquals(SEEDED_FEE, text(pay.getWindow().getDecorView(), R.id.pay_fee_description));
        assertEquals(pay.getString(R.string.pay_fee_amount, "12000"), text(pay.getWindow().getDecorView(), R.id.pay_fee_amount));

        pay.findViewById(R.id.pay_fee_button).performClick();
        // The stub payment is declined, and the screen shows the decline text.
        assertEquals(pay.getString(R.string.pay_fee_declined), text(pay.getWindow().getDecorView(), R.id.pay_fee_result));

        // The report is reopened from the same parent session, and the fee still shows due.
        View fee = waitForRow(openParentReport(main), SEEDED_FEE);
        assertEquals(pay.getString(R.string.fee_due_label), text(fee, R.id.tv_group_icon));
    }

    /** Taps "Pay Fees" in the admin's drawer; the fees screen with its tabs. */
    private static PayFeeFragment openFees(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.pay_fees)).performClick();
        // Waits until content_frame holds a PayFeeFragment, so the cast below finds one.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PayFeeFragment, 5));
        return (PayFeeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the fees screen and switches to its fee report tab; the report's list. */
    private static ListView openReportTab(MainActivity main) throws Exception {
        return reportTab(openFees(main)).findViewById(R.id.myList);
    }

    /** Switches the fees screen to its fee report tab; the report's view. */
    private static View reportTab(PayFeeFragment fees) throws Exception {
        ((TabHost) fees.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("PELTAVIO_PAY_FEE_REPORT");
        // A tab switch takes effect asynchronously, so the code waits until realtabcontent holds
        // the report fragment before reading its view.
        assertTrue(Host.waitFor(() -> fees.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof PayFeeReportsFragment, 5));
        return fees.getChildFragmentManager().findFragmentById(R.id.realtabcontent).getView();
    }

    /**
     * Fills the shown New Fee tab for Class 5 A (description, amount, a due date on 9 March next
     * year), submits it and confirms the success dialog; the due date's year.
     */
    private static int createFee(MainActivity main, String description, String amount) throws Exception {
        Spinner classes = main.findViewById(R.id.fee_clss_spinner);
        // Position 0 is "Class 5" once both classes have loaded.
        assertTrue(Host.waitFor(() -> classes.getCount() == 2, 10));
        classes.setSelection(0);
        Spinner sections = main.findViewById(R.id.fee_clss_section_spinner);
        // Sections load after a class is chosen; the wait ends when "A" is selected.
        assertTrue(Host.waitFor(() -> "A".equals(sections.getSelectedItem()), 5));
        ((EditText) main.findViewById(R.id.enter_fee_description)).setText(description);
        ((EditText) main.findViewById(R.id.enter_fee_ammount)).setText(amount);
        // Next year keeps the due date in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        TextView dueDate = main.findViewById(R.id.dateSelectorTV);
        dueDate.performClick();
        // Waits a second so the date picker fragment is added before it is looked up by tag.
        Host.waitFor(() -> false, 1);
        ((DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag(OnDateSetOnView.DATEPICKER_TAG))
                .onDayOfMonthSelected(year, Calendar.MARCH, 9);
        // The picker writes the date as year-month-day, with a two-digit month and day.
        assertEquals(year + "-03-09", dueDate.getText().toString());
        main.findViewById(R.id.paySubmitButton).performClick();

        // Confirming the success dialog lets the screen move on to the report tab.
        AlertDialog done = (AlertDialog) waitForDialog(main.getString(R.string.fee_success_title));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return year;
    }

    /** Taps "Pay Fees" in a parent's or student's drawer; the fee report's list. */
    private static ListView openParentReport(MainActivity main) throws Exception {
        Host.drawerItem(main, main.getString(R.string.pay_fees)).performClick();
        // The parent's "Pay Fees" item starts ParentFeeReportActivity rather than swapping in a
        // fragment.
        ParentFeeReportActivity report = Host.next(main, ParentFeeReportActivity.class, 5);
        assertNotNull(report);
        return report.findViewById(R.id.parent_report_list);
    }

    /** A tab's label as the fees screen set it (Robolectric keeps tab specs without indicator views). */
    private static String label(TabHost tabs, String tag) {
        // The label is read from the Robolectric shadow of the tab spec with this tag.
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel();
    }

    /** The shown row of the list whose texts include the given one, once the app has loaded it. */
    private static View waitForRow(ListView list, String text) throws Exception {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        Host.waitFor(() -> {
            // The list is measured and laid out at 480 by 4000 px on every poll. A ListView only
            // creates child views for its rows after layout, so rows loaded since the last poll
            // become searchable.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Screens.find searches the whole view tree of the row for the text.
                if (Screens.find(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 10);
        // If the 10-second wait ends without a match, the test fails with the missing text.
        assertNotNull("no row " + text, found[0]);
        return found[0];
    }

    /** Taps the row, as the user picks a fee. */
    private static void pick(ListView list, View row) {
        int position = list.getPositionForView(row);
        // performItemClick runs the list's item listener with the row's position and id, as a real
        // tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The latest dialog once it shows the given message. */
    private static Dialog waitForDialog(String message) throws Exception {
        // Polls for up to 10 seconds until the latest dialog is showing and contains the message.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message lists the dialog's texts, or "none" when no dialog was shown.
        String shown = dialog == null ? "none" : Screens.text(dialog.getWindow().getDecorView());
        assertTrue("dialog shows " + shown, dialog.isShowing() && Screens.find(dialog.getWindow().getDecorView(), message) != null);
        return dialog;
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
