package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the sign-in service's password step (sign-up, password reset, third-party sign-up),
 * which is not rebuilt here: it keeps its arguments and shows that sign-in is not available.
 */
public class SetPasswordFragment extends Fragment {

    public static SetPasswordFragment newInstance(String restType, String account, String code,
                                                  String thirdPartyType, String thirdPartyUid) {
        Bundle arguments = new Bundle();
        arguments.putString("extra_rest_type", restType);
        arguments.putString("extra_account", account);
        arguments.putString("extra_code", code);
        arguments.putString("extra_third_party_type", thirdPartyType);
        arguments.putString("extra_third_party_uid", thirdPartyUid);
        SetPasswordFragment fragment = new SetPasswordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.login_unavailable);
        return text;
    }
}
