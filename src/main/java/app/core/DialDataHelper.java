/*
 * Produces and reads the dial format that DialBitmapUtil previews. The build methods pick a
 * background, scale it to the requested size and write the 12-byte header before its PNG. The
 * background is the caller's bitmap if given, else a file from the template folder or the built-in
 * face. parseDialParts turns such bytes back into the background and time layers that mergeParts
 * draws.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Builds and reads custom-dial data: "DIAL", width and height (2 bytes each), the font colour
 * (4 bytes, RGB) and the background as PNG. A dial template on storage keeps background.png and
 * base.png in its folder; the built-in one is a plain dark face.
 */
public final class DialDataHelper {
    /**
     * Holds RGB only, with no alpha byte; mergeParts rebuilds it as opaque white.
     */
    public static final int DEFAULT_FONT_COLOR = 0xFFFFFF;
    private static final DialDataHelper INSTANCE = new DialDataHelper();

    public static DialDataHelper getInstance() {
        return INSTANCE;
    }

    public Bitmap loadCustomBitmap(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // build then gives an empty array.
        return BitmapFactory.decodeFile(new File(path, "background.png").getPath());
    }

    public Bitmap loadBaseBitmap(String path) {
        return BitmapFactory.decodeFile(new File(path, "base.png").getPath());
    }

    public Bitmap loadDefaultCustomBitmap(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x1A, 0x23, 0x7E));
        return bitmap;
    }

    public Bitmap loadDefaultBaseBitmap(Context context) {
        ArrayList<DialPart> parts = new ArrayList<>();
        parts.add(new DialPart(DialPart.BACKGROUND, loadDefaultCustomBitmap(context), 0));
        parts.add(new DialPart(DialPart.TIME, null, DEFAULT_FONT_COLOR));
        return DialBitmapUtil.getInstance().mergeParts(parts);
    }

    public byte[] buildDialDataFromPath(String path, int width, int height, int type, Bitmap custom,
            boolean customColor, int fontColor) {
        return build(width, height, custom != null ? custom : loadCustomBitmap(path), customColor, fontColor);
    }

    public byte[] buildDefaultDialData(Context context, int width, int height, int type, Bitmap custom,
            boolean customColor, int fontColor) {
        return build(width, height, custom != null ? custom : loadDefaultCustomBitmap(context), customColor, fontColor);
    }

    private byte[] build(int width, int height, Bitmap background, boolean customColor, int fontColor) {
        if (background == null) {
            return new byte[0];
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The background is stretched to exactly width by height whatever its aspect ratio; PNG
        // ignores the quality value.
        Bitmap.createScaledBitmap(background, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBuffer buffer = ByteBuffer.allocate(12 + png.size());
        buffer.put(new byte[]{'D', 'I', 'A', 'L'});
        // Width and height are stored as 16-bit values.
        buffer.putShort((short) width).putShort((short) height);
        // The font colour is used only when customColor is set; the mask drops the alpha byte, so
        // 0xFF00FF00 is written as 0x0000FF00.
        buffer.putInt((customColor ? fontColor : DEFAULT_FONT_COLOR) & 0xFFFFFF);
        buffer.put(png.toByteArray());
        return buffer.array();
    }

    /**
     * The layers of dial data: its background and its time colour; empty for data that is no dial.
     */
    public ArrayList<DialPart> parseDialParts(Context context, byte[] data) {
        ArrayList<DialPart> parts = new ArrayList<>();
        // Twelve bytes is the header alone; anything shorter, or without the "DIAL" tag, yields an
        // empty list.
        if (data == null || data.length < 12 || data[0] != 'D' || data[1] != 'I' || data[2] != 'A' || data[3] != 'L') {
            return parts;
        }
        int color = ByteBuffer.wrap(data, 8, 4).getInt();
        // If the bytes after the header do not decode, the background layer has a null bitmap,
        // which mergeParts skips.
        parts.add(new DialPart(DialPart.BACKGROUND, BitmapFactory.decodeByteArray(data, 12, data.length - 12), 0));
        parts.add(new DialPart(DialPart.TIME, null, color));
        return parts;
    }
}
