/*
 * Reads one font-character JSON object from a Lottie JsonReader into a FontCharacter. It reads the
 * scalar keys directly, and for the nested "data" object it reads only its "shapes" array. Each
 * element of that array goes through ContentModelParser. Keys not in the lists are skipped, so
 * unknown fields are tolerated.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CharacterParser {
    /**
     * Position in this list fixes the case numbers below: "ch" is 0, "size" 1, "w" 2, "style" 3,
     * "fFamily" 4 and "data" 5.
     */
    public static final JsonReader.a CHARACTER_KEYS = JsonReader.a.a("ch", "size", "w", "style", "fFamily", "data");
    public static final JsonReader.a SHAPES_KEYS = JsonReader.a.a("shapes");

    public static FontCharacter parseCharacter(JsonReader reader, AnimationContext composition) throws IOException {
        List<ShapeGroup> shapes = new ArrayList<>();
        char c = 0;
        double size = 0;
        double width = 0;
        String style = null;
        String fFamily = null;
        reader.l();
        while (reader.s()) {
            switch (reader.X(CHARACTER_KEYS)) {
                case 0:
                    // Only the first character of "ch" is kept; an empty string makes charAt(0)
                    // throw StringIndexOutOfBoundsException.
                    c = reader.G().charAt(0);
                    break;
                case 1:
                    size = reader.x();
                    break;
                case 2:
                    width = reader.x();
                    break;
                case 3:
                    style = reader.G();
                    break;
                case 4:
                    fFamily = reader.G();
                    break;
                case 5:
                    reader.l();
                    while (reader.s()) {
                        switch (reader.X(SHAPES_KEYS)) {
                            case 0:
                                reader.g();
                                while (reader.s()) {
                                    // Every parsed element is cast to ShapeGroup, so a shape of
                                    // any other content type throws ClassCastException and aborts
                                    // the parse.
                                    shapes.add((ShapeGroup) ContentModelParser.parse(reader, composition));
                                }
                                reader.q();
                                break;
                            default:
                                reader.b0();
                                reader.c0();
                        }
                    }
                    reader.r();
                    break;
                default:
                    reader.b0();
                    reader.c0();
            }
        }
        reader.r();
        // Keys that are absent keep their defaults: char 0, size and width 0, null style and
        // family, and an empty shape list.
        return new FontCharacter(shapes, c, size, width, style, fFamily);
    }
}
