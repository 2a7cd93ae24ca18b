/*
 * Checks the result of Peltavio_Exam_Creation_Step_Two.validateExamSettings, which returns 0 when
 * the step-two settings pass and otherwise the string resource id of the first message to show;
 * each case varies one input while the rest are held valid.
 */
package com.peltavio.fragments;

import static org.junit.Assert.assertEquals;

import com.peltavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

/**
 * The settings of exam creation step two: each rule applies only when its toggle is on.
 */
@RunWith(PeltavioTestRunner.class)
public class ExamCreationStepTwoTest {

    @Test
    public void aTimedTestNeedsItsMinutesAnUntimedOneDoesNot() {
        // With the second argument true, an empty third argument is reported as the missing test
        // time.
        assertEquals(R.string.exam_enter_test_time,
                Peltavio_Exam_Creation_Step_Two.validateExamSettings("10", true, "", false, false, ""));
        // The same empty third argument passes once the second argument is false.
        assertEquals(0, Peltavio_Exam_Creation_Step_Two.validateExamSettings("10", false, "", false, false, ""));
    }

    @Test
    public void theNegativeMarkIsAPercentageOnlyWhenItIsForEveryQuestion() {
        // With both toggles on, a sixth argument of "150" is rejected.
        assertEquals(R.string.exam_enter_negative_mark,
                Peltavio_Exam_Creation_Step_Two.validateExamSettings("10", true, "30", true, true, "150"));
        // With the fifth argument false, the empty sixth argument is not checked.
        assertEquals(0, Peltavio_Exam_Creation_Step_Two.validateExamSettings("10", true, "30", true, false, ""));
    }

    @Test
    public void anExamNeedsQuestions() {
        // A first argument of "0" fails even when every toggle is off.
        assertEquals(R.string.exam_enter_no_of_questions,
                Peltavio_Exam_Creation_Step_Two.validateExamSettings("0", false, "", false, false, ""));
    }
}
