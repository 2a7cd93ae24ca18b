/*
 * Downloads a file from a dynamic URL, saves it under a Documents folder in external storage and
 * tries to open it with a matching app. download enqueues the request and shows alerts through the
 * static MainActivity.mAct. On a 2xx reply, writeResponseBodyToDisk streams the body in 4096-byte
 * chunks. Once the stream ends, it builds a view intent, sets a MIME type from the file name's
 * extension and starts an activity only if one can handle it. A failure status, transport error or
 * IO error ends in a "Download Failed" alert, and MainActivity.mAct must be set before download is
 * called.
 */
package com.peltavio.vInteractorImplementor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.peltavio.activities.MainActivity;
import com.peltavio.vInteractors.DownloadFileInteractor;
import com.peltavio.vServer.PeltavioRestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadFileInteractorImplementor implements DownloadFileInteractor {
    /**
     * The log tag is the fully qualified class name.
     */
    private static final String TAG = DownloadFileInteractorImplementor.class.getName();

    /**
     * The "Download Started" alert is shown before the request is enqueued, so it appears even
     * when the request later fails.
     */
    @Override
    public void download(final String url) {
        Call<ResponseBody> call = PeltavioRestClient.getInstance().getApiService().downloadFileWithDynamicUrlSync(url);

        MainActivity.mAct.alertLong("Download Started");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    boolean writtenToDisk = false;
                    try {
                        writtenToDisk = writeResponseBodyToDisk(response.body(), url.substring(url.lastIndexOf("/")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                    if (!writtenToDisk) {
                        MainActivity.mAct.alertLong("Download Failed");
                    }
                } else {
                    Log.d(TAG, "server contact failed");
                    MainActivity.mAct.alertLong("Download Failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error");
                MainActivity.mAct.alertLong("Download Failed");
            }
        });
    }

    /**
     * Builds a name from the current time in the given pattern plus everything from the first dot
     * onward. For example, "notes.final.pdf" keeps ".final.pdf" after the timestamp. A name with
     * no dot makes indexOf return -1 and substring throw.
     */
    String parseName(String name) {
        String extension = name.substring(name.indexOf('.'));
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmSS");
        return simpleDateFormat.format(cal.getTime()) + extension;
    }

    private boolean writeResponseBodyToDisk(ResponseBody body, String name) throws IOException {
        // The toast is shown before any bytes are written, so it appears even when the write later
        // fails.
        Toast.makeText(MainActivity.mAct, "Download Successful", Toast.LENGTH_SHORT).show();
        File peltavio = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents");
        // Creates any missing parent folders; its boolean result is not checked, so an existing
        // folder does not stop the download.
        peltavio.mkdirs();

        // No separator is added here because name already starts with one.
        File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents" + name);
        downloadedFile.setWritable(true);
        downloadedFile.setReadable(true);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            // contentLength is -1 when the server sends no length; here it only affects the
            // progress log.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(downloadedFile);

            while (true) {
                int read = inputStream.read(fileReader);

                // At end of stream, the open intent is built and fired here, before the final
                // flush and before the streams are closed in finally.
                if (read == -1) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.valueOf(downloadedFile.toURI())));

                    // The checks run in order, and each later match overwrites the type. A name
                    // matching none of them keeps the plain view intent with no explicit type.
                    // ".docx" also contains ".doc", so one test covers both, and likewise for the
                    // other pairs.
                    if (name.contains(".docx") || name.contains(".doc")) {
                        openIntent.setDataAndType(Uri.parse(String.valueOf(downloadedFile.toURI())), "application/msword");
                    }
                    if (name.contains(".xls") || name.contains(".xlsx")) {
                        openIntent.setDataAndType(Uri.parse(String.valueOf(downloadedFile.toURI())), "application/vnd.ms-excel");
                    }
                    if (name.contains(".ppt") || name.contains(".pptx")) {
                        openIntent.setDataAndType(Uri.parse(String.valueOf(downloadedFile.toURI())), "application/vnd.ms-powerpoint");
                    }

                    PackageManager packageManager = MainActivity.mAct.getPackageManager();

                    List<ResolveInfo> list1 = packageManager.queryIntentActivities(openIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    // The activity is started only when some app resolves the intent, which keeps
                    // startActivity from failing with ActivityNotFoundException.
                    if (list1.size() == 0) {
                        MainActivity.mAct.alertShort("No application found for this type of file.");
                    } else {
                        MainActivity.mAct.startActivity(openIntent);
                    }

                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed even after an error; a close that throws propagates as
            // IOException to download's catch.
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
