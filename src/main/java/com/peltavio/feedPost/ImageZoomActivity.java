/*
 * Shows one image full screen and can save a copy of a server image. onCreate reads the extras,
 * then picks one of three sources: the placeholder when there is no address, a file on the device,
 * or a download through Picasso. The download button shows only for a server image whose caller
 * asked for it. A tap builds a safe file name with savedName, then download fetches the image on a
 * worker thread and reports the result through a toast on the UI thread.
 */
package com.peltavio.feedPost;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.customview.TouchImageView;
import com.peltavio.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows an attached image full screen, zoomable, with an optional download button. Extras:
 * "imageUrl" (a full address, a local path, or "" for none), "fileName", "showDownload", and for
 * an assessment's file "assessmentName" and "studentName", which name the saved copy.
 */
public class ImageZoomActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read later by the download thread.
     */
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        mImageUrl = getIntent().getStringExtra("imageUrl");
        final String fileName = getIntent().getStringExtra("fileName");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppUtils.stringNotEmpty(fileName) ? fileName : "");
        }
        TouchImageView imageView = (TouchImageView) findViewById(R.id.zoomImageView);
        if (!AppUtils.stringNotEmpty(mImageUrl)) {
            imageView.setImageResource(R.drawable.peltavio_placeholder);
        } else if (isLocal(mImageUrl)) {
            String path = mImageUrl.startsWith("file:") ? Uri.parse(mImageUrl).getPath() : mImageUrl;
            Picasso.with(this).load(new File(path)).error(R.drawable.peltavio_placeholder).into(imageView);
        } else {
            // The same drawable shows while loading and on failure, so a bad address leaves the
            // placeholder in view.
            Picasso.with(this).load(mImageUrl)
                    .placeholder(R.drawable.peltavio_placeholder)
                    .error(R.drawable.peltavio_placeholder)
                    .into(imageView);
        }
        ImageView downloadIV = (ImageView) findViewById(R.id.downloadIV);
        // A local file is already on the device, so only a server image offers the download.
        boolean showDownload = getIntent().getBooleanExtra("showDownload", false)
                && AppUtils.stringNotEmpty(mImageUrl) && !isLocal(mImageUrl);
        downloadIV.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is GONE, but a view that is not shown gets no
        // taps.
        downloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is built at tap time from the fileName captured in onCreate.
                download(savedName(fileName));
            }
        });
    }

    /**
     * A path without a scheme, such as "/storage/emulated/0/a.jpg".
     */
    static boolean isLocal(String url) {
        return Uri.parse(url).getScheme() == null || url.startsWith("file:");
    }

    /**
     * "assessment_student" when the image belongs to an assessment, otherwise the file name
     * without its extension, or "peltavio_image".
     */
    private String savedName(String fileName) {
        String assessmentName = getIntent().getStringExtra("assessmentName");
        String studentName = getIntent().getStringExtra("studentName");
        String name;
        if (AppUtils.stringNotEmpty(assessmentName)) {
            name = assessmentName + (AppUtils.stringNotEmpty(studentName) ? "_" + studentName : "");
        } else if (AppUtils.stringNotEmpty(fileName)) {
            int dot = fileName.lastIndexOf('.');
            // "dot > 0" keeps a name that only starts with a dot, such as ".jpg", whole, while
            // "report.v2.png" gives "report.v2".
            name = dot > 0 ? fileName.substring(0, dot) : fileName;
        } else {
            name = "peltavio_image";
        }
        // Any character other than letters, digits, "_", "." and "-" becomes "_", so "Quiz 2_B"
        // gives "Quiz_2_B".
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    private void download(final String name) {
        Toast.makeText(this, getString(R.string.download_txt), Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch runs here, off the main thread; a null Uri is shown as a failed save.
                final Uri uri = AppUtils.downloadImages(mImageUrl, name);
                // A Toast must be shown from the UI thread, so the result is posted back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImageZoomActivity.this,
                                getString(uri != null ? R.string.image_save_txt : R.string.image_save_exception_text),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
