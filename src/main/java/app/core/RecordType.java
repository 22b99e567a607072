package app.core;

/**
 * Marks a class whose objects are kept in a Storage record database; the store's database is named after this type.
 */
public interface RecordType {
}
