/*
 * Lists the WeChat followers for one kid's device and lets each one be approved or disabled with a
 * switch. onCreate reads the kid id from the "params" extra, connects a RecyclerView to
 * FollowerAdapter, then calls initData. initData fetches the follower data and stores it in
 * dataResp, which the adapter reads for its count and rows. A click on a row's switch sends a
 * status update for that follower. The fetch and every update subscription are collected in one
 * CompositeSubscription, which onDestroy unsubscribes.
 */
package com.torsazo.tickids.device.bindwx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.tickids.proto.WechatProto
import app.core.BaseLayoutActivity
import rx.subscriptions.CompositeSubscription
import rx.functions.Action1
import rx.Subscription
import app.core.IdRes
import app.core.LayoutRes
import app.core.Logger
import app.core.NezhaClient
import app.core.ResStrings
import app.core.UserSession

class WxNotifyManagerActivity : BaseLayoutActivity() {
    private lateinit var kidsId: String
    private lateinit var noDataView: View
    private lateinit var contentView: View
    private lateinit var recyclerView: RecyclerView
    /**
     * Last successful response. It is null until initData's request succeeds, and the adapter
     * treats null as zero followers.
     */
    private var dataResp: WechatProto.WechatDataResp? = null
    /**
     * Holds the fetch and every status-update subscription so onDestroy can cancel them together.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override val layoutId: Int
        get() = LayoutRes.activity_wx_notify_manager

    fun showError(reason: String) {
        Logger.d(TAG, "onErrorResult $reason")
        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show()
    }

    fun initData() {
        val client: NezhaClient = NezhaClient.getInstance()

        val token = UserSession.getToken()
        // The list is fetched once, from onCreate. Nothing in this class fetches it again after a
        // switch changes.
        val subscription: Subscription = client.getWechatData(token, kidsId).subscribe(
            { resp: WechatProto.WechatDataResp? ->
                if (resp == null || resp.getErrCode() != 0) {
                    showError("server error")
                    return@subscribe
                }
                dataResp = resp
                // && binds tighter than ||, so the empty view shows when the list is null or the
                // count is zero. Otherwise the content shows and the adapter redraws from the new
                // dataResp.
                if (dataResp?.getFollowerDataList() == null || dataResp != null && dataResp!!.getFollowerDataCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE)
                    contentView.setVisibility(View.GONE)
                } else {
                    noDataView.setVisibility(View.GONE)
                    contentView.setVisibility(View.VISIBLE)
                    recyclerView.getAdapter()?.notifyDataSetChanged()
                }
            }, { e: Throwable? -> showError(" error :$e") })
        subscriptions.add(subscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResStrings.wx_notify_manager_title)
        // The key must match the one start() writes.
        kidsId = getIntent().getStringExtra("params")
        noDataView = findViewById(IdRes.no_data)
        contentView = findViewById(IdRes.content_container)
        recyclerView = findViewById(IdRes.wx_manager_rv)
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(manager)
        val adapter: RecyclerView.Adapter<*> = FollowerAdapter()
        recyclerView.setAdapter(adapter)
        // Runs after the adapter is set, so notifyDataSetChanged in the callback reaches it.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending callbacks from touching views after the activity is destroyed.
        subscriptions.unsubscribe()
    }

    /**
     * Shows one row per follower in dataResp, followed by a single footer row.
     */
    inner class FollowerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        public override fun getItemCount(): Int {
            // one extra item for the footer
            return (if (dataResp != null) dataResp!!.getFollowerDataCount() else 0) + 1
        }

        override fun getItemViewType(position: Int): Int {
            // the last item is the footer
            if (position == itemCount - 1) {
                return 1
            }
            return 0
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val view: View =
                    LayoutInflater.from(this@WxNotifyManagerActivity).inflate(LayoutRes.item_follower_footer, parent, false)
                return FooterViewHolder(view)
            } else {
                val view: View =
                    LayoutInflater.from(this@WxNotifyManagerActivity).inflate(LayoutRes.item_follower, parent, false)
                return FollowerViewHolder(view)
            }
        }

        public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Footer rows have nothing to bind, and follower rows are left blank while the data is
            // missing.
            if (holder !is FollowerViewHolder || dataResp == null || dataResp!!.getFollowerDataList() == null) {
                return
            }
            // The position maps straight to the follower index because the footer is always the
            // last row.
            val followerData: WechatProto.FollowerData = dataResp!!.getFollowerDataList().get(position)
            holder.titleView.setText(followerData.getNickname())
            // Only APPROVED shows as on; any other status shows as off.
            holder.switchView.setChecked(followerData.getStatus() == WechatProto.FollowerStatus.APPROVED)
            // A new listener is set on each bind, so a recycled switch acts for the follower it
            // now shows.
            holder.switchView.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    val token = UserSession.getToken()
                    if (token == null) {
                        showError("not login")
                        return
                    }
                    // By the time onClick runs, the switch has already toggled, so its new checked
                    // state picks APPROVED or DISABLE.
                    val reqBuilder: WechatProto.UpdateFollowerStatusReq.Builder =
                        WechatProto.UpdateFollowerStatusReq.newBuilder().setKidsId(kidsId).setOpenId(followerData.getOpenid())
                            .setStatus(if (holder.switchView.isChecked()) WechatProto.FollowerStatus.APPROVED else WechatProto.FollowerStatus.DISABLE)
                    val subscription: Subscription =
                        NezhaClient.getInstance().updateFollowerStatus(token, reqBuilder.build())
                            .subscribe(object : Action1<WechatProto.WechatDataResp?> {
                                public override fun call(wechatDataResp: WechatProto.WechatDataResp?) {
                                    // A null response or nonzero error code gives an error toast.
                                    // On success only a confirmation toast is shown.
                                    if (wechatDataResp == null || wechatDataResp.getErrCode() != 0) {
                                        showError("server error")
                                        return
                                    }
                                    Toast.makeText(
                                        this@WxNotifyManagerActivity,
                                        ResStrings.follower_status_toast,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }, object : Action1<Throwable?> {
                                public override fun call(throwable: Throwable?) {
                                    showError(" error :$throwable")
                                }
                            })
                    subscriptions.add(subscription)
                }
            })
        }
    }

    class FollowerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView
        val switchView: Switch

        init {
            titleView = view.findViewById(IdRes.common_title)
            switchView = view.findViewById(IdRes.common_switch)
        }
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TAG: String = "WxNotifyManager"
        /**
         * Passes the kid id under "params", the extra that onCreate reads back.
         */
        fun start(ctx: Context, kidsId: String) {
            val intent: Intent = Intent(ctx, WxNotifyManagerActivity::class.java)
            intent.putExtra("params", kidsId)
            ctx.startActivity(intent)
        }
    }
}
