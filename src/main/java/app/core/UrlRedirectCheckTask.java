/*
 * Looks up the response code for url through PaymentActivity.b and reports the outcome to the
 * activity. A 302 sends a message with what 4 and obj url through PaymentActivity.a, and any other
 * code calls d("fail"). Any exception calls e("fail", "url is invalid").
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Message;

import com.pingplusplus.android.PaymentActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * 检测重定向时需开启子线程去检测
 */
public class UrlRedirectCheckTask implements Runnable {
	public final PaymentActivity activity;
	public final String url;

	public UrlRedirectCheckTask(PaymentActivity paymentActivity, String url) {
		this.activity = paymentActivity;
		this.url = url;
	}

	@TargetApi(11)
	@Override
	public void run() {
		try {
			int code = PaymentActivity.b(activity, url).getResponseCode();
			// 如果重定向则进行回调检测，如果失败，就直接失败了
			if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
				Message msg = PaymentActivity.a(activity).obtainMessage();
				msg.obj = url;
				msg.what = 4;
				// The message carries the url so the receiver knows which address redirected.
				PaymentActivity.a(activity).sendMessage(msg);
			} else {
				activity.d("fail");
			}
		} catch (MalformedURLException e) {
			activity.e("fail", "url is invalid");
			e.printStackTrace();
		} catch (IOException e) {
			activity.e("fail", "url is invalid");
			e.printStackTrace();
		} catch (Exception e) {
			// Catches whatever the two narrower handlers missed; all three report the same
			// message.
			activity.e("fail", "url is invalid");
			e.printStackTrace();
		}
	}
}
