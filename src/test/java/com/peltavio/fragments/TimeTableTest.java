/*
 * Checks the grouping of time-table periods by day. Periods sharing a day go into one inner list,
 * and both days and periods keep the order in which they first appear.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;

import com.peltavio.bean.TimeTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The time table screens show the periods grouped by day, days and periods in the server's order.
 */
@RunWith(PeltavioTestRunner.class)
public class TimeTableTest {

    @Test
    public void periodsAreGroupedByDayInTheOrderTheyCome() {
        TimeTable monday1 = period("Monday", "1");
        TimeTable tuesday1 = period("Tuesday", "1");
        TimeTable monday2 = period("Monday", "2");

        List<List<TimeTable>> days = TimeTable_Fragment_For_Student.byDay(Arrays.asList(monday1, tuesday1, monday2));

        // Monday's second period joins Monday's group even though a Tuesday period comes between
        // them. Monday comes first because it appears first.
        assertEquals(Arrays.asList(Arrays.asList(monday1, monday2), Arrays.asList(tuesday1)), days);
    }

    private static TimeTable period(String day, String number) {
        TimeTable period = new TimeTable();
        period.setDay(day);
        period.setPeriodNumber(number);
        return period;
    }
}
