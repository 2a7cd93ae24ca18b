package com.peltavio;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(PeltavioTestRunner.class)
public class D8TmpInflateTest {
    @Test
    public void inflate() {
        ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater li = LayoutInflater.from(c);
        int[] ids = {R.layout.group_listing_row_for_school_and_teacher, R.layout.group_listing_row_for_student_and_parent,
            R.layout.peltavio_dc_add_others_screen, R.layout.peltavio_dc_others_selection_row, R.layout.peltavio_online_test_screen,
            R.layout.peltavio_online_test_option_row, R.layout.peltavio_online_detailed_result, R.layout.peltavio_online_detailed_result_row,
            R.layout.peltavio_online_detailed_result_option, R.layout.peltavio_exam_creation_step_two, R.layout.group_listing_screen,
            R.layout.peltavio_show_members_from_current_group, R.layout.peltavio_show_members_from_current_group_row,
            R.layout.peltavio_group_creation, R.layout.peltavio_dc_next_prev_action_bar, R.layout.peltavio_dc_class_section_search_screen,
            R.layout.class_section_search_row, R.layout.peltavio_dc_student_parent_selection, R.layout.peltavio_dc_student_parent_selection_row,
            R.layout.peltavio_dc_subject_section_search_screen, R.layout.peltavio_dc_subject_selection_row, R.layout.peltavio_dc_teacher_selection_row,
            R.layout.peltavio_dc_add_teacher_screen, R.layout.peltavio_online_test_question_type_screen, R.layout.peltavio_online_test_question_type_screen_row,
            R.layout.peltavio_online_exam_info_screen, R.layout.peltavio_online_test_result_listing, R.layout.peltavio_online_test_result_listing_row,
            R.layout.peltavio_online_test_type_screen, R.layout.online_test_result_filter_fargment, R.layout.online_test_result_filter_fargment_parent_student,
            R.layout.peltavio_exam_creation_step_one};
        for (int id : ids) {
            li.inflate(id, new FrameLayout(c), false);
        }
        android.widget.Spinner s = (android.widget.Spinner) li.inflate(R.layout.peltavio_show_members_from_current_group, null).findViewById(R.id.userTypeSelection);
        if (s.getAdapter().getCount() != 4) throw new AssertionError("entries");
    }
}
