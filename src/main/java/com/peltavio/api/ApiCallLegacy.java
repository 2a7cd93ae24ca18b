/*
 * Sends the app's form posts to the school portal's HTTP endpoints and hands each reply back to
 * the caller as raw text, leaving any parsing to the caller. Most methods build a URL-encoded or
 * multipart body and pass it to executeRequest. That helper opens a fresh Apache client per call
 * and returns the body on status 200, or the status code as text otherwise; the callers then turn
 * a literal "null" body into Java null. A smaller group uses OkHttp directly, either through
 * readBodyOrNull, which yields null for any non-2xx reply, or with its own empty-string fallback.
 * Two device calls queue a Retrofit request and return the JSON they sent; every other method
 * blocks until the server answers. Apart from the hasAdvancedAttendance flag read from
 * MainActivity, no state is shared between calls.
 */
package com.peltavio.api;

import android.support.annotation.Nullable;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.AttendanceInfo;
import com.peltavio.bean.AttendanceReport;
import com.peltavio.bean.Class_Section;
import com.peltavio.bean.DailyRoutine;
import com.peltavio.bean.FeedEventConfirmation;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.Group;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.Message;
import com.peltavio.bean.Notification;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.Subject;
import com.peltavio.bean.TimeTable;
import com.peltavio.bean.UploadTestAnswer;
import com.peltavio.util.AppUtils;
import com.peltavio.vServer.PeltavioRestClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * API call class
 */
public final class ApiCallLegacy {

	private static final String TAG = "ApiCallLegacy";

	public ApiCallLegacy() {

	}
	
	private static final String[] SUPPORTED_EXTENSIONS = new String[]{
        "pdf", "jpg", "jpeg", "png", "gif", "html", "pptx", "doc", "docx", "rtf", "txt"
	};

	/**
	 * Posts every entry of mPostItems as a URL-encoded form field to mUrl and returns the reply
	 * body on a 2xx status. A non-2xx status or an IOException yields the empty string, so an
	 * empty reply and a failed call look the same to the caller. A null or empty map still sends a
	 * POST, just with an empty form body.
	 */
	public static String processApiRequest(Map<String, String> mPostItems, String mUrl){
		// A new client is built per call with 120-second connect, write and read limits, so a slow
		// server can hold the calling thread that long in each phase.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(120, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS)
				.build();

		FormBody.Builder formBuilder = new FormBody.Builder();
		if(mPostItems != null && mPostItems.size() > 0) {
			Set<String> keys = mPostItems.keySet();
			if(keys != null && keys.size() > 0) {
				for(String key : keys) {
					// Each key becomes one field carrying its mapped value; field order follows
					// the map's own iteration order, which for a HashMap is not insertion order.
					formBuilder.add(key, mPostItems.get(key));
				}
			}
		}
		RequestBody requestBody = formBuilder.build();
		Request request = new Request.Builder()
				.url(mUrl)
				.post(requestBody)
				.build();
		try {
			Response response = client.newCall(request).execute();
			// isSuccessful covers the whole 200 to 299 range; string() reads the full body and
			// closes it, so the success path needs no separate close.
			if (response.isSuccessful()) {
				return response.body().string();
			} 
			// Reached only for a non-2xx status; closing here releases the connection before
			// falling through to the empty-string result.
			response.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends text fields plus one file part per path as a multipart form and returns the reply
	 * body, or "" for a non-2xx status. Unlike processApiRequest, IOExceptions reach the caller,
	 * and mPostItems and paths must both be non-null.
	 */
	public static String uploadFeedMedia(Map<String, String> mPostItems, String mUrl,
			List<String> paths, String feedType)
			throws IOException {

		String serverResponse = "";
		// 600-second limits leave room for large uploads; each phase may block the caller for up
		// to ten minutes.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(600, TimeUnit.SECONDS)
				.writeTimeout(600, TimeUnit.SECONDS)
				.readTimeout(600, TimeUnit.SECONDS)
				.build();
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);

		Set<String> keySet = mPostItems.keySet();
		for(String key: keySet) {
			builder.addFormDataPart(key, mPostItems.get(key));
		}
		// Files are numbered by list index. For feedType "photo", three paths give the parts
		// feed_photo_0, feed_photo_1 and feed_photo_2; any other feedType, including null, gives
		// file0, file1 and file2. Each part carries the file's own name and is labelled text/plain
		// whatever its content.
		for(int i = 0; i < paths.size(); i++) {
			File f= new File(paths.get(i));
			if("photo".equals(feedType)) {
				builder.addFormDataPart("feed_photo_" + i,
				f.getName(), RequestBody.create(MediaType.parse("text/plain"), f));
			} else {
				builder.addFormDataPart("file" + i,
						f.getName(), RequestBody.create(MediaType.parse("text/plain"), f));
			}
		}
		Request request = new Request.Builder()
				.url(mUrl)
				.post(builder.build())
				.build();
		// Blocks until the server replies; the response is closed on both outcomes below, after
		// the body has been read on success.
		Response response = client.newCall(request).execute();

		if (response.isSuccessful()) {
			serverResponse = response.body().string();
		}
		response.close();
		return serverResponse;
	}

	/**
	 * Method to authenticate the user
     */
	public static String userLoginAction(String userName, String password) throws Exception {

		// Uses a default OkHttpClient, so OkHttp's standard timeouts apply rather than the longer
		// limits above. The credentials go out as the user_name and password form fields. The
		// result is the body text for a 2xx reply or null otherwise, and IOExceptions propagate to
		// the caller.
		OkHttpClient client = new OkHttpClient();
		RequestBody body = new FormBody.Builder()
				.add("user_name", userName)
				.add("password", password)
				.build();
		Request request = new Request.Builder()
				.post(body)
				.url("https://www.school-portal.example/homes/app_login")
				.build();
		Response response = client.newCall(request).execute();
		return readBodyOrNull(response);
	}

	/**
	 * Registers device to the server
     */
	public static String deviceRegister(List<String> mData) {

		// mData is positional: indices 0 to 5 must hold device id, gcm id, device type, user id,
		// user type id and school id, in that order. Any failure, including a list shorter than
		// six items, is caught and returns null. A non-200 reply returns its status code as text,
		// for example "500".
		String regId = null;

		try {
			String url = "https://www.school-portal.example/homes/register_device";
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("device_id",
					mData.get(0)));
			nameValuePairs.add(new BasicNameValuePair("gcm_id", mData.get(1)));
			nameValuePairs.add(new BasicNameValuePair("device_type", mData
					.get(2)));
			nameValuePairs.add(new BasicNameValuePair("user_id", mData.get(3)));
			nameValuePairs.add(new BasicNameValuePair("user_type_id", mData
					.get(4)));
			nameValuePairs.add(new BasicNameValuePair("school_id", mData
					.get(5)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			regId = executeRequest(httppost);

			// Logs the raw reply at warning level, which on failure is the status-code string.
			AppUtils.warning("ApiCallLegacy Dev Reg Response ::::" + regId);

		} catch (Exception e) {
			regId = null;
		}
		return regId;
	}

	/**
	 * To store the device details
	 */
	public static String registerDeviceInfo(List<String> mData) {

		// Packs the same six positional values as deviceRegister into a JSON object with camelCase
		// keys; for example, mData[0] becomes deviceId.
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", mData.get(0));
			json.put("gcmId", mData.get(1));
			json.put("deviceType", mData.get(2));
			json.put("userId", mData.get(3));
			json.put("userTypeId", mData.get(4));
			json.put("schoolId", mData.get(5));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is both the single jsonData form field sent to the server and the method's
		// return value.
		final String jsonData = json.toString();
		final Map<String, String> postItems = new HashMap<>();
		if(AppUtils.stringNotEmpty(jsonData)) {
			postItems.put("jsonData", jsonData);
		}
		try {
			Call<ResponseBody> deviceRegisterInfoResponse = PeltavioRestClient.getInstance()
					.getApiService().registerDeviceInfo(ApiCalls.getPostDataString(postItems));
			// enqueue returns at once and runs the request on Retrofit's background executor. Both
			// callbacks are empty, so the server's answer and any failure are discarded and never
			// reach the caller.
			deviceRegisterInfoResponse.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
				}
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the request payload rather than any server reply, since the reply arrives later
		// on another thread.
		return jsonData;
	}

	/**
	 * Unregisters the device from server
     */
	public static String unregisterDevice(List<String> mData) {

		// Positional input: index 0 is device id, 1 is user id and 2 is user type id. Any
		// exception yields null, and a non-200 status yields that code as a string.
		String regId = null;

		try {
			String url = "https://www.school-portal.example/homes/app_logout";
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("device_id",
					mData.get(0)));
			nameValuePairs.add(new BasicNameValuePair("user_id", mData.get(1)));
			nameValuePairs.add(new BasicNameValuePair("user_type_id", mData
					.get(2)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			regId = executeRequest(httppost);

			AppUtils.warning("ApiCallLegacy Dev Unreg Response ::::" + regId);

		} catch (Exception e) {
			regId = null;
		}
		return regId;
	}

	/**
	 * To delete device info from server
     */
	public static String unregisterDeviceInfo(List<String> mData) {

		// Builds deviceId, userId and userTypeId from the first three list items, then sends them
		// as the jsonData field through the same fire-and-forget Retrofit pattern as
		// registerDeviceInfo.
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", mData.get(0));
			json.put("userId", mData.get(1));
			json.put("userTypeId", mData.get(2));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String jsonData = json.toString();
		final Map<String, String> postItems = new HashMap<>();
		if(AppUtils.stringNotEmpty(jsonData)) {
			postItems.put("jsonData", jsonData);
		}
		try {
			Call<ResponseBody> unregisterDeviceInfoResponse = PeltavioRestClient.getInstance()
					.getApiService().unregisterDeviceInfo(ApiCalls.getPostDataString(postItems));
			// The request runs asynchronously and its outcome is dropped; the method returns the
			// JSON it queued.
			unregisterDeviceInfoResponse.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
				}
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	/**
	 * Fetches the profile for loginData's user id. Every exception, including one from a null
	 * loginData, is swallowed and gives null. Unlike most methods here, a literal "null" reply is
	 * returned as that text and is not mapped to null.
	 */
	public static String getUserProfile(LoginData loginData) {

		String responseBody = null;

		try {
			String url = "https://www.school-portal.example/profiles/app_get_user_profile";
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("user_id", loginData.getUserID()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			responseBody = executeRequest(httppost);
		} catch (Exception e) {
		}
		return responseBody;
	}
	
	/**
	 * Posts user_id plus one field set chosen by profile_edit_type: "basic", "contact" or "about".
	 * Each set starts with a marker field whose name and value are both the type word, for example
	 * basic=basic. Any other edit type sends user_id alone. A null edit type throws inside the
	 * try, and every exception returns null.
	 */
	public static String updateUserProfile(ProfileDetails profileDetails) {

		String serverResponse = null;

		try {
			String url = "https://www.school-portal.example/profiles/app_edit_profile";
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("user_id", profileDetails.getProfileID()));

			if (profileDetails.getProfile_edit_type().equals("basic")) {
				nameValuePairs.add(new BasicNameValuePair("basic", "basic"));
				nameValuePairs.add(new BasicNameValuePair("name", profileDetails.getProfileName()));
				nameValuePairs.add(new BasicNameValuePair("gender", profileDetails.getGender()));
				nameValuePairs.add(new BasicNameValuePair("dob", profileDetails.getDateOfBirth()));
				nameValuePairs.add(new BasicNameValuePair("user_name",
						profileDetails.getUserName()));
				nameValuePairs.add(new BasicNameValuePair("password",
						profileDetails.getPassword()));

			} else if (profileDetails.getProfile_edit_type().equals("contact")) {
				nameValuePairs.add(new BasicNameValuePair("contact", "contact"));
				nameValuePairs.add(new BasicNameValuePair("address", profileDetails.getAddress()));
				nameValuePairs.add(new BasicNameValuePair("city", profileDetails.getCity()));
				nameValuePairs.add(new BasicNameValuePair("pincode", profileDetails.getPinCode()));
				// A known state id is sent as state_id; otherwise the free-text state name goes as
				// state_name, so the server receives exactly one of the two.
				if(AppUtils.stringNotEmpty(profileDetails.getStateID())) {
					nameValuePairs.add(new BasicNameValuePair("state_id", profileDetails.getStateID()));
				} else {
					nameValuePairs.add(new BasicNameValuePair("state_name", profileDetails.getState()));
				}
				nameValuePairs.add(new BasicNameValuePair("country_id", profileDetails.getCountryID()));
				nameValuePairs.add(new BasicNameValuePair("mobile", profileDetails.getMobileNumber()));
				nameValuePairs.add(new BasicNameValuePair("email", profileDetails.getEmailID()));


			} else if (profileDetails.getProfile_edit_type().equals("about")) {
				nameValuePairs.add(new BasicNameValuePair("about", "about"));
				nameValuePairs.add(new BasicNameValuePair("since",
						profileDetails.getInSchoolDuration()));

				// The body measurements and health fields, together with user_type, are added only
				// when the profile type is "5"; for other types the about form carries just the
				// since value.
				if (profileDetails.getProfileType().equals("5")) {
					nameValuePairs.add(new BasicNameValuePair("user_type",
							profileDetails.getProfileType()));
					nameValuePairs.add(new BasicNameValuePair("height", profileDetails
							.getHeight()));
					nameValuePairs.add(new BasicNameValuePair("weight", profileDetails
							.getWeight()));
					nameValuePairs.add(new BasicNameValuePair("blood_group",
							profileDetails.getBloodGroup()));
					nameValuePairs.add(new BasicNameValuePair("teeth", profileDetails.getTeeth()));
					nameValuePairs.add(new BasicNameValuePair("vision", profileDetails.getVision()));
					nameValuePairs.add(new BasicNameValuePair("oral_hygiene",
							profileDetails.getOralHygiene()));
					nameValuePairs.add(new BasicNameValuePair("specific_ailment",
							profileDetails.getSpecificAliment()));

				}

			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			serverResponse = executeRequest(httppost);

		} catch (Exception e) {

		}
		return serverResponse;
	}

	/**
	 * Fetches the states of a country. Most methods below share this pattern. executeRequest never
	 * returns null, so the equals check cannot throw, and a body that is exactly the text "null"
	 * becomes Java null. A non-200 status comes back as its code, such as "404", and exceptions
	 * propagate to the caller.
	 */
	@Nullable
	public static String getStateList(String countryID) throws Exception {
		String url = "https://www.school-portal.example/profiles/app_state";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("country_id",countryID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	
	/**
	 * Uploads one image as the profile_photo part of a multipart form, next to a user_id text
	 * part. BROWSER_COMPATIBLE mode writes part headers the way browsers do. FileBody reads the
	 * file from disk when the request is written, so the file must still exist at that point.
	 */
	public static String updateProfilePicture(String user_id, File imageFile) throws Exception {

		String url = "https://www.school-portal.example/profiles/app_image_upload/";
		HttpPost httppost = new HttpPost(url);
		FileBody fileBody = new FileBody(imageFile);
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entityBuilder.addTextBody("user_id", user_id);
		entityBuilder.addPart("profile_photo", fileBody);
		HttpEntity postEntity = entityBuilder.build();
		httppost.setEntity(postEntity);
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}
	
	/**
	 * Lists the groups for a user. The reply is returned untouched, so a literal "null" body stays
	 * the four-character string, unlike most methods that follow.
	 */
	public static String getGroupDetails(String user_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_group_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		return executeRequest(httppost);

	}

	/**
	 * Fetches the message count for the user. The result is the raw reply text, or null when the
	 * body is literally "null".
	 */
	public static String getMessageCount(String userID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_message_count";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Records a like by posting the user id as user_id and the feed id as feed_id.
	 */
	public static String likeFeed(String profileID, String feedID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_feed_like";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", profileID));
		nameValuePairs.add(new BasicNameValuePair("feed_id", feedID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Sends the chosen poll option; all three values come from the FeedPoll bean, as user_id,
	 * poll_option_id and feed_id.
	 */
	public static String onfeedPollSelection(FeedPoll feedPoll) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_user_feed_poll";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", feedPoll.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("poll_option_id", feedPoll.getFeedPollOptionID()));
		nameValuePairs.add(new BasicNameValuePair("feed_id", feedPoll.getFeedID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Sends the user's attending choice for an event feed under the field name option, along with
	 * user_id and feed_id.
	 */
	public static String onEventAttendingOptionSelection(FeedEventConfirmation feedEventInfo) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_event_poll";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", feedEventInfo.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("option", feedEventInfo.getEventAttendingOption()));
		nameValuePairs.add(new BasicNameValuePair("feed_id", feedEventInfo.getFeedID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the user's friends list from the messages endpoint.
	 */
	public static String getFriends(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_get_friends";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the inbox listing for the given user.
	 */
	public static String getInboxMessageList(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_inbox_message_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Posts user_id and message_id to the message-count update endpoint.
	 */
	public static String readMessage(String userID, String msg_id) throws Exception {

		String url = "https://www.school-portal.example/messages/app_update_message_count";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		nameValuePairs.add(new BasicNameValuePair("message_id", msg_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Loads one message through OkHttp with default timeouts; the id goes as msg_id, not
	 * message_id. A non-2xx reply gives null rather than a status-code string, and IOExceptions
	 * propagate.
	 */
	public static String getInboxMessageDetails(String user_id, String message_id) throws Exception {

		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = new FormBody.Builder()
				.add("user_id", user_id)
				.add("msg_id", message_id)
				.build();
		Request request = new Request.Builder()
				.url("https://www.school-portal.example/messages/app_load_single_message")
				.post(requestBody)
				.build();
		Response response = client.newCall(request).execute();
		return readBodyOrNull(response);
	}

	/**
	 * Posts a reply: the message body text is sent in the comment field, keyed to msg_id and the
	 * logged-in user's id.
	 */
	public static String sentMessageReply(Message message) throws Exception {

		String url = "https://www.school-portal.example/messages/app_save_msg_reply";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", message.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("msg_id", message.getMessageID()));
		nameValuePairs.add(new BasicNameValuePair("comment", message.getMessageBody()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * The ints are sent as decimal text, so user 42 and message 7 become user_id=42 and msg_id=7.
	 * Through readBodyOrNull, the result is the body on a 2xx status and null otherwise.
	 */
	public static String changeMessageStatus(int user_id, int message_id) throws Exception {

		OkHttpClient client = new OkHttpClient();
		RequestBody body = new FormBody.Builder()
				.add("user_id", String.valueOf(user_id))
				.add("msg_id", String.valueOf(message_id))
				.build();
		Request request = new Request.Builder()
				.url("https://www.school-portal.example/messages/app_store_favorite_message")
				.post(body)
				.build();
		Response response = client.newCall(request).execute();
		return readBodyOrNull(response);
	}

	/**
	 * Posts the message id as msg_id to the trash endpoint. A failed status comes back as a code
	 * string such as "500", whereas moveToTrashOK yields null for the same endpoint.
	 */
	public static String moveMessageToTrash(String user_id, String message_id) throws Exception {

		String url = "https://www.school-portal.example/messages/app_store_trash_message";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("msg_id", message_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Same endpoint and field as moveMessageToTrash, but sent through OkHttp: a non-2xx reply
	 * gives null, and only IOException is declared.
	 */
	public static String moveToTrashOK(String messageId) throws IOException {

		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = new FormBody.Builder()
				.add("msg_id", messageId)
				.build();
		Request request = new Request.Builder()
				.url("https://www.school-portal.example/messages/app_store_trash_message")
				.post(requestBody)
				.build();
		Response response = client.newCall(request).execute();
		return readBodyOrNull(response);
	}

	/**
	 * Fetches the sent-box listing for the user.
	 */
	public static String getSentMailMessageList(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_sentbox_message_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the trash listing for the user.
	 */
	public static String getTrashMessageList(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_trash_message_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Loads one trashed message, sending the ids as user_id and msg_id.
	 */
	public static String getTrashMessageDetails(String user_id, String messageID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_load_single_trash_message";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("msg_id", messageID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Deletes a message by posting msg_id to the delete endpoint.
	 */
	public static String deleteMessage(String messageID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_delete_message";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("msg_id",messageID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Posts to the same delete endpoint with the same single field as deleteMessage, so for a
	 * given id the two calls send identical requests.
	 */
	public static String deleteDraftMessage(String messageID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_delete_message";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("msg_id",messageID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the draft-box listing for the user.
	 */
	public static String getDraftMessageList(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_draftbox_message_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the favourites listing; changeMessageStatus is the call that posts to the
	 * favourite-store endpoint.
	 */
	public static String getFavouriteMessageList(String userID) throws Exception {

		String url = "https://www.school-portal.example/messages/app_favorite_message_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Saves a draft with sender, subject and body, then adds recipients by userType. Types "3",
	 * "4" and "7" send multiple_user_id as the recipient list's toString text, for example "[12,
	 * 15]", or "[]" when the list is null or empty. Types "5" and "6" send the single receiver as
	 * single_user_id. Any other userType, including null, saves the draft with no recipient field.
	 */
	public static String saveMessageToDraft(Message message, String userType) throws Exception {

		String url = "https://www.school-portal.example/messages/app_save_draft_message";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", message.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("subject", message.getMessageSubject()));
		nameValuePairs.add(new BasicNameValuePair("message_body", message.getMessageBody()));

		if ("3".equals(userType)) {
			if (message.getMutipleReciverID() != null && message.getMutipleReciverID().size() > 0) {
				nameValuePairs.add(new BasicNameValuePair(
						"multiple_user_id",
						message.getMutipleReciverID().toString()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("multiple_user_id", "[]"));
			}
		} else if ("4".equals(userType)) {
			if (message.getMutipleReciverID() != null && message.getMutipleReciverID().size() > 0) {
				nameValuePairs.add(new BasicNameValuePair(
						"multiple_user_id",
						message.getMutipleReciverID().toString()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("multiple_user_id", "[]"));
			}
		} else if ("7".equals(userType)) {
			if (message.getMutipleReciverID() != null && message.getMutipleReciverID().size() > 0) {
				nameValuePairs.add(new BasicNameValuePair(
						"multiple_user_id",
						message.getMutipleReciverID().toString()));
			} else {
				nameValuePairs.add(new BasicNameValuePair("multiple_user_id", "[]"));
			}
		} else if ("5".equals(userType)) {
			nameValuePairs.add(new BasicNameValuePair("single_user_id",
					message.getMessageRecevierID()));
		} else if ("6".equals(userType)) {
			nameValuePairs.add(new BasicNameValuePair("single_user_id",
					message.getMessageRecevierID()));
		}
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * To send message to server
     */
	public static String sendMessage(Message message, String receiverType) throws Exception {

		// Builds a multipart form so that an optional attachment can travel with the text parts.
		// Unlike saveMessageToDraft, the raw executeRequest result is returned, so a literal
		// "null" reply is not mapped to null.
		String url = "https://www.school-portal.example/messages/app_send_message";
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		HttpPost httppost = new HttpPost(url);
		entityBuilder.addTextBody("user_id", message.getMessageSenderID());
		entityBuilder.addTextBody("subject", message.getMessageSubject());
		entityBuilder.addTextBody("message_body", message.getMessageBody());
		// A non-empty file path adds that file as the part named file; the path must point to a
		// readable file when the request is written.
		if(AppUtils.stringNotEmpty(message.getfilepath())) {
			FileBody fileBody = new FileBody(new File(message.getfilepath()));
			entityBuilder.addPart("file", fileBody);
		}
		// msg_id is added only when the message already carries an id.
		if(AppUtils.stringNotEmpty(message.getMessageID())) {
			entityBuilder.addTextBody("msg_id",message.getMessageID());
		}
		// Receiver types "5" and "6" get single_user_id. Every other value, including null, falls
		// through to multiple_user_id, which needs a non-null recipient list; otherwise a
		// NullPointerException reaches the caller.
		if("6".equals(receiverType)) {
			entityBuilder.addTextBody("single_user_id", message.getMessageRecevierID());
		} else if("5".equals(receiverType)) {
			entityBuilder.addTextBody("single_user_id", message.getMessageRecevierID());
		} else {
			entityBuilder.addTextBody("multiple_user_id", message.getMutipleReciverID().toString().trim());
		}
		HttpEntity posHttpEntity = entityBuilder.build();
		httppost.setEntity(posHttpEntity);
		return executeRequest(httppost);
	}

	/**
	 * Requests notifications, sending the bean's notification id as last_notification_id and its
	 * limit as limit, both as strings alongside user_id.
	 */
	public static String getAllNotification(Notification notification) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_all_notification";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", notification.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("last_notification_id",
				notification.getNotificationID()));
		nameValuePairs.add(new BasicNameValuePair("limit", notification.getLimit()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Reports a notification's read state: notification_id and is_read come from the bean and go
	 * to the count-update endpoint.
	 */
	public static String updateNotification(Notification notification) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_notification_count_update";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", notification.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("notification_id",
				notification.getNotificationID()));
		nameValuePairs.add(new BasicNameValuePair("is_read", notification.getIsRead()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Loads one feed item by id for the given user through the notification-feed endpoint.
	 */
	public static String getSingleFeedDetails(String userID, String feedID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_notification_feed_by_id";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		nameValuePairs.add(new BasicNameValuePair("feed_id", feedID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Creates a group; the bean's name and description go as group_title and group_description.
	 */
	public static String createGroup(Group group) throws Exception {

		String url = "https://www.school-portal.example/groups/app_add_group";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("group_title", group.getGroupName()));
		nameValuePairs
				.add(new BasicNameValuePair("group_description", group.getGroupDescripction()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Lists groups for the user id through the by-user endpoint.
	 */
	public static String getgroupList(String userID) throws Exception {

		String url = "https://www.school-portal.example/groups/app_group_list_by_user_id";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Blocks a group for the logged-in user; both ids come from the Group bean.
	 */
	public static String blockGroup(Group group) throws Exception {

		String url = "https://www.school-portal.example/group_details/app_block_group";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("group_id", group.getGroupID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Removes a group, posting the same two fields as blockGroup to a different endpoint.
	 */
	public static String removeGroup(Group group) throws Exception {

		String url = "https://www.school-portal.example/group_details/app_remove_group";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("group_id", group.getGroupID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches a student list filtered for the given user.
	 */
	public static String getStudents(String userID) throws Exception {

		String url = "https://www.school-portal.example/groups/app_filter_students";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Same request shape as getStudents, sent to the teachers filter endpoint.
	 */
	public static String getTeachers(String userID) throws Exception {

		String url = "https://www.school-portal.example/groups/app_filter_teachers";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Same request shape again, sent to the parents filter endpoint.
	 */
	public static String getParents(String userID) throws Exception {

		String url = "https://www.school-portal.example/groups/app_filter_parents";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Updates a group. The name goes as group_name here, while createGroup sends it as
	 * group_title.
	 */
	public static String editGroup(Group group)
			throws Exception {

		String url = "https://www.school-portal.example/group_details/app_group_edit";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("group_id", group.getGroupID()));
		nameValuePairs
				.add(new BasicNameValuePair("group_description", group.getGroupDescripction()));
		nameValuePairs.add(new BasicNameValuePair("group_name", group.getGroupName()));
		nameValuePairs.add(new BasicNameValuePair("user_id", group.getLoggedInUserID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * To get group members
	 */
	public static String viewMembersInGroup(String groupID, String userType) throws Exception{
		// Lists the members of a group, with userType sent as filter_param. Uses OkHttp and
		// readBodyOrNull, so a non-2xx status gives null.
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = new FormBody.Builder()
				.add("group_id", groupID)
				.add("filter_param", userType)
				.build();
		Request request = new Request.Builder()
				.post(requestBody)
				.url("https://www.school-portal.example/group_details/app_group_info")
				.build();
		Response response = client.newCall(request).execute();
		return readBodyOrNull(response);
	}

	/**
	 * To remove member in group
	 */
	public static String removeMemberInGroup(String groupID, String userID) throws Exception{
		// Removes one user from a group; groupID and userID map to group_id and user_id.
		String url = "https://www.school-portal.example/group_details/app_remove_member";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("group_id", groupID));
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}
	
	/**
	 * A static overload taking a String. It does not replace Object.getClass(), which takes no
	 * arguments, so ApiCallLegacy.getClass(id) resolves here. Fetches the classes for the
	 * logged-in user.
	 */
	public static String getClass(String loggedInUserID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_classes";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", loggedInUserID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the sections of one class by class_id.
	 */
	public static String getSection(String class_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_sections";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", class_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * mData is positional: 0 is user id, 1 is user type id and 2 is class-section id; indexes 0
	 * and 1 are trimmed before sending. Index 2 is read and sent only for user types "3", "4" and
	 * "7", so for other types a two-item list is enough. A type of " 4 " with spaces still matches
	 * after trimming.
	 */
	public static String getSubjects(List<String> mData) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_subject_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", mData.get(0)
				.trim()));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", mData.get(1)
				.trim()));
		if (mData.get(1).trim().equals("3")
				|| mData.get(1).trim().equals("4")
				|| mData.get(1).trim()
				.equals("7")) {
			nameValuePairs.add(new BasicNameValuePair("class_section_id",
					mData.get(2)));
		}
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Posts with no body at all, so the reply cannot depend on the caller.
	 */
	public static String getTestType() throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_test_type_list";
		HttpPost httppost = new HttpPost(url);
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Fetches classes for the timetable screens, sending both user id and user type id.
	 */
	public static String getClassForTimeTable(String loggedInUserID, String user_type_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_classes_for_timetable";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", loggedInUserID));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", user_type_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Fetches the sections of a class for the timetable screens, scoped by user_id.
	 */
	public static String getSectionForTimetable(String class_id, String user_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_sections_for_timetable";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", class_id));
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Fetches the student list for one class section on one date; the bean supplies class_id,
	 * section_id and select_date.
	 */
	public static String getStudentList(AttendanceInfo attendance)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_student_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("section_id", attendance
				.getSectionID()));
		nameValuePairs.add(new BasicNameValuePair("select_date", attendance
				.getSelectedDate()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}
	/**
	 * Fetches a child's attendance through the parent's id and type, over the bean's from and to
	 * dates sent as start_date and end_date.
	 */
	public static String getAttendenceReportByParent(AttendanceInfo attendance) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_child_attendance";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", attendance
				.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", attendance
				.getParentTypeID()));
		nameValuePairs.add(new BasicNameValuePair("start_date", attendance.getFromDate()));
		nameValuePairs.add(new BasicNameValuePair("end_date", attendance.getToDate()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Same fields as getStudentList, sent to the present-students endpoint.
	 */
	public static String getPresentStudentList(AttendanceInfo attendance)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_present_student_list";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("section_id", attendance
				.getSectionID()));
		nameValuePairs.add(new BasicNameValuePair("select_date", attendance
				.getSelectedDate()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Fetches students by class and class-section id. The field here is class_section_id, while
	 * the date-based lists send section_id.
	 */
	public static String getClassSectionStudentList(AttendanceInfo attendance)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_student_list_on_class_section";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id",
				attendance.getClassSectionID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Range form of getPresentStudentList: the single select_date is replaced by start_date and
	 * end_date.
	 */
	public static String getPresentStudentListWithRange(
			AttendanceInfo attendance) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_present_student_list_range";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("section_id", attendance
				.getSectionID()));
		nameValuePairs.add(new BasicNameValuePair("start_date", attendance
				.getFromDate()));
		nameValuePairs.add(new BasicNameValuePair("end_date", attendance
				.getToDate()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Fetches a class-section attendance report for a date range and one class-section subject.
	 */
	public static String getClassAttedanceReport(AttendanceInfo attendance)
			throws Exception {

		// MainActivity.hasAdvancedAttendance is read on each call and picks one of two endpoints.
		// Both receive the same five fields, so switching the flag changes only where the request
		// goes.
		String url;
		if(MainActivity.hasAdvancedAttendance) {
			url = "https://www.school-portal.example/abin/getStudentListAttendanceReport";
		} else {
			url = "https://www.school-portal.example/mobiles/app_student_list_attendance_report";
		}
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id",
				attendance.getClassSectionID()));

		nameValuePairs.add(new BasicNameValuePair("start_date", attendance
				.getFromDate()));
		nameValuePairs.add(new BasicNameValuePair("end_date", attendance
				.getToDate()));
		nameValuePairs.add(new BasicNameValuePair("class_section_subject_id", attendance
				.getClassSectionSubjectId()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}

		return serverResponse;
	}

	/**
	 * Saves one student's attendance entry from the bean; the check-in time is sent under the
	 * field name checking.
	 */
	public static String updateAttendence(AttendanceInfo attendance, int option)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_take_attendance";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", attendance
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id",
				attendance.getClassSectionID()));
		nameValuePairs.add(new BasicNameValuePair("teacher_id", attendance
				.getTeacherID()));
		nameValuePairs.add(new BasicNameValuePair("student_id", attendance
				.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("checking", attendance
				.getCheckinTime()));
		nameValuePairs.add(new BasicNameValuePair("attendance", attendance
				.getAttendance()));
		nameValuePairs.add(new BasicNameValuePair("attendance_date", attendance
				.getSelectedDate()));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", attendance
				.getUserTypeID()));
		// Only option 2 adds the reason field; any other value, such as 1, sends the entry without
		// a reason.
		if (2 == option) {
			nameValuePairs.add(new BasicNameValuePair("reason", attendance
					.getAttdenceDescrpction()));

		}
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the daily routines for one day, with the date sent as datepicker.
	 */
	public static String getDailyRoutineListByDate(String user_id, String date)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_new_daily_routine_list_by_date";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("datepicker", date));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Date-range form of the routine list, with explicit start_date and end_date fields.
	 */
	public static String getDailyRoutineListWithDateRange(String user_id,
			String start_date, String end_date) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_daily_routine_list_by_date_range";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("start_date", start_date));
		nameValuePairs.add(new BasicNameValuePair("end_date", end_date));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Parent variant of the by-date routine list, using the same user_id and datepicker fields.
	 */
	public static String getDailyRoutineListForParent(String user_id,
			String selected_date) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_daily_routine_list_for_parent";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("datepicker", selected_date));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Deletes a routine entry; its id goes as daily_routine_student_id.
	 */
	public static String deleteRoutine(String daily_routine_id, String user_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_delete_student_routine";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("daily_routine_student_id",
				daily_routine_id));
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the daily-routine categories for the user.
	 */
	public static String getCategory(String user_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_daily_category";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the questions of one category by category_id.
	 */
	public static String getQuestion(String category_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_question";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("category_id", category_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Creates routine entries. The selected user ids and formatted question ids are each sent as
	 * their list toString text, for example "[3, 9]", so both lists must be non-null.
	 */
	public static String addRoutine(DailyRoutine dailyRoutine)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_add_routine";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("teacher_id", dailyRoutine
				.getTeacherID()));
		nameValuePairs.add(new BasicNameValuePair("user_id", dailyRoutine
				.getSelectedUserIDList().toString()));
		nameValuePairs.add(new BasicNameValuePair("question_ids",
				dailyRoutine.getFormattedQuestionID().toString()));
		nameValuePairs.add(new BasicNameValuePair("datepicker", dailyRoutine
				.getSelectedDate()));
		nameValuePairs.add(new BasicNameValuePair("time", dailyRoutine
				.getTime()));
		nameValuePairs.add(new BasicNameValuePair("category_id",
				dailyRoutine.getDailyRoutineCategoryID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * mData is positional with seven items: user type id, routine entry id, date, time, category
	 * id, question id and question type, each trimmed. The options list goes as a single toString
	 * text such as "[Yes, No]".
	 */
	public static String editDailySheety(List<String> mData, List<String> options)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_edit_routine";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_type_id", mData.get(0)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("daily_routine_student_id",
				mData.get(1).toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("datepicker", mData.get(2)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("time", mData.get(3)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("category_id", mData.get(4)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("question_id", mData.get(5)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("question_type", mData.get(6)
				.toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("options", options.toString()
				.trim()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches a class-section timetable by class, section and school ids.
	 */
	public static String getTimeTableForTeacher(TimeTable timeTable)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_timetable";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("class_id", timeTable
				.getClassID()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id", timeTable
				.getClassSectionID()));
		nameValuePairs.add(new BasicNameValuePair("school_id", timeTable
				.getSchoolID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);

		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;

	}

	/**
	 * Fetches the timetable for a student by the student's own user_id.
	 */
	public static String getTimeTableForStudent(String user_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_student_timetable";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Parent timetable: the id is sent under parent_id rather than user_id.
	 */
	public static String getTimeTableForParent(String user_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_parent_timetable";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("parent_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * mData is positional: user id, class-section id, then user type id.
	 */
	public static String showTimeTableSubject(List<String> mData)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_show_subjects";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", mData.get(0)
				.toString()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id", mData
				.get(1).toString()));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", mData.get(2)
				.toString()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * mData is positional: teacher id, then class-section id.
	 */
	public static String showSubjectsAsPerTeacher(List<String> mData)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_select_subject_for_teacher";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs
				.add(new BasicNameValuePair("teacher_id", mData.get(0).toString()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id", mData
				.get(1).toString()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Saves a subject into one timetable period, identified by timetable_id, timetable_detail_id
	 * and period_no.
	 */
	public static String addSubjectInTimeTable(TimeTable timeTable)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_save_subject";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();

		nameValuePairs.add(new BasicNameValuePair("user_id", timeTable
				.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("timetable_detail_id",
				timeTable.getTimeTableDetailsID()));
		nameValuePairs.add(new BasicNameValuePair("timetable_id", timeTable
				.getTimeTableID()));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", timeTable
				.getUserTypeID()));
		nameValuePairs.add(new BasicNameValuePair("period_no", timeTable
				.getPeriodNumber()));

		// For user type "3", the subject id is sent as class_section_subject_id together with
		// teacher_id. Every other type, including null, sends it as user_class_section_subject_id
		// with no teacher.
		if ("3".equals(timeTable.getUserTypeID())) {

			nameValuePairs.add(new BasicNameValuePair(
					"class_section_subject_id", timeTable.getSubjectID()));
			nameValuePairs.add(new BasicNameValuePair("teacher_id", timeTable
					.getTeacherID()));

		} else {
			nameValuePairs.add(new BasicNameValuePair(
					"user_class_section_subject_id", timeTable.getSubjectID()));
		}
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches an attendance report. As in getClassAttedanceReport, the endpoint follows
	 * MainActivity.hasAdvancedAttendance at call time.
	 */
	public static String getAttendanceReport(AttendanceReport attenDanceReport)
			throws Exception {

		String url;
		if (MainActivity.hasAdvancedAttendance) {
			url = "https://www.school-portal.example/abin/getAttendancePercentageReport";
		} else {
			url = "https://www.school-portal.example/mobiles/app_get_attendance_report";
		}
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();

		// User type "4" reports on the bean's student id, while "3", "5", "6" and "7" use the
		// logged-in id. Any other type sends no user_id at all; user_type_id and the remaining
		// fields are sent in every case.
		if ("4".equals(attenDanceReport.getLoggedInUserTypeID())) {
			nameValuePairs.add(new BasicNameValuePair("user_id",
					attenDanceReport.getStudentID()));
		} else if ("5".equals(attenDanceReport.getLoggedInUserTypeID())) {
			nameValuePairs.add(new BasicNameValuePair("user_id",
					attenDanceReport.getLoggedInUserID()));
		} else if ("6".equals(attenDanceReport.getLoggedInUserTypeID())) {
			nameValuePairs.add(new BasicNameValuePair("user_id",
					attenDanceReport.getLoggedInUserID()));

		} else if ("3".equals(attenDanceReport.getLoggedInUserTypeID())) {
			nameValuePairs.add(new BasicNameValuePair("user_id",
					attenDanceReport.getLoggedInUserID()));
		} else if ("7".equals(attenDanceReport.getLoggedInUserTypeID())) {
			nameValuePairs.add(new BasicNameValuePair("user_id",
					attenDanceReport.getLoggedInUserID()));
		}
		nameValuePairs.add(new BasicNameValuePair("user_type_id",
				attenDanceReport.getLoggedInUserTypeID()));
		nameValuePairs.add(new BasicNameValuePair("start_date", attenDanceReport
				.getStartDate()));
		nameValuePairs.add(new BasicNameValuePair("end_date", attenDanceReport
				.getEndDate()));
		nameValuePairs.add(new BasicNameValuePair("class_id",
				attenDanceReport.getClass_id()));
		nameValuePairs.add(new BasicNameValuePair("class_section_id",
				attenDanceReport.getClass_section_id()));
		nameValuePairs.add(new BasicNameValuePair("class_section_subject_id",
				attenDanceReport.getClass_section_subject_id()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Two-string overload that targets the daily-sheet report; student_id is sent as user_id.
	 */
	public static String getAttendanceReport(String student_id, String category_id)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_daily_sheet_report";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", student_id));
		nameValuePairs.add(new BasicNameValuePair("category_id", category_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the members recorded for an event feed, by feed_id.
	 */
	public static String getEventAttendingUsers(String feed_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_fetch_members";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("feed_id", feed_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the voters of a poll feed, by feed_id.
	 */
	public static String getPollOptionSelectedUsers(String feed_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_fetch_poll_voters";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("feed_id", feed_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Sends the fixed field read_all=all alongside user_id to the read-all endpoint.
	 */
	public static String markAllAsReadNotification(String user_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_all_read_notification";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("read_all", "all"));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the class sections offered for diary creation.
	 */
	public static String getClassSection(String user_id) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_class_section_list_for_diary";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}


	/**
	 * Sends the selected class-section ids as one toString text, for example "[4, 8]", together
	 * with the user id.
	 */
	public static String getStudentParentList(Class_Section peltavio_Class_Section)
			throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_student_parent_list_for_diary";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id",
				peltavio_Class_Section.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("class_section",
				peltavio_Class_Section.getClassSectionIDs().toString()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Adds students and parents to a group; user_id is the group creator's id taken from the bean.
	 */
	public static String addStundentsParentToGroup(Group group)
			throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_add_students_parents_in_diary";
		AppUtils.debug("Add Members To Group ====" + url + "================");

		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group
				.getGroupCreatedByLoggedInUser()));

		nameValuePairs.add(new BasicNameValuePair("group_id", group
				.getGroupID()));
		// A null or empty list is sent as the literal "[]", so the field is present in every
		// request; the parent list below follows the same rule.
		if (group.getStudentIDs() != null && group.getStudentIDs().size() > 0) {
			nameValuePairs.add(new BasicNameValuePair("student_list", group
					.getStudentIDs().toString()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("student_list", "[]"));

		}

		if (group.getParentIDs() != null && group.getParentIDs().size() > 0) {
			nameValuePairs.add(new BasicNameValuePair("parent_list", group
					.getParentIDs().toString()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("parent_list", "[]"));
		}

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null")) {
			serverResponse = null;
		}
		return serverResponse;
	}

	/**
	 * Fetches the subjects offered to the user for diary creation.
	 */
	public static String searchSubjects(String user_id) throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_get_subject_list";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Sends the chosen subject ids as one toString text, for example "[2, 5]", to fetch the
	 * matching teachers.
	 */
	public static String getTeachersForDiaryCreation(Subject subject) throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_get_teacher_list_for_diary";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", subject
				.getLoggedInUserID()));
		nameValuePairs.add(new BasicNameValuePair("subject_id",
				subject.getSubjectIDList().toString()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * The teacher_list field is filled from group.getStudentIDs(), so callers must put the teacher
	 * ids in that list. Unlike addStundentsParentToGroup there is no "[]" fallback, and a null
	 * list throws.
	 */
	public static String addTeacherToGroup(Group group) throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_add_teachers_in_diary";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group
				.getGroupCreatedByLoggedInUser()));

		nameValuePairs.add(new BasicNameValuePair("group_id", group
				.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("teacher_list", group
				.getStudentIDs().toString()));

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the other-users list for diary creation.
	 */
	public static String serachOthers(String user_id) throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_get_others_list_for_diary";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * As in addTeacherToGroup, the other_list field comes from getStudentIDs(), and that list must
	 * be non-null.
	 */
	public static String addOthersToGrroup(Group group) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_add_others_in_diary";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", group
				.getGroupCreatedByLoggedInUser()));
		nameValuePairs.add(new BasicNameValuePair("group_id", group
				.getGroupID()));
		nameValuePairs.add(new BasicNameValuePair("other_list", group
				.getStudentIDs().toString()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Cancels a pending group by group_id.
	 */
	public static String cancelGroupCreation(String group_id) throws Exception {


		String url = "https://www.school-portal.example/mobiles/app_cancel_group_creation";
		AppUtils.debug("Add Members To Group ====" + url + "================");
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("group_id", group_id));

		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Posts user_name and email to the forgot-password endpoint.
	 */
	public static String changePassword(String user_name, String email) throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_forget_password";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_name", user_name));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * json is passed through unchanged as the student_ids field, so the caller must build that
	 * text.
	 */
	public static String sendNotificationToParent(String json, String userID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_send_daily_notification";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		nameValuePairs.add(new BasicNameValuePair("student_ids", json));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the user's privilege list.
	 */
	public static String getUserPermissionList(String userID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_get_user_privilege";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Lists the tests for a student; the id goes as student_id.
	 */
	public static String getTestQuestionList(String userID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_test_infomation_list_student";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("student_id", userID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Fetches the instructions for one test by student id and test information id.
	 */
	public static String getTestQuestionInstuction(String studentID,
												   String testInformationID) throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_get_instruction";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("student_id", studentID));
		nameValuePairs.add(new BasicNameValuePair("test_information_id",
				testInformationID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Two-argument overload that loads the questions of one test for one student.
	 */
	public static String getTestQuestionList(String studentID,
											 String testInformationID) throws Exception {

		String url = "https://www.school-portal.example/mobiles/app_show_student_question";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("student_id", studentID));
		nameValuePairs.add(new BasicNameValuePair("test_information_id",
				testInformationID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Upload test question answer to server
     */
	public static String uploadAnswerToServer(
			UploadTestAnswer uploadTestAnswer) throws Exception {

		// Uploads answers: the prepared answer text, the question count, the question id list as
		// toString text and the test id each go as a separate field.
		String url = "https://www.school-portal.example/mobiles/app_save_student_answer";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("student_id",
				uploadTestAnswer.getStudentID()));
		nameValuePairs.add(new BasicNameValuePair("question_answer_id",
				uploadTestAnswer.getAnswersToBeUploaded()));
		nameValuePairs.add(new BasicNameValuePair("total_question",
				uploadTestAnswer.getNoOfQuestion()));
		nameValuePairs.add(new BasicNameValuePair("total_question_id",
				uploadTestAnswer.getTestQuestionIDs().toString()));
		nameValuePairs.add(new BasicNameValuePair("test_information_id",
				uploadTestAnswer.getTestInformationID()));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * mData is positional: user id, user type id, two dates, class-section-subject id and test
	 * type id. For user types "3", "4" and "7" it also needs class id and section id at indices 6
	 * and 7. Unlike getSubjects, the type is compared untrimmed, so " 3" takes the shorter form.
	 */
	public static String getResults(List<String> mData) throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_load_results";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", mData.get(0)));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", mData.get(1)));
		nameValuePairs.add(new BasicNameValuePair("new_date_1", mData.get(2)));
		nameValuePairs.add(new BasicNameValuePair("new_date_2", mData.get(3)));
		nameValuePairs.add(new BasicNameValuePair("class_section_subject_id",
				mData.get(4)));
		nameValuePairs.add(new BasicNameValuePair("test_type_id", mData.get(5)));
		if (mData.get(1).equals("3") || mData.get(1).equals("4")
				|| mData.get(1).equals("7")) {
			nameValuePairs.add(new BasicNameValuePair("class_id", mData.get(6)));
			nameValuePairs
					.add(new BasicNameValuePair("section_id", mData.get(7)));
		}
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Loads results for a student or parent account by id and type.
	 */
	public static String getResultsStudentOrParent(String userID, String userTypeID)
			throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_load_student_results";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", userID));
		nameValuePairs.add(new BasicNameValuePair("user_type_id", userTypeID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Loads one test's detailed result by teacher_test_id.
	 */
	public static String getDetailedResult(String teacherTestID) throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_get_detailed_result";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("teacher_test_id", teacherTestID));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Links another account: index 0 is the logged-in user id, 1 the username and 2 the password.
	 */
	public static String addAccount(List<String> mData) throws Exception {
		String url = "https://www.school-portal.example/profiles/app_add_multiple_user";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("logged_in_user_id", mData.get(0)));
		nameValuePairs.add(new BasicNameValuePair("username", mData.get(1)));
		nameValuePairs.add(new BasicNameValuePair("password", mData.get(2)));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Lists the accounts linked to the user.
	 */
	public static String getAccounts(String user_id) throws Exception {
		String url = "https://www.school-portal.example/profiles/app_list_multiple_user";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * Unlinks an account by remove_user_id.
	 */
	public static String removeAccount(String remove_user_id) throws Exception {
		String url = "https://www.school-portal.example/parents/app_delete_multiple_account";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("remove_user_id", remove_user_id));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}

	/**
	 * mData is positional with five items: user name, user email, school name, school email and
	 * school address.
	 */
	public static String referUs(List<String> mData) throws Exception {
		String url = "https://www.school-portal.example/mobiles/app_refer_us";
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("user_name", mData.get(0)));
		nameValuePairs.add(new BasicNameValuePair("user_email", mData.get(1)));
		nameValuePairs.add(new BasicNameValuePair("school_name", mData.get(2)));
		nameValuePairs.add(new BasicNameValuePair("school_email", mData.get(3)));
		nameValuePairs.add(new BasicNameValuePair("school_address", mData.get(4)));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		String serverResponse = executeRequest(httppost);
		if (serverResponse.equals("null"))
		{serverResponse = null;}
		return serverResponse;
	}
	/**
	 * To execute a web call
     */
	private static String executeRequest(HttpUriRequest request) throws Exception {
		// Runs one request on a fresh Apache client with 900000 ms (15-minute) connect and socket
		// timeouts. The result is never null. It is the body text, or "" when there is no entity,
		// replaced by the status code whenever that code is not 200; a 404 gives "404" and a 201
		// gives "201".
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 900000);
		HttpConnectionParams.setSoTimeout(params, 900000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			String serverResponse = "";
			HttpResponse httpResponse = client.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			// A reply with no entity leaves the empty string, which stands unless the status
			// differs from 200.
			if (entity != null) {
				InputStream instream = entity.getContent();
				serverResponse = convertStreamToString(instream);
				instream.close();
			}
			// The status is checked only after the body is read, so the entity is fully consumed
			// before the code replaces it.
			String response = String.valueOf(httpResponse.getStatusLine().getStatusCode());
			if(!response.equals("200")) {
				serverResponse = response;
			}
			return serverResponse;
		} finally {
			// Shutting down the connection manager in finally releases the client's sockets even
			// when execute throws.
			client.getConnectionManager().shutdown();
		}
	}

	private static String readBodyOrNull(Response response) throws IOException {
		try {
			// A 2xx status returns the full body text and anything else returns null. The finally
			// close releases the connection on both paths, and also when reading the body throws.
			return response.isSuccessful() ? response.body().string() : null;
		} finally {
			response.close();
		}
	}

	/**
	 * To convert the server response stream to string
	 */
	private static String convertStreamToString(InputStream is) {
		// Reads line by line and joins with "\n", so line endings are normalised and the final
		// newline is dropped: "a\r\nb\n" becomes "a\nb". The reader uses the platform default
		// charset. An IOException is rethrown unchecked, and the stream is closed in finally.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		String separator = "";
		try {
			while ((line = reader.readLine()) != null) {
				// separator is empty only for the first line, so no newline is placed before it.
				sb.append(separator).append(line);
				separator = "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {

			}
		}
		return sb.toString();
	}
}
