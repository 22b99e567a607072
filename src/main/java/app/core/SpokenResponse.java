package app.core;

/** The text said back for an offline recognition. */
public class SpokenResponse {
    public final String text;

    public SpokenResponse(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
