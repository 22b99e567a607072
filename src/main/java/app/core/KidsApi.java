/*
 * Declares the backend's HTTP endpoints as Retrofit methods, each returning an rx Observable of a
 * protobuf response type. Every method adds the same fixed sign_appkey header, and most also take
 * a caller-supplied token header and a kids_id query parameter. GET and DELETE calls carry only
 * headers and query parameters, while POST and PUT calls also send a protobuf body through
 * whatever converter the Retrofit instance has. Paths begin with a slash, so Retrofit resolves
 * each from the host root of the base URL.
 */
package app.core;

import com.torsazo.be.nezha.TencentImProto;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaCacheProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.proto.NezhaWatchFriendProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.proto.VpaNotifySettingProto;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.proto.YunxinProto;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * An implementation comes from Retrofit.create; with the RxJava call adapter nothing is sent until
 * a returned Observable is subscribed, and each subscription makes its own request.
 */
public interface KidsApi {
  // ==================== GET requests ====================

  @GET("/friend/all")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaFriendProto.FriendResp> getFriends(@Query("kids_id") String kidsId);

  /**
   * The token header is the only input; Retrofit leaves out a header whose value is null, so a
   * null token sends the request without it.
   */
  @GET("/device/bind/tickids")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> getBindInfo(@Header("token") String token);

  /**
   * Retrofit drops a query parameter whose value is null, so a null device_id yields a bare
   * /device/bind-code request rather than the text null.
   */
  @GET("/device/bind-code")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> getBindCode(@Query("device_id") String deviceId);

  /**
   * Retrofit URL-encodes query values, so a key containing spaces or ampersands arrives intact as
   * one parameter.
   */
  @GET("/cloud/cache")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaCacheProto.NezhaCacheResp> getCloudCache(@Query("key") String key);

  @GET("/location/latest")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaLocationProto.LocationResp> getLatestLocation(@Query("kids_id") String kidsId);

  /**
   * Reads the setting that updateVpaNotifySetting writes by POST to this same path.
   */
  @GET("/settings/vpa/notify")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<VpaNotifySettingProto.VpaNotifySettingResp> getVpaNotifySetting(
      @Header("token") String token, @Query("kids_id") String kidsId);

  /**
   * The same /member path is read here, added to by addFamilyMember with POST and changed by
   * updateFamilyMember with PUT; the HTTP verb alone picks the operation.
   */
  @GET("/member")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> getFamilyMembers(
      @Header("token") String token, @Query("kids_id") String kidsId);

  @GET("/friend/member-token")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaWatchFriendProto.WatchFriendResp> getFriendMemberToken(
      @Header("token") String token, @Query("kids_id") String kidsId);

  /**
   * Looks the record up by bind code; restoreBindRecord posts to the /restore sub-path of this
   * path.
   */
  @GET("/device/bind/record")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> getBindRecord(
      @Header("token") String token, @Query("bind_code") String bindCode);

  @GET("/wechat/followers")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<WechatProto.WechatDataResp> getWechatFollowers(
      @Header("token") String token, @Query("kids_id") String kidsId);

  /**
   * Unlike getSettingsContent, this settings read sends no token header, only kids_id.
   */
  @GET("/settings/kids-id")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<SettingProto.SettingResp> getSettingsByKidsId(@Query("kids_id") String kidsId);

  @GET("/tencent/group/kids-id")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<TencentImProto.TencentImResp> getTencentGroup(@Query("kids_id") String kidsId);

  @GET("/cloud/upload")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<McloudContactProto.NezhaUploadResp> getCloudUpload(@Query("kids_id") String kidsId);

  @GET("/push/card")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaNotiProto.CardDataResp> getPushCard(
      @Header("token") String token, @Query("kids_id") String kidsId);

  /**
   * The timestamp is a String and goes into the URL as given, whereas getPushRecordsSince takes a
   * long.
   */
  @GET("/sms/timestamp")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<SmsProto.SmsRecordResp> getSmsRecords(
      @Header("token") String token,
      @Query("kids_id") String kidsId,
      @Query("timestamp") String timestamp);

  @GET("/device/activation")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> getDeviceActivation(@Query("device_id") String deviceId);

  /**
   * The four long values are primitives, so they are always sent; query order follows parameter
   * order, e.g. ?kids_id=k1&ts_sms=0&ts_growth_plan=0&ts_push=0&ts_file=0 when every timestamp is
   * 0.
   */
  @GET("/push/badge")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaNotiProto.BadgeResp> getPushBadge(
      @Header("token") String token,
      @Query("kids_id") String kidsId,
      @Query("ts_sms") long tsSms,
      @Query("ts_growth_plan") long tsGrowthPlan,
      @Query("ts_push") long tsPush,
      @Query("ts_file") long tsFile);

  @GET("/device/restore/summary")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> getRestoreSummary(
      @Header("token") String token, @Query("kids_id") String kidsId);

  @GET("/wechat/qr-ticket")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<WechatProto.WechatResp> getWechatQrTicket(
      @Header("token") String token, @Query("kids_id") String kidsId);

  @GET("/tencent/sig/token")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<TencentImProto.TencentImResp> getTencentSigToken(@Header("token") String token);

  /**
   * A long is written in decimal, so 0 is sent as timestamp=0 rather than omitted.
   */
  @GET("/push/record/timestamp")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaNotiProto.PushRecordResp> getPushRecordsSince(
      @Header("token") String token,
      @Query("kids_id") String kidsId,
      @Query("timestamp") long timestamp);

  @GET("/yunxin/team/kids-id")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<YunxinProto.YunxinResp> getYunxinTeam(@Query("kids_id") String kidsId);

  /**
   * The date is passed through as a string; no format is checked on this side.
   */
  @GET("/fitness/goal")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FitnessGoalProto.FitnessGoalResp> getFitnessGoal(
      @Query("kids_id") String kidsId, @Query("date") String date);

  @GET("/kids/device-id")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaKidsProto.KidsResp> getKidsByDeviceId(@Query("device_id") String deviceId);

  @GET("/settings/content")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<SettingProto.SettingResp> getSettingsContent(
      @Header("token") String token, @Query("kids_id") String kidsId);

  @GET("/tencent/online/state")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<TencentImProto.TencentImResp> getTencentOnlineState(
      @Header("token") String token, @Query("kids_id") String kidsId);

  /**
   * Returns the same response type as getFamilyMembers but sends phone as well as kids_id.
   */
  @GET("/member/query")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> queryFamily(
      @Header("token") String token, @Query("phone") String phone, @Query("kids_id") String kidsId);

  // ==================== POST requests ====================

  @POST("/push/tencent/kids")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaNotiProto.NotiResp> pushTencentNotification(
      @Header("token") String token, @Body NezhaNotiProto.TencentNotiReq body);

  /**
   * Posts one contact as the body; deleteCloudContact removes one by its contact_id.
   */
  @POST("/cloud/contacts")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<McloudContactProto.NezhaContactResp> addCloudContact(
      @Header("token") String token, @Body McloudContactProto.Contact body);

  /**
   * agree is a Boolean wrapper: null leaves the agree parameter out of the URL, while true or
   * false adds agree=true or agree=false.
   */
  @POST("/member/request")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> requestFamilyMember(
      @Header("token") String token,
      @Query("agree") Boolean agree,
      @Body FamilyProto.FamilyMember body);

  /**
   * Binding sends only the BindReq body, with no token header.
   */
  @POST("/device/bind")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> bindDevice(@Body NezhaBindProto.BindReq body);

  /**
   * leave is a primitive boolean, so leave=false is always present in the URL.
   */
  @POST("/device/transfer")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> transferDevice(
      @Query("leave") boolean leave, @Body NezhaBindProto.TransferReq body);

  @POST("/member")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> addFamilyMember(
      @Header("token") String token, @Body FamilyProto.FamilyMember body);

  @POST("/device/bind/record/restore")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> restoreBindRecord(
      @Header("token") String token, @Body NezhaBindProto.RestoreReq body);

  @POST("/kids")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaKidsProto.KidsResp> addKids(
      @Header("token") String token, @Body NezhaKidsProto.KidsData body);

  /**
   * Saves a whole Setting, while updateSettingsContent posts a single ContentItemReq to the
   * content sub-path.
   */
  @POST("/settings")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<SettingProto.SettingResp> saveSettings(
      @Header("token") String token, @Body SettingProto.Setting body);

  @POST("/settings/content")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<SettingProto.SettingResp> updateSettingsContent(
      @Header("token") String token, @Body SettingProto.ContentItemReq body);

  @POST("/settings/vpa/notify")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<VpaNotifySettingProto.VpaNotifySettingResp> updateVpaNotifySetting(
      @Header("token") String token, @Body VpaNotifySettingProto.VpaNotifySetting body);

  /**
   * Writes to the path getFitnessGoal reads, with no token header and no query parameters; all
   * input is in the body.
   */
  @POST("/fitness/goal")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FitnessGoalProto.FitnessGoalResp> updateFitnessGoal(
      @Body FitnessGoalProto.FitnessGoalReq body);

  /**
   * Unbinding goes to the /v2 path with a body and no token header.
   */
  @POST("/device/unbind/v2")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaBindProto.NezhaBindResp> unbindDevice(@Body NezhaBindProto.UnbindReq body);

  // ==================== PUT requests ====================

  @PUT("/wechat/followers")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<WechatProto.WechatDataResp> updateWechatFollowers(
      @Header("token") String token, @Body WechatProto.UpdateFollowerStatusReq body);

  @PUT("/member")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> updateFamilyMember(
      @Header("token") String token, @Body FamilyProto.FamilyMember body);

  // ==================== DELETE requests ====================

  @DELETE("/cloud/upload")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<McloudContactProto.NezhaUploadResp> deleteCloudUpload(
      @Query("kids_id") String kidsId, @Query("id") String id);

  /**
   * This DELETE carries no body; the contact is picked by the kids_id and contact_id query
   * parameters.
   */
  @DELETE("/cloud/contacts")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<McloudContactProto.NezhaContactResp> deleteCloudContact(
      @Header("token") String token,
      @Query("kids_id") String kidsId,
      @Query("contact_id") String contactId);

  @DELETE("/member/kick")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<FamilyProto.FamilyMemberResp> kickFamilyMember(
      @Header("token") String token,
      @Query("member_wwid") String memberWwid,
      @Query("kids_id") String kidsId);

  /**
   * Passes both owner_kids_id and friend_kids_id as query parameters, beside the token header.
   */
  @DELETE("/friend/token")
  @Headers({"sign_appkey: sign_appkey"})
  Observable<NezhaWatchFriendProto.WatchFriendResp> deleteFriendToken(
      @Header("token") String token,
      @Query("owner_kids_id") String ownerKidsId,
      @Query("friend_kids_id") String friendKidsId);

}
