/*
 * Parses JSON text holding an array of three-element arrays of numeric strings into IntTriple
 * objects, in order.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TripleListParser {
    public static List<IntTriple> parseTriples(String jsonFeatures) {
        List<IntTriple> triples = new ArrayList<>();
        JSONArray array = null;
        try {
            array = new JSONArray(jsonFeatures);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Text that is not valid JSON gives null, not an empty list, so callers must check for
        // null.
        if(array == null){
            return null;
        }
        for (int i=0;i<array.length();i++) {
            try{
                // Each element must be a JSON string. A number causes a ClassCastException, which
                // is not caught and ends the parse. A bad number, or a row shorter than three,
                // skips just that row. For example, [["1","0","30"],["x","1","2"]] gives one
                // triple, (1, 0, 30).
                int fCameraId = Integer.valueOf((String) array.getJSONArray(i).get(0));
                int fStart = Integer.valueOf((String) array.getJSONArray(i).get(1));
                int fEnd = Integer.valueOf((String)array.getJSONArray(i).get(2));

                triples.add(new IntTriple(fCameraId,fStart,fEnd));
            }catch (NumberFormatException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return triples;
    }
}
