/*
 * Gives a PersonAdapter users that carry only a user name and filters it through FilterRunner. It
 * reads back the user names the adapter offers and the text convertResultToString gives for a
 * picked user.
 */
package com.peltavio.adapter;

import static org.junit.Assert.assertEquals;

import com.peltavio.R;
import com.peltavio.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The single-receiver suggestions of the compose screen (students and parents): user names are
 * matched by a case-insensitive prefix, and text without a match keeps the last suggestions.
 */
@RunWith(PeltavioTestRunner.class)
public class PersonAdapterTest {

    private final PersonAdapter adapter = new PersonAdapter(RuntimeEnvironment.getApplication(),
            R.layout.peltavio_search_user_pop_up_row, users("rahul", "Ravi", "anita"));

    @Test
    public void prefixMatchIgnoresCase() throws Exception {
        FilterRunner.filter(adapter.getFilter(), "RA");

        // Lower-case "rahul" and capitalised "Ravi" both match "RA"; "anita" does not.
        assertEquals(Arrays.asList("rahul", "Ravi"), names());
    }

    @Test
    public void textWithoutMatchKeepsThePreviousSuggestions() throws Exception {
        FilterRunner.filter(adapter.getFilter(), "an");
        // "zz" matches nobody, so the adapter is expected to keep the single result of "an" in
        // place of an empty list.
        FilterRunner.filter(adapter.getFilter(), "zz");

        assertEquals(Arrays.asList("anita"), names());
    }

    @Test
    public void pickedSuggestionFillsTheFieldWithTheFullName() {
        User user = new User();
        user.setUserName("anita");
        user.setName("Anita Sharma");

        // The field takes the full name and not the user name, which is why the two are set to
        // differ here.
        assertEquals("Anita Sharma", adapter.getFilter().convertResultToString(user).toString());
    }

    /**
     * Only the user name is set; every other field stays unset.
     */
    private static ArrayList<User> users(String... userNames) {
        ArrayList<User> list = new ArrayList<>();
        for (String n : userNames) {
            User u = new User();
            u.setUserName(n);
            list.add(u);
        }
        return list;
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).getUserName());
        }
        return out;
    }
}
