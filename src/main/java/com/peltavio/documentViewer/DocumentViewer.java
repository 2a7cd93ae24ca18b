/*
 * Reads the address from the intent, titles the action bar with its file name and wires the
 * download button, then loads the address into a web view with JavaScript and pinch zoom. When the
 * web view meets content it will not render, its download listener passes the address and type to
 * openElsewhere. openElsewhere tries an outside viewer and closes this screen only if one starts;
 * otherwise it saves a copy through DownloadFileInteractorImplementor.
 */
package com.peltavio.documentViewer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.util.AppUtils;

/**
 * Shows a server document (extra "documentUrl") inside the app. What the web view can display
 * (text, images, html) is shown here; anything else, such as a PDF or an office file, is handed
 * to an app that can open it, or, when the device has none, saved to Peltavio/Media/Documents.
 * The download button always saves a copy.
 */
public class DocumentViewer extends AppCompatActivity {

    private String mDocumentUrl;
    private ProgressBar mProgressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_viewer);
        mDocumentUrl = getIntent().getStringExtra("documentUrl");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppUtils.stringNotEmpty(mDocumentUrl)
                    ? Uri.parse(mDocumentUrl).getLastPathSegment() : "");
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        ImageView downloadIV = (ImageView) findViewById(R.id.downloadIV);
        downloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadFileInteractorImplementor().download(mDocumentUrl, DocumentViewer.this);
            }
        });
        WebView webView = (WebView) findViewById(R.id.documentWebView);
        // Checked after the action bar and button are set up; with a null or empty address nothing
        // is loaded and the screen closes.
        if (!AppUtils.stringNotEmpty(mDocumentUrl)) {
            Toast.makeText(this, getString(R.string.document_download_err_txt), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A plain WebViewClient keeps followed links inside this web view instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the page is done and the bar is hidden.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Nothing more will load in the web view, so the bar would otherwise stay visible.
                mProgressBar.setVisibility(View.GONE);
                openElsewhere(url, mimetype);
            }
        });
        webView.loadUrl(mDocumentUrl);
    }

    private void openElsewhere(String url, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With a type, apps registered for that type can match; without one, only the address is
        // given.
        if (AppUtils.stringNotEmpty(mimeType)) {
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        try {
            startActivity(intent);
            // Closes only once a viewer has started; on ActivityNotFoundException the screen stays
            // open while the copy is saved.
            finish();
        } catch (ActivityNotFoundException e) {
            new DownloadFileInteractorImplementor().download(url, this);
        }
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
