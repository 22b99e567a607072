package app.core;

/**
 * The smart-home cloud's plain answer: errCode 0 is success (1001 token invalid, 1003 device
 * offline).
 */
public class SmartHomeResponse extends ApiResponse<Object> {
    @Override
    public String toString() {
        return "SmartHomeResponse{status=" + status + ", errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
