package app.core;

/**
 * The local kids cache (`kids` table).
 */
public interface KidsDao {
    KidsBean findByKidsId(String kidsId);

    long insert(KidsBean kids);

    void delete(String kidsId);
}
