package app.core;

/**
 * The sections of a kid's daily report in their order: header, track, motion, calls, chats,
 * photos, voice queries (12 summary, 16 voice query and 17 day header are the other row kinds).
 */
public final class ItemTypes {
    public static final int[] types = {10, 11, 13, 14, 15, 18, 19};

    private ItemTypes() {
    }
}
