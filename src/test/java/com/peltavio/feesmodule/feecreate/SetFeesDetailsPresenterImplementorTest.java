/*
 * Drives the presenter with a view and an interactor that only record their calls, so each test
 * reads what reached the screen from viewCalls and what reached the interactor from sent. A
 * missing field must give one error and no send. A complete fee must pass through unchanged, and
 * the interactor's answer must close the progress that the send opened. After onDestroy the
 * presenter must stay silent both ways.
 */
package com.peltavio.feesmodule.feecreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltavio.R;
import com.peltavio.feesmodule.feecreate.feeclasssection.SetFeesDetailsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter checks a new fee's description, amount and due date in that order, sends a
 * complete fee on to the interactor and hands the interactor's answer back to the screen.
 */
@RunWith(PeltavioTestRunner.class)
public class SetFeesDetailsPresenterImplementorTest {

    /**
     * Each view call is kept as one string, in call order; errors carry their message after
     * "error:", so a whole sequence compares as one list string.
     */
    private final List<String> viewCalls = new ArrayList<>();
    /**
     * One pipe-joined string per interactor call, holding every argument except the listener, so a
     * single equality check covers the whole argument list.
     */
    private final List<String> sent = new ArrayList<>();
    private SetFeesDetailsPresenterImplementor presenter;

    @Before
    public void setUp() {
        presenter = new SetFeesDetailsPresenterImplementor(new SetFeesDetailsView() {
            public void showProgress() { viewCalls.add("progress"); }
            public void hideProgress() { viewCalls.add("hide"); }
            public void showError(String message) { viewCalls.add("error:" + message); }
            public void setFeeDetailsSuccess() { viewCalls.add("success"); }
        });
        // The fake interactor never calls its listener back; tests play its answer by calling
        // onError or onSuccess on the presenter themselves.
        presenter.setFeesDetailsInteractor = new SetFeesDetailsInteractor() {
            public void setFeesDetails(int schoolId, int createdByID, String title, int classId, int sectionId, int studentId,
                                       String feeAmount, String dueDate, String tags, int key, OnSetFeesDetailsListner listener) {
                sent.add(schoolId + "|" + createdByID + "|" + title + "|" + classId + "|" + sectionId + "|" + studentId
                        + "|" + feeAmount + "|" + dueDate + "|" + tags + "|" + key);
            }
        };
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firstMissingFieldIsReportedAndNothingIsSent() {
        // Description, amount and due date are all missing, yet only the description error shows,
        // and no progress appears before it.
        presenter.setFeesDetails(1, 2, null, 3, 4, 0, null, null, "", 1);
        assertEquals("[error:" + text(R.string.add_fee_description) + "]", viewCalls.toString());

        viewCalls.clear();
        // With the amount now given and the due date missing, the due date error follows, so the
        // amount check passed.
        presenter.setFeesDetails(1, 2, "Bus fee", 3, 4, 0, "500", null, "", 1);
        assertEquals("[error:" + text(R.string.add_fee_duedate) + "]", viewCalls.toString());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void completeFeeIsSentAndServerRefusalIsShown() {
        presenter.setFeesDetails(1, 2, "Bus fee", 3, 4, 0, "500", "2030-01-31", "bus,term1,", 1);
        // The zero student id and the trailing comma in the tags reach the interactor exactly as
        // given.
        assertEquals("[1|2|Bus fee|3|4|0|500|2030-01-31|bus,term1,|1]", sent.toString());

        presenter.onError("Fee already exists");
        // "progress" comes from the send above; "hide" and the error come from onError, in that
        // order.
        assertEquals("[progress, hide, error:Fee already exists]", viewCalls.toString());
    }

    @Test
    public void detachedPresenterNeitherSendsNorTouchesTheView() {
        presenter.onDestroy();
        presenter.setFeesDetails(1, 2, "Bus fee", 3, 4, 0, "500", "2030-01-31", "", 1);
        presenter.onSuccess();
        assertTrue(sent.isEmpty());
        assertTrue(viewCalls.isEmpty());
    }
}
