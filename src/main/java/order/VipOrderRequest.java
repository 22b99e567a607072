package order;

/**
 * What the VIP page asks to buy (JSON from its script): the membership type, price, whether it
 * renews one (openType 1) and the store product.
 */
public class VipOrderRequest {
    private int vipType;
    private double price;
    private int openType;
    private String productId;

    public int getVipType() {
        return vipType;
    }

    public double getPrice() {
        return price;
    }

    public int getOpenType() {
        return openType;
    }

    public String getProductId() {
        return productId;
    }
}
