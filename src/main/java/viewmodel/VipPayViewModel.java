/*
 * Feeds the VIP screen through three LiveData: load posts the page address, createOrder posts the
 * order the server made, and verifyPay posts the server's verdict. setProductId has to come before
 * verifyPay, because the product sent for verification is read from the field when verifyPay runs.
 * price is only stored here for the screen. Callbacks use setValue, so MusicApi must deliver them
 * on the main thread.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.sleep.music.utils.MusicApi;

import vipdata.OpenVipResult;
import vipdata.PayOrder;

/**
 * The VIP page's state: the page address from the music server, the order made for the chosen
 * membership (its price and store product), and the server's verdict on the purchase.
 */
public class VipPayViewModel extends ViewModel {
    private final MutableLiveData<String> urlData = new MutableLiveData<>();
    private final MutableLiveData<PayOrder> payOrderData = new MutableLiveData<>();
    private final MutableLiveData<OpenVipResult> openVipResultData = new MutableLiveData<>();
    private String productId;
    private double price;

    /** An empty address when the server gave none. */
    public void load() {
        // A missing or JSON-null url key also yields null rather than empty, since string returns
        // null for both.
        MusicApi.getInstance().vipUrl(body -> urlData.setValue(
                body == null ? "" : AlbumPayViewModel.string(body, "url")));
    }

    public void createOrder(int type, int albumId, int vipType) {
        MusicApi.getInstance().createOrder(type, albumId, vipType, body -> {
            // A null order tells observers that no order could be made.
            if (body == null) {
                payOrderData.setValue(null);
                return;
            }
            PayOrder order = new PayOrder();
            order.orderInfo = new PayOrder.OrderInfo();
            order.orderInfo.orderNo = AlbumPayViewModel.string(body, "orderNo");
            order.mammonUrl = AlbumPayViewModel.string(body, "payUrl");
            payOrderData.setValue(order);
        });
    }

    public void verifyPay(String orderNo, String purchaseToken, String signature) {
        MusicApi.getInstance().verifyOrder(orderNo, productId, purchaseToken, signature, body -> {
            OpenVipResult result = new OpenVipResult();
            // A missing body or status field yields 0.
            result.status = body == null || !body.has("status") ? 0 : body.get("status").getAsInt();
            result.orderInfo = new PayOrder.OrderInfo();
            // The order number comes from the argument, not the response, so the result names its
            // order even when the body is null.
            result.orderInfo.orderNo = orderNo;
            openVipResultData.setValue(result);
        });
    }

    public MutableLiveData<String> getUrlData() {
        return urlData;
    }

    public MutableLiveData<PayOrder> getPayOrderData() {
        return payOrderData;
    }

    public MutableLiveData<OpenVipResult> getOpenVipResultData() {
        return openVipResultData;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
