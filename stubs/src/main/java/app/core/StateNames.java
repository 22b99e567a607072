// Stand-in for the Qualcomm voice-assistant library's state names (not on Maven Central), used only in logs: each name
// is the kind and the number.
package app.core;

public final class StateNames {

    private StateNames() {
    }

    private static String name(String kind, int value) {
        return kind + "(" + value + ")";
    }

    public static String stateName(int state) {
        return name("session", state);
    }

    public static String sessionStateName(int state) {
        return name("session", state);
    }

    public static String sourceName(int source) {
        return name("source", source);
    }

    public static String triggerName(int trigger) {
        return name("trigger", trigger);
    }

    public static String eventName(int event) {
        return name("event", event);
    }

    public static String assistantStateName(int state) {
        return name("assistant", state);
    }

    public static String connectionStateName(int state) {
        return name("connection", state);
    }

    public static String ivorStateName(int state) {
        return name("ivor", state);
    }

    public static String deviceErrorName(int error) {
        return name("device error", error);
    }

    public static String deviceErrorStateName(int state) {
        return name("device error state", state);
    }
}
