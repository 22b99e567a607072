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

/**
 * Wraps one Retrofit KidsApi. Some methods add subscribeOn(io) and observeOn(mainThread); the
 * others return the raw call, so their callers must choose threads.
 */
public class NezhaClient {
    public KidsApi api;

    /**
     * The instance is built when SingletonHolder is first initialized, which the JVM runs once.
     * The constructor is public, so further instances can still be created.
     */
    public static NezhaClient getInstance() {
        return SingletonHolder.get();
    }

    public Observable2<FitnessGoalProto.FitnessGoalResp> getFitnessGoal(String kidsId, String date) {
        Observable2<FitnessGoalProto.FitnessGoalResp> result = api.getFitnessGoal(kidsId, date);
        return result;
    }

    public Observable2<FitnessGoalProto.FitnessGoalResp> setStepsGoal2(String kidsId, long dateTimestamp, int steps) {
        // The date is eight digits, year then month then day, taken in the device's default time
        // zone.
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(dateTimestamp));
        Observable2<FitnessGoalProto.FitnessGoalResp> result;
        // format() never returns an empty string, so in practice this check only rejects a null or
        // empty kidsId.
        if (!TextUtils.isEmpty(kidsId) && !TextUtils.isEmpty(dateStr)) {
            FitnessGoalProto.FitnessGoalReq req = FitnessGoalProto.FitnessGoalReq.newBuilder().setKidsId(kidsId).setDate(dateStr).setStepsGoal(steps).build();
            result = api.updateFitnessGoal(req);
        } else {
            // The error reaches the subscriber on subscription and no request is sent; no
            // scheduler is applied on either branch.
            result = Observable2.error(new Throwable("kidsId or dateStr is empty"));
        }
        return result;
    }

    public Observable2<NezhaKidsProto.KidsResp> getKids(String deviceId) {
        return api.getKidsByDeviceId(deviceId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaKidsProto.KidsResp> updateKidsData(String kidsId, NezhaKidsProto.KidsData data) {
        // This check runs when the method is called, before any subscription.
        Validator.requireNonEmpty(kidsId);
        return api.addKids(kidsId, data).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaLocationProto.LocationResp> getLocation(String kidsId) {
        return api.getLatestLocation(kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaBindProto.NezhaBindResp> bindDeviceCode(String kidsId, String code) {
        return api.getBindRecord(code, kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaBindProto.NezhaBindResp> deleteBind(String kidsId) {
        // Validated eagerly as in updateKidsData, but no schedulers are applied here.
        Validator.requireNonEmpty(kidsId);
        return api.getBindInfo(kidsId);
    }

    public Observable2<NezhaBindProto.NezhaBindResp> bindDevice(NezhaBindProto.BindReq bindReq) {
        return api.bindDevice(bindReq).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaBindProto.NezhaBindResp> queryBind(String deviceSn) {
        return api.getDeviceActivation(deviceSn);
    }

    public Observable2<NezhaBindProto.NezhaBindResp> getBindStatus(String kidsId) {
        return api.getBindCode(kidsId);
    }

    public Observable2<NezhaBindProto.NezhaBindResp> getBindRecord(String code, String kidsId) {
        return api.getRestoreSummary(code, kidsId);
    }

    public Observable2<NezhaBindProto.NezhaBindResp> restoreDevice(String code, NezhaBindProto.RestoreReq res) {
        return api.restoreBindRecord(code, res).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaFriendProto.FriendResp> getFriends(String kidsId) {
        return api.getFriends(kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaBindProto.NezhaBindResp> unbindDevice(NezhaBindProto.UnbindReq unbindReq) {
        return api.unbindDevice(unbindReq).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaBindProto.NezhaBindResp> transferBind(boolean newPhone, NezhaBindProto.TransferReq req) {
        return api.transferDevice(newPhone, req).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<McloudContactProto.NezhaContactResp> getContacts(String kidsId, String groupNum, String type) {
        return api.deleteCloudContact(kidsId, groupNum, type).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<McloudContactProto.NezhaUploadResp> bindWechat(String kidsId, String wechat) {
        return api.deleteCloudUpload(kidsId, wechat);
    }

    public Observable2<NezhaWatchFriendProto.WatchFriendResp> getWatchFriendInfo(String accountId, String type, String kidsId) {
        return api.deleteFriendToken(accountId, type, kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaNotiProto.PushRecordResp> getPushRecords(String kidsId, String deviceId, long lastTimestamp) {
        return api.getPushRecordsSince(kidsId, deviceId, lastTimestamp).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<FamilyProto.FamilyMemberResp> getFamilyMembers(String kidsId, String kids_phone) {
        Validator.requireNonEmpty(kidsId);
        return api.getFamilyMembers(kidsId, kids_phone).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<FamilyProto.FamilyMemberResp> addFamilyMember(String kidsId, @Body FamilyProto.FamilyMember familyMember) {
        return api.addFamilyMember(kidsId, familyMember).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<FamilyProto.FamilyMemberResp> updateFamilyMember(String kidsId, @Body FamilyProto.FamilyMember familyMember) {
        return api.updateFamilyMember(kidsId, familyMember).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<FamilyProto.FamilyMemberResp> modifyFamilyMember(String kidsId, boolean main, FamilyProto.FamilyMember familyMember) {
        return api.requestFamilyMember(kidsId, main, familyMember).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<FamilyProto.FamilyMemberResp> queryFamily(String id, String phone, String kids_id) {
        return api.queryFamily(id, phone, kids_id).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<SmsProto.SmsRecordResp> getSmsRecords(String type, String lastTimestamp, String kidsId) {
        return api.getSmsRecords(type, lastTimestamp, kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<VpaNotifySettingProto.VpaNotifySettingResp> getVpaNotifySetting(String kidsId, String deviceId) {
        return api.getVpaNotifySetting(kidsId, deviceId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<VpaNotifySettingProto.VpaNotifySettingResp> updateVpaNotifySetting(String kidsId, VpaNotifySettingProto.VpaNotifySetting setting) {
        return api.updateVpaNotifySetting(kidsId, setting).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<WechatProto.WechatDataResp> updateFollowerStatus(String pattern, WechatProto.UpdateFollowerStatusReq request) {
        return api.updateWechatFollowers(pattern, request).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<TencentImProto.TencentImResp> fetchImInfo(String pattern) {
        return api.getTencentSigToken(pattern);
    }

    public Observable2<YunxinProto.YunxinResp> getYunxinInfo(String teamId) {
        return api.getYunxinTeam(teamId);
    }

    public Observable2<TencentImProto.TencentImResp> getImToken(String kidsId) {
        return api.getTencentGroup(kidsId);
    }

    public Observable2<TencentImProto.TencentImResp> getImConfig(String kidsId, String client) {
        return api.getTencentOnlineState(kidsId, client).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaNotiProto.NotiResp> pushTencentNotification(String kidsId, NezhaNotiProto.TencentNotiReq req) {
        return api.pushTencentNotification(kidsId, req);
    }

    public Observable2<WechatProto.WechatDataResp> getWechatData(String pattern, String wechatId) {
        return api.getWechatFollowers(pattern, wechatId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<WechatProto.WechatResp> getWechatInfo(String pattern, String wechatId) {
        return api.getWechatQrTicket(pattern, wechatId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<NezhaCacheProto.NezhaCacheResp> getCache(String kidsId) {
        return api.getCloudCache(kidsId).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<McloudContactProto.NezhaUploadResp> uploadContacts(String kidsId) {
        return api.getCloudUpload(kidsId);
    }

    public Observable2<McloudContactProto.NezhaContactResp> updateContact(String kidsId, McloudContactProto.Contact contact) {
        return api.addCloudContact(kidsId, contact).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    public Observable2<SettingProto.SettingResp> getSettingByKey(String kidsId) {
        return api.getSettingsByKidsId(kidsId);
    }

    public Observable2<SettingProto.SettingResp> getContentItem(String kidsId, SettingProto.ContentItemReq req) {
        return api.updateSettingsContent(kidsId, req);
    }

    public Observable2<SettingProto.SettingResp> getSetting(String kidsId, String deviceId) {
        return api.getSettingsContent(kidsId, deviceId);
    }

    public Observable2<SettingProto.SettingResp> updateSetting(String kidsId, SettingProto.Setting setting) {
        return api.saveSettings(kidsId, setting);
    }

    public Observable2<NezhaWatchFriendProto.WatchFriendResp> getWatchFriends(String kidsId, String type) {
        return api.getFriendMemberToken(kidsId, type).subscribeOn(IoScheduler.io()).observeOn(AndroidScheduler.mainThread());
    }

    /**
     * Both time ranges are passed through unchanged, so their order must match the parameter order
     * of getPushBadge.
     */
    public Observable2<NezhaNotiProto.BadgeResp> getBadgeCount(String kidsId, String type, long startTime, long endTime, long xstartTime, long xendTime) {
        return api.getPushBadge(kidsId, type, startTime, endTime, xstartTime, xendTime);
    }

    public Observable2<NezhaNotiProto.CardDataResp> getCardData(String cardId, String type) {
        return api.getPushCard(cardId, type);
    }

    public static class SingletonHolder {
        public static final NezhaClient instance = new NezhaClient();

        public static NezhaClient get() {
            return instance;
        }
    }

    /**
     * Connect, read and write each time out after 20 seconds.
     */
    public NezhaClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full headers and bodies of every request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(new RequestInterceptor());
        // Retrofit tries converter factories in the order added. Gson accepts any type, so it must
        // come after the protobuf converter or it would claim the proto messages.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("https://api.example")
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Built once per client; every wrapper method goes through this field.
        api = retrofit.create(KidsApi.class);
    }
}
