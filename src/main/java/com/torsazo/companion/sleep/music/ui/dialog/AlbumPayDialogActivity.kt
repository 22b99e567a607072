/*
 * Shows a dialog-styled screen for buying one album, either directly or through a VIP purchase
 * page. A direct purchase asks the view model for an order, hands the built request to the payment
 * manager, and then finishes on the payment callback or first queries the order status, whose
 * answer arrives through a second observed value. The pay type and price stored in the view model
 * on click are read again when finishing, to decide whether to log a purchase event and broadcast
 * the album. Region settings choose between store product fields and a pay URL, and between dollar
 * and yuan prices.
 */
package com.torsazo.companion.sleep.music.ui.dialog

import analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torsazo.companion.base.payment.PayRequestParams
import com.torsazo.companion.base.settings.RegionSettings
import com.torsazo.companion.sleep.music.R
import com.torsazo.companion.sleep.music.bean.AlbumPayInfoBean
import com.torsazo.companion.sleep.music.databinding.DialogAlbumPayBinding
import com.torsazo.companion.sleep.music.ui.VipPayBrowserActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import pay.PayManager as PayEventManager
import payment.PayResultCallback
import payment.PayResultParams
import app.core.DensityUtils
import util.ToastUtils
import viewbinding.viewBindings
import viewmodel.AlbumPayViewModel
import kotlin.math.roundToInt

class AlbumPayDialogActivity : AppCompatActivity() {

    private val binding by viewBindings(DialogAlbumPayBinding::inflate)
    private val viewModel by viewModels<AlbumPayViewModel>()
    /**
     * Filled from the launch extra in onCreate, and every init step below reads it.
     */
    private lateinit var albumPayInfo: AlbumPayInfoBean
    /**
     * Holds at most one loading dialog at a time, because showLoading dismisses any earlier one.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * Observers are attached before any click can request an order, and the payment callback is
     * registered here, once per created activity.
     */
    private fun initView() {

        setFinishOnTouchOutside(true)
        initObserver()
        initBackground()
        initData()
        initClickListener()
        initPayEvent()
    }

    private fun initObserver() {
        viewModel.apply {
            // Loading is hidden before the null check, so a null order still removes the spinner
            // that onPlayClick showed.
            payData.observe(this@AlbumPayDialogActivity) {
                hideLoading()
                it ?: return@observe
                val request = PayRequestParams()
                // Oversea orders carry the order number, the store product id and an in-app type;
                // otherwise only the pay URL is set.
                if (RegionSettings.isOversea()) {
                    request.orderNo = it.payInfo.orderNo
                    request.productId = albumPayInfo.getGoogleProductId()
                    request.productType = "inapp"
                } else {
                    request.mammonUrl = it.payUrl
                }
                PayEventManager.getInstance().startPay(request)
            }
            queryData.observe(this@AlbumPayDialogActivity) {
                it ?: return@observe
                // Only status 2 counts as paid and closes the screen; any other status shows a
                // failure toast and leaves it open.
                if (it.status == 2) {
                    ToastUtils.show(R.string.pay_success)
                    finishWithResult(RESULT_OK)
                } else {
                    ToastUtils.show(R.string.pay_failed)
                }
            }
        }
    }

    private fun initBackground() {
        // A pill shape with a 100dp corner radius, filled with a five-colour diagonal gradient
        // from top left to bottom right.
        binding.layoutBuyAlbum.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dpToPx(100f).toFloat()
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(
                Color.parseColor("#FFDA7C"),
                Color.parseColor("#FFC631"),
                Color.parseColor("#FFE39B"),
                Color.parseColor("#FFC531"),
                Color.parseColor("#F4B71A")
            )
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

    private fun initData() {
        Glide.with(this)
            .load(albumPayInfo.albumImgUrl)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DensityUtils.dpToPx(8f))))
            .into(binding.ivAlbumPayImg)
        binding.tvAlbumPayName.text = albumPayInfo.albumTitle
        // The currency sign is joined to the format string before formatting, so the price fills
        // the string's placeholder.
        if (RegionSettings.isOversea()) {
            binding.tvBuyAlbum.text =
                String.format("$" + getString(R.string.album_price_format), albumPayInfo.getGoogleAlbumPrice())
        } else {
            binding.tvBuyAlbum.text =
                String.format("¥" + getString(R.string.album_price_format), albumPayInfo.getRMBAlbumPrice())
        }
    }

    private fun initClickListener() {
        binding.tvBuyAlbum.setOnClickListener {
            onPlayClick(it)
        }

        binding.layoutBuyAlbum.setOnClickListener {
            onVipClick(it)
        }
    }

    private fun initPayEvent() {
        PayEventManager.getInstance().setPayResultCallback(this, object : PayResultCallback {
            override fun onPaySuccess(params: PayResultParams) {
                //3 查询订单状态
                if (params.result == 3) {
                    viewModel.querySubscribeStatus(
                        params.businessId,
                        params.moneyAmount,
                        params.orderNo
                    )
                } else {
                    ToastUtils.show(R.string.pay_success)
                    finishWithResult(RESULT_OK)
                }
            }

            override fun onPayFail(s: String?) {
                ToastUtils.showText(s)
            }

            override fun onPayCancel() {
                ToastUtils.show(R.string.pay_cancel)
            }
        })
    }

    /**
     * Stores pay type 1 and the regional price for finishWithResult, shows loading, and requests
     * an order whose reply arrives through payData.
     */
    private fun onPlayClick(view: View) {
        Bundle().apply {
            putString("current_path", "com_page")
            putString("module", "vpa")
            putString("album_name", albumPayInfo.albumName)
            EventTracker.getInstance().onEvent("app_open_music_click", this)
        }
        viewModel.apply {
            setPayType(1)
            price = if (RegionSettings.isOversea()) {
                albumPayInfo.getGoogleAlbumPrice()
            } else {
                albumPayInfo.getRMBAlbumPrice()
            }
        }
        showLoading("")
        viewModel.getPayOrderInfo(1, albumPayInfo.albumId, 0)
    }

    /**
     * Pay type 2 makes finishWithResult skip the album event and broadcast; the VIP page's result
     * is handled by resultLauncher.
     */
    private fun onVipClick(view: View) {
        Bundle().apply {
            putString("current_path", "com_page")
            putString("module", "vpa")
            putString("album_name", albumPayInfo.albumName)
            EventTracker.getInstance().onEvent("app_sleep_vip_click", this)
        }
        viewModel.setPayType(2)
        resultLauncher.launch(Intent(this, VipPayBrowserActivity::class.java))

    }

    @SuppressLint("StringFormatMatches")
    private fun showLoading(text: String?) {
        hideLoading()
        val loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
        loadingView.findViewById<TextView>(R.id.tv_loading).text = text
        loadingDialog = MaterialAlertDialogBuilder(this)
            .setView(loadingView).setCancelable(false).create()
        loadingDialog?.show()
    }

    private fun hideLoading() {
        // The reference is cleared only when the dialog is showing.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Only a direct album purchase, pay type 1, logs pay_succ and sends the album info in a local
     * broadcast before the screen closes.
     */
    private fun finishWithResult(resultCode: Int) {
        if (viewModel.payType == 1) {
            Bundle().apply {
                putString("current_path", "pay_page")
                putString("module", "vpa")
                // Converts to the smallest currency unit and rounds, e.g. 12.5 becomes 1250.
                putInt("amount", (viewModel.price * 100).roundToInt())
                putString(
                    "money_type",
                    if (RegionSettings.isOversea()) "USD" else "CNY"
                )
                putString("source", "music")
                EventTracker.getInstance().onEvent("pay_succ", this)
            }
            // 发送专辑购买成功广播
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_album_pay").apply {
                putExtra("key_album_pay_info", albumPayInfo)
            })
        }
        setResult(resultCode)
        finish()
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With no extra, onCreate stops here, so no data, listeners, observers or payment callback
        // are set up.
        albumPayInfo = intent.getParcelableExtra("key_album_pay_info") ?: return
        initView()
    }

    /**
     * Registered as a property, so it exists before the activity starts. Any result other than OK
     * leaves the dialog open; OK closes it without going through finishWithResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, albumPayInfo: AlbumPayInfoBean) {
            val intent = Intent(context, AlbumPayDialogActivity::class.java)
            intent.putExtra("key_album_pay_info", albumPayInfo)
            // Needed so the screen can be started from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, albumPayInfo: AlbumPayInfoBean) = launch(context, albumPayInfo)
    }
}
