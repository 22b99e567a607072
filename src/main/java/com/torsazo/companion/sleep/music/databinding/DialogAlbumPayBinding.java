/*
 * Inflates the album purchase dialog layout and looks up its image, album name, buy text and buy
 * area once, so callers use these fields instead of searching the view tree.
 */
package com.torsazo.companion.sleep.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.sleep.music.R;

/**
 * The views of dialog_album_pay, found once (as view binding generates it).
 */
public final class DialogAlbumPayBinding {
    public final View root;
    public final ImageView ivAlbumPayImg;
    public final TextView tvAlbumPayName;
    public final TextView tvBuyAlbum;
    public final View layoutBuyAlbum;

    private DialogAlbumPayBinding(View root) {
        this.root = root;
        ivAlbumPayImg = root.findViewById(R.id.iv_album_pay_img);
        tvAlbumPayName = root.findViewById(R.id.tv_album_pay_name);
        tvBuyAlbum = root.findViewById(R.id.tv_buy_album);
        layoutBuyAlbum = root.findViewById(R.id.layout_buy_album);
    }

    public static DialogAlbumPayBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied here, and the caller adds the root to its dialog.
        return new DialogAlbumPayBinding(inflater.inflate(R.layout.dialog_album_pay, null, false));
    }

    public View getRoot() {
        return root;
    }
}
