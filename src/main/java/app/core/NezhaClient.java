/*
 * Wraps a Retrofit-generated KidsApi and returns RxJava Observables for fitness goals, kid
 * profiles, location, device binding, contacts, family members, messaging, notification settings
 * and badge data. One shared instance, created on first use of SingletonHolder, sets up the HTTP
 * client, converters and call adapter once in its constructor. Most methods forward their
 * arguments unchanged to one KidsApi call. Many of them add subscribeOn(Schedulers.io()) and
 * observeOn on the Android main thread, while the rest return the raw Observable and leave
 * threading to the caller. A few check kidsId first, either with Validator.requireNonEmpty before
 * building the Observable or, in setStepsGoal, by returning an error Observable.
 */
package app.core;

import android.text.TextUtils;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.http.Body;
import okhttp3.OkHttpClient;
import com.torsazo.companion.aw.base.ServerSettings;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NezhaClient {
    /**
     * Created once in the constructor by Retrofit.create; every request method goes through it.
     */
    public KidsApi api;

    /**
     * Returns the instance held by SingletonHolder; the JVM creates it when that holder class is
     * first initialized, so class initialization guards its construction.
     */
    public static NezhaClient getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Returned without scheduler operators, so with the call adapter made by
     * RxJavaCallAdapterFactory.create() the request runs synchronously on whatever thread
     * subscribes.
     */
    public Observable<FitnessGoalProto.FitnessGoalResp> getFitnessGoal(String kidsId, String date) {
        Observable<FitnessGoalProto.FitnessGoalResp> result = api.getFitnessGoal(kidsId, date);
        return result;
    }

    public Observable<FitnessGoalProto.FitnessGoalResp> setStepsGoal(String kidsId, long dateTimestamp, int steps) {
        // Formats the timestamp as year, month and day digits with no separators, in the default
        // time zone, so the date sent is the local calendar day of that instant. Formatting never
        // yields an empty string, so only an empty kidsId reaches the error branch.
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(dateTimestamp));
        Observable<FitnessGoalProto.FitnessGoalResp> result;
        if (!TextUtils.isEmpty(kidsId) && !TextUtils.isEmpty(dateStr)) {
            FitnessGoalProto.FitnessGoalReq req = FitnessGoalProto.FitnessGoalReq.newBuilder().setKidsId(kidsId).setDate(dateStr).setStepsGoal(steps).build();
            result = api.updateFitnessGoal(req);
        } else {
            // The failure reaches the subscriber's onError instead of being thrown, and no request
            // is sent.
            result = Observable.error(new Throwable("kidsId or dateStr is empty"));
        }
        return result;
    }

    public Observable<NezhaKidsProto.KidsResp> getKids(String deviceId) {
        // subscribeOn moves the HTTP call to the IO pool and observeOn delivers the response on
        // the Android main thread, so subscribers can update views directly; the other methods
        // with this pair behave the same way.
        return api.getKidsByDeviceId(deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaKidsProto.KidsResp> updateKidsData(String kidsId, NezhaKidsProto.KidsData data) {
        // The check runs as soon as this method is called, before any Observable exists, so its
        // outcome does not wait for subscription.
        Validator.requireNonEmpty(kidsId);
        return api.addKids(kidsId, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaLocationProto.LocationResp> getLocation(String kidsId) {
        return api.getLatestLocation(kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaBindProto.NezhaBindResp> bindDeviceCode(String kidsId, String code) {
        // The argument order flips: code is passed first and kidsId second to
        // KidsApi.getBindRecord.
        return api.getBindRecord(code, kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaBindProto.NezhaBindResp> deleteBind(String kidsId) {
        Validator.requireNonEmpty(kidsId);
        // Delegates to KidsApi.getBindInfo without scheduler operators, so the caller picks the
        // threads.
        return api.getBindInfo(kidsId);
    }

    public Observable<NezhaBindProto.NezhaBindResp> bindDevice(NezhaBindProto.BindReq bindReq) {
        return api.bindDevice(bindReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaBindProto.NezhaBindResp> queryBind(String deviceSn) {
        return api.getDeviceActivation(deviceSn);
    }

    public Observable<NezhaBindProto.NezhaBindResp> getBindStatus(String kidsId) {
        return api.getBindCode(kidsId);
    }

    public Observable<NezhaBindProto.NezhaBindResp> getBindRecord(String code, String kidsId) {
        // Forwards to KidsApi.getRestoreSummary in the same code, kidsId order, with no threading
        // applied.
        return api.getRestoreSummary(code, kidsId);
    }

    public Observable<NezhaBindProto.NezhaBindResp> restoreDevice(String code, NezhaBindProto.RestoreReq res) {
        return api.restoreBindRecord(code, res).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaFriendProto.FriendResp> getFriends(String kidsId) {
        return api.getFriends(kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaBindProto.NezhaBindResp> unbindDevice(NezhaBindProto.UnbindReq unbindReq) {
        return api.unbindDevice(unbindReq).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaBindProto.NezhaBindResp> transferBind(boolean newPhone, NezhaBindProto.TransferReq req) {
        // newPhone is passed through as the first KidsApi argument, ahead of the transfer request.
        return api.transferDevice(newPhone, req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<McloudContactProto.NezhaContactResp> getContacts(String kidsId, String groupNum, String type) {
        // Forwards to KidsApi.deleteCloudContact with kidsId, groupNum and type in that order.
        return api.deleteCloudContact(kidsId, groupNum, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<McloudContactProto.NezhaUploadResp> bindWechat(String kidsId, String wechat) {
        // Forwards to KidsApi.deleteCloudUpload; no schedulers are applied.
        return api.deleteCloudUpload(kidsId, wechat);
    }

    public Observable<NezhaWatchFriendProto.WatchFriendResp> getWatchFriendInfo(String accountId, String type, String kidsId) {
        // Forwards to KidsApi.deleteFriendToken with accountId first, then type, then kidsId.
        return api.deleteFriendToken(accountId, type, kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaNotiProto.PushRecordResp> getPushRecords(String kidsId, String deviceId, long lastTimestamp) {
        // lastTimestamp goes through as a number, whereas getSmsRecords takes its timestamp as a
        // string.
        return api.getPushRecordsSince(kidsId, deviceId, lastTimestamp).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FamilyProto.FamilyMemberResp> getFamilyMembers(String kidsId, String kids_phone) {
        // Only kidsId is checked up front; kids_phone is passed through unchecked.
        Validator.requireNonEmpty(kidsId);
        return api.getFamilyMembers(kidsId, kids_phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FamilyProto.FamilyMemberResp> addFamilyMember(String kidsId, @Body FamilyProto.FamilyMember familyMember) {
        return api.addFamilyMember(kidsId, familyMember).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FamilyProto.FamilyMemberResp> updateFamilyMember(String kidsId, @Body FamilyProto.FamilyMember familyMember) {
        return api.updateFamilyMember(kidsId, familyMember).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FamilyProto.FamilyMemberResp> modifyFamilyMember(String kidsId, boolean main, FamilyProto.FamilyMember familyMember) {
        // main is forwarded as the second argument to KidsApi.requestFamilyMember.
        return api.requestFamilyMember(kidsId, main, familyMember).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FamilyProto.FamilyMemberResp> queryFamily(String id, String phone, String kids_id) {
        return api.queryFamily(id, phone, kids_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SmsProto.SmsRecordResp> getSmsRecords(String type, String lastTimestamp, String kidsId) {
        return api.getSmsRecords(type, lastTimestamp, kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VpaNotifySettingProto.VpaNotifySettingResp> getVpaNotifySetting(String kidsId, String deviceId) {
        return api.getVpaNotifySetting(kidsId, deviceId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VpaNotifySettingProto.VpaNotifySettingResp> updateVpaNotifySetting(String kidsId, VpaNotifySettingProto.VpaNotifySetting setting) {
        return api.updateVpaNotifySetting(kidsId, setting).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WechatProto.WechatDataResp> updateFollowerStatus(String pattern, WechatProto.UpdateFollowerStatusReq request) {
        // pattern goes first to updateWechatFollowers, with the request body second.
        return api.updateWechatFollowers(pattern, request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TencentImProto.TencentImResp> fetchImInfo(String pattern) {
        // Like getYunxinInfo, getImToken and pushTencentNotification, this returns the raw
        // Observable with no scheduler operators.
        return api.getTencentSigToken(pattern);
    }

    public Observable<YunxinProto.YunxinResp> getYunxinInfo(String teamId) {
        return api.getYunxinTeam(teamId);
    }

    public Observable<TencentImProto.TencentImResp> getImToken(String kidsId) {
        return api.getTencentGroup(kidsId);
    }

    public Observable<TencentImProto.TencentImResp> getImConfig(String kidsId, String client) {
        return api.getTencentOnlineState(kidsId, client).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaNotiProto.NotiResp> pushTencentNotification(String kidsId, NezhaNotiProto.TencentNotiReq req) {
        return api.pushTencentNotification(kidsId, req);
    }

    public Observable<WechatProto.WechatDataResp> getWechatData(String pattern, String wechatId) {
        return api.getWechatFollowers(pattern, wechatId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WechatProto.WechatResp> getWechatInfo(String pattern, String wechatId) {
        return api.getWechatQrTicket(pattern, wechatId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaCacheProto.NezhaCacheResp> getCache(String kidsId) {
        return api.getCloudCache(kidsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<McloudContactProto.NezhaUploadResp> uploadContacts(String kidsId) {
        // Forwards only kidsId to KidsApi.getCloudUpload; no threads are set.
        return api.getCloudUpload(kidsId);
    }

    public Observable<McloudContactProto.NezhaContactResp> updateContact(String kidsId, McloudContactProto.Contact contact) {
        return api.addCloudContact(kidsId, contact).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SettingProto.SettingResp> getSettingByKey(String kidsId) {
        // The four settings calls here apply no schedulers and map to getSettingsByKidsId,
        // updateSettingsContent, getSettingsContent and saveSettings in turn.
        return api.getSettingsByKidsId(kidsId);
    }

    public Observable<SettingProto.SettingResp> getContentItem(String kidsId, SettingProto.ContentItemReq req) {
        return api.updateSettingsContent(kidsId, req);
    }

    public Observable<SettingProto.SettingResp> getSetting(String kidsId, String deviceId) {
        return api.getSettingsContent(kidsId, deviceId);
    }

    public Observable<SettingProto.SettingResp> updateSetting(String kidsId, SettingProto.Setting setting) {
        return api.saveSettings(kidsId, setting);
    }

    public Observable<NezhaWatchFriendProto.WatchFriendResp> getWatchFriends(String kidsId, String type) {
        return api.getFriendMemberToken(kidsId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NezhaNotiProto.BadgeResp> getBadgeCount(String kidsId, String type, long startTime, long endTime, long xstartTime, long xendTime) {
        // Passes two time ranges through in order, startTime to endTime and then xstartTime to
        // xendTime, with no schedulers applied.
        return api.getPushBadge(kidsId, type, startTime, endTime, xstartTime, xendTime);
    }

    public Observable<NezhaNotiProto.CardDataResp> getCardData(String cardId, String type) {
        return api.getPushCard(cardId, type);
    }

    /**
     * Holds the lazily created shared instance; the field is public and final, so get() and direct
     * field access return the same object.
     */
    public static class SingletonHolder {
        public static final NezhaClient instance = new NezhaClient();

        public static NezhaClient get() {
            return instance;
        }
    }

    /**
     * Builds the Retrofit stack used by every method: the OkHttp client, the base URL from
     * ServerSettings, the converters and the RxJava call adapter.
     */
    public NezhaClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each get 20 seconds; past that, a stalled request fails with a
        // timeout error through its Observable.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // NONE level keeps request and response headers and bodies out of the device log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);
        // Interceptors run in the order they are added, so RequestInterceptor runs after the
        // logging interceptor, and any change it makes to the request is not what the logging
        // interceptor saw.
        builder.addInterceptor(new RequestInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(ServerSettings.url("https://api.example"))
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        api = retrofit.create(KidsApi.class);
    }
}
