package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the sign-in service's page that binds a third-party sign-in to an existing account,
 * which is not rebuilt here: it keeps its arguments and shows that sign-in is not available.
 */
public class ThirdPartyBindFragment extends Fragment {

    public static ThirdPartyBindFragment newInstance(String thirdPartyType, String thirdPartyUid) {
        Bundle arguments = new Bundle();
        arguments.putString("extra_third_party_type", thirdPartyType);
        arguments.putString("extra_third_party_uid", thirdPartyUid);
        ThirdPartyBindFragment fragment = new ThirdPartyBindFragment();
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
