/*
 * Calls the static checks of the two filter fragments directly, with no screen. Each check returns
 * the message its filter shows, or null when the choice may go on.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavio.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * What the attendance and daily sheet filters refuse before they open a screen.
 */
@RunWith(PeltavioTestRunner.class)
public class AttendenceFilterTest {

    private static final String TODAY = AppUtils.getCurrentDate();

    @Test
    public void theClassPlaceholderCountsAsNoClass() {
        // The class id "-1" counts as no class and is reported before the empty section.
        assertEquals("Select Class", Attendence_User_Filter.checkDayChoice("-1", "", TODAY));
    }

    @Test
    public void aClassWithoutSectionIsRefused() {
        assertEquals("Select Section", Attendence_User_Filter.checkDayChoice("1", "", TODAY));
    }

    @Test
    public void attendanceCannotBeTakenForADayToCome() {
        // The same class and section pass with today's date, so only the date is refused.
        assertEquals("Future date not allowed", Attendence_User_Filter.checkDayChoice("1", "1", tomorrow()));
        assertNull(Attendence_User_Filter.checkDayChoice("1", "1", TODAY));
    }

    @Test
    public void aRangeMayNotEndAfterToday() {
        // Only the end date lies in the future here.
        assertEquals("To date can't be greater than current date",
                Attendence_Report_Filter.checkDateRange("2026-01-01", tomorrow()));
    }

    @Test
    public void aRangeMayNotStartAfterItsEnd() {
        // The end falls one day before the start; equal days pass, as the next test shows.
        assertEquals("From date can't be greater than To date",
                Attendence_Report_Filter.checkDateRange("2026-01-10", "2026-01-09"));
    }

    @Test
    public void aSingleDayIsARange() {
        assertNull(Attendence_Report_Filter.checkDateRange("2026-01-09", "2026-01-09"));
    }

    @Test
    public void aMissingDateIsAskedFor() {
        // An empty from date is reported even though the to date is valid.
        assertEquals("Select From Date", Attendence_Report_Filter.checkDateRange("", "2026-01-09"));
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Locale.US keeps the digits ASCII in the same yyyy-MM-dd form as the literal dates above,
        // whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
