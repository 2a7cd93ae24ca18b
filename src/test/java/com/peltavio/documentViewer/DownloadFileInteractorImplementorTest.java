/*
 * Calls the static fileUrl and the instance method savedName directly, with no network, to check
 * how a download address and a saved file name are built.
 */
package com.peltavio.documentViewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.peltavio.PeltavioTestRunner;

/**
 * Where a saved copy of a document comes from and what it is called.
 */
@RunWith(PeltavioTestRunner.class)
public class DownloadFileInteractorImplementorTest {

    @Test
    public void aBareNameIsLookedUpInTheFileLibraryAndAnAddressIsKept() {
        // A bare name gets the file library base put in front, while a full https address passes
        // through unchanged.
        assertEquals("https://www.school-portal.example/filelibrary/report.pdf",
                DownloadFileInteractorImplementor.fileUrl("report.pdf"));
        assertEquals("https://media.example/a/b.pdf", DownloadFileInteractorImplementor.fileUrl("https://media.example/a/b.pdf"));
    }

    @Test
    public void anAssessmentsCopyIsNamedAfterTheAssessmentStudentAndTime() {
        DownloadFileInteractorImplementor download = new DownloadFileInteractorImplementor();
        // With no assessment fields set, the saved name is the last path segment of the address.
        assertEquals("answers.pdf", download.savedName("https://x.example/files/answers.pdf"));

        download.assessmentName = "Maths test";
        download.studentName = "Ravi Rao";
        download.assessmentCreatedTime = "2026-05-03 10:20:00";
        // With all three fields set, the name is assessment, student and time joined by
        // underscores, with the colons in the time turned into dots and ".pdf" at the end.
        assertEquals("Maths test_Ravi Rao_2026-05-03 10.20.00.pdf", download.savedName("answers.pdf"));
    }
}
