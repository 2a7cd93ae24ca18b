/*
 * Builds four fees from JSON with Gson and filters the adapter with several queries. The effect is
 * read both through the very list the adapter was built with and through getCount, so the adapter
 * must narrow that list itself and still be able to give the full set back.
 */
package com.peltavio.feesmodule.feereport;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box of the fee report keeps the fees whose description or amount holds the typed
 * text, ignoring case, each fee once; clearing the box brings every fee back.
 */
@RunWith(PeltavioTestRunner.class)
public class FeeReportListAdapterTest {

    private static List<String> descriptions(List<FeeReportModel> fees) {
        List<String> out = new ArrayList<>();
        for (FeeReportModel fee : fees) {
            out.add(fee.getDescription());
        }
        return out;
    }

    @Test
    public void filterMatchesDescriptionOrAmountAndEmptyQueryRestores() {
        List<FeeReportModel> shown = new Gson().fromJson(
                "[{\"feeId\":\"1\",\"description\":\"Bus fee\",\"amount\":\"1500\"},"
                        + "{\"feeId\":\"2\",\"description\":\"Library\",\"amount\":\"150\"},"
                        + "{\"feeId\":\"3\",\"description\":\"Term 150 books\",\"amount\":\"150\"},"
                        + "{\"feeId\":\"4\",\"description\":\"Sports\",\"amount\":\"800\"}]",
                new TypeToken<List<FeeReportModel>>() {
                }.getType());
        FeeReportListAdapter adapter = new FeeReportListAdapter(shown);

        // The upper-case "BUS" still matches "Bus fee", so the match ignores case.
        adapter.filter("BUS");
        assertEquals("[Bus fee]", descriptions(shown).toString());

        // "150" is inside Bus fee's amount 1500, and it matches Library and Term 150 books on
        // amount. Term 150 books also matches on description, yet it appears once. Sports (800)
        // drops out.
        adapter.filter("150");
        assertEquals("[Bus fee, Library, Term 150 books]", descriptions(shown).toString());
        assertEquals(3, adapter.getCount());

        // An empty query gives back all four fees after the list was cut to three.
        adapter.filter("");
        assertEquals(4, adapter.getCount());
    }
}
