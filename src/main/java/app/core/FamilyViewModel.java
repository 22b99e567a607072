/*
 * Exposes family, contact and kid data to observers through MutableLiveData fields. Each load
 * subscribes to an Rx call on the NezhaClient singleton and hands that subscription to
 * addSubscription. Results are pushed with postValue, so the callbacks may run on any thread. Most
 * failures are reported as false, either inside a Pair or through loadedFlag. loadKidsData is the
 * exception: it only writes successful kid data into KidsLocalStore and fires KidsUpdateNotifier.
 * unbindKid clears the kid from both the local database and KidsLocalStore once the server accepts
 * the unbind.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.List;
import androidx.lifecycle.MutableLiveData;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Observer;

import rx.Subscriber;

public class FamilyViewModel extends BaseViewModel {
  /**
   * Pair of success and the server error message; the message is empty on success, on a thrown
   * error, or when the response is null.
   */
  public MutableLiveData<Pair<Boolean, String>> unbindResult = new MutableLiveData<>();
  public MutableLiveData<List<FamilyProto.FamilyMember>> familyMembers = new MutableLiveData<>();
  public MutableLiveData<Boolean> loadedFlag = new MutableLiveData<>();
  public MutableLiveData<Pair<Boolean,List<NezhaKidsProto.KidsData>>> kidsData = new MutableLiveData<>();
  /**
   * Pair of success and the combined contact plus family-member count; it is posted as (false, 0)
   * on failure.
   */
  public MutableLiveData<Pair<Boolean,Integer>> contactCount = new MutableLiveData<>();
  public NezhaClient repository = NezhaClient.getInstance();
  /**
   * Posted only for a family admin with pending applicants; failures post (false, null), so
   * observers must handle a null count.
   */
  public MutableLiveData<Pair<Boolean,Integer>> applyingCount = new MutableLiveData<>();

  public FamilyViewModel(Application application) {
    super(application);

  }

  /**
   * The response is stored under kidsId, not under the id used for the request. A non-zero errCode
   * or a stream error is dropped without any LiveData update.
   */
  public void loadKidsData(String id, String kidsId) {
    addSubscription(repository.getKids(id)
        .subscribe(new Observer<NezhaKidsProto.KidsResp>() {
          @Override
          public void onNext(NezhaKidsProto.KidsResp kidsResp) {
            if (kidsResp != null && kidsResp.getErrCode() == 0) {
              KidsLocalStore.getInstance().saveKids(kidsId, kidsResp);
              KidsUpdateNotifier.getInstance().notifyUpdated();
            }
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }
        }));
  }

  public MutableLiveData<Pair<Boolean,Integer>> getContactCount() {
    return contactCount;
  }

  public MutableLiveData<Pair<Boolean,Integer>> getApplyingCount() {
    return applyingCount;
  }

  public void loadFriends(String wwid) {
    addSubscription(repository.getFriends(wwid)
        .subscribe(new Observer<NezhaFriendProto.FriendResp>() {
          @Override
          public void onNext(NezhaFriendProto.FriendResp res) {
            // A null response or a non-zero errCode is handled like onError, setting all three
            // outputs to failure.
            if (res == null || res.getErrCode() != 0) {
              contactCount.postValue(new Pair(false,0));
              kidsData.postValue(new Pair(false,null));
              applyingCount.postValue(new Pair(false,null));
            } else {
              // admin becomes true only when there are pending applicants and the session's wwid
              // matches an ADMIN member; with no applicants the loop is skipped.
              boolean admin = false;
              if(res.getApplyingMemberCount() > 0 && res.getFamilyMemberListCount() > 0) {
                for (FamilyProto.FamilyMember familyMember : res.getFamilyMemberListList()) {
                  if(familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN&&TextUtils.equals(
                      UserSession.getWwid(), familyMember.getWwid())) {
                    admin = true;
                    break;
                  }
                }
              }
              // Example: 3 contacts and 2 family members post (true, 5).
              contactCount.postValue(new Pair(true,res.getContactCount()+res.getFamilyMemberListCount()));
              // On success exactly one of kidsData and applyingCount is refreshed: an admin with
              // applicants gets the count and everyone else gets the kid list, so the other field
              // keeps its previous value.
              if(!admin) {
                kidsData.postValue(new Pair(true,res.getKidsDataListList()));
              } else {
                applyingCount.postValue(new Pair(true, res.getApplyingMemberCount()));
              }
            }

          }

          @Override
          public void onError(Throwable e) {
            contactCount.postValue(new Pair(false,0));
            kidsData.postValue(new Pair(false,null));
            applyingCount.postValue(new Pair(false,null));
          }

          @Override
          public void onCompleted() {
          }
        }));
  }

  public MutableLiveData<List<FamilyProto.FamilyMember>> getFamilyMembers() {
    return familyMembers;
  }

  public MutableLiveData<Boolean> getLoadedFlag() {
    return loadedFlag;
  }

  public MutableLiveData<Pair<Boolean,List<NezhaKidsProto.KidsData>>> getKidsData() {
    return kidsData;
  }

  public MutableLiveData<Pair<Boolean, String>> getUnbindResult() {
    return unbindResult;
  }

  public void loadFamilyMembers(String familyId) {
    // Without a session token nothing is requested and loadedFlag is not posted, so observers
    // waiting on it get no signal.
    String token = UserSession.getToken();
    if (TextUtils.isEmpty(token)) {
      return;
    }

    addSubscription(repository.getFamilyMembers(token,familyId)
            .subscribe(new Subscriber<FamilyProto.FamilyMemberResp>() {
              @Override
              public void onNext(FamilyProto.FamilyMemberResp familyMemberResp) {
                Logger.debug("FamilyMemberResp",familyMemberResp == null ?"k":familyMemberResp.getErrMsg());
                if(familyMemberResp != null && familyMemberResp.getErrCode() == 0) {
                  // The member list is posted before loadedFlag turns true, so the list update is
                  // queued first.
                  familyMembers.postValue(familyMemberResp.getFamilyMemberListList());
                  loadedFlag.postValue(true);
                } else {
                  loadedFlag.postValue(false);
                }
              }

              @Override
              public void onError(Throwable throwable) {
                loadedFlag.postValue(false);

              }

              @Override
              public void onCompleted() {

              }
            }));
  }


  public void deleteLocalKid(String kidsId) {
    // The DAO delete runs on the io scheduler rather than on the caller's thread; the emitted id
    // and the captured kidsId are the same value.
    addSubscription(Observable.just(kidsId)
        .doOnNext(id -> NezhaApiLocator.getInstance().getDatabase().getKidsDao().delete(kidsId))
        .subscribeOn(Schedulers.io()).subscribe());
  }

  public void unbindKid(String kidsId) {
    Logger.error("kidsId",kidsId);
    NezhaBindProto.UnbindReq.Builder builder = NezhaBindProto.UnbindReq.newBuilder();
    builder.setKidsId(kidsId);
    // Unlike loadFamilyMembers, the token is not checked for emptiness here.
    builder.setToken(UserSession.getToken());
    addSubscription(repository.unbindDevice(builder.build()).subscribe(new Subscriber<NezhaBindProto.NezhaBindResp>() {
      @Override
      public void onNext(NezhaBindProto.NezhaBindResp unbindResp) {
        Logger.error("unbindResp",unbindResp == null ?"null":unbindResp.toString());
        if(unbindResp == null || unbindResp.getErrCode() != 0) {
          unbindResult.postValue((new Pair<>(false,unbindResp == null ? "" : unbindResp.getErrMsg())));
        } else {
          // Success is posted first, and the local cleanup follows; the database delete itself
          // runs asynchronously on io.
          unbindResult.postValue((new Pair<>(true,"")));
          deleteLocalKid(kidsId);
          KidsLocalStore.getInstance().removeKids(kidsId);
        }
      }

      @Override
      public void onError(Throwable throwable) {
        throwable.printStackTrace();
        unbindResult.postValue((new Pair<>(false,"")));

      }

      @Override
      public void onCompleted() {

      }
    }));
  }
}
