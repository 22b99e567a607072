package payment;

/**
 * A successful payment: result 3 means the music server must still verify it (an app-store
 * purchase: businessId is then the product id and moneyAmount the purchase token).
 */
public class PayResultParams {
    public int result;
    public String orderNo;
    public String businessId;
    public String moneyAmount;

    public PayResultParams(int result, String orderNo, String businessId, String moneyAmount) {
        this.result = result;
        this.orderNo = orderNo;
        this.businessId = businessId;
        this.moneyAmount = moneyAmount;
    }
}
