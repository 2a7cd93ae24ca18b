package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.peltavio.R;
import com.peltavio.bean.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The country field of the profile's contact dialog: countries are offered by a case-insensitive
 * prefix of their name, text without a match keeps the last suggestions, and a picked country
 * puts its name in the field.
 */
@RunWith(PeltavioTestRunner.class)
public class CountryAdapterTest {

    private final CountryAdapter adapter = new CountryAdapter(RuntimeEnvironment.getApplication(),
            R.layout.screen_search_user_spinner_item, countries("India", "Indonesia", "Nepal"));

    @Test
    public void offersCountriesByPrefixAndKeepsThemWhenNothingMatches() throws Exception {
        FilterRunner.filter(adapter.getFilter(), "indo");
        assertEquals(1, adapter.getCount());
        assertEquals("Indonesia", adapter.getItem(0).getCountryName());

        FilterRunner.filter(adapter.getFilter(), "x");
        assertEquals(1, adapter.getCount());

        FilterRunner.filter(adapter.getFilter(), "IN");
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void pickedCountryFillsTheFieldWithItsName() {
        assertEquals("Nepal", adapter.getFilter().convertResultToString(countries("Nepal").get(0)).toString());
    }

    private static ArrayList<Country> countries(String... names) {
        ArrayList<Country> list = new ArrayList<>();
        int id = 1;
        for (String n : names) {
            Country c = new Country();
            c.setCountryID(String.valueOf(id++));
            c.setCountryName(n);
            list.add(c);
        }
        return list;
    }
}
