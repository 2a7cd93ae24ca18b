/*
 * Checks that a test answered against the stub server is marked and read back correctly, and that
 * a single-attempt test cannot be given or taken a second time. Each test fetches questions
 * through ApiCallLegacy, parses them with JSONParser, builds the upload with OnLine_Test and then
 * reads back the result, instruction or question list. The server is started once for the class,
 * and its data is reset before each test so the attempt made in one test does not count against
 * the other.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.OnlineTestResult;
import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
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
 * Student 4 takes the single-attempt test 1 (three questions, a quarter mark off per wrong answer)
 * against the stub server through ApiCallLegacy; the parent (5) then reads the result and its
 * detail.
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
        // With three questions, one right and one wrong answer gives 2 answered and 1 unanswered.
        // The marks are 1 minus a quarter for the wrong answer, which is 0.75, as asserted below.
        ArrayList<Question> questions = JSONParser.parseTestQuestions(ApiCallLegacy.getTestQuestionList("4", "1"));
        OnLine_Test.selectOption(questions.get(0), 0); // right
        OnLine_Test.selectOption(questions.get(1), 0); // wrong
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.uploadAnswerToServer(
                OnLine_Test.buildUploadTestAnswer("4", "1", questions))));

        // The result list is read with the parent's id, so this also checks that the student's
        // submission is visible from the parent's side.
        List<OnlineTestResult> results = JSONParser.parseResult(ApiCallLegacy.getResultsStudentOrParent("5", "6"));
        assertEquals(1, results.size());
        OnlineTestResult result = results.get(0);
        // The five counters are compared as strings in one list, so a failure shows every value at
        // once.
        assertEquals(Arrays.asList("2", "1", "1", "1", "0.75"), Arrays.asList(result.getAnsweredQuestion(),
                result.getUnAnsweredQuestion(), result.getRightAnswered(), result.getWrongAnswered(),
                result.getTotalMarks()));

        List<String> picks = new ArrayList<>();
        // Each detail entry pairs a question id with the option id stored for it. Only the two
        // answered questions appear, in question order.
        for (QuestionAnswerOption option : JSONParser.parseAnswerOptions(ApiCallLegacy.getDetailedResult(result.getID()))) {
            picks.add(option.getQuestionID() + "-" + option.getOptionID());
        }
        assertEquals(Arrays.asList("1-1", "2-5"), picks);
    }

    @Test
    public void aSingleAttemptTestIsNotGivenOrTakenTwice() throws Exception {
        ArrayList<Question> questions = JSONParser.parseTestQuestions(ApiCallLegacy.getTestQuestionList("4", "1"));
        // The questions are submitted without any option picked. The first upload still succeeds
        // and uses up the test's one attempt.
        assertEquals("1", JSONParser.parseSuccessStatus(ApiCallLegacy.uploadAnswerToServer(
                OnLine_Test.buildUploadTestAnswer("4", "1", questions))));

        // After the single attempt, the instruction data reports an attempt count of 1.
        assertEquals(1, JSONParser.parseExamInfo(ApiCallLegacy.getTestQuestionInstuction("4", "1")).getTestAttemptCount());
        // A second fetch of the questions parses to null, and a second upload of the same answers
        // returns status "0".
        assertNull(JSONParser.parseTestQuestions(ApiCallLegacy.getTestQuestionList("4", "1")));
        assertEquals("0", JSONParser.parseSuccessStatus(ApiCallLegacy.uploadAnswerToServer(
                OnLine_Test.buildUploadTestAnswer("4", "1", questions))));
    }
}
