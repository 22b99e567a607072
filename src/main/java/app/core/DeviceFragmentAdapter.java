/*
 * Turns a list of FragmentData into rows whose views are empty FrameLayouts with generated ids,
 * each the container of one card fragment. Binding only records the row's tag;
 * onViewAttachedToWindow finds the data by that tag and adds the fragment in a posted transaction.
 * Fragments are looked up by tag in the FragmentManager, so a card keeps its state across
 * refreshes and when its row moves to another holder. updateData removes fragments whose tags are
 * gone, while onViewAttachedToWindow removes one only to add it again in another row.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.vpa.vpacommonlib.FragmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one card fragment per row. Each fragment is added once under its tag and kept while its tag
 * stays in the list, so a refresh does not rebuild the cards.
 */
public class DeviceFragmentAdapter extends RecyclerView.Adapter<DeviceFragmentAdapter.Holder> {

    public List<FragmentData> fragments;

    public final FragmentManager fragmentManager;

    public DeviceFragmentAdapter(List<FragmentData> fragments, FragmentManager fragmentManager) {
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.fragments = new ArrayList<>(fragments);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Replaces the list; fragments whose tags left it are removed.
     */
    public void updateData(List<FragmentData> data, boolean notify) {
        // The new tags are collected first; each old fragment is then kept only if its tag is
        // still among them.
        List<String> tags = new ArrayList<>();
        for (FragmentData f : data) {
            tags.add(f.tag);
        }
        for (FragmentData old : fragments) {
            Fragment fragment = fragmentManager.findFragmentByTag(old.tag);
            if (fragment != null && !tags.contains(old.tag)) {
                // Committed at once, so the fragment is gone before the notify below rebinds the
                // rows.
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
        fragments = new ArrayList<>(data);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transaction adds a fragment into a container by view id, so each row needs its own id
        // for its card to land there.
        container.setId(View.generateViewId());
        return new Holder(container);
    }

    /**
     * The card is placed once the row is in the window, outside the list's layout pass.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tag = fragments.get(position).tag;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull Holder holder) {
        FragmentData data = null;
        // No break: if two entries share a tag, the last one wins.
        for (FragmentData f : fragments) {
            if (f.tag.equals(holder.tag)) {
                data = f;
            }
        }
        if (data == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(data.tag);
        // The card already sits in this row's container, so there is nothing to do.
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == holder.itemView) {
            return;
        }
        if (fragment == null) {
            fragment = fragmentManager.getFragmentFactory().instantiate(
                    data.fragmentClass.getClassLoader(), data.fragmentClass.getName());
            fragment.setArguments(data.arguments);
        } else {
            // The fragment still sits in another row's container; it is removed synchronously
            // because a fragment can be added only once and must be re-added here.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        FragmentData placed = data;
        Fragment card = fragment;
        // Posted so the add runs after the current layout pass; by then the manager may be
        // destroyed or updateData may have replaced the list, so both are checked again before
        // adding.
        holder.itemView.post(() -> {
            if (!fragmentManager.isDestroyed() && fragments.contains(placed)) {
                fragmentManager.beginTransaction().add(holder.itemView.getId(), card, placed.tag).commitNowAllowingStateLoss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public String tag;

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
