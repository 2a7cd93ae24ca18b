/*
 * Checks that BusListAdapter, built with one vehicle parsed from JSON, drops that list when
 * updateAdapter gets a new one. After that, both the count and a later text filter work on the new
 * vehicles only.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.PeltavioTestRunner;
import com.peltavio.vModel.VehiclesByInstitutionIdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The vehicle field of the create-group screen: a list loaded again replaces the vehicles that are
 * offered and searched.
 */
@RunWith(PeltavioTestRunner.class)
public class BusListAdapterTest {

    @Test
    public void aNewVehicleListIsShownAndSearched() throws Exception {
        BusListAdapter adapter = new BusListAdapter(RuntimeEnvironment.getApplication(),
                vehicles("[{\"VehicleId\":\"1\",\"Number\":\"KA-01-AB-1234\"}]"));

        adapter.updateAdapter(vehicles("[{\"VehicleId\":\"2\",\"Number\":\"KA-02-CD-5678\"},"
                + "{\"VehicleId\":\"3\",\"Number\":\"MH-12-EF-9012\"}]"));
        assertEquals(2, adapter.getCount());

        // "ka" matches KA-02-CD-5678 but not MH-12-EF-9012, and the expected count of 1 shows the
        // match ignores case. KA-01-AB-1234 from the first list would match too, so getting only
        // id "2" proves that list is gone.
        FilterRunner.filter(adapter.getFilter(), "ka");
        assertEquals(1, adapter.getCount());
        assertEquals("2", adapter.getItem(0).getVehicleId());
    }

    /**
     * Parses a JSON array into typed vehicles. The anonymous TypeToken keeps the List element type
     * that erasure would otherwise drop.
     */
    private static List<VehiclesByInstitutionIdModel> vehicles(String json) {
        return new Gson().fromJson(json, new TypeToken<List<VehiclesByInstitutionIdModel>>() {
        }.getType());
    }
}
