/*
 * Shows a fixed HTML table of daily-routine answers in a WebView inside a fragment. onCreateView
 * inflates the layout and stores the user id from MainActivity in a field. It then calls
 * initViews, which finds the WebView, builds the whole page in a StringBuilder and loads it into
 * that view. The table is a string literal, so the rows never depend on the stored id or on any
 * other runtime input. rootView is the shared state: initViews and populateListAdapter act only
 * once onCreateView has set it. removeCurrentFragment leaves the screen by posting a back press to
 * the main thread.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;

/**
 * Fragment built on AppBaseFragment, overriding the view setup, list-population and removal hooks
 * that the base class declares.
 */
public class DailySheet_All_Report extends AppBaseFragment{
	
	/**
	 * Holds the fully qualified class name, com.peltavio.fragments.DailySheet_All_Report, as
	 * returned by getCanonicalName for this top-level class.
	 */
	private static final String TAG = DailySheet_All_Report.class.getCanonicalName();
	
	/**
	 * Null until onCreateView inflates the layout. Both initViews and populateListAdapter test it,
	 * so calling them earlier does nothing.
	 */
	private View rootView;
	
	/**
	 * Assigned in initViews from the inflated layout, and used there right away as the target of
	 * loadData.
	 */
	private WebView reportTableWV;
	
	/**
	 * Starts as an empty string rather than null, so it holds a non-null value even before
	 * onCreateView replaces it with MainActivity's logged-in id.
	 */
	private String loggedInUserID = "";
	
	
	/**
	 * Null until initViews runs. Each run then assigns a fresh builder that holds exactly one
	 * append of the report HTML.
	 */
	private StringBuilder builder=null; 

	/**
	 * The order of steps matters here. rootView has to be assigned before initViews is called,
	 * because initViews returns without doing anything while rootView is null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent and attachToRoot false, the inflated root view is returned
		// unattached. The layout params on the XML root element are therefore not applied; the
		// fragment framework attaches the view after it is returned.
		rootView = inflater.inflate(R.layout.peltavio_daily_routine_all_report, null, false);
		// Reads the id through a static method on MainActivity, so no attached activity instance
		// is needed at this point.
		loggedInUserID = MainActivity.getLoggedInUserId();

		// Fills the WebView synchronously. The report is already loading by the time the view is
		// handed back to the framework.
		initViews();

		// Returns the same view that is cached in rootView, so later hook calls work on the view
		// that is on screen.
		return rootView;
	}
	
	/**
	 * Builds the report markup and hands it to the WebView. Every call repeats the whole job,
	 * which means the table is rebuilt and reloaded from scratch each time.
	 */
	@Override
	protected void initViews() {
		// Keeps the method from touching views that do not exist yet, for example when it is
		// invoked before onCreateView has inflated the layout.
		if (rootView != null) {
			
			// The view with this id in peltavio_daily_routine_all_report has to be a WebView. Any
			// other type throws ClassCastException here. A missing id gives null, and the loadData
			// call below then fails.
			reportTableWV = (WebView) rootView.findViewById(R.id.reportTableWV);
			
			// A new builder on every call keeps a repeated initViews from appending a second copy
			// of the table after the first one.
			builder = new StringBuilder();
			// The table is seven columns wide. The first header row gives Date and Time one column
			// each, cleanliness three (colspan 3) and the other two headings one each, so
			// 1+1+3+1+1 = 7. The second header row has a blank colspan-2 cell plus five questions,
			// which is 2+5 = 7. Within each date group, only the first row carries the date cell,
			// and its rowspan covers the rows that follow. For 11/12/2014, rowspan 5 covers that
			// row plus the next four, which have six cells each (time plus five answers). If a
			// rowspan does not match the number of rows in its group, later cells shift into the
			// wrong columns.
			builder.append("<html> "
					+ "<table width='100%' border='1' cellspacing='0' cellpadding='0' class='routine'>"
					+ " <tr> "
					+ "<td valign='middle' ><b>Date</b></td> "
					+ "<td valign='middle' ><b>Time</b></td> "
					+ "<td valign='middle' colspan='3'><b>cleanliness</b></td> "
					+ "<td valign='middle' colspan='1'><b>communication skills</b></td> "
					+ "<td valign='middle' colspan='1'><b>observation power</b></td> </tr> "
					+ "<tr> "
					+ "<td valign='middle' colspan='2'>&nbsp;</td> "
					+ "<td valign='middle' ><b>does he wear clean clothes in school?</b></td> "
					+ "<td valign='middle' ><b>does he wear polished shoes in school</b></td> "
					+ "<td valign='middle' ><b>tell do you like cleanliness</b></td> "
					+ "<td valign='middle' ><b>does he speaks english good?</b></td> "
					+ "<td valign='middle' ><b>does he observes well?</b></td> </tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>11/25/2014</td> "
					+ "<td valign='middle' >11:00pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >11:00pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='5'>11/12/2014</td> "
					+ "<td valign='middle' >11:00am</td> "
					+ "<td valign='middle'> yes,yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >11:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes,yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >11:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> </td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >11:30am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> trying hard</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >12:00pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes,no,tries hard,sometimes</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='3'>11/11/2014</td> "
					+ "<td valign='middle' >07:14 am</td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >07:14 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> sometimes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >07:14 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> </td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>11/10/2014</td> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> yes,yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes,yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='4'>11/07/2014</td> "
					+ "<td valign='middle' >10:23 AM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> 0</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >03:31 pm</td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >03:31 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> no</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >06:25 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes,tries hard</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='8'>11/06/2014</td> "
					+ "<td valign='middle' >11:59 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> no</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >12:02 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> tries hard,sometimes</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >06:58 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> 0</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >06:58 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> 0</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >07:17 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> 0</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >01:49 pm</td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >01:49 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> no</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >01:51 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes,no,tries hard</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>11/05/2014</td> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>10/30/2014</td> "
					+ "<td valign='middle' >11:53 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >11:53 am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>10/28/2014</td> "
					+ "<td valign='middle' >05:35 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >05:35 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='4'>10/27/2014</td> "
					+ "<td valign='middle' >5:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >5:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >1:15am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >1:15am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='3'>10/22/2014</td> "
					+ "<td valign='middle' >02:10 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >07:57 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >07:57 PM</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='8'>10/01/2014</td> "
					+ "<td valign='middle' >12:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >12:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >02:26 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >02:26 pm</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> no</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> sometimes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' ></td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> yes</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' rowspan='2'>09/01/2014</td> "
					+ "<td valign='middle' >12:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "<tr> "
					+ "<td valign='middle' >12:00am</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "<td valign='middle'> -</td> "
					+ "</tr> "
					+ "</table> "
					+ "</html>");
			
			// Loads the string with no base URL, so the page must be self-contained; this one
			// references no outside files. Every call replaces whatever the WebView showed before.
			reportTableWV.loadData(builder.toString(), "text/html", "UTF-8");
		}
	}

	/**
	 * Keeps the superclass behaviour. The rootView check adds no work of its own, so the
	 * list-population step for this screen is exactly what AppBaseFragment does.
	 */
	@Override
	protected void populateListAdapter() {
		// Runs the base-class version first, so any shared list setup happens whether or not this
		// fragment's view has been created yet.
		super.populateListAdapter();
		if (rootView != null) {
			
		}
	}
	
	/**
	 * Closes this screen by sending a back press to the activity instead of removing the fragment
	 * directly. The activity's own back handling therefore decides what is shown next.
	 */
	@Override
	protected void removeCurrentFragment() {
		// Posting to a Handler on the main Looper makes onBackPressed run on the UI thread
		// whichever thread calls this method. It also defers the call until the current
		// main-thread message has finished, so the fragment is never removed in the middle of its
		// own callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// mMainActivity is inherited from AppBaseFragment. It is read when the Runnable
				// runs, not when it is posted, so a value that becomes null in between makes this
				// call throw.
				mMainActivity.onBackPressed();
			}
		});
	}


}
