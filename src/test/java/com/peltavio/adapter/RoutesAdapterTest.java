/*
 * Builds a RoutesAdapter over two routes parsed with Gson, clicks row checkboxes and reads
 * getSelectedRoutes. The routes' PersonType decides whether only one route or several can stay
 * checked. Each checkBox() call asks getView for a fresh row under a FrameLayout parent and takes
 * its cb_route_select box.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.R;
import com.peltavio.vModel.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The route choice of the join flow: a parent follows one route, so checking another one clears
 * the first; a driver may take several.
 */
@RunWith(PeltavioTestRunner.class)
public class RoutesAdapterTest {

    @Test
    public void parentKeepsOnlyTheLastCheckedRoute() {
        RoutesAdapter adapter = new RoutesAdapter(routes("Parent"));
        // Both rows are built before any click, so the first box is a live view whose checked
        // state the second click is expected to clear.
        CheckBox first = checkBox(adapter, 0);
        CheckBox second = checkBox(adapter, 1);

        first.performClick();
        second.performClick();

        assertFalse(first.isChecked());
        assertEquals(1, adapter.getSelectedRoutes().size());
        assertEquals("South Route", adapter.getSelectedRoutes().get(0).getRouteName());
    }

    @Test
    public void driverKeepsEveryCheckedRoute() {
        RoutesAdapter adapter = new RoutesAdapter(routes("Driver"));

        checkBox(adapter, 0).performClick();
        checkBox(adapter, 1).performClick();

        assertEquals(2, adapter.getSelectedRoutes().size());
    }

    @Test
    public void aNewRouteListStartsWithNoneSelected() {
        RoutesAdapter adapter = new RoutesAdapter(routes("Driver"));
        checkBox(adapter, 1).performClick();

        // updateAdapter gets a one-route list, and the earlier selection of route 2 must not
        // survive the swap.
        adapter.updateAdapter(routes("Driver").subList(0, 1));

        assertEquals(0, adapter.getSelectedRoutes().size());
    }

    private static CheckBox checkBox(RoutesAdapter adapter, int position) {
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return (CheckBox) row.findViewById(R.id.cb_route_select);
    }

    private static List<Route> routes(String personType) {
        // Both routes share the given PersonType; index 1 is the South Route.
        String json = "[{\"RouteNumber\":\"1\",\"RouteName\":\"North Route\",\"PersonType\":\"" + personType + "\",\"RouteId\":\"1\"},"
                + "{\"RouteNumber\":\"2\",\"RouteName\":\"South Route\",\"PersonType\":\"" + personType + "\",\"RouteId\":\"2\"}]";
        // The anonymous TypeToken subclass keeps the generic List<Route> type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<Route>>() {
        }.getType());
    }
}
