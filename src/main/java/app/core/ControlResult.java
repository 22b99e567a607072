package app.core;

/**
 * The answer of a power command: type 0 came from the plug on the local network (nsdResponse),
 * type 1 from the cloud (cloudResponse).
 */
public class ControlResult {
    public int type;
    public NsdControlResponse nsdResponse;
    public CloudControlResponse cloudResponse;
}
