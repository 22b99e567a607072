package app.core;

/**
 * The smart-home cloud's plain answer: errCode 0 is success (1001 token invalid, 1003 device
 * offline).
 */
public class ApiResponse2 extends ApiResponse<Object> {
    @Override
    public String toString() {
        return "ApiResponse2{status=" + status + ", errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
