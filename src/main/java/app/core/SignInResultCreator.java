/*
 * Rebuilds a zzbr from a Parcel by reading tagged fields up to the end offset returned for the
 * object header. It then passes the four collected values to the zzbr constructor.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.zzbr;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        int sessionId = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the field id is held in the low 16 bits of the header
            int fieldId = 0xffff & header;
            // Field ids map as follows: 1 is the version code, 2 the Account, 3 the session id and
            // 4 the GoogleSignInAccount. Any other id is skipped. Fields may arrive in any order,
            // a repeated id keeps its last value, and an absent one stays null or 0.
            if (fieldId != 1) {
                if (fieldId == 2) {
                    account = ParcelReader.createParcelable(parcel, header, Account.CREATOR);
                } else if (fieldId == 3) {
                    sessionId = ParcelReader.readInt(parcel, header);
                } else if (fieldId != 4) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    googleSignInAccount = ParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                }
            } else {
                versionCode = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzbr(versionCode, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbr[i];
    }
}
