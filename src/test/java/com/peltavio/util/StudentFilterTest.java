/*
 * Builds five users that differ in type and status, filters them with StudentFilter.filter, and
 * compares the kept list element by element and in order.
 */
package com.peltavio.util;

import static org.junit.Assert.assertEquals;

import com.peltavio.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The group member list drops students who left the school (deleted or inactive), and only them.
 */
@RunWith(PeltavioTestRunner.class)
public class StudentFilterTest {

    @Test
    public void dropsOnlyStudentsThatAreDeletedOrInactive() {
        User active = user("5", "active");
        User deleted = user("5", "deleted");
        User inactive = user("5", "inactive");
        User inactiveTeacher = user("4", "inactive");
        User noStatus = user("5", null);
        ArrayList<User> members = new ArrayList<>(Arrays.asList(active, deleted, inactive, inactiveTeacher, noStatus));

        ArrayList<User> kept = StudentFilter.filter(members);

        // Worked case: of the five members, the type "5" users with "deleted" and "inactive" are
        // dropped. The type "4" inactive user and the type "5" user with a null status are kept,
        // in input order.
        assertEquals(Arrays.asList(active, inactiveTeacher, noStatus), kept);
        // The input list still holds all five, so filter builds its result without removing from
        // its argument.
        assertEquals(5, members.size());
    }

    private static User user(String type, String status) {
        User user = new User();
        user.setUserType(type);
        user.setUserStatus(status);
        return user;
    }
}
