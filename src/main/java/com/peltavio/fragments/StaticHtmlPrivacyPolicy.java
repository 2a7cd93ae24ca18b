/*
 * Opens a URL received through the arguments in an embedded WebView and keeps a progress bar
 * visible until loading completes. onCreateView takes the URL and binds both views.
 * onActivityCreated calls populateViews, which queues the JavaScript-enabled load on the handler.
 * The WebViewClient's onPageFinished then hides the bar, using the same 500 ms delayed post that
 * showed it.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltavio.R;
import com.peltavio.util.AppUtils;

public class StaticHtmlPrivacyPolicy extends AppBaseFragment{
	private static final String TAG = "StaticHtmlContents";
	private View mRootView;
	/**
	 * Empty by default, in which case populateViews skips the load entirely.
	 */
	private String mUrl="";
	private WebView mWebView;
	private ProgressBar mProgressBar;

	public StaticHtmlPrivacyPolicy() {
		super();
	}

	public static StaticHtmlPrivacyPolicy newInstance(Bundle mBundle) {
		StaticHtmlPrivacyPolicy myFragment = new StaticHtmlPrivacyPolicy();
		myFragment.setArguments(mBundle);
		return myFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Expects a String under "serialize_object"; any other type there makes this cast throw.
		mUrl = (String) getArguments().getSerializable("serialize_object");
		mRootView = inflater.inflate(R.layout.peltavio_static_html_web_view, container, false);
		// The views are bound now, because populateViews, called later from onActivityCreated,
		// relies on mWebView.
		initViews();
		return mRootView;
	}
	
	@Override
	protected void initViews() {
		if(mRootView!=null)
		{
			mWebView=(WebView) mRootView.findViewById(R.id.webView);
			mProgressBar=(ProgressBar)mRootView.findViewById(R.id.progressBar);
			progressBarStatus(true);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void populateViews() {
		super.populateViews();
		if(mRootView!=null && AppUtils.stringNotEmpty(mUrl)){
			AppUtils.debug("URL-->"+mUrl);
			// Without an explicit looper, this handler queues the setup on the thread that called
			// populateViews.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.loadUrl(mUrl);
					mWebView.getSettings().setAppCacheEnabled(true);
					mWebView.setWebViewClient(new WebViewClient(){

						@Override
						public void onPageFinished(WebView view, String url) {
							// Loading is complete, so the spinner is hidden after the standard
							// delay.
							progressBarStatus(false);
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		populateViews();
	}
	
	/**
	 * Both directions go through the same 500 ms delay, so a show and a later hide apply in the
	 * order they were requested.
	 */
	private void progressBarStatus(final boolean visible)
	{
		Runnable runnable = new Runnable() {
			public void run() {
				if (visible) {
					mProgressBar.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		};
		new Handler(mMainActivity.getMainLooper()).postDelayed(runnable, 500);
	
	}
}
