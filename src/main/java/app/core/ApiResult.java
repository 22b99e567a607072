package app.core;

/**
 * Result of an account or device API call: code 0 is success, any other code a failure that
 * message describes.
 */
public class ApiResult {

    public int code;

    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
