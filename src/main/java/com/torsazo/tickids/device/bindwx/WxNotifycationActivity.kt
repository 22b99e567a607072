/*
 * Shows a QR code for linking WeChat notifications to a device, with save, share and follower
 * management. onCreate takes a DeviceInfo from the "params" extra, disables the save and share
 * buttons, and calls initData. initData observes the WechatViewModel and then asks it to load the
 * code. When a response with QR data arrives, the ticket is drawn into a bitmap and shown, and
 * both buttons are enabled. The menu opens WxNotifyManagerActivity for the same kid id.
 */
package com.torsazo.tickids.device.bindwx

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.torsazo.tickids.device.DeviceInfo
import com.torsazo.tickids.proto.WechatProto
import app.core.BaseLayoutActivity
import app.core.IdRes
import app.core.LayoutRes
import androidx.lifecycle.Observer
import app.core.Logger
import app.core.MenuRes
import app.core.QrCodeUtils
import app.core.ResStrings
import app.core.ShareUtils
import app.core.ThumbUtils
import app.core.WechatViewModel

class WxNotifycationActivity : BaseLayoutActivity() {
    private lateinit var deviceInfo: DeviceInfo
    private lateinit var viewModel: WechatViewModel
    private lateinit var saveQrCodeView: View
    private lateinit var shareQrCodeView: View
    private lateinit var qrCodeView: ImageView

    override val layoutId: Int
        get() = LayoutRes.activity_wx_notification

    /**
     * Starts WeChat's launcher activity in a new task. If no installed app resolves the intent,
     * nothing happens.
     */
    fun openWeChat() {
        val intent: Intent = Intent()
        val componentName: ComponentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setComponent(componentName)
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent)
        }
    }

    fun initData() {
        viewModel = WechatViewModel(getApplication(), deviceInfo.kidsId)
        viewModel.getResponseData().observe(this, object : Observer<WechatProto.WechatResp?> {
            public override fun onChanged(wechatResp: WechatProto.WechatResp?) {
                // Responses without QR data are ignored, so the buttons stay disabled.
                if (wechatResp == null || wechatResp.getQrCodeData() == null) {
                    return
                }
                val qrCodeData: WechatProto.QrCodeData = wechatResp.getQrCodeData()
                // Width is 0 before layout, so the code falls back to a 400 by 400 bitmap. After
                // layout, the square matches the view's width.
                val qrSize: Int = if (qrCodeView.getWidth() > 0) qrCodeView.getWidth() else 400
                val bitmap: Bitmap? = QrCodeUtils.createQrCode(qrCodeData.getQrTicket(), qrSize, qrSize, true)
                if (bitmap != null) {
                    qrCodeView.setImageBitmap(bitmap)
                    saveQrCodeView.setEnabled(true)
                    shareQrCodeView.setEnabled(true)
                }
            }
        })
        // The observer is registered first, so the loaded response reaches it.
        viewModel.loadQrCode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(ResStrings.wx_notification_title))
        //set data param
        deviceInfo = getIntent().getParcelableExtra("params")
        // Without device info there is no kid id to request a code for, so the screen closes.
        if (deviceInfo == null) {
            Logger.d("WxNotifycationActivity", "no device info , can not do anything")
            finish()
            return
        }
        //ui
        saveQrCodeView = findViewById(IdRes.save_qrcode)
        shareQrCodeView = findViewById(IdRes.share_qrcode)
        // The buttons stay disabled until a QR bitmap is shown, so save and share never capture an
        // empty view.
        saveQrCodeView.setEnabled(false)
        shareQrCodeView.setEnabled(false)
        qrCodeView = findViewById(IdRes.qr_code)
        shareQrCodeView.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                // Shares what the image view currently draws instead of generating the code again.
                val bitmap: Bitmap = ThumbUtils.getDrawingCache(qrCodeView)
                ShareUtils.shareImage(this@WxNotifycationActivity, 0, bitmap)
            }
        })
        saveQrCodeView.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                val bitmap: Bitmap = ThumbUtils.getDrawingCache(qrCodeView)
                // The current time in milliseconds names the file, so each save gets a new name,
                // and WeChat is opened after it.
                ThumbUtils.saveImage(bitmap, "${System.currentTimeMillis()}.jpg")
                openWeChat()
            }
        })
        //loadqrcode
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(MenuRes.wx_notification, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the follower-management item is handled here. Every item is still passed to the
        // superclass.
        if (item.getItemId() == IdRes.action_manage_followers) {
            WxNotifyManagerActivity.start(this, deviceInfo.kidsId)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context, deviceInfo: DeviceInfo) {
            val intent: Intent = Intent(context, WxNotifycationActivity::class.java)
            intent.putExtra("params", deviceInfo)
            context.startActivity(intent)
        }
    }
}
