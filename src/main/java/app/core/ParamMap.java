/*
 * A string value that is empty unless set, paired with a string map that stays null until
 * assigned.
 */
package app.core;

import java.util.Map;

public class ParamMap {
	public String value = "";
	public Map<String, String> entries;
}
