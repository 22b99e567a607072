/*
 * Parses a Lottie text document JSON object into DocumentData. Keys are matched by position in
 * FIELD_NAMES, each value is read into a local variable, and unknown keys are skipped. Fields
 * absent from the JSON keep their defaults: CENTER justification, stroke drawn over fill, and zero
 * or null for everything else.
 */
package app.core;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.DocumentData.Justification;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class TextDocumentParser implements ValueParser2<DocumentData> {
  /**
   * Keeps no per-call state, so the single shared instance can be reused.
   */
  public static final TextDocumentParser INSTANCE = new TextDocumentParser();
  /**
   * Positions 0 to 10 map to text, font, size, justification, tracking, line height, baseline
   * shift, fill color, stroke color, stroke width and stroke-over-fill.
   */
  public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
      "t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

  @Override public DocumentData parse(JsonReader reader, float scale) throws IOException {
    String text = null;
    String fontName = null;
    float size = 0f;
    Justification justification = Justification.CENTER;
    int tracking = 0;
    float lineHeight = 0f;
    float baselineShift = 0f;
    int color = 0;
    int strokeColor = 0;
    float strokeWidth = 0f;
    boolean strokeOverFill = true;

    // The reader must be positioned at the start of an object; the object is fully consumed before
    // returning.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(FIELD_NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontName = reader.nextString();
          break;
        case 2:
          size = (float) reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          // Negative values and values above CENTER's ordinal fall back to CENTER instead of
          // indexing out of range; for example, -1 gives CENTER.
          if (justificationInt > Justification.CENTER.ordinal() || justificationInt < 0) {
            justification = Justification.CENTER;
          } else {
            justification = Justification.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = (float) reader.nextDouble();
          break;
        case 6:
          baselineShift = (float) reader.nextDouble();
          break;
        case 7:
          // Colors are converted by JsonValueUtils.readColor into an int.
          color = JsonValueUtils.readColor(reader);
          break;
        case 8:
          strokeColor = JsonValueUtils.readColor(reader);
          break;
        case 9:
          strokeWidth = (float) reader.nextDouble();
          break;
        case 10:
          strokeOverFill = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new DocumentData(
        text, fontName, size, justification, tracking, lineHeight, baselineShift, color, strokeColor,
        strokeWidth, strokeOverFill);
  }
}
