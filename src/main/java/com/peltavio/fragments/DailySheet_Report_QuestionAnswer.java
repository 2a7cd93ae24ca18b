/*
 * Shows the question-and-answer report for one user in one category. onCreateView reads a Question
 * from the fragment arguments and keeps its user ID, category ID and category name.
 * onActivityCreated then starts a background request, and the reply is parsed into mQuestionList.
 * The list is bound to its adapter on the main thread through a Handler post. A missing or empty
 * result shows an error message instead of the list.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.adapter.Peltavio_DS_QA_Adapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Question;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class DailySheet_Report_QuestionAnswer extends AppBaseFragment{
	
	private View rootView;
	private ArrayList<Question>mQuestionList;
	private ListView qaListView;
	private Peltavio_DS_QA_Adapter adapter;
	private TextView errorTV;
	/**
	 * Only used to fill the three fields below; if it is null they stay empty strings, and the
	 * empty IDs later stop the request from being sent.
	 */
	private Question mQuestion;
	private TextView categoryTypeTV;
	
	private String categoryID = "";
	private String categoryName = "";
private String userID = "";
	
	private static final String TAG =DailySheet_Report_QuestionAnswer.class.getCanonicalName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.peltavio_ds_question_and_answer, null, false);
		// Requires the arguments Bundle to carry the object under the key "serialize_object".
		mQuestion =(Question) getArguments().getSerializable("serialize_object");
		if(mQuestion != null){
			userID = mQuestion.getUserID();
			categoryID = mQuestion.getCategoryID();
			categoryName = mQuestion.getCategoryName();
		}
		initViews();
		return rootView;
	}
	@Override
	protected void initViews() {
		if(rootView != null){
			categoryTypeTV = (TextView)rootView.findViewById(R.id.categoryTypeTV);
			// An empty name leaves the text view with whatever the layout gives it.
			if(AppUtils.stringNotEmpty(categoryName)){
				categoryTypeTV.setText(categoryName);
			}
			errorTV = (TextView)rootView.findViewById(R.id.errorTV);
			errorTV.setVisibility(View.GONE);
			qaListView =(ListView)rootView.findViewById(R.id.qaListView);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadQuestionAnswerFromApi();
	}
	
	private void loadQuestionAnswerFromApi(){
		// When offline only an alert is shown: no loader starts and mQuestionList stays unset.
		if(mMainActivity.isNetWorkAvailble()){
			mMainActivity.showLoaderWithText("Loading Report...");
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try { 
						// Both IDs must be non-empty; otherwise the loader is cancelled without
						// any alert, and populateListAdapter is never reached.
						if(AppUtils.stringNotEmpty(categoryID) && AppUtils.stringNotEmpty(userID)){
						String serverResponse = ApiCallLegacy.getAttendanceReport(userID,categoryID);
						if (AppUtils.stringNotEmpty(serverResponse)) {
							// The legacy call returns HTTP failures as the bare strings "404" or
							// "500". For example, a "500" reply shows the alert and leaves
							// mQuestionList as it was.
							if ("404".equals(serverResponse)) {
								mMainActivity.alertShort("Unable to connect server");
								mMainActivity.cancelLoaderWithText();
							}else if ("500".equals(serverResponse)) {
								mMainActivity.alertShort("Unable to connect server");
								mMainActivity.cancelLoaderWithText();
							}else {
								mMainActivity.cancelLoaderWithText();
								mQuestionList = JSONParser.parseDailyRoutineAllReportForAStudent(serverResponse);
								
								// Parsing stays on the worker thread, but the views may only be
								// touched on the main looper, so the binding is posted there.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									
									@Override
									public void run() {
										populateListAdapter();
									}
								});
							}
						}else {
							mMainActivity.cancelLoaderWithText();
							mMainActivity.alertShort("Reports not found");
						}
					   }else {
							mMainActivity.cancelLoaderWithText();
					   }
					} catch (Exception e) {
						e.printStackTrace();
						mMainActivity.cancelLoaderWithText();
						mMainActivity.alertShort("Unable to connect server");
					}
				}
			}).start();
		}else {
			mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
		}
	}

	@Override
	protected void populateListAdapter() {
		super.populateListAdapter();
		if(rootView != null){
			// A null list and a zero-size list both take the error branch, which hides the
			// ListView.
			if(mQuestionList != null && mQuestionList.size() > 0){
				errorTV.setVisibility(View.GONE);
				qaListView.setVisibility(View.VISIBLE);
				adapter = new Peltavio_DS_QA_Adapter(mMainActivity, mQuestionList);
				qaListView.setAdapter(adapter);
			}else {
				errorTV.setVisibility(View.VISIBLE);
				errorTV.setText("No Report Found");
				qaListView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void removeCurrentFragment() {
		// Posting lets this be called from a worker thread while the back navigation still runs on
		// the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				mMainActivity.onBackPressed();
			}
		});
	}

}
