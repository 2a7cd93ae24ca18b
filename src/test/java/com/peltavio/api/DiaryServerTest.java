/*
 * Drives the diary wizard's server calls in screen order against the stub server, which starts
 * once per class and is reset before each test. Each test creates a group with createGroup and
 * parses its new ID. It then adds members and lists them, or cancels the group and checks the
 * creator's group list. The helpers build the Group and Subject objects the way each step does,
 * and groupIDsOf collects the IDs from a user's group listing.
 */
package com.peltavio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltavio.bean.Group;
import com.peltavio.bean.Subject;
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
import java.util.List;

/**
 * The diary creation wizard against the stub server, each step sending what its screen sends
 * through ApiCallLegacy (teacher 2 creates the diary; teacher 9 teaches science; staff member 3 is
 * an "other").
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
        // When the name is already in use, parseCreateGroupResponse returns "-1" in place of a
        // group ID.
        assertEquals("-1", JSONParser.parseCreateGroupResponse(ApiCallLegacy.createGroup(newGroup("class 5 a"))));
    }

    @Test
    public void theWizardStepsAddTheChosenTeachersAndOthers() throws Exception {
        // A new name yields the group's ID, which every later step sends.
        String groupID = JSONParser.parseCreateGroupResponse(ApiCallLegacy.createGroup(newGroup("Science fair")));
        assertNotNull(groupID);

        // DiaryCreate_Subject_Search: the teachers of science
        Teacher teacher = JSONParser.parseTeacherListInDiaryCreation(
                ApiCallLegacy.getTeachersForDiaryCreation(subject("2"))).get(0);
        assertEquals("9", teacher.getTeacherID());
        // DiaryCreate_Teacher_Add.addTeachersToGroup
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addTeacherToGroup(
                members(groupID, teacher.getTeacherID()))));
        // DiaryCreate_Others_Add: the list, nobody selected, then the selected ones
        ArrayList<User> others = JSONParser.parseOthersListInDiaryCreation(ApiCallLegacy.serachOthers("2"));
        assertEquals("3", others.get(0).getUserID());
        assertFalse(others.get(0).isSelected());
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.addOthersToGrroup(members(groupID, "3"))));

        List<String> memberIDs = new ArrayList<>();
        // The creator, user 2, is expected first, followed by the teacher and then the other in
        // the order they were added.
        for (User user : JSONParser.parseGroupMembers(ApiCallLegacy.viewMembersInGroup(groupID, "0"))) {
            memberIDs.add(user.getUserID());
        }
        assertEquals(Arrays.asList("2", "9", "3"), memberIDs);
    }

    @Test
    public void aCancelledDiaryLeavesTheCreatorsList() throws Exception {
        String groupID = JSONParser.parseCreateGroupResponse(ApiCallLegacy.createGroup(newGroup("Science fair")));
        assertTrue(groupIDsOf("2").contains(groupID));

        // Cancelling needs only the group ID and must remove the group from the creator's listing.
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.cancelGroupCreation(groupID)));

        assertFalse(groupIDsOf("2").contains(groupID));
    }

    /** As DiaryCreate_Step_One.createGroup builds it. */
    private static Group newGroup(String name) {
        Group group = new Group();
        // User 2 becomes the creator; the description is fixed for every test.
        group.setLoggedInUserID("2");
        group.setGroupName(name);
        group.setGroupDescripction("Projects");
        return group;
    }

    /** As the wizard's add steps build it: the member IDs travel in the student list. */
    private static Group members(String groupID, String... userIDs) {
        Group group = new Group();
        group.setGroupCreatedByLoggedInUser("2");
        group.setGroupID(groupID);
        group.setStudentIDs(new ArrayList<>(Arrays.asList(userIDs)));
        return group;
    }

    /** As DiaryCreate_Subject_Search.getTeacherList builds it. */
    private static Subject subject(String subjectID) {
        Subject subject = new Subject();
        subject.setLoggedInUserID("2");
        // Subject IDs are sent as a list even when there is only one.
        subject.setSubjectIDList(new ArrayList<>(Arrays.asList(subjectID)));
        return subject;
    }

    private static List<String> groupIDsOf(String userID) throws Exception {
        List<String> ids = new ArrayList<>();
        // Called before and after cancelling to see whether the group is listed for the given
        // user.
        for (Group group : JSONParser.parseGroupListing(ApiCallLegacy.getgroupList(userID))) {
            ids.add(group.getGroupID());
        }
        return ids;
    }
}
