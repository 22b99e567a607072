/*
 * Wraps two Retrofit interfaces, created once per instance: one for translation and supported
 * languages, and one for message history. getSupportedLanguages returns the service observable for
 * the caller to subscribe to. The other methods subscribe immediately on the io scheduler, deliver
 * on the Android main thread, log each event and relay it to the caller's Observer.
 */
package app.core;

import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observer;

public class TicAiToolApiModule {
    private static final String TAG = "TicAiToolApiModule";
    /**
     * Built during field initialization, so each module instance creates its own service objects.
     */
    public TranslateApi translateApi = ServiceFactory.create("https://content-api.example/translate/", TranslateApi.class);
    public HistoryApi historyApi = ServiceFactory.createService("https://records-api.example/", true, HistoryApi.class);

    public TicAiToolApiModule() {
    }

    public Observable<SupportedLanguageBean> getSupportedLanguages() {
        // No schedulers are applied here, unlike the methods below, so the caller chooses the
        // threads.
        return this.translateApi.getSupportedLanguages();
    }

    public void getTranslateText(String token, int ver, String text, String fromLanguage, String toLanguage, String widgetId, boolean isFromUser, String msgId, boolean needTranslateAndSave, Observer<TranslateResponse> observer) {
        // The caller's observer receives onNext, onError and onCompleted on the main thread, and
        // no Subscription is kept or returned.
        this.translateApi.translate(token, ver, text, fromLanguage, toLanguage, widgetId, isFromUser, msgId, needTranslateAndSave).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
            // Logs before forwarding, whereas the history and delete methods forward first and
            // then log.
            Logger.debug(TAG, "getTranslateText: " + response);
            observer.onNext(response);
        }, (throwable) -> {
            Logger.error(TAG, "getTranslateText: ", throwable);
            observer.onError(throwable);
        }, () -> {
            Logger.debug(TAG, "getTranslateText: onComplete");
            observer.onCompleted();
        });
    }

    public void getHistoryMsg(String token, String widgetId, String lastRecordId, String num, Observer<HistoryRecordResponse> observer) {
        this.historyApi.getRecords(token, widgetId, lastRecordId, num).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(historyRecordResponse -> {
           observer.onNext(historyRecordResponse);
           Logger.debug(TAG, "getHistoryMsgRecord: " + historyRecordResponse);
        }, throwable -> {
            observer.onError(throwable);
            Logger.error(TAG, "getHistoryMsgRecord: ", throwable);
        }, () -> {
           observer.onCompleted();
           Logger.debug(TAG, "getHistoryMsgRecord: onComplete");
        });
    }

    public void deleteHistoryMsg(String token, String widgetId, Observer<DeleteRecordResponse> observer) {
        this.historyApi.deleteRecord(token, widgetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deleteRecordResponse -> {
            observer.onNext(deleteRecordResponse);
            Logger.debug(TAG, "deleteHistoryMsgRecord: " + deleteRecordResponse);
        }, throwable -> {
            observer.onError(throwable);
            Logger.error(TAG, "deleteHistoryMsgRecord: ", throwable);
        }, () -> {
            observer.onCompleted();
            Logger.debug(TAG, "deleteHistoryMsgRecord: onComplete");
        });
    }

    public interface TranslateApi {
        @GET("speech/supportedLanguage")
        Observable<SupportedLanguageBean> getSupportedLanguages();

        /**
         * Everything except the two headers goes as query parameters on a POST, with the booleans
         * sent in their string form.
         */
        @POST("speech/recognition/conversation")
        Observable<TranslateResponse> translate(
                @Header("token") String token,
                @Header("sdk_version") int ver,
                @Query("text") String text,
                @Query("from_language") String fromLanguage,
                @Query("to_language") String toLanguage,
                @Query("widget_id") String widgetId,
                @Query("from_user") boolean isFromUser,
                @Query("msg_id") String msgId,
                @Query("is_save") boolean needTranslateAndSave
        );
    }

    public interface HistoryApi {
        /**
         * Pages are requested by the last seen record id and a count, both passed as strings.
         */
        @GET("widget/msg/record")
        Observable<HistoryRecordResponse> getRecords(@Header("token") String token,
                                                     @Query("widget_id") String widgetId,
                                                     @Query("last_record_id") String lastRecordId,
                                                     @Query("num") String num);
        /**
         * Deletes the records selected by widget_id alone.
         */
        @DELETE("widget/msg/record")
        Observable<DeleteRecordResponse> deleteRecord(@Header("token") String token, @Query("widget_id") String widgetId);
    }
}
