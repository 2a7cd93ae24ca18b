/*
 * Subclasses FilteredArrayAdapter with a case-insensitive prefix rule in keepObject and runs
 * filters on it through FilterRunner. items() then reads the offered objects back in adapter
 * order.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.peltavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The receiver suggestions of the compose screen: the adapter offers what keepObject accepts for
 * the typed text, and every later text is matched against all the objects again.
 */
@RunWith(PeltavioTestRunner.class)
public class FilteredArrayAdapterTest {

    private final List<String> names = new ArrayList<>(Arrays.asList("Anita", "Joanna", "Anil", "Ravi"));

    private final FilteredArrayAdapter<String> adapter = new FilteredArrayAdapter<String>(
            RuntimeEnvironment.getApplication(), R.layout.peltavio_search_user_pop_up_row, names) {
        @Override
        protected boolean keepObject(String name, String mask) {
            // Lower-casing both sides makes "ANI" match "Anita" and "Anil", but not "Joanna",
            // which only contains it.
            return name.toLowerCase().startsWith(mask.toLowerCase());
        }
    };

    @Test
    public void offersOnlyKeptObjectsAndWidensAgainOnShorterText() throws Exception {
        FilterRunner.filter(adapter.getFilter(), "ANI");
        assertEquals(Arrays.asList("Anita", "Anil"), items());

        // "r" after "ANI" still finds "Ravi", so each pass starts from all four names and not from
        // the last result.
        FilterRunner.filter(adapter.getFilter(), "r");
        assertEquals(Arrays.asList("Ravi"), items());

        // Empty text is a prefix of every name, so all four come back in their original order.
        FilterRunner.filter(adapter.getFilter(), "");
        assertEquals(Arrays.asList("Anita", "Joanna", "Anil", "Ravi"), items());
        // The caller's list is never changed by filtering.
        assertEquals(4, names.size());
    }

    @Test
    public void noMatchLeavesNothingToOffer() throws Exception {
        // Unlike the country and person adapters, a text with no match empties the list.
        FilterRunner.filter(adapter.getFilter(), "x");

        assertEquals(0, adapter.getCount());
    }

    private List<String> items() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }
}
