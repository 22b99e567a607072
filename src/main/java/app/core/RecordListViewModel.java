package app.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.SoundProto;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The signed-in account's recordings in the recordings cloud: pages of the list, rename, delete,
 * update (flags), transcription orders and their results, and the paid transcription time. A
 * result that is still converting is asked for again every two seconds until it is done, failed,
 * or the screen is gone. Each outcome is posted to its LiveData (the file id for the actions).
 */
public class RecordListViewModel extends BaseViewModel {
    static final long POLL_MILLIS = 2000;

    public final MutableLiveData<List<SoundProto.SoundFile>> fileList = new MutableLiveData<>();
    public final MutableLiveData<SoundProto.SoundConvertResultResp> convertResult = new MutableLiveData<>();
    public final MutableLiveData<String> convertSuccess = new MutableLiveData<>();
    public final MutableLiveData<String> renameResult = new MutableLiveData<>();
    public final MutableLiveData<String> renameSuccess = new MutableLiveData<>();
    public final MutableLiveData<String> deleteFileResult = new MutableLiveData<>();
    public final MutableLiveData<String> deleteSuccess = new MutableLiveData<>();
    public final MutableLiveData<String> flagChangedResult = new MutableLiveData<>();
    public final MutableLiveData<String> flagsUpdatedResult = new MutableLiveData<>();
    public final MutableLiveData<AccountProto.SoundAccountResp> accountData = new MutableLiveData<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecordListViewModel(Application application) {
        super(application);
    }

    private static String owner() {
        return UserSession.getAccountId();
    }

    private <T> void call(Observable<T> request, Action1<T> onResult) {
        addSubscription(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, e -> Logger.error("RecordListViewModel", "request failed", e)));
    }

    public void loadFiles(int page, int pageSize) {
        call(SoundApi.getInstance().getSoundFile(owner(), page, pageSize), resp -> {
            if (resp.getErrCode() == 0) {
                fileList.setValue(resp.getSoundFilesList());
            }
        });
    }

    /**
     * The transcription result of a file, asked for again while it is still converting.
     */
    public void queryConvertResult(String fileId) {
        if (fileId == null) {
            return;
        }
        call(SoundApi.getInstance().getConvertResult(owner(), fileId), resp -> {
            if (resp.getErrCode() != 0) {
                return;
            }
            convertResult.setValue(resp);
            if (resp.getPercentage() < 100.0f) {
                handler.postDelayed(() -> queryConvertResult(fileId), POLL_MILLIS);
            }
        });
    }

    public void requestConvertResult(String fileId) {
        queryConvertResult(fileId);
    }

    public void refreshFile(String fileId) {
        queryConvertResult(fileId);
    }

    /**
     * Orders a transcription with the default options (no summary lengths, the app's language).
     */
    public void startConvert(String fileId) {
        submitConvert(fileId, 0, 0, getContext().getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }

    public void submitConvert(String fileId, int shortOption, int longOption, String language) {
        call(SoundApi.getInstance().submitConvert(owner(), fileId, shortOption, longOption, language), resp -> {
            if (resp.getErrCode() == 0) {
                convertSuccess.setValue(fileId);
                queryConvertResult(fileId);
            }
        });
    }

    public void renameFile(String fileId, String fileName) {
        call(SoundApi.getInstance().renameFile(owner(), fileId, fileName), resp -> {
            if (resp.getErrCode() == 0) {
                renameResult.setValue(fileId);
                renameSuccess.setValue(fileId);
            }
        });
    }

    public void deleteFile(String fileId) {
        call(SoundApi.getInstance().deleteFile(owner(), fileId), resp -> {
            if (resp.getErrCode() == 0) {
                deleteFileResult.setValue(fileId);
                deleteSuccess.setValue(fileId);
            }
        });
    }

    /**
     * Stores a changed file (its flags); flagsChanged also reports the flag change itself.
     */
    public void updateFile(SoundProto.SoundFile file, boolean flagsChanged) {
        call(SoundApi.getInstance().updateFile(owner(), file), resp -> {
            if (resp.getErrCode() == 0) {
                if (flagsChanged) {
                    flagChangedResult.setValue(file.getFileId());
                }
                flagsUpdatedResult.setValue(file.getFileId());
            }
        });
    }

    public void loadAccount() {
        call(SoundApi.getInstance().getAccount(owner()), resp -> {
            if (resp.getErrCode() == 0) {
                accountData.setValue(resp);
            }
        });
    }

    @Override
    public void onCleared() {
        handler.removeCallbacksAndMessages(null);
        super.onCleared();
    }
}
