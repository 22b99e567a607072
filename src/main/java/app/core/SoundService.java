/*
 * Declares the recorder cloud endpoints as a Retrofit interface: Retrofit builds the
 * implementation, and each method returns an rx Observable of the decoded answer. Form-encoded
 * calls send their arguments as form fields and GET calls as query parameters. The upload goes as
 * multipart parts, and updateFile sends a protobuf body. The Retrofit instance therefore needs
 * converters for protobuf messages and for VersionInfo. The methods share no state, and most of
 * them name the owner whose recordings they touch.
 */
package app.core;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundProto;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The recordings cloud: binding a recorder to the account, the recordings of an owner (paged,
 * upload, upload state, rename, delete, update), transcription orders and results, and the paid
 * transcription time. Answers are protobuf messages; the firmware check answers JSON.
 */
public interface SoundService {

    /**
     * Binds the recorder with serial sn to the account behind token. device_type goes as a form
     * field, so Retrofit's string conversion turns the enum into text.
     */
    @FormUrlEncoded
    @POST("recorder/device/bind")
    Observable<ResponseProto.CommonResp> getDeviceResp(@Field("sn") String deviceSerial, @Field("token") String token,
                                                       @Field("device_type") ConstantProto.DeviceType deviceType);

    /**
     * Unbinds the recorder with serial sn from the account behind token and answers with a plain
     * CommonResp.
     */
    @FormUrlEncoded
    @POST("recorder/device/unbind")
    Observable<ResponseProto.CommonResp> getCommonResp(@Field("sn") String deviceSerial, @Field("token") String token);

    /**
     * One page of the owner's recordings: start carries a file id and size the page length, both
     * sent as query parameters.
     */
    @GET("recorder/files")
    Observable<SoundProto.SoundFileResp> getSoundFiles(@Query("owner") String owner, @Query("start") int startFileId,
                                                       @Query("size") int pageSize,
                                                       @Query("device_type") ConstantProto.DeviceType deviceType);

    /**
     * Each metaData entry becomes a form-data part named by its map key. file carries its own part
     * name and filename. owner stays in the query string, outside the multipart body.
     */
    @Multipart
    @POST("recorder/files/upload")
    Observable<SoundProto.SoundFileResp> uploadFile(@Query("owner") String owner,
                                                    @PartMap Map<String, RequestBody> metaData,
                                                    @Part MultipartBody.Part file);

    /**
     * Each id in fileIds is sent as its own file_id query parameter, so {"a", "b"} gives
     * file_id=a&file_id=b.
     */
    @GET("recorder/files/status")
    Observable<SoundProto.SoundFileUploadStatusResp> getUploadStatus(@Query("owner") String owner,
                                                                     @Query("file_id") String[] fileIds);

    /**
     * Renames one recording of the owner, identified by its file id.
     */
    @FormUrlEncoded
    @POST("recorder/files/rename")
    Observable<ResponseProto.CommonResp> renameFile(@Field("owner") String owner, @Field("file_id") String fileId,
                                                    @Field("file_name") String fileName);

    /**
     * Deletes one recording of the owner by file id, answering with CommonResp.
     */
    @FormUrlEncoded
    @POST("recorder/files/delete")
    Observable<ResponseProto.CommonResp> deleteFile(@Field("owner") String owner, @Field("file_id") String fileId);

    /**
     * Not form-encoded: the whole SoundFile message is serialized as the request body, while owner
     * travels in the query string.
     */
    @POST("recorder/files/update")
    Observable<ResponseProto.CommonResp> updateFile(@Query("owner") String owner, @Body SoundProto.SoundFile file);

    /**
     * Asks for transcription of fileId. Both options go as integers whose meaning the server
     * defines, and language goes as text.
     */
    @FormUrlEncoded
    @POST("recorder/convert")
    Observable<ResponseProto.CommonResp> submitConvert(@Field("owner") String owner, @Field("file_id") String fileId,
                                                       @Field("short_option") int shortOption,
                                                       @Field("long_option") int longOption,
                                                       @Field("language") String language);

    /**
     * Polls the transcription result of one file for the owner.
     */
    @GET("recorder/convert/result")
    Observable<SoundProto.SoundConvertResultResp> getConvertResult(@Query("owner") String owner,
                                                                   @Query("file_id") String fileId);

    /**
     * Orders paid transcription time; err_code 0 only once the order is paid.
     */
    @FormUrlEncoded
    @POST("recorder/pay/order")
    Observable<ResponseProto.CommonResp> payOrder(@Field("owner") String owner, @Field("seconds") int seconds);

    /**
     * Names no owner, only the current firmware version number and the device serial.
     */
    @GET("recorder/firmware")
    Observable<VersionInfo> checkFirmware(@Query("version") int versionNumber, @Query("sn") String deviceSerial);

    /**
     * The owner's account with the recordings service.
     */
    @GET("recorder/account")
    Observable<AccountProto.SoundAccountResp> getAccount(@Query("owner") String owner);
}
