package vipdata;

/**
 * An order made on the music server: its number, the web cashier address (home region) and its
 * status (2: paid).
 */
public class PayOrder {

    public static class OrderInfo {
        public String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }

    public OrderInfo orderInfo;
    public String mammonUrl;
    public int status;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getMammonUrl() {
        return mammonUrl;
    }

    public int getStatus() {
        return status;
    }
}
