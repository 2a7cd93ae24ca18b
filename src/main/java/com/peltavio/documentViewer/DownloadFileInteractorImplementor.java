package com.peltavio.documentViewer;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.api.WebService_Names;
import com.peltavio.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a copy of a server file into Peltavio/Media/Documents on external storage, on a worker
 * thread, and tells the user where it went. The file is given by a full address or by its name
 * in the server's file library. When assessmentName is set, the copy is named after the
 * assessment, the student and the creation time, so copies of several students' answers do not
 * overwrite each other.
 */
public class DownloadFileInteractorImplementor {

    static final String DOCUMENT_FOLDER = "/Peltavio/Media/Documents";

    public String assessmentName;
    public String assessmentCreatedTime;
    public String studentName;

    public void download(final String fileName, final Context context) {
        if (!AppUtils.stringNotEmpty(fileName)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        toast(appContext, appContext.getString(R.string.document_download_started_txt));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = save(fileUrl(fileName), savedName(fileName));
                toast(appContext, saved != null
                        ? appContext.getString(R.string.document_saved_txt, saved.getAbsolutePath())
                        : appContext.getString(R.string.document_download_err_txt));
            }
        }).start();
    }

    /**
     * A full address is used as it is; a bare name is looked up in the file library.
     */
    static String fileUrl(String fileName) {
        if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
            return fileName;
        }
        return WebService_Names.BASE_URL + "/" + WebService_Names.FILE_FOLDER_NAME + "/" + fileName;
    }

    /**
     * "Maths test_Ravi Rao_2024-05-03 10.20.00.pdf" for an assessment's file, otherwise the last
     * path segment of the name, e.g. "report.pdf". Characters a file name cannot hold become "_".
     */
    String savedName(String fileName) {
        String last = fileName.substring(fileName.lastIndexOf('/') + 1);
        if (!AppUtils.stringNotEmpty(assessmentName)) {
            return clean(last);
        }
        int dot = last.lastIndexOf('.');
        String extension = dot >= 0 ? last.substring(dot) : "";
        StringBuilder name = new StringBuilder(assessmentName);
        if (AppUtils.stringNotEmpty(studentName)) {
            name.append('_').append(studentName);
        }
        if (AppUtils.stringNotEmpty(assessmentCreatedTime)) {
            name.append('_').append(assessmentCreatedTime.replace(':', '.'));
        }
        return clean(name + extension);
    }

    private static String clean(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static File save(String url, String name) {
        HttpURLConnection connection = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + DOCUMENT_FOLDER);
            if (!folder.exists() && !folder.mkdirs()) {
                return null;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppUtils.error("Document download failed " + connection.getResponseCode() + " " + url);
                return null;
            }
            File file = new File(folder, name);
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
                input.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
