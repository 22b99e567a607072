/*
 * Loads a kid's family members, pending join applications and contacts with one NezhaClient call
 * made with the session token. Each list is posted to its LiveData as a (success, list) pair.
 * Contacts are posted only if loadConnectContacts ran before the answer arrives; that call fetches
 * nothing itself. Results are written with setValue, so they must be delivered on the main thread.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;

import java.util.List;

/**
 * The watch's address book: its family members, the people applying to join, and its contacts,
 * all from the member list the server keeps for the kid. The contacts are posted once asked for.
 */
public class AddressViewModel extends BaseViewModel {
    public final MutableLiveData<Pair<Boolean, List<FamilyProto.FamilyMember>>> familyResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, List<FamilyProto.ApplyingMember>>> applyResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, List<McloudContactProto.Contact>>> connectResult = new MutableLiveData<>();
    /**
     * Set by loadConnectContacts and never cleared here, so once it is set every later loadFamily
     * also posts contacts.
     */
    public boolean contactsRequested;

    public AddressViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Pair<Boolean, List<FamilyProto.FamilyMember>>> getFamilyResult() {
        return familyResult;
    }

    public MutableLiveData<Pair<Boolean, List<FamilyProto.ApplyingMember>>> getApplyResult() {
        return applyResult;
    }

    public MutableLiveData<Pair<Boolean, List<McloudContactProto.Contact>>> getConnectResult() {
        return connectResult;
    }

    public void loadConnectContacts() {
        contactsRequested = true;
    }

    public void loadFamily(String kidsId) {
        addSubscription(NezhaClient.getInstance().getFamilyMembers(UserSession.getToken(), kidsId)
                .subscribe(resp -> {
                    // A null response or a nonzero error code counts as failure; each pair then
                    // carries false with a null list.
                    boolean ok = resp != null && resp.getErrCode() == 0;
                    familyResult.setValue(new Pair<>(ok, ok ? resp.getFamilyMemberListList() : null));
                    // True only when the call succeeded and at least one applicant exists; a
                    // successful answer with no applicants posts (false, list).
                    applyResult.setValue(new Pair<>(ok && resp.getApplyingMemberCount() > 0,
                            ok ? resp.getApplyingMemberList() : null));
                    if (contactsRequested) {
                        connectResult.setValue(new Pair<>(ok, ok ? resp.getContactList() : null));
                    }
                }, e -> {
                    familyResult.setValue(new Pair<>(false, null));
                    applyResult.setValue(new Pair<>(false, null));
                    if (contactsRequested) {
                        connectResult.setValue(new Pair<>(false, null));
                    }
                }));
    }
}
