package pay;

/**
 * A successful payment as the VIP page reads it: data type 3 must still be verified by the music
 * server with the purchase token (and signature, when the store gives one).
 */
public class PayResult {
    private final int dataType;
    private final String orderNo;
    private final String purchaseToken;
    private final String signature;

    public PayResult(int dataType, String orderNo, String purchaseToken, String signature) {
        this.dataType = dataType;
        this.orderNo = orderNo;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    public int getDataType() {
        return dataType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }
}
