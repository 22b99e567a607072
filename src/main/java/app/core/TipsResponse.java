/*
 * Response type 5 that reads an integer tips value from the inherited json object, leaving it 0
 * when json is null or has no tips key.
 */
package app.core;

public class TipsResponse extends BaseResponse {

    public int tips;

    public TipsResponse(byte[] response) {
        super(response);
        try {
            if (json != null && json.has("tips")) {
                tips = json.getInt("tips");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return "TipsRsp{tips=" + tips + "} " + super.toString();
    }

    @Override
    public int getType() {
        return 5;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged without a
        // ClassCastException.
        throw (T) thrown;
    }
}
