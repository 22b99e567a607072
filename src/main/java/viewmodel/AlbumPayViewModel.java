package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.torsazo.companion.sleep.music.utils.MusicApi;

/**
 * The album purchase dialog's orders: makes the order on the music server, and has the server
 * verify a store purchase of it. payType 1 is an album, 2 a VIP membership; price is what the
 * user pays.
 */
public class AlbumPayViewModel extends ViewModel {

    public static class PayInfo {
        public String orderNo;
    }

    /** An order: its number and, at home, the web cashier address. */
    public static class PayData {
        public PayInfo payInfo = new PayInfo();
        public String payUrl;
    }

    /** A verified order; status 2 is paid. */
    public static class QueryResult {
        public int status;
    }

    private final MutableLiveData<PayData> payData = new MutableLiveData<>();
    private final MutableLiveData<QueryResult> queryData = new MutableLiveData<>();
    private int payType;
    private double price;

    /** A null value means no order could be made. */
    public void getPayOrderInfo(int type, int albumId, int vipType) {
        MusicApi.getInstance().createOrder(type, albumId, vipType, body -> {
            if (body == null) {
                payData.setValue(null);
                return;
            }
            PayData data = new PayData();
            data.payInfo.orderNo = string(body, "orderNo");
            data.payUrl = string(body, "payUrl");
            payData.setValue(data);
        });
    }

    /** businessId: the store product; moneyAmount: the store's purchase token. */
    public void querySubscribeStatus(String businessId, String moneyAmount, String orderNo) {
        MusicApi.getInstance().verifyOrder(orderNo, businessId, moneyAmount, null, body -> {
            QueryResult result = new QueryResult();
            result.status = body == null || !body.has("status") ? 0 : body.get("status").getAsInt();
            queryData.setValue(result);
        });
    }

    static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    public MutableLiveData<PayData> getPayData() {
        return payData;
    }

    public MutableLiveData<QueryResult> getQueryData() {
        return queryData;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
