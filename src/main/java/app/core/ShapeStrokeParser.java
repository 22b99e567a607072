/*
 * Reads a Lottie stroke object from JSON into a ShapeStroke. Each key is matched by position in
 * KEYS, and animatable values are delegated to AnimatableValueReader along with the composition.
 * The dash entries are collected into a pattern list, and the composition is marked as having a
 * dash pattern. Fields missing from the JSON stay at their defaults: null, 0 or false.
 */
package app.core;

import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.content.ShapeStroke.LineCapType;
import com.airbnb.lottie.model.content.ShapeStroke.LineJoinType;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShapeStrokeParser {
  /**
   * Positions 0 to 8 map to name, color, width, opacity, cap type, join type, miter limit, hidden
   * and the dash array, matching the switch cases below.
   */
  public static JsonReader.Options KEYS = JsonReader.Options.of("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
  public static final JsonReader.Options DASH_KEYS = JsonReader.Options.of("n", "v");

  public static ShapeStroke parseStroke(
      JsonReader reader, AnimationContext composition) throws IOException {
    List<AnimatableFloat> lineDashPattern = new ArrayList<>();
    String name = null;
    AnimatableFloat offset = null;
    AnimatableColor color = null;
    AnimatableInteger opacity = null;
    AnimatableFloat width = null;
    LineCapType capType = null;
    LineJoinType joinType = null;
    // Default miter limit of 0 is passed through unchanged when the key is absent.
    float miterLimit = 0f;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          color = AnimatableValueReader.parseColor(reader, composition);
          break;
        case 2:
          width = AnimatableValueReader.parseFloat(reader, composition);
          break;
        case 3:
          opacity = AnimatableValueReader.parseInteger(reader, composition);
          break;
        case 4:
          // JSON values are 1-based, so 1 selects the first LineCapType constant; a value outside
          // the enum's range throws ArrayIndexOutOfBoundsException.
          capType = LineCapType.values()[reader.nextInt() - 1];
          break;
        case 5:
          joinType = LineJoinType.values()[reader.nextInt() - 1];
          break;
        case 6:
          miterLimit = (float) reader.nextDouble();
          break;
        case 7:
          hidden = reader.nextBoolean();
          break;
        case 8:
          // The dash array holds objects with a name n and a value v; an entry named "o" sets the
          // offset, "d" and "g" add to the pattern, and any other name is dropped.
          reader.beginArray();
          while (reader.hasNext()) {
            reader.beginObject();
            String n = null;
            AnimatableFloat val = null;
            while (reader.hasNext()) {
              switch (reader.selectName(DASH_KEYS)) {
                case 0:
                  n = reader.nextString();
                  break;
                case 1:
                  val = AnimatableValueReader.parseFloat(reader, composition);
                  break;
                default:
                  reader.skipName();
                  reader.skipValue();
              }
            }
            reader.endObject();
            // A later "o" entry replaces an earlier one, while "d" and "g" entries accumulate in
            // array order.
            switch (n) {
              case "o":
                offset = val;
                break;
              case "d":
              case "g":
                composition.setHasDashPattern(true);
                lineDashPattern.add(val);
                break;
            }
          }
          reader.endArray();

          if (lineDashPattern.size() == 1) {
            // If there is only 1 value then it is assumed to be equal parts on and off.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        // Unknown top-level keys are skipped so newer fields don't break parsing.
        default:
          reader.skipValue();
      }
    }

    return new ShapeStroke(
        name, offset, lineDashPattern, color, opacity, width, capType, joinType, miterLimit, hidden);
  }
}
