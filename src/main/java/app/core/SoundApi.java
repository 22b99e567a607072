package app.core;

import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundProto;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import rx.Observable;

public class SoundApi {

    public static class SoundApiHolder {
        public static final SoundApi instance = new SoundApi();

        public static SoundApi getInstance(){
            return instance;
        }
    }

    public static SoundApi getInstance(){
        return SoundApiHolder.getInstance();
    }

    public final SoundService service;

    public final zc9 multipartType =
            zc9.c("multipart/form-data");

    public Observable<ResponseProto.CommonResp> getDeviceResp(String deviceSerial, String token) {
        return service.getDeviceResp(deviceSerial, token, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    public Observable<SoundProto.SoundFileResp> getSoundFile(String deviceSn, int startFileId, int pageSize) {
        return service.getSoundFiles(deviceSn, startFileId, pageSize, ConstantProto.DeviceType.TORSAZO_AIRECORDER);
    }

    public Observable<ResponseProto.CommonResp> getCommonResp(String deviceSerial, String token) {
        return service.getCommonResp(deviceSerial, token);
    }

    public Observable<SoundProto.SoundFileResp> uploadFile(String deviceSerial, Map<String, ed9> metaDataMap, File file) {
        ed9 requestBody =  ed9.create(multipartType, file);
        ad9.b body = ad9.b.b("file", file.getName(), requestBody);

        return service.uploadFile(deviceSerial, metaDataMap, body);
    }

    public Observable<SoundProto.SoundFileUploadStatusResp> getUploadStatus(String deviceSn, String[] fileName) {
        return service.getUploadStatus(deviceSn, fileName);
    }

    public SoundApi() {
        bd9.b builder;
        Retrofit retrofit;

        // client
        builder = new bd9.b();
        builder.e(20L, TimeUnit.SECONDS);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.a(logging);
        builder.a(new LoggingHeaderInterceptor());

        // retrofit
        retrofit = new Retrofit.Builder()
                .client(builder.c()).baseUrl("https://api.example")
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        service = retrofit.create(SoundService.class);
    }
}
