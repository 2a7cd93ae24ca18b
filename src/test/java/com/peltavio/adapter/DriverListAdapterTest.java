/*
 * Builds three drivers from a JSON array with Gson and filters a DriverListAdapter through
 * FilterRunner. It then checks how many drivers remain, which one comes first and what text a
 * picked driver gives.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriversByInstitutionIdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The driver field of the create-group screen: drivers are offered by a case-insensitive prefix of
 * their name, and a picked driver puts the name in the field.
 */
@RunWith(PeltavioTestRunner.class)
public class DriverListAdapterTest {

    /**
     * Gson maps the DriverId and Name keys onto the model. Two of the three names start with "ra"
     * in any case, and only one starts with "rav".
     */
    private final List<GetDriversByInstitutionIdModel> drivers = new Gson().fromJson(
            "[{\"DriverId\":\"1\",\"Name\":\"Ravi Kumar\"},{\"DriverId\":\"2\",\"Name\":\"Rani Das\"},{\"DriverId\":\"3\",\"Name\":\"Suresh Nair\"}]",
            new TypeToken<List<GetDriversByInstitutionIdModel>>() {
            }.getType());

    @Test
    public void offersDriversByNamePrefix() throws Exception {
        DriverListAdapter adapter = new DriverListAdapter(RuntimeEnvironment.getApplication(), drivers);

        FilterRunner.filter(adapter.getFilter(), "ra");
        assertEquals(2, adapter.getCount());

        // Upper-case text narrows the earlier two matches to the single driver with ID 1, so case
        // is ignored in both directions.
        FilterRunner.filter(adapter.getFilter(), "RAV");
        assertEquals(1, adapter.getCount());
        assertEquals("1", adapter.getItem(0).getDriverId());
        assertEquals("Ravi Kumar", adapter.getFilter().convertResultToString(adapter.getItem(0)).toString());
    }
}
