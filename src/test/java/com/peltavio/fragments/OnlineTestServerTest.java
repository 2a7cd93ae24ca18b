package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.bean.UploadTestAnswer;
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
 * Student 4 takes the single-attempt test 1 (three questions, a quarter mark off per wrong answer)
 * against the stub server; the parent (5) then reads the result and its detail. The requests carry
 * the fields of their ApiCallLegacy methods, sent through processApiRequest (OkHttp), as the
 * Apache client of those methods does not run under Robolectric.
 */
@RunWith(PeltavioTestRunner.class)
public class OnlineTestServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshData() {
        StubServer.reset();
    }

    @Test
    public void submittedAnswersAreMarkedAndShownInTheResultDetail() throws Exception {
        ArrayList<Question> questions = JSONParser.parseTestQuestions(questions("4", "1"));
        OnLine_Test.selectOption(questions.get(0), 0); // right
        OnLine_Test.selectOption(questions.get(1), 0); // wrong
        assertEquals("1", JSONParser.parseSuccessStatus(upload(OnLine_Test.buildUploadTestAnswer("4", "1", questions))));

        List<OnlineTestResult> results = JSONParser.parseResult(post("/mobiles/app_load_student_results", "user_id", "5", "user_type_id", "6"));
        assertEquals(1, results.size());
        OnlineTestResult result = results.get(0);
        assertEquals(Arrays.asList("2", "1", "1", "1", "0.75"), Arrays.asList(result.getAnsweredQuestion(),
                result.getUnAnsweredQuestion(), result.getRightAnswered(), result.getWrongAnswered(),
                result.getTotalMarks()));

        List<String> picks = new ArrayList<>();
        for (QuestionAnswerOption option : JSONParser.parseAnswerOptions(post("/mobiles/app_get_detailed_result", "teacher_test_id", result.getID()))) {
            picks.add(option.getQuestionID() + "-" + option.getOptionID());
        }
        assertEquals(Arrays.asList("1-1", "2-5"), picks);
    }

    @Test
    public void aSingleAttemptTestIsNotGivenOrTakenTwice() throws Exception {
        ArrayList<Question> questions = JSONParser.parseTestQuestions(questions("4", "1"));
        assertEquals("1", JSONParser.parseSuccessStatus(upload(OnLine_Test.buildUploadTestAnswer("4", "1", questions))));

        assertEquals(1, JSONParser.parseExamInfo(post("/mobiles/app_get_instruction", "student_id", "4", "test_information_id", "1")).getTestAttemptCount());
        assertNull(JSONParser.parseTestQuestions(questions("4", "1")));
        assertEquals("0", JSONParser.parseSuccessStatus(upload(OnLine_Test.buildUploadTestAnswer("4", "1", questions))));
    }

    /** ApiCallLegacy.getTestQuestionList(studentID, testInformationID). */
    private static String questions(String studentID, String testID) {
        return post("/mobiles/app_show_student_question", "student_id", studentID, "test_information_id", testID);
    }

    /** ApiCallLegacy.uploadAnswerToServer. */
    private static String upload(UploadTestAnswer answer) {
        return post("/mobiles/app_save_student_answer", "student_id", answer.getStudentID(),
                "question_answer_id", answer.getAnswersToBeUploaded(), "total_question", answer.getNoOfQuestion(),
                "total_question_id", answer.getTestQuestionIDs().toString(),
                "test_information_id", answer.getTestInformationID());
    }

    private static String post(String path, String... fields) {
        Map<String, String> items = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            items.put(fields[i], fields[i + 1]);
        }
        return ApiCallLegacy.processApiRequest(items, "https://www.school-portal.example" + path);
    }
}
