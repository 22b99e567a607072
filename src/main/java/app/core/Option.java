package app.core;

import java.nio.charset.StandardCharsets;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * Holds a keyed value and a callback to update a {@link java.security.MessageDigest} with the
 * key bytes and a value.
 *
 * @param <T> The type of the data the key will be updated with.
 */
public final class Option<T> {

    public final T value;
    public final String key;
    /**
     * Filled lazily. Racing threads may each encode the key, but they store equal arrays.
     */
    public volatile byte[] keyBytes;

    public final Updater<T> updater;

    /**
     * Creates an {@link Option}.
     *
     * @param key The non-empty key of the option; options with equal keys are equal.
     * @param value An optional data object that will be passed back in
     *              {@link Updater#update(byte[], Object, MessageDigest)}.
     * @param <T> The type of the data the key will be updated with.
     */
    public static <T> Option<T> of(String key, T value, Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    /**
     * Does nothing, so options from keyOnly and withValue add nothing to the digest.
     */
    public static final Updater<Object> DEFAULT_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {

                }
            };

    /**
     * The unchecked cast holds for any T because the shared updater never reads its value.
     */
    @SuppressWarnings("unchecked")
    public static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) DEFAULT_UPDATER;
    }

    public static <T> Option<T> keyOnly(String key) {
        return new Option<>(key, null, Option.<T>emptyUpdater());
    }

    public static <T> Option<T> withValue(String key, T value) {
        return new Option<>(key, value, Option.<T>emptyUpdater());
    }

    /**
     * The key must be non-empty and the updater non-null. The value may be null.
     */
    public Option(String key, T value, Updater<T> updater) {
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.value = value;
        Preconditions.checkNotNull(updater);
        this.updater = updater;
    }

    public T getValue() {
        return value;
    }

    public final byte[] getKeyBytes() {
        if (keyBytes == null) {
            // UTF-8 encoding, e.g. "ab" gives {0x61, 0x62}.
            keyBytes = key.getBytes(StandardCharsets.UTF_8);
        }
        return keyBytes;
    }

    /**
     * Equality and hash use only the key. Options with the same key but different values or
     * updaters count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Passes the argument, not this.value, to the updater.
     */
    public void update(T value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='" + key + '\''
                + '}';
    }

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
