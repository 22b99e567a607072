package app.core;

/** Log tags of the speech SDK. */
public final class LogTags {

    private LogTags() {
    }

    public static String create(String name) {
        return "[SpeechSDK]" + name;
    }

    /** Simple name of the class that called the caller of this method. */
    public static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String className = stack.length > 1 ? stack[1].getClassName() : LogTags.class.getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
