/*
 * Builds questions and their options by hand and checks the list that formatAnswers returns for
 * them.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;

import com.peltavio.bean.Question;
import com.peltavio.bean.QuestionAnswerOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The answers a new daily sheet entry sends: the checked options only, as questionID-optionID.
 */
@RunWith(PeltavioTestRunner.class)
public class DailySheetAddTest {

    @Test
    public void onlyTheCheckedOptionsAreSentWithTheirQuestion() {
        // Question 4 has options 8 and 10 checked, which gives "4-8" and "4-10" in option order.
        Question activities = question("4", option("8", true), option("9", false), option("10", true));
        // No option is checked, so question 5 adds nothing, not even an empty entry.
        Question mood = question("5", option("12", false), option("13", false));
        Question nap = question("3", option("6", true));

        // Questions keep the order they are given in, so 4 comes before 3 and nothing is sorted by
        // id.
        assertEquals(Arrays.asList("4-8", "4-10", "3-6"),
                DailySheet_Add.formatAnswers(Arrays.asList(activities, mood, nap)));
    }

    private static Question question(String id, QuestionAnswerOption... options) {
        Question question = new Question();
        question.setQuestionID(id);
        // A new ArrayList is used instead of the fixed-size view from Arrays.asList.
        question.setAnswerOptions(new ArrayList<>(Arrays.asList(options)));
        return question;
    }

    private static QuestionAnswerOption option(String id, boolean checked) {
        QuestionAnswerOption option = new QuestionAnswerOption();
        option.setOptionID(id);
        option.setChecked(checked);
        return option;
    }
}
