/*
 * Shows the help page for a verification code that did not arrive, naming the account the code was
 * sent to. newInstance packs the account, rest type and third-party type and uid into the
 * arguments bundle, and onCreateView reads the account back out of it to fill in the hint.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * "Code not received" page of the account flows: tells where the code went and what to check;
 * back returns to the code page.
 */
public class CodeNotReceivedFragment extends Fragment {

    /**
     * Use this factory rather than the constructor, because the arguments bundle is kept when the
     * fragment is recreated.
     */
    public static CodeNotReceivedFragment newInstance(String account, String restType,
                                                      String thirdPartyType,
                                                      String thirdPartyUid) {
        Bundle arguments = new Bundle();
        arguments.putString("extra_account", account);
        arguments.putString("extra_rest_type", restType);
        arguments.putString("extra_third_party_type", thirdPartyType);
        arguments.putString("extra_third_party_uid", thirdPartyUid);
        CodeNotReceivedFragment fragment = new CodeNotReceivedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.account_fragment_code_not_received, container, false);
        // Without an arguments bundle the account falls back to an empty string, so the hint can
        // still be formatted.
        String account = getArguments() == null ? "" : getArguments().getString("extra_account");
        ((TextView) view.findViewById(R.id.message)).setText(
                getString(R.string.account_code_not_received_hint, account));
        return view;
    }
}
