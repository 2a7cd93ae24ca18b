package com.peltavio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the whole app: logging, text and date checks, counts, files,
 * permissions and screen size.
 */
public class AppUtils {

    private static final String TAG = "Peltavio";

    /**
     * Request code of the file chooser. The screens read the picked file in onActivityResult
     * under this code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    /**
     * Dates are exchanged as year-month-day text, as written by OnDateSetOnView.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Set by hasRequiredPermissions and by the screens' onRequestPermissionsResult.
     */
    public static boolean PERMISSION_WRITE_EXTERNAL_STORAGE = false;
    public static boolean PERMISSION_ACCESS_CAMERA = false;

    /**
     * true when the text is not null and holds more than blanks
     *
     * @param str
     * @return
     */
    public static boolean stringNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * checks for an active and connected network
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * hides the soft keyboard opened for the given view
     *
     * @param context
     * @param view
     */
    public static void hideKeyBoard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Formats a counter (likes, shares, comments, votes) for display. Counts below 1000 are shown
     * as they are, larger ones shortened, e.g. 1250 becomes "1.2K" and 3400000 "3.4M". Text that
     * is not a number gives "". The type only names the counter and does not change the text.
     *
     * @param count
     * @param type
     * @return
     */
    public static String showCountInFromat(String count, String type) {
        if (!stringNotEmpty(count))
            return "";
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (value < 1000)
            return String.valueOf(value);
        if (value < 1000000)
            return shorten(value, 1000) + "K";
        return shorten(value, 1000000) + "M";
    }

    private static String shorten(long value, long unit) {
        long whole = value / unit;
        long tenth = (value % unit) * 10 / unit;
        return tenth == 0 ? String.valueOf(whole) : whole + "." + tenth;
    }

    /**
     * Reads back a count written by showCountInFromat. "", null or other text gives 0.
     *
     * @param count
     * @return
     */
    public static int getCount(String count) {
        if (!stringNotEmpty(count))
            return 0;
        String value = count.trim().toUpperCase(Locale.US);
        int multiplier = 1;
        if (value.endsWith("K")) {
            multiplier = 1000;
            value = value.substring(0, value.length() - 1);
        } else if (value.endsWith("M")) {
            multiplier = 1000000;
            value = value.substring(0, value.length() - 1);
        }
        try {
            return (int) (Double.parseDouble(value) * multiplier);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks camera and storage permissions and keeps the PERMISSION_ flags in step with them.
     *
     * @param context
     * @return true when both are granted
     */
    public static boolean hasRequiredPermissions(Context context) {
        PERMISSION_ACCESS_CAMERA = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        PERMISSION_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return PERMISSION_ACCESS_CAMERA && PERMISSION_WRITE_EXTERNAL_STORAGE;
    }

    private static Intent getFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, "Select a File");
    }

    /**
     * opens the system file picker; the result comes back to onActivityResult with request code 1
     *
     * @param activity
     */
    public static void showFileChooser(Activity activity) {
        activity.startActivityForResult(getFileChooserIntent(), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * opens the system file picker; the result comes back to the fragment's onActivityResult with
     * request code 1
     *
     * @param fragment
     */
    public static void showFileChooser(Fragment fragment) {
        fragment.startActivityForResult(getFileChooserIntent(), FILE_CHOOSER_REQUEST_CODE);
    }

    private static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US);
    }

    private static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @return today as yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getDateFormat().format(new Date());
    }

    /**
     * true when the yyyy-MM-dd date lies after today. Text that is not a date gives false.
     *
     * @param date
     * @return
     */
    public static boolean isGreaterThanCurrentDate(String date) {
        try {
            return getDateFormat().parse(date.trim()).after(getToday());
        } catch (ParseException e) {
            error("Invalid date " + date);
            return false;
        }
    }

    /**
     * true when the yyyy-MM-dd date lies before today. Text that is not a date gives false.
     *
     * @param date
     * @return
     */
    public static boolean isLessThanCurrentDate(String date) {
        try {
            return getDateFormat().parse(date.trim()).before(getToday());
        } catch (ParseException e) {
            error("Invalid date " + date);
            return false;
        }
    }

    /**
     * true when the from date (yyyy-MM-dd) lies before the to date. Equal dates or text that is
     * not a date give false.
     *
     * @param fromDate
     * @param toDate
     * @return
     */
    public static boolean compareDate(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = getDateFormat();
            return format.parse(fromDate.trim()).before(format.parse(toDate.trim()));
        } catch (ParseException e) {
            error("Invalid date " + fromDate + " / " + toDate);
            return false;
        }
    }

    /**
     * @param first
     * @param second
     * @return 1 when first is after second, -1 when it is before, 0 when both are the same
     */
    public static int compareDates(Date first, Date second) {
        return Integer.signum(first.compareTo(second));
    }

    /**
     * Number of days from the from date to the to date (both yyyy-MM-dd), e.g. 2017-01-01 to
     * 2017-01-31 gives 30. A to date before the from date gives a negative count, text that is not
     * a date gives 0.
     *
     * @param fromDate
     * @param toDate
     * @return
     */
    public static long getNoOfDay(String fromDate, String toDate) {
        try {
            // Read as UTC so that a daylight saving change in between does not shift the count.
            SimpleDateFormat format = getDateFormat();
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long difference = format.parse(toDate.trim()).getTime() - format.parse(fromDate.trim()).getTime();
            return difference / DateUtils.DAY_IN_MILLIS;
        } catch (ParseException e) {
            error("Invalid date " + fromDate + " / " + toDate);
            return 0;
        }
    }

    /**
     * @param number
     * @return the number with a leading zero below 10, e.g. 3 becomes "03"
     */
    public static String appenZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK, Sunday = 1
     * @return the short day name, e.g. "Mon"
     */
    public static String dayInLetters(int dayOfWeek) {
        return DAYS[dayOfWeek - 1];
    }

    /**
     * @param month Calendar.MONTH, January = 0
     * @return the short month name, e.g. "Jan"
     */
    public static String monthInLetters(int month) {
        return MONTHS[month];
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param file
     * @return the text after the last dot of the file name, "" when there is none
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * @param file
     * @return true when the extension is one of AppConstants.SUPPORTED_EXTENSIONS (any case)
     */
    public static boolean isSupportedExtension(File file) {
        return Arrays.asList(AppConstants.SUPPORTED_EXTENSIONS)
                .contains(getExtension(file).toLowerCase(Locale.US));
    }

    /**
     * Icon for a file by its extension: pdf, doc, xls, ppt, csv, txt or the image icon.
     *
     * @param path
     * @return
     */
    public static int getDrawableId(String path) {
        String ext = getExtension(new File(path)).toLowerCase(Locale.US);
        switch (ext) {
            case "pdf":
                return R.drawable.pdf;
            case "doc":
            case "docx":
            case "rtf":
                return R.drawable.doc;
            case "xls":
            case "xlsx":
                return R.drawable.xls;
            case "ppt":
            case "pptx":
                return R.drawable.ppt;
            case "csv":
                return R.drawable.csv;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.jpeg;
            default:
                return R.drawable.txt;
        }
    }

    /**
     * Icon for an attachment shown in a list row. Known types get the same icons as
     * getDrawableId, anything else the small attach icon.
     *
     * @param path
     * @return
     */
    public static int getSmallDrawableId(String path) {
        String ext = getExtension(new File(path)).toLowerCase(Locale.US);
        switch (ext) {
            case "pdf":
            case "doc":
            case "docx":
            case "rtf":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "csv":
            case "txt":
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return getDrawableId(path);
            default:
                return R.drawable.ic_attach;
        }
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sets the text, or "" when there is none, so a reused row does not keep old text.
     *
     * @param textView
     * @param text
     */
    public static void setTextOnTextView(TextView textView, String text) {
        if (stringNotEmpty(text))
            textView.setText(text);
        else
            textView.setText("");
    }

    /**
     * @param length
     * @return random letters and digits
     */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        return sb.toString();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    private static File getImageFolder() {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.FOLDER_NAME);
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }

    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1)
            output.write(buffer, 0, read);
        output.flush();
    }

    /**
     * Downloads an image into /Peltavio/Images/ on external storage as fileName + ".png". Runs
     * the network call on the calling thread, so call it from a worker thread.
     *
     * @param imageUrl
     * @param fileName
     * @return Uri of the saved file, or null when the download failed
     */
    public static Uri downloadImages(String imageUrl, String fileName) {
        HttpURLConnection connection = null;
        try {
            File file = new File(getImageFolder(), fileName + ".png");
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error("Image download failed " + connection.getResponseCode() + " " + imageUrl);
                return null;
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                copyStream(input, output);
            } finally {
                output.close();
                input.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Writes the stream to /Peltavio/Images/fileName on external storage and closes it.
     *
     * @param fileName
     * @param input
     * @return path of the written file, or null when writing failed
     */
    public static String saveInputStreamAsFile(String fileName, InputStream input) {
        try {
            File file = new File(getImageFolder(), fileName);
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                copyStream(input, output);
            } finally {
                if (output != null)
                    output.close();
                input.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
