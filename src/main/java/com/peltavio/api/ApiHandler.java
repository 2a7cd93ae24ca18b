/*
 * Wraps school-portal server calls in background threads and reports each outcome through a
 * listener interface that the caller supplies. Each public method checks connectivity against the
 * shared activity and may show that activity's loader. It then starts a new Thread that sends the
 * request, parses the body with JSONParser or JSONParserV1, and calls the listener and cancels the
 * loader from that worker thread. Many methods hand the thread and request to one of three private
 * helpers: legacy form posts, GET requests, or posts through ApiCalls.getFeedUploadResponse. Each
 * helper turns an empty body into onFailure. getInstance must be called first, because it sets the
 * activity that every method reads.
 */
package com.peltavio.api;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.AdvanceAttendanceInfo;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedComment;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.Group;
import com.peltavio.bean.Notification;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.myinterface.AccountListListener;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.DiaryLoadListener;
import com.peltavio.myinterface.FeedCommentListener;
import com.peltavio.myinterface.HasAttendance;
import com.peltavio.myinterface.OnAbsentReasonListener;
import com.peltavio.myinterface.OnFeedLikeListener;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.myinterface.OnLoadEventOptionSelection;
import com.peltavio.myinterface.OnNotificationListLoad;
import com.peltavio.myinterface.OnNotificationLoad;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.myinterface.OnStudentAdvancedAttendanceLoadListener;
import com.peltavio.myinterface.OnStudentAttendanceInfoLoadListener;
import com.peltavio.myinterface.OnUserLogin;
import com.peltavio.myinterface.StatusListener;
import com.peltavio.myinterface.onForgotPassword;
import com.peltavio.util.AppUtils;
import com.peltavio.util.Connectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-request state, only the two static fields. Concurrent requests therefore share
 * nothing except the activity reference and the one singleton instance.
 */
public final class ApiHandler {
    /**
     * Used for connectivity checks, loader display, string resources and alerts. Worker threads
     * read it when they run, not when the request starts. A later getInstance call with another
     * activity therefore sends the loader and messages of requests still in flight to that newer
     * activity.
     */
    private static AppBaseActivity mMainActivity;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no locking
     * for the instance itself.
     */
    private static ApiHandler mApiHandler = new ApiHandler();

    /**
     * Replaces the shared activity on every call and always returns the same singleton. A request
     * method called before any getInstance call would pass a null activity to
     * Connectivity.isConnected.
     */
    public static ApiHandler getInstance(AppBaseActivity act) {
        mMainActivity = act;
        return mApiHandler;
    }

    /**
     * Sends mPostItems unchanged to the login endpoint, so the caller must supply every form field
     * that endpoint expects.
     */
    public void onLoginUser(final Map<String, String> mPostItems,
                            final boolean showLoader,
                            final OnUserLogin mLoginListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                // The loader is shown on the calling thread before the worker starts, so it is
                // visible for the whole request.
                mMainActivity.showLoaderWithText(mMainActivity
                        .getString(R.string.process_txt));
            }
            // Everything inside run() executes on the new worker thread, including every listener
            // call. A listener that updates views has to move that work to the UI thread itself.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponseLogin = ApiCallLegacy
                                .processApiRequest(mPostItems,
                                        "https://www.school-portal.example/api/login");
                        // There are three outcomes. A parsed profile whose message is "1" is a
                        // success. Any other non-empty body is reported as wrong credentials. An
                        // empty body or any exception gets the generic error text.
                        if (AppUtils.stringNotEmpty(serverResponseLogin)) {
                            ProfileDetails mProfileDetails = JSONParserV1
                                    .parseUserProfileInfo(serverResponseLogin);
                            // The profile's message field decides success, not the transport. A
                            // profile that parses well but carries message "0" still reaches
                            // onFailure with the incorrect-credentials text.
                            if (mProfileDetails != null && mProfileDetails.getMessage().equals("1")) {
                                if (mLoginListener != null) {
                                    mLoginListener.onSuccess(mProfileDetails);
                                }
                            } else {
                                if(mLoginListener!=null) {
                                    mLoginListener
                                            .onFailure(mMainActivity
                                                    .getString(R.string.incorrect_user_name_pwd_txt));
                                }
                            }
                        } else {
                            if(mLoginListener!=null) {
                                mLoginListener.onFailure(mMainActivity
                                        .getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the request, from parsing, or from onSuccess itself all
                        // land here. A listener whose onSuccess throws will therefore also receive
                        // onFailure.
                        e.printStackTrace();
                        if(mLoginListener!=null) {
                            mLoginListener.onFailure(mMainActivity
                                    .getString(R.string.err_txt));
                        }
                    }
                    // The loader is cancelled only if this call showed it, and only after
                    // whichever listener method ran has returned.
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            };
            // Each request gets its own thread, with no queue, limit or cancellation. Repeated
            // calls run concurrently and their callbacks may arrive in any order.
            new Thread(runnable).start();
        } else {
            // Offline with showLoader false, the method returns silently: no alert and no listener
            // callback, so a background attempt never reports.
            if (showLoader) {
                mMainActivity.alertNoInternet();
            }
        }
    }

    /**
     * Sends the profile-update request and reports success only in one narrow case. The JSON
     * body's isOK must be false, the body must carry a responseObject, and that object must parse
     * to a profile whose message is "1". Every other outcome, including isOK true, calls neither
     * listener method, so callers should not wait for onFailure here.
     */
    public void onPromotion(final Map<String, String> mPostItems, final boolean showLoader, final OnUserLogin mLoginListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponseLogin = ApiCallLegacy.processApiRequest(mPostItems, "https://www.school-portal.example/api/updateUserProfileRequired");
                        if (AppUtils.stringNotEmpty(serverResponseLogin)) {
                            JSONObject response = new JSONObject(serverResponseLogin);
                            // getBoolean throws when isOK is missing or cannot be read as a
                            // boolean. The catch below only prints the trace, so the listener
                            // hears nothing.
                            boolean isOk = response.getBoolean("isOK");
                            // responseObject is optional in the body. jsonObject stays null when
                            // it is absent, and that alone blocks the success branch.
                            JSONObject jsonObject = null;
                            if (response.has("responseObject")) {
                                jsonObject = response.getJSONObject("responseObject");
                            }
                            // Success requires isOK to be false. For example, a body with isOK
                            // false plus a responseObject goes on to the profile parser, while a
                            // body with isOK true is dropped here with no callback.
                            if (!isOk && jsonObject != null) {
                                // parseUserProfileInfo accepts a String, so the nested object is
                                // serialised back to text. It is the same parser the login call
                                // applies to its whole body.
                                ProfileDetails mProfileDetails = JSONParserV1.parseUserProfileInfo(jsonObject.toString());
                                if (mProfileDetails != null && mProfileDetails.getMessage().equals("1")) {
                                    if (mLoginListener != null) {
                                        // The toast goes through the static MainActivity.mAct, not
                                        // mMainActivity, and is shown before onSuccess. A missing
                                        // message key makes getString throw here, so onSuccess is
                                        // skipped entirely.
                                        MainActivity.mAct.alertShort(response.getString("message"));
                                        mLoginListener.onSuccess(mProfileDetails);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            if (showLoader) {
                mMainActivity.alertNoInternet();
            }
        }
    }

    /**
     * Requests a password reset. Unlike the methods that take a showLoader flag, the loader is
     * always shown and always cancelled.
     */
    public void onForgotPassword(final Map<String, String> mPostItems,
                                 final onForgotPassword mForgotPasswordListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            mMainActivity.showLoaderWithText(mMainActivity.
                    getString(R.string.process_txt));
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, "https://www.school-portal.example/mobiles/app_forget_password");
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            String status = JSONParser.parseSuccessStatus(serverResponse);
                            // Comparing the literal against status, rather than the reverse, sends
                            // a null status from the parser down the failure path instead of
                            // throwing.
                            if ("1".equals(status)) {
                                if (mForgotPasswordListener != null) {
                                    // The listener gets a fixed resource string; nothing from the
                                    // response body is passed on.
                                    mForgotPasswordListener.onSuccess(mMainActivity.getString(R.string.pwd_genarate_suc_txt));
                                }
                            } else {
                                if (mForgotPasswordListener != null) {
                                    mForgotPasswordListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mForgotPasswordListener != null) {
                                mForgotPasswordListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mForgotPasswordListener != null) {
                            mForgotPasswordListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    // Reached on every path through the try, so the loader always disappears after
                    // the listener has run.
                    mMainActivity.cancelLoaderWithText();
                }
            };
            new Thread(runnable).start();
        } else {
            // Unlike the methods with a showLoader flag, this one always shows the no-internet
            // alert.
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Loads the counters without any loader. Offline it returns with neither an alert nor a
     * callback.
     */
    public void onNotificationCountLoad(final Map<String, String> mPostItems,
                                        final OnNotificationLoad mOnNotificationLoad) {
        if (Connectivity.isConnected(mMainActivity)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, "https://www.school-portal.example/mobiles/app_get_all_count");
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            Map<String, Integer> mData = JSONParser.
                                    parseAllCounters(serverResponse);
                            // An empty counter map counts as an error. A response that parses to
                            // no counters goes to onFailure, not to onSuccess with an empty map.
                            if (mData != null && mData.size() > 0) {
                                if (mOnNotificationLoad != null) {
                                    mOnNotificationLoad.onSuccess(mData);
                                }
                            } else {
                                if (mOnNotificationLoad != null) {
                                    mOnNotificationLoad.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mOnNotificationLoad != null) {
                                mOnNotificationLoad.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mOnNotificationLoad != null) {
                            mOnNotificationLoad.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                }
            };

            new Thread(runnable).start();
        }

    }

    /**
     * Loads the notification list. All three failure paths pass a fixed English literal instead of
     * a string resource.
     */
    public void onNotificationListLoad(final Map<String, String> mPostItems,
                                       final boolean showLoader,
                                       final OnNotificationListLoad mOnNotificationLoad) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.
                        getString(R.string.process_txt));
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, "https://www.school-portal.example/mobiles/app_all_notification");
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            List<Notification> mNotifications = JSONParser.parseAllnotification(serverResponse);
                            // A response that parses to zero notifications goes to onFailure, not
                            // to onSuccess with an empty list.
                            if (mNotifications != null && mNotifications.size() > 0) {
                                if (mOnNotificationLoad != null) {
                                    mOnNotificationLoad.onSuccess(mNotifications);
                                }
                            } else {
                                if (mOnNotificationLoad != null) {
                                    mOnNotificationLoad.onFailure("Couldn't load notification");
                                }
                            }
                        } else {
                            if (mOnNotificationLoad != null) {
                                mOnNotificationLoad.onFailure("Couldn't load notification");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mOnNotificationLoad != null) {
                            mOnNotificationLoad.onFailure("Couldn't load notification");
                        }
                    }
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            // The no-internet alert appears even when showLoader is false, unlike in onLoginUser.
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Marks notifications as read. On success the listener receives the parsed status itself,
     * which is always "1" at that point.
     */
    public void onNotificationMarkAllAsRead(final Map<String, String> mPostItems,
                                            final CommonStatusListener mCommonStatusListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            mMainActivity.showLoaderWithText(mMainActivity.
                    getString(R.string.process_txt));
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, "https://www.school-portal.example/mobiles/app_get_all_read_notification");
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            String status = JSONParser.parseSuccessStatus(serverResponse);
                            if ("1".equals(status)) {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onSuccess(status);
                                }
                            } else {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mCommonStatusListener != null) {
                                mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mCommonStatusListener != null) {
                            mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    mMainActivity.cancelLoaderWithText();
                }
            };
            new Thread(runnable).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Posts to the caller's URL through ApiCalls.getFeedUploadResponse instead of the legacy form
     * poster. Success requires a parsed status of "1".
     */
    public void onPostFeed(final Map<String, String> mPostItems,
                           final boolean showLoader,
                           final CommonStatusListener mCommonStatusListener,
                           final String mUrl) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.
                        getString(R.string.process_txt));
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCalls.getFeedUploadResponse(mUrl, mPostItems);
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            String mStatus = JSONParser.parseSuccessStatus(serverResponse);
                            if ("1".equals(mStatus)) {
                                if (mCommonStatusListener != null) {
                                    // The listener receives the posted-confirmation resource text;
                                    // the response body is not passed on.
                                    mCommonStatusListener.onSuccess(mMainActivity.getString(R.string.alert_feed_posted_txt));
                                }
                            } else {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mCommonStatusListener != null) {
                                mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mCommonStatusListener != null) {
                            mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Uploads photos together with form fields. imagePaths goes to ApiCallLegacy.uploadFeedMedia
     * along with the media type "photo".
     */
    public void onPhotoUpload(final Map<String, String> mPostItems,
                              final boolean showLoader,
                              final CommonStatusListener mCommonStatusListener,
                              final String mUrl,
                              final List<String> imagePaths) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.
                        getString(R.string.process_txt));
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy
                                .uploadFeedMedia(mPostItems, mUrl, imagePaths, "photo");
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            // Success depends on whether the body parses into a Feed, not on a
                            // status field. The parsed Feed is then discarded, and only the
                            // confirmation text reaches the listener.
                            Feed mFeed = JSONParserV1.parseFeedAfterPosting(serverResponse, mMainActivity);
                            if (mFeed != null) {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onSuccess(mMainActivity.getString(R.string.alert_feed_posted_txt));
                                }
                            } else {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mCommonStatusListener != null) {
                                mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mCommonStatusListener != null) {
                            mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * The listener and URL come before showLoader in the argument order, unlike most methods here.
     */
    public void onAccountListLoad(final Map<String, String> mPostItems,
                                  final AccountListListener mAccountListener,
                                  final String mUrl,
                                  final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.
                        getString(R.string.process_txt));
            } else {
                // With showLoader false, this path changes the loader's text instead of showing a
                // loader. The loader is cancelled at the end whether or not showLoader was set.
                mMainActivity.changeLoaderText(mMainActivity.getString(R.string.process_txt));
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, mUrl);
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            List<User> mAccountList = JSONParser.
                                    parseAccountsList(serverResponse);
                            // An empty account list counts as a failure and gets the generic error
                            // text.
                            if (mAccountList != null && mAccountList.size() > 0) {
                                if (mAccountListener != null) {
                                    mAccountListener.onSuccess(mAccountList);
                                }
                            } else {
                                if (mAccountListener != null) {
                                    mAccountListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mAccountListener != null) {
                                mAccountListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mAccountListener != null) {
                            mAccountListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    mMainActivity.cancelLoaderWithText();
                }
            };
            new Thread(runnable).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Removes an account through the caller's URL and always shows the loader. Success means a
     * parsed status of "1" and yields the user-removed resource text.
     */
    public void onAccountRemoveFromList(final Map<String, String> mPostItems,
                                        final CommonStatusListener mCommonStatusListener,
                                        final String mUrl) {
        if (Connectivity.isConnected(mMainActivity)) {
            mMainActivity.showLoaderWithText(mMainActivity.
                    getString(R.string.process_txt));
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String serverResponse = ApiCallLegacy.
                                processApiRequest(mPostItems, mUrl);
                        if (AppUtils.stringNotEmpty(serverResponse)) {
                            String status = JSONParser.parseSuccessStatus(serverResponse);
                            if ("1".equals(status)) {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onSuccess(mMainActivity.getString(R.string.user_remove_txt));
                                }
                            } else {
                                if (mCommonStatusListener != null) {
                                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                                }
                            }
                        } else {
                            if (mCommonStatusListener != null) {
                                mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mCommonStatusListener != null) {
                            mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                        }
                    }
                    mMainActivity.cancelLoaderWithText();
                }
            };
            new Thread(runnable).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Searches users through processInBackGround, which supplies the thread, the request and the
     * empty-body check.
     */
    public void onLoadSearchUserList(final Map<String, String> mPostItems,
                                     final OnSearchUserListener mSearchListener,
                                     final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }

                    if (mSearchListener != null) {
                        ArrayList<User> mUserList = JSONParser.parseSearchUserList(status);
                        // A null parse result becomes an empty list, so onLoadSearchUserResult
                        // always receives a list. An unparseable body looks the same as a search
                        // with no matches.
                        if (mUserList == null)
                            mUserList = new ArrayList<User>();
                        mSearchListener.onLoadSearchUserResult(mUserList);
                    }
                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            }, "https://www.school-portal.example/messages/app_get_friends");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Loads profile details. An unparseable body is reported with the user-details error text,
     * while a failed or empty request gets the generic error text, so callers can tell the two
     * apart.
     */
    public void onLoadUserDetails(final Map<String, String> mPostItems,
                                  final OnUserLogin mUserLoginListener,
                                  final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    if (mUserLoginListener != null) {
                        ProfileDetails mData = JSONParser.parseUserProfileInformation(serverResponse);
                        if (mData != null) {
                            mUserLoginListener.onSuccess(mData);
                        } else {
                            if (mUserLoginListener != null) {
                                mUserLoginListener.onFailure(mMainActivity
                                        .getString(R.string.err_user_details));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    if (mUserLoginListener != null) {
                        mUserLoginListener.onFailure(mMainActivity
                                .getString(R.string.err_txt));
                    }
                }
            }, "https://www.school-portal.example/api/app_get_user_profile");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Sends a feed like request through processInBackGround.
     */
    public void onFeedLike(final Map<String, String> mPostItems,
                           final OnFeedLikeListener mFeedLikeListener,
                           final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    // Only a non-empty parsed map reaches the listener. Parse failures and request
                    // failures both end silently once the loader is cancelled.
                    Map<String, String> mData = JSONParserV1.parseFeedLikeStatus(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mFeedLikeListener.onFeedLikeSuccess(mData);
                    }
                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            }, "https://www.school-portal.example/api/feed_like");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Loads the attendance list. An empty or unparseable list, like a failed request, leaves the
     * listener uncalled.
     */
    public void onLoadStudentList(final Map<String, String> mPostItems,
                                  final OnStudentAttendanceInfoLoadListener mListener,
                                  final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }

            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    List<AttendanceInfo> mData = JSONParser.parseAttdenceStausOfStudentsForTeacher(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onStudentList(mData);
                    }

                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            }, "https://www.school-portal.example/mobiles/app_get_student_list");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Loads the attendance list from the ext endpoint. As in onLoadStudentList, empty results and
     * failed requests never reach the listener.
     */
    public void onLoadAdvanceStudentList(final Map<String, String> mPostItems,
                                         final OnStudentAdvancedAttendanceLoadListener mListener,
                                         final boolean showLoader,
                                         final String subjectId, final String date) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }

            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    // This method does not send subjectId or date; they go to the parser alongside
                    // the body. Any filtering the server does must come from fields already in
                    // mPostItems.
                    List<AdvanceAttendanceInfo> mData = JSONParser.parseAttendanceStatusForTeacher(serverResponse, subjectId, date);
                    if (mData != null && mData.size() > 0) {
                        mListener.onStudentList(mData);
                    }

                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            }, "https://www.school-portal.example/ext/getStudentAttendanceList");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Queries the attendance upload check. Unlike the list loaders, a failed request reaches the
     * listener through onFailure.
     */
    public void onHasAttendanceApi(final Map<String, String> mPostItems,
                                   final HasAttendance mListener,
                                   final boolean showLoader,
                                   final String subjectId, final String date) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }

            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    // The parser's boolean is passed on whatever the body holds. A failed request
                    // calls onFailure.
                    boolean mData = JSONParser.parseHasAttendanceinfo(serverResponse);
                    mListener.onSuccess(mData);
                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    // The listener's onFailure takes no message, so the helper's failure text is
                    // dropped.
                    mListener.onFailure();
                }
            }, "https://www.school-portal.example/ext/AttendanceUploadCheck");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Sends attendance and reports only whether a non-empty body came back. The body is never
     * parsed, so a non-empty error response is still reported as success.
     */
    public void onUploadAttendanceInfo(final Map<String, String> mPostItems, final CommonStatusListener mListener,
                                       final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            // Advanced or period-wise attendance is sent to a separate endpoint
            String url;
            // The two static flags are read once, on the calling thread, before the request
            // starts. The plain endpoint is used only when both flags are false. For example,
            // hasAdvancedAttendance false with hasPeriods true still selects the ext endpoint.
            if (!MainActivity.hasAdvancedAttendance && !MainActivity.hasPeriods) {
                url = "https://www.school-portal.example/api/take_attendance";
            } else {
                url = "https://www.school-portal.example/ext/takeAttendance";
            }

            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    // The listener receives an empty string on both paths, so the argument carries
                    // no information; only which method is called matters.
                    mListener.onSuccess("");
                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                    mListener.onFailure("");
                }
            }, url);

        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Loads absence reasons. Empty results and failed requests leave the listener uncalled.
     */
    public void onLoadAbsentList(final Map<String, String> mPostItems,
                                 final OnAbsentReasonListener mListener,
                                 final boolean showLoader) {
        if (Connectivity.isConnected(mMainActivity)) {
            if (showLoader) {
                mMainActivity.showLoaderWithText(mMainActivity.getString(R.string.process_txt));
            }
            processInBackGround(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }

                    List<AbsentReason> mData = JSONParserV1.parseAbsentReasonData(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onLoadReasonsData(mData);
                    }

                }

                @Override
                public void onFailure(String status) {
                    if (showLoader) {
                        mMainActivity.cancelLoaderWithText();
                    }
                }
            }, "https://www.school-portal.example/mobiles/app_get_absent_reason");
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Like the other GET-based loaders, this one sends no form fields; the feed id is appended to
     * the query string exactly as given. Offline it returns with no alert or callback.
     */
    public void onDiariesLoad(final String mFeedID, final DiaryLoadListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_group_list?feed_id=" + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    // An empty group list is reported with the generic text, the same text a
                    // failed request produces.
                    ArrayList<Group> mData = JSONParserV1.parseFeedGroups(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onSuccess(mData);
                    } else {
                        mListener.onFailure(mMainActivity.getString(R.string.err_txt));
                    }
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure(mMainActivity.getString(R.string.err_txt));
                }
            });
        }
    }

    /**
     * Loads the event user list for a feed. An empty list gives onFailure plus the no-votes toast.
     * A failed request gives onFailure plus the generic error toast.
     */
    public void onEventUsersLoad(final String mFeedID, final OnSearchUserListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_event_user_list?feed_id=" + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    List<User> mData = JSONParser.parseEventAttendingUsers(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onLoadSearchUserResult(mData);
                    } else {
                        mListener.onFailure();
                        // The toast is requested after the listener's onFailure returns, from the
                        // same worker thread.
                        mMainActivity.alertShort(mMainActivity.getString(R.string.no_vote_txt));
                    }
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure();
                    mMainActivity.alertShort(mMainActivity.getString(R.string.err_txt));
                }
            });
        }
    }

    /**
     * Loads the event options. Failures are ignored and an empty list is never delivered, so the
     * listener sees either a non-empty list or nothing.
     */
    public void onLoadEventOption(final OnLoadEventOptionSelection mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_event_option_list", new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    List<FeedEvent> mData = JSONParserV1.parseEventOption(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onEventOptionLoad(mData);
                    }
                }

                @Override
                public void onFailure(String status) {
                }
            });
        }
    }

    /**
     * Passes the raw body through on success and the helper's error text on failure. The body is
     * not checked for a status, so any non-empty body counts as success.
     */
    public void onSetEventOption(final Map<String, String> mPostItems, final CommonStatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundPostRequest("https://www.school-portal.example/api/feed_event_set_option", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    mListener.onSuccess(serverResponse);
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure(status);
                }
            });
        }
    }

    /**
     * Works like onSetEventOption, with the same pass-through of the raw body or error text,
     * against the poll endpoint.
     */
    public void onSetPollOption(final Map<String, String> mPostItems, final CommonStatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundPostRequest("https://www.school-portal.example/api/feed_poll_set_option", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    mListener.onSuccess(serverResponse);
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure(status);
                }
            });

        }
    }

    /**
     * Mirrors onEventUsersLoad for poll users. An empty list yields onFailure plus the no-votes
     * toast; a failed request yields onFailure plus the generic toast.
     */
    public void onPollUsersLoad(final String mFeedID, final OnSearchUserListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_poll_user_list?feed_id="
                    + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    List<User> mData = JSONParser.parsePollAttendingUsers(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onLoadSearchUserResult(mData);
                    } else {
                        mListener.onFailure();
                        mMainActivity.alertShort(mMainActivity.getString(R.string.no_vote_txt));
                    }
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure();
                    mMainActivity.alertShort(mMainActivity.getString(R.string.err_txt));
                }
            });
        }
    }

    /**
     * Differs from the event and poll user loaders in two ways. An empty list calls onFailure
     * without any toast. A failed request shows the toast before onFailure rather than after.
     */
    public void onLoadUsersWhoLikedFeed(final String mFeedID, final OnSearchUserListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_like_user_list?feed_id=" + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    List<User> mUsers = JSONParserV1.parseUsers(serverResponse);
                    if (mUsers != null && mUsers.size() > 0) {
                        mListener.onLoadSearchUserResult(mUsers);
                    } else {
                        mListener.onFailure();
                    }
                }

                @Override
                public void onFailure(String status) {
                    mMainActivity.alertShort(mMainActivity.getString(R.string.err_txt));
                    mListener.onFailure();
                }
            });
        }
    }

    /**
     * Loads the comments of a feed and logs both the raw body and the failure text through
     * AppUtils.debug.
     */
    public void onCommentsLoadFromApi(final String mFeedID, final FeedCommentListener mCommentListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_comment_list?feed_id=" + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    AppUtils.debug("SUCCESS RESPONSE : -" + serverResponse);
                    ArrayList<FeedComment> mData = JSONParserV1.parseCommentList(serverResponse);

                    // An empty list and a failed request both call onFailure with an empty
                    // message, so callers cannot tell a feed with no comments from an error.
                    if (mData != null && mData.size() > 0) {
                        if (mCommentListener != null) {
                            mCommentListener.onCommentsLoad(mData);
                        }
                    } else {
                        mCommentListener.onFailure("");
                    }
                }

                @Override
                public void onFailure(String status) {
                    AppUtils.debug("FAILURE RESPONSE : -" + status);
                    mCommentListener.onFailure("");
                }
            });
        } else {
            // Among the methods built on processInBackGroundGetRequest, only this one alerts when
            // offline.
            mMainActivity.alertNoInternet();
        }
    }

    /**
     * Saves a comment. Success needs a non-empty parsed status map, and that map itself is passed
     * to onSuccess.
     */
    public void onPostComment(final Map<String, String> mPostItems, final StatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {

            processInBackGroundPostRequest("https://www.school-portal.example/api/feed_comment_save", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    Map<String, String> mData = JSONParserV1.parsePostCommentStatus(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        mListener.onSuccess(mData);
                    } else {
                        mListener.onFailure(mMainActivity.getString(R.string.err_txt));
                    }

                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure(mMainActivity.getString(R.string.err_txt));
                }
            });

        }
    }

    /**
     * Sends the delete request and ignores the outcome. Neither callback calls mListener, so the
     * caller gets no confirmation or error.
     */
    public void onDeleteComment(final Map<String, String> mPostItems, final StatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {

            processInBackGroundPostRequest("https://www.school-portal.example/api/feed_comment_delete", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                }

                @Override
                public void onFailure(String status) {
                }
            });

        }
    }

    /**
     * Puts the feed id in the URL path rather than the query string. The feed counts as loaded
     * only when exactly one feed parses: a body that parses into two feeds, or into none, goes to
     * onFailure.
     */
    public void onSingleFeedLoad(final String mFeedID, final OnFeedLoadListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundGetRequest("https://www.school-portal.example/api/feed_details/" + mFeedID, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    ArrayList<Feed> mFeedData = JSONParserV1.parseFeeds(serverResponse, mMainActivity);
                    if (mFeedData != null && mFeedData.size() == 1) {
                        mListener.onLoadFeed(mFeedData);
                    } else {
                        mListener.onFailure("");
                    }
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure("");
                }
            });
        }
    }

    /**
     * Posts to the reason-change endpoint. Only a parsed status of "1" is success, and both
     * outcomes pass an empty string to the listener.
     */
    public void onUpdateReason(final Map<String, String> mPostItems, final CommonStatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {
            processInBackGroundPostRequest("https://www.school-portal.example/api/parent_change_reason", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                    if ("1".equals(JSONParser.parseSuccessStatus(serverResponse))) {
                        mListener.onSuccess("");
                    } else {
                        mListener.onFailure("");
                    }
                }

                @Override
                public void onFailure(String status) {
                    mListener.onFailure("");
                }
            });
        }
    }

    /**
     * Like onDeleteComment, this sends the like request and discards the result; mListener is
     * never called.
     */
    public void onLikeComment(final Map<String, String> mPostItems, final StatusListener mListener) {
        if (Connectivity.isConnected(mMainActivity)) {

            processInBackGroundPostRequest("https://www.school-portal.example/api/feed_comment_like", mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String serverResponse) {
                }

                @Override
                public void onFailure(String status) {
                }
            });

        }
    }

    /**
     * Shared worker for form posts through ApiCallLegacy.processApiRequest, starting one new
     * thread per call. A non-empty body goes raw to onSuccess; an empty one goes to onFailure with
     * a fixed English message.
     */
    private void processInBackGround(final Map<String, String> mPostItems,
                                     final CommonStatusListener mCommonStatusListener,
                                     final String mUrl) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String serverResponse = ApiCallLegacy.
                        processApiRequest(mPostItems, mUrl);
                // Every caller in this class passes a new anonymous listener. In practice the
                // branch depends only on whether AppUtils.stringNotEmpty accepts the body.
                if (AppUtils.stringNotEmpty(serverResponse) && mCommonStatusListener != null) {
                    mCommonStatusListener.onSuccess(serverResponse);
                } else {
                    // None of the callers here show this text; each substitutes its own resource
                    // string or stays silent.
                    mCommonStatusListener.onFailure("Null response from server.");
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * GET counterpart to the form-post worker. It fetches mUrl with ApiCalls.getJsonFromUrl and
     * reports empty bodies with the generic error resource text.
     */
    private void processInBackGroundGetRequest(final String mUrl, final CommonStatusListener mCommonStatusListener) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String serverResponse = ApiCalls.getJsonFromUrl(mUrl);
                    if (AppUtils.stringNotEmpty(serverResponse) && mCommonStatusListener != null) {
                        mCommonStatusListener.onSuccess(serverResponse);
                    } else {
                        mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                    }
                } catch (Exception e) {
                    // onSuccess runs inside this try, so an exception thrown by a caller's
                    // onSuccess handler turns into a call to the same listener's onFailure.
                    e.printStackTrace();
                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                }
            }
        };
        new Thread(mRunnable).start();
    }

    /**
     * Post counterpart built on ApiCalls.getFeedUploadResponse, the same call onPostFeed uses. It
     * handles empty bodies and exceptions exactly as the GET helper does.
     */
    private void processInBackGroundPostRequest(final String mUrl, final Map<String, String> mPostItems, final CommonStatusListener mCommonStatusListener) {
        Runnable  mRunnable= new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL comes first here and the fields second, the reverse of
                    // ApiCallLegacy.processApiRequest.
                    String serverResponse = ApiCalls.getFeedUploadResponse(mUrl, mPostItems);
                    if (AppUtils.stringNotEmpty(serverResponse) && mCommonStatusListener != null) {
                        mCommonStatusListener.onSuccess(serverResponse);
                    } else {
                        mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonStatusListener.onFailure(mMainActivity.getString(R.string.err_txt));
                }
            }
        };
        new Thread(mRunnable).start();
    }

}
