/*
 * Builds a ShapeTrimPath from the reader. It loops while reader.s() is true and switches on the
 * int that reader.X returns for OPTIONS. start, end and offset come from ValueParser.parseFloat,
 * name from reader.G(), type from ShapeTrimPath.Type.forId of reader.z(), and hidden from
 * reader.t(). Any other value calls reader.c0().
 */
package app.core;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class TrimPathParser {
  public static JsonReader.a OPTIONS = JsonReader.a.a("s", "e", "o", "nm", "m", "hd");

  public static ShapeTrimPath parse(
      JsonReader reader,
      AnimationContext composition)
      throws IOException {
    AnimatableFloat start = null;
    AnimatableFloat end = null;
    AnimatableFloat offset = null;
    String name = null;
    ShapeTrimPath.Type type = null;
    boolean hidden = false;


    while (reader.s()) {
      switch (reader.X(OPTIONS)) {
        case 0:
          start = ValueParser.parseFloat(reader, composition, false);
          break;
        case 1:
          end = ValueParser.parseFloat(reader, composition, false);
          break;
        case 2:
          offset = ValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          name = reader.G();
          break;
        case 4:
          type = ShapeTrimPath.Type.forId(reader.z());
          break;
        case 5:
          hidden = reader.t();
          break;
        default:
          reader.c0();
      }
    }

    // Fields whose case never ran stay null, and hidden stays false.
    return new ShapeTrimPath(name, type, start, end, offset, hidden);
  }
}
