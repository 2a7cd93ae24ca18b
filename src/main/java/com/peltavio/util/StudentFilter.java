/*
 * Removes students marked deleted or inactive from a user list and keeps everyone else in their
 * original order, returning a new list. For example, a list of an active (Student), an inactive
 * (Student) and a deleted non-student gives the active (Student) and the deleted non-student.
 */
package com.peltavio.util;

import com.peltavio.bean.User;

import java.util.ArrayList;

public class StudentFilter {

    public static  ArrayList<User> filter(ArrayList<User> result) {

        String typeStudent ="(Student)";
        String deleted = "deleted";
        String inactive = "inactive";
        ArrayList<User> newList = new ArrayList<User>();

        for (int i = 0; i < result.size(); i++) {
            String person = result.get(i).getUserIndicator();
            String status = result.get(i).getUserStatus();
            // Matching is exact and case-sensitive, and a null indicator never equals (Student),
            // so such users are kept.
            if (!typeStudent.equals(person)) {
                newList.add(result.get(i));

            } else if (typeStudent.equals(person)) {
                if (!(deleted.equals(status)) && (!inactive.equals(status))) {
                    newList.add(result.get(i));

                }

            }
        }
        return newList;
    }

}
