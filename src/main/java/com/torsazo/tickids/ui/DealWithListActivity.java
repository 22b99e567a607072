/*
 * Lists join requests taken from the sticky DealWithEvent and, when one is tapped, sends it to the
 * server as a new family member. The same items list backs the adapter. On success agree removes
 * the approved request from that list and refreshes the view, then posts a DealWithEvent with
 * updateFamily set through SessionManager so the address book reloads its family.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.DealwithItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.BaseItemAdapter;
import app.core.DealWithEvent;
import app.core.NezhaClient;
import app.core.R;
import app.core.SessionManager;
import app.core.UserSession;

/**
 * The requests to join the watch's family (handed over by the address book): tapping one lets
 * that person in, and the address book reloads.
 */
public class DealWithListActivity extends BaseActivity {
    /**
     * Shared with the adapter created in onCreate. Every entry must be a DealwithItem, because the
     * click listener casts each clicked item to that type.
     */
    public final List<BaseItem> items = new ArrayList<>();
    public BaseItemAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_deal_with_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.deal_with_title);
        // getStickyEvent only reads the last posted sticky DealWithEvent. A missing event or a
        // null items list leaves the screen empty.
        DealWithEvent event = EventBus.getDefault().getStickyEvent(DealWithEvent.class);
        if (event != null && event.items != null) {
            items.addAll(event.items);
        }
        RecyclerView list = findViewById(R.id.deal_with_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseItemAdapter(items);
        adapter.setOnItemClickListener((item, position) -> agree((DealwithItem) item));
        list.setAdapter(adapter);
    }

    public final void agree(DealwithItem item) {
        FamilyProto.ApplyingMember applying = item.getApplyingMember();
        // Copies the request's wwid, kids id, nickname, phone and relation into a new
        // FamilyMember.
        FamilyProto.FamilyMember member = FamilyProto.FamilyMember.newBuilder()
                .setWwid(applying.getWwid()).setKidsId(applying.getKidsId()).setNickname(applying.getNickname())
                .setPhone(applying.getPhone()).setRelation(applying.getRelation()).build();
        NezhaClient.getInstance().modifyFamilyMember(UserSession.getToken(), true, member)
                .subscribe(resp -> {
                    // An error code of 0 is the only success. Any other code, or a null response,
                    // shows action_failed and keeps the row in the list.
                    if (resp != null && resp.getErrCode() == 0) {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        DealWithEvent event = new DealWithEvent();
                        event.updateFamily = true;
                        SessionManager.getInstance().notifyStateChanged(event);
                    } else {
                        Toast.makeText(this, R.string.action_failed, Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    hideLoading();
                    Toast.makeText(this, R.string.action_failed, Toast.LENGTH_SHORT).show();
                });
    }
}
