/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, whose proxy turns each method
 * into one request resolved against the base URL given when Retrofit is built. Most methods are
 * form-encoded POSTs: each @Field argument becomes one URL-encoded form pair under the
 * annotation's key, and the reply is converted into the declared model type. Two methods post a
 * JSON object body instead, a few GETs take no arguments, and several hand back the raw
 * ResponseBody. Each method returns an unexecuted Call, so nothing is sent until the caller runs
 * execute or enqueue, and one Call can run only once.
 */
package com.peltavio.vServer;

import com.google.gson.JsonObject;
import com.peltavio.feesmodule.feecreate.SetFeesDetailsResponse;
import com.peltavio.feesmodule.feecreate.StudentFeeResponse;
import com.peltavio.feesmodule.feecreate.feeclasssection.ClassSectionResponse;
import com.peltavio.feesmodule.feeparentview.ParentFeeReportResponse;
import com.peltavio.feesmodule.feeremind.FeeRemindResponse;
import com.peltavio.feesmodule.feereport.FeesReportResponse;
import com.peltavio.feesmodule.feereportupdate.FeeReportUpdateResponse;
import com.peltavio.feesmodule.feereportupload.FeeReportUploadResponse;
import com.peltavio.trakkerz.map.locationbygroup.GetLocationsByGroupIdRs;
import com.peltavio.trakkerz.map.locationbytripid.GetLocationsByTripIdRs;
import com.peltavio.trakkerz.notifications.GetUserLogsByIdResponse;
import com.peltavio.trakkerz.parentbusview.BusStopsResponse;
import com.peltavio.trakkerz.parentbusview.busstops.BusStopsNameResponse;
import com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist.GetDriversByInstitutionIdResponse;
import com.peltavio.trakkerz.viewmember.deletenotification.DeleteNotificationRs;
import com.peltavio.trakkerz.viewmember.deletenotificationall.DeleteLogRs;
import com.peltavio.vModel.ClassSectionSubjectDetailsWrapper;
import com.peltavio.vModel.CreateGroupRs;
import com.peltavio.vModel.CreateMinifiedPersonResponse;
import com.peltavio.vModel.EndTripRs;
import com.peltavio.vModel.ExitGroupRs;
import com.peltavio.vModel.GetAllConsolidatedResponse;
import com.peltavio.vModel.GetAllTripsRs;
import com.peltavio.vModel.GetGroupListRs;
import com.peltavio.vModel.GetInstitutionCodeResponse;
import com.peltavio.vModel.GetLocationForTripByGroupIdRs;
import com.peltavio.vModel.GetLocationForTripByTripIdRs;
import com.peltavio.vModel.GetMembersByGroupIdResponse;
import com.peltavio.vModel.GetRoutesByCodeRs;
import com.peltavio.vModel.GetTrakkerzIdRespone;
import com.peltavio.vModel.GetTripIdByGroupIdResponse;
import com.peltavio.vModel.GetTripStatusByGroupIdsRs;
import com.peltavio.vModel.JoinGroupRs;
import com.peltavio.vModel.Period;
import com.peltavio.vModel.RemoveMemberByIdRespone;
import com.peltavio.vModel.ReportRs;
import com.peltavio.vModel.SavePreferencesRs;
import com.peltavio.vModel.StartTripRs;
import com.peltavio.vModel.StudentDetailsWrapper;
import com.peltavio.vModel.Subjects;
import com.peltavio.vModel.UpdateAppResponse;
import com.peltavio.vModel.UpdateLocationForTripRs;
import com.peltavio.vModel.UserListResponse;
import com.peltavio.vModel.VehiclesByInstitutionIdResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Form keys come from the annotations, not the Java parameter names, so renaming a parameter
     * changes nothing on the wire, while editing a key string changes the request; the int
     * AppLogin is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("Clients/TrakkerzLogin")
    Call<GetTrakkerzIdRespone> getTrakkerzId(@Field("ClientName") String ClientName,
                                             @Field("InstitutionName") String InstitutionName,
                                             @Field("SchoolId") String SchoolId,
                                             @Field("AppLogin") int AppLogin);

    @FormUrlEncoded
    @POST("Institutions/GetCodesByInstitutionId")
    Call<GetInstitutionCodeResponse> getInstitutionCode(@Field("InstitutionId") int InstitutionId);

    /**
     * A field whose argument is null is left out of the form rather than sent empty, so a null
     * FCMToken or ActualMobileNumber produces a request without that key at all.
     */
    @FormUrlEncoded
    @POST("Persons/CreateMinifiedPersonProfile")
    Call<CreateMinifiedPersonResponse> CreateMinifiedPersonProfile(
            @Field("Username") String Username,
            @Field("Password") String Password,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("FCMToken") String FCMToken,
            @Field("PersonType") String PersonType,
            @Field("Source") String Source,
            @Field("ActualMobileNumber") String ActualMobileNumber,
            @Field("InstitutionId") int InstitutionId);

    @FormUrlEncoded
    @POST("Routes/GetRoutesAndInstitutionByCode")
    Call<GetRoutesByCodeRs> getRoutesByCode(@Field("PersonId") String PersonId,
                                            @Field("Code") String Code);

    @FormUrlEncoded
    @POST("Trips/GetBusesByInstitutionId")
    Call<VehiclesByInstitutionIdResponse> GetVehiclesByInstitutionId(
            @Field("InstitutionId") String InstitutionId);

    @FormUrlEncoded
    @POST("Trips/GetDriversByInstitutionId")
    Call<GetDriversByInstitutionIdResponse> GetDriversByInstitutionId(
            @Field("InstitutionId") String InstitutionId);

    /**
     * InstitutionId and groupType are ints, while the person, vehicle and driver ids are Strings;
     * all reach the server as text. The keys mix lower-case vehicleId, driverId and groupType with
     * capitalised ones and must be kept exactly as written.
     */
    @FormUrlEncoded
    @POST("Routes/CreateRoute")
    Call<CreateGroupRs> createGroup(
            @Field("InstitutionId") int InstitutionId,
            @Field("RouteNumber") String RouteNumber,
            @Field("RouteName") String RouteName,
            @Field("PersonType") String PersonType,
            @Field("PersonId") String PersonId,
            @Field("vehicleId") String vehicleId,
            @Field("driverId") String driverId,
            @Field("groupType") int groupType
    );

    @FormUrlEncoded
    @POST("PersonsToGroups/GetGroupsByPersonId")
    Call<GetGroupListRs> getGroupList(@Field("PersonId") String PersonId);

    @POST("PersonsToGroups/JoinGroups")
    Call<JoinGroupRs> joinGroup(@Body JsonObject data);

    @FormUrlEncoded
    @POST("PersonsToGroups/ExitGroup")
    Call<ExitGroupRs> exitGroup(@Field("PersonId") String PersonId, @Field("GroupId") String GroupId, @Field("confirm") int confirm);


    @FormUrlEncoded
    @POST("Groups/GetMembersByGroupId")
    Call<GetMembersByGroupIdResponse> GetMembersByGroupId(@Field("GroupId") String GroupId);


    @FormUrlEncoded
    @POST("Groups/RemoveMemberById")
    Call<RemoveMemberByIdRespone> RemoveMemberById(
            @Field("GroupId") String GroupId,
            @Field("PersonId") String PersonId,
            @Field("deleteId") String deleteId
    );

    @FormUrlEncoded
    @POST("Trips/GetLatLngByGroupId")
    Call<GetLocationForTripByGroupIdRs> getLocationForTripByGroupId(@Field("GroupId") String GroupId);

    @FormUrlEncoded
    @POST("Trips/GetLatLngByTripId")
    Call<GetLocationForTripByTripIdRs> getLocationForTripByTripId(@Field("TripId") String TripId);

    @FormUrlEncoded
    @POST("Trips/StartTrip")
    Call<StartTripRs> startTrip(@Field("SourceId") String SourceId,
                                @Field("DestinationId") String DestinationId,
                                @Field("StartedBy") String StartedBy,
                                @Field("GroupId") String GroupId,
                                @Field("InstitutionId") String InstitutionId,
                                @Field("RouteId") String RouteId,
                                @Field("agent") String agent
    );


    @FormUrlEncoded
    @POST("Trips/EndTrip")
    Call<EndTripRs> endTrip(@Field("TripId") String TripId, @Field("EndedBy") String EndedBy);


    /**
     * The two doubles are turned into form text by plain string conversion unless a registered
     * converter supplies its own, so no rounding or fixed precision is applied here.
     */
    @FormUrlEncoded
    @POST("Trips/UpdateLatLngForTrip")
    Call<UpdateLocationForTripRs> updateLocationForTrip(
            @Field("TripId") String TripId,
            @Field("Latitude") double Latitude,
            @Field("Longitude") double Longitude);


    @FormUrlEncoded
    @POST("Trips/GetAllRunningTripsByInstitutionId")
    Call<GetAllTripsRs> getAllTrips(@Field("InstitutionId") String InstitutionId);

    /**
     * The coordinates are doubles converted the same way as in updateLocationForTrip, and
     * ProximityDistance is sent as integer text.
     */
    @FormUrlEncoded
    @POST("Persons/CreatePersonPreferences")
    Call<SavePreferencesRs> saveLocationPreferences(
            @Field("PersonId") String PersonId,
            @Field("GroupId") String GroupId,
            @Field("ProximityDistance") int ProximityDistance,
            @Field("Latitude") double Latitude,
            @Field("Longitude") double Longitude,
            @Field("BusStopId") String BusStopId);

    @FormUrlEncoded
    @POST("Trips/Report")
    Call<ReportRs> report(@Field("PersonId") String PersonId, @Field("RouteId") String RouteId);


    //Notification tray

    @FormUrlEncoded
    @POST("Persons/DeleteLogByLogId")
    Call<DeleteNotificationRs> DeleteLogById(@Field("logId") String LogId);

    @FormUrlEncoded
    @POST("Persons/DeleteLogsByGroupId")
    Call<DeleteLogRs> DeleteLogsByPersonId(@Field("GroupId") String GroupId,
                                           @Field("PersonId") String PersonId);

    @FormUrlEncoded
    @POST("Trips/GetBusStops")
    Call<BusStopsResponse> GetBusStops(@Field("GroupId") String GroupId);

    @FormUrlEncoded
    @POST("Trips/GetBusRunningStatus")
    Call<BusStopsNameResponse> GetBusRunningStatus(@Field("GroupId") String GroupId);


    @FormUrlEncoded
    @POST("Trips/GetLocationsByGroupId")
    Call<GetLocationsByGroupIdRs> GetLocationsByGroupId(
            @Field("GroupId") String GroupId,
            @Field("TripId") String TripId
    );

    @FormUrlEncoded
    @POST("Trips/GetTripIdByGroupId")
    Call<GetTripIdByGroupIdResponse> GetTripIdByGroupId(@Field("GroupId") String GroupId);

    @FormUrlEncoded
    @POST("Trips/GetLocationByTripId")
    Call<GetLocationsByTripIdRs> GetLocationByTripId(@Field("TripId") String TripId);

    @FormUrlEncoded
    @POST("Persons/GetUserLogsByGroupId")
    Call<GetUserLogsByIdResponse> GetUserLogsByGroupId(@Field("GroupId") String GroupId,
                                                       @Field("PersonId") String PersonId);


    @POST("Trips/GetTripStatusByGroupIds")
    Call<GetTripStatusByGroupIdsRs> getTripStatusByGroupIds(@Body JsonObject data);

    /////////////////////////FEES REMAINDER APIS/////////////////////////////////////


    @GET("UpdateAppRequired")
    Call<UpdateAppResponse> updateAppRequired();


    @FormUrlEncoded
    @POST("FeeDetails/GetClassSections")
    Call<ClassSectionResponse> GetClassSections(@Field("schoolId") String schoolId);

    @FormUrlEncoded
    @POST("FeeDetails/GetStudentsBySchoolId")
    Call<StudentFeeResponse> GetStudentsBySchoolId(@Field("schoolId") String schoolId);


    /**
     * amount and dueDate are Strings passed through untouched, so their format is set by the
     * caller; nothing here validates or parses them.
     */
    @FormUrlEncoded
    @POST("Fees/SetFeeDetails")
    Call<SetFeesDetailsResponse> setFeesDetails(
            @Field("schoolId") int schoolId,
            @Field("userId") int userId,
            @Field("feeDescription") String feeDescription,
            @Field("classId") int classId,
            @Field("sectionId") int sectionId,
            @Field("studentId") int studentId,
            @Field("amount") String amount,
            @Field("dueDate") String dueDate,
            @Field("tags") String tags,
            @Field("key") int key
    );

    /**
     * A leading slash makes the path resolve from the host root and drops the base URL's own path.
     * With a base of host/api/, Fees/SetFeeDetails becomes host/api/Fees/SetFeeDetails, but this
     * path becomes host/FeeDetails/GetFeeDetailsReport.
     */
    @FormUrlEncoded
    @POST("/FeeDetails/GetFeeDetailsReport")
    Call<FeesReportResponse> getFeeDetailsReport(@Field("schoolId") String schoolId);


    @FormUrlEncoded
    @POST("Fees/GetFeeDetailsByStudentId")
    Call<ParentFeeReportResponse> GetFeeDetailsByStudentId(@Field("studentId") String studentId);


    @FormUrlEncoded
    @POST("FeeDetails/getFeeDetailsByFeeId")
    Call<FeeReportUpdateResponse> getFeeDetailsByFeeId(@Field("feeId") String feeId);


    /**
     * studentIds is a single form field, so the caller must join any list of ids into one string
     * before the call.
     */
    @FormUrlEncoded
    @POST("FeeDetails/uploadOfflineFeeDetails")
    Call<FeeReportUploadResponse> uploadOfflineFeeDetails(
            @Field("feeId") String feeId,
            @Field("studentIds") String studentIds
    );

    @FormUrlEncoded
    @POST("FeeDetails/remindBySmsAndEmail")
    Call<FeeRemindResponse> remindBySmsAndEmail(@Field("feeId") String feeId);

    /**
     * The reply skips conversion and arrives as a raw ResponseBody, which the caller must read and
     * close to release the connection.
     */
    @GET("ExecuteIllusionFeed")
    Call<ResponseBody> executeIllusionFeed();

    @GET("ExecuteIllusionAttendance")
    Call<ResponseBody> executeIllusionAttendance();


    /**
     * The Java parameter is named userId, but the form key is schoolId, and only the key reaches
     * the server. The leading slash resolves from the host root, as described for
     * getFeeDetailsReport.
     */
    @FormUrlEncoded
    @POST("/Abin/GetClassSectionSubjectDetailsForOfflineAttendance")
    Call<ClassSectionSubjectDetailsWrapper> getClassSectionSubjectDetailsForOfflineAttendance(
            @Field("schoolId") String userId
    );

    @FormUrlEncoded
    @POST("/Abin/GetStudentDetailsForOfflineAttendance")
    Call<StudentDetailsWrapper> getStudentDetailsForOfflineAttendance(
            @Field("schoolId") String userId
    );

    /**
     * The reply is read as a top-level JSON array straight into an ArrayList of Subjects, with no
     * wrapper object around it.
     */
    @FormUrlEncoded
    @POST("/abin/GetAttendanceSubjects")
    Call<ArrayList<Subjects>> getSubjects(
            @Field("classSectionId") String classSectionId
    );

    /**
     * As with getSubjects, the reply is expected to be a bare JSON array, here collected into a
     * List of Period.
     */
    @FormUrlEncoded
    @POST("/abin/getPeriods")
    Call<List<Period>> getPeriods(
            @Field("schoolId") String schoolId,
            @Field("currentAcademicYearId") String currentAcademicYearId

    );

    /**
     * jsonData carries a whole JSON document as one URL-encoded form value, not as a JSON request
     * body.
     */
    @FormUrlEncoded
    @POST("registerDeviceInfo")
    Call<ResponseBody> registerDeviceInfo(@Field("jsonData") String jsonData);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * This uses the same single jsonData field as registerDeviceInfo and returns an unconverted
     * body that the caller must close.
     */
    @FormUrlEncoded
    @POST("unregisterDeviceInfo")
    Call<ResponseBody> unregisterDeviceInfo(@Field("jsonData") String jsonData);

    @FormUrlEncoded
    @POST("UploadDeviceInformation")
    Call<ResponseBody> uploadDeviceInformation(
            @Field("jsonData") String jsonData
    );

    /**
     * The path resolves from the host root, and the key uses the underscore form user_id.
     */
    @FormUrlEncoded
    @POST("/messages/app_get_friends")
    Call<UserListResponse> getAllUsers(
            @Field("user_id") String userId
    );

    /**
     * The key here is lower-case institutionId, unlike the InstitutionId sent by the other trip
     * endpoints.
     */
    @FormUrlEncoded
    @POST("Trips/GetDeviceResponsesByInstitutionId")
    Call<GetAllConsolidatedResponse> getAllConsolodatedTrips(@Field("institutionId") String institutionId);




}
