/*
 * Serves both RecyclerView and convertView-style adapters, caching child views by id in a
 * SparseArray so each id is looked up in the layout only once after it is found. The chained
 * setters find a view through findView, change it, and return the holder so calls can be strung
 * together.
 */
package app.core;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public SparseArray<View> views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * For adapters that recycle convertView: a fresh root gets a new holder stored as its tag, and
     * a recycled view returns the holder tagged earlier. The convertView must have come through
     * this method, or the cast fails or yields null.
     */
    public static CommonViewHolder from(View convertView, View root) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(root);
            root.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);

        if (view == null) {
            view = itemView.findViewById(id);
            // Misses are not cached, so an absent id is searched again on every call and null is
            // returned.
            if (view == null) {
                return null;
            } else {
                views.put(id, view);
            }
        }

        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public CommonViewHolder setText2(final int id, final CharSequence text) {
        // findView returns null for an unknown id, in which case this setter and the ones below
        // throw NullPointerException.
        TextView view = this.findView(id);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setText(final int id, final CharSequence text) {
        return setText2(id, text);
    }

    public CommonViewHolder setTextColor(final int id, final int color) {
        TextView view = this.findView(id);
        view.setTextColor(color);
        return this;
    }

    public CommonViewHolder setImageResource(final int id, final int resId) {
        ImageView view = this.findView(id);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setVisibility(final int id, final int visibility) {
        View view = this.findView(id);
        view.setVisibility(visibility);
        return this;
    }
}
