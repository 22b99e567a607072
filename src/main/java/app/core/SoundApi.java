/*
 * Wraps a Retrofit-generated SoundService as a shared instance, exposing device, sound-file,
 * conversion, account, payment and firmware calls as RxJava Observables. Each method forwards to
 * one service method, and several fill in the fixed TORSAZO_AIRECORDER device type. The
 * constructor builds the HTTP client and Retrofit instance once, so every call shares the same
 * timeout, interceptors and converters.
 */
package app.core;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundProto;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.torsazo.companion.aw.base.ServerSettings;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import rx.Observable;

public class SoundApi {

    /**
     * Initialization-on-demand holder: the JVM creates instance when this nested class is first
     * used, on the first getInstance call, without explicit locking.
     */
    public static class SoundApiHolder {
        public static final SoundApi instance = new SoundApi();

        public static SoundApi getInstance(){
            return instance;
        }
    }

    public static SoundApi getInstance(){
        return SoundApiHolder.getInstance();
    }

    /**
     * Assigned once in the constructor; every request method delegates to it, and no request is
     * sent until a returned Observable is subscribed.
     */
    public final SoundService service;

    /**
     * Content type given to the file body in uploadFile.
     */
    public final MediaType multipartType =
            MediaType.parse("multipart/form-data");

    public Observable<ResponseProto.CommonResp> getDeviceResp(String deviceSerial, String token) {
        return service.getDeviceResp(deviceSerial, token, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    public Observable<SoundProto.SoundFileResp> getSoundFile(String deviceSn, int startFileId, int pageSize) {
        return service.getSoundFiles(deviceSn, startFileId, pageSize, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    /**
     * Takes token first but passes deviceSerial first to the service, so callers must follow this
     * method's order, not the service's.
     */
    public Observable<ResponseProto.CommonResp> getCommonResp(String token, String deviceSerial) {
        return service.getCommonResp(deviceSerial, token);
    }

    /**
     * Sends the file as a multipart part named file under its own file name, next to the caller's
     * metaDataMap parts; the file is read when the request body is written, not here.
     */
    public Observable<SoundProto.SoundFileResp> uploadFile(String deviceSerial, Map<String, RequestBody> metaDataMap, File file) {
        RequestBody requestBody =  RequestBody.create(multipartType, file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        return service.uploadFile(deviceSerial, metaDataMap, body);
    }

    public Observable<SoundProto.SoundFileUploadStatusResp> getUploadStatus(String deviceSn, String[] fileName) {
        return service.getUploadStatus(deviceSn, fileName);
    }

    /**
     * Uses the same service call as getDeviceResp, with owner placed where getDeviceResp passes
     * the token.
     */
    public Observable<ResponseProto.CommonResp> bindDevice(String owner, String deviceSerial) {
        return service.getDeviceResp(deviceSerial, owner, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    public Observable<SoundProto.SoundConvertResultResp> getConvertResult(String owner, String fileId) {
        return service.getConvertResult(owner, fileId);
    }

    public Observable<ResponseProto.CommonResp> submitConvert(String owner, String fileId, int shortOption,
                                                             int longOption, String language) {
        return service.submitConvert(owner, fileId, shortOption, longOption, language);
    }

    public Observable<ResponseProto.CommonResp> renameFile(String owner, String fileId, String fileName) {
        return service.renameFile(owner, fileId, fileName);
    }

    public Observable<ResponseProto.CommonResp> deleteFile(String owner, String fileId) {
        return service.deleteFile(owner, fileId);
    }

    public Observable<ResponseProto.CommonResp> updateFile(String owner, SoundProto.SoundFile file) {
        return service.updateFile(owner, file);
    }

    public Observable<AccountProto.SoundAccountResp> getAccount(String owner) {
        return service.getAccount(owner);
    }

    public Observable<ResponseProto.CommonResp> payOrder(String owner, int seconds) {
        return service.payOrder(owner, seconds);
    }

    public Observable<VersionInfo> checkFirmware(int versionNumber, String deviceSerial) {
        return service.checkFirmware(versionNumber, deviceSerial);
    }

    public SoundApi() {
        OkHttpClient.Builder builder;
        Retrofit retrofit;

        // client
        builder = new OkHttpClient.Builder();
        // Only the read timeout is raised to 20 seconds; connect and write timeouts keep OkHttp's
        // defaults.
        builder.readTimeout(20L, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // NONE level keeps tokens, account data and uploaded audio out of the device log.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        // Application interceptors run in the order added, so the logging interceptor sees each
        // request before LoggingHeaderInterceptor does.
        builder.addInterceptor(new LoggingHeaderInterceptor());

        // retrofit
        retrofit = new Retrofit.Builder()
                .client(builder.build()).baseUrl(ServerSettings.url("https://api.example/"))
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Retrofit picks the first converter factory that accepts a type, so protobuf message
        // types go to the protobuf converter and Gson handles the rest; Gson accepts almost any
        // type, so it must stay after. The RxJava adapter makes each SoundService method return an
        // Observable.
        service = retrofit.create(SoundService.class);
    }
}
