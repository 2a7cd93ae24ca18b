package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltavio.bean.Group;
import com.peltavio.bean.Teacher;
import com.peltavio.bean.User;
import com.peltavio.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The diary creation wizard against the stub server, each step sending the fields its
 * ApiCallLegacy method sends (teacher 2 creates the diary; teacher 9 teaches science; staff member
 * 3 is an "other"). The requests go through processApiRequest (OkHttp), as the Apache client of
 * the other ApiCallLegacy methods does not run under Robolectric.
 */
@RunWith(PeltavioTestRunner.class)
public class DiaryServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshData() {
        StubServer.reset();
    }

    @Test
    public void aDiaryNameInUseIsRefused() throws Exception {
        assertEquals("-1", JSONParser.parseCreateGroupResponse(createGroup("class 5 a")));
    }

    @Test
    public void theWizardStepsAddTheChosenTeachersAndOthers() throws Exception {
        String groupID = JSONParser.parseCreateGroupResponse(createGroup("Science fair"));
        assertNotNull(groupID);

        // DiaryCreate_Subject_Search: the teachers of science (getTeachersForDiaryCreation)
        Teacher teacher = JSONParser.parseTeacherListInDiaryCreation(post("/mobiles/app_get_teacher_list_for_diary",
                "user_id", "2", "subject_id", "[2]")).get(0);
        assertEquals("9", teacher.getTeacherID());
        // DiaryCreate_Teacher_Add (addTeacherToGroup): user_id is the group's creator
        assertEquals("1", JSONParser.parseSuccessStatus(post("/mobiles/app_add_teachers_in_diary",
                "user_id", "2", "group_id", groupID, "teacher_list", "[" + teacher.getTeacherID() + "]")));
        // DiaryCreate_Others_Add: the list (serachOthers), nobody selected, then addOthersToGrroup
        ArrayList<User> others = JSONParser.parseOthersListInDiaryCreation(post("/mobiles/app_get_others_list_for_diary",
                "user_id", "2"));
        assertEquals("3", others.get(0).getUserID());
        assertFalse(others.get(0).isSelected());
        assertEquals("1", JSONParser.parseSuccessStatus(post("/mobiles/app_add_others_in_diary",
                "user_id", "2", "group_id", groupID, "other_list", "[3]")));

        List<String> memberIDs = new ArrayList<>();
        for (User user : JSONParser.parseGroupMembers(post("/group_details/app_group_info",
                "group_id", groupID, "filter_param", "0"))) {
            memberIDs.add(user.getUserID());
        }
        assertEquals(Arrays.asList("2", "9", "3"), memberIDs);
    }

    @Test
    public void aCancelledDiaryLeavesTheCreatorsList() throws Exception {
        String groupID = JSONParser.parseCreateGroupResponse(createGroup("Science fair"));
        assertTrue(groupIDsOf("2").contains(groupID));

        assertEquals("1", JSONParser.parseSuccessStatus(post("/mobiles/app_cancel_group_creation", "group_id", groupID)));

        assertFalse(groupIDsOf("2").contains(groupID));
    }

    /** ApiCallLegacy.createGroup, as DiaryCreate_Step_One sends it. */
    private static String createGroup(String name) {
        return post("/groups/app_add_group", "user_id", "2", "group_title", name, "group_description", "Projects");
    }

    private static List<String> groupIDsOf(String userID) {
        List<String> ids = new ArrayList<>();
        for (Group group : JSONParser.parseGroupListing(post("/groups/app_group_list_by_user_id", "user_id", userID))) {
            ids.add(group.getGroupID());
        }
        return ids;
    }

    private static String post(String path, String... fields) {
        Map<String, String> items = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            items.put(fields[i], fields[i + 1]);
        }
        return ApiCallLegacy.processApiRequest(items, "https://www.school-portal.example" + path);
    }
}
