/*
 * Immutable tuple binding an ApiCall2 and an integer position to an ApiResultHandler.
 */
package app.core;

public final class ParamBinding {
    public final ApiCall2 attribute;
    public final int position;
    public final ApiResultHandler<?> entry;

    public ParamBinding(ApiCall2 attribute, int position, ApiResultHandler<?> entry) {
        this.attribute = attribute;
        this.position = position;
        this.entry = entry;
    }
}
