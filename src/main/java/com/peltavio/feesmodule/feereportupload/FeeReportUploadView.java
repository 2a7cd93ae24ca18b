/*
 * Screen operations the upload presenter drives: progress on and off, then a success or error
 * message.
 */
package com.peltavio.feesmodule.feereportupload;

public interface FeeReportUploadView {

    void showProgress();

    void hideProgress();

    void showSuccessMessage(String message);

    void showErrorMessage(String message);
}
