/*
 * Checks the static helpers of OnLine_Test without any screen: selectOption marks one option of a
 * question by its zero-based index, and buildUploadTestAnswer turns a list of questions into the
 * upload, whose answer JSON holds only questions with a checked option while the count and ID list
 * cover all of them.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;

import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;
import com.peltavio.bean.UploadTestAnswer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Taking a test: one answer per question, and the upload that sends the answered questions with
 * the IDs of all of them.
 */
@RunWith(PeltavioTestRunner.class)
public class OnLineTestTest {

    @Test
    public void uploadSendsOnlyTheAnsweredQuestionsButCountsThemAll() throws Exception {
        Question first = question("40", "1", "2", "3");
        Question skipped = question("41", "4", "5");
        Question last = question("42", "6", "7");
        // Indices are zero-based: index 1 of the first question is option "2", index 0 of the last
        // is option "6"; the middle question stays unanswered.
        OnLine_Test.selectOption(first, 1);
        OnLine_Test.selectOption(last, 0);

        UploadTestAnswer upload = OnLine_Test.buildUploadTestAnswer("4", "8", Arrays.asList(first, skipped, last));

        JSONArray answers = new JSONArray(upload.getAnswersToBeUploaded());
        // Two answers for three questions, since the skipped one is left out.
        assertEquals(2, answers.length());
        assertEquals("40", answers.getJSONObject(0).getString("question_id"));
        assertEquals("2", answers.getJSONObject(0).getString("question_option_id"));
        assertEquals("42", answers.getJSONObject(1).getString("question_id"));
        assertEquals("6", answers.getJSONObject(1).getString("question_option_id"));
        // The count is still three and the IDs list all questions in order.
        assertEquals("3", upload.getNoOfQuestion());
        assertEquals("[40, 41, 42]", upload.getTestQuestionIDs().toString());
        assertEquals("8", upload.getTestInformationID());
        assertEquals("4", upload.getStudentID());
    }

    @Test
    public void choosingAnotherOptionReplacesTheAnswer() throws Exception {
        Question question = question("40", "1", "2", "3");
        OnLine_Test.selectOption(question, 0);
        // A second choice on the same question replaces the first, as shown by the checked flags
        // below.
        OnLine_Test.selectOption(question, 2);

        List<Boolean> checked = new ArrayList<>();
        for (QuestionAnswerOption option : question.getAnswerOptions()) {
            checked.add(option.isChecked());
        }
        assertEquals(Arrays.asList(false, false, true), checked);
        // Only option "3", at index 2, is sent for the question.
        assertEquals("[{\"question_id\":\"40\",\"question_option_id\":\"3\"}]",
                OnLine_Test.buildUploadTestAnswer("4", "8", Arrays.asList(question)).getAnswersToBeUploaded());
    }

    /**
     * Builds a question whose options each carry its ID, in the order given.
     */
    private static Question question(String id, String... optionIDs) {
        Question question = new Question();
        question.setQuestionID(id);
        ArrayList<QuestionAnswerOption> options = new ArrayList<>();
        for (String optionID : optionIDs) {
            QuestionAnswerOption option = new QuestionAnswerOption();
            option.setQuestionID(id);
            option.setOptionID(optionID);
            options.add(option);
        }
        question.setAnswerOptions(options);
        return question;
    }
}
