package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The word lists the offline grammar is built from besides the caller's lists: extra contact
 * names, known phone numbers, voice actions, system commands and system options (label to
 * action). ContactManager fills the contact names and phone numbers from the phone contacts it
 * loads; the others start empty.
 */
public final class ContactsManager {
    public static final Set<String> contactNames = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> phoneNumbers = Collections.synchronizedSet(new HashSet<String>());
    public static final Map<String, String> voiceActions = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static final Map<String, String> sysCommands = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static final Map<String, String> options = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private ContactsManager() {
    }
}
