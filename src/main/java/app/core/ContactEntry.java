/*
 * Mutable record of one contact number. toString shows only the name, number and type, leaving out
 * the ids and pinyin.
 */
package app.core;

/** One phone number of a contact. */
public class ContactEntry {
    public String name;
    public String number;
    public int type;
    public int contactId;
    public String pinyin;
    public int photoId;

    @Override
    public String toString() {
        return "ContactEntry{name=" + name + ", number=" + number + ", type=" + type + "}";
    }
}
