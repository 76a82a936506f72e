/*
 * Drives the payment screen for one order. It reads the price and order id from the launching
 * intent, asks the presenter for the order details and starts a countdown from the remaining time
 * it returns. The user picks a pay style in the list, and the submit button asks the presenter for
 * either an Alipay order string or WeChat prepay fields. Alipay runs on a worker thread and hands
 * its result back to the main thread through mHandler, while WeChat outcomes arrive as a
 * WechatPayEvent over EventBus. Both paths end in matching dialogs that post a PayEvent and close
 * the screen.
 */
package com.syvevex.app.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.PayAdapter
import com.syvevex.app.ui.data.HomeUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.PayEvent
import com.syvevex.app.ui.event.WechatPayEvent
import com.syvevex.app.ui.mvp.contract.IAPayContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.OrderInfoBean
import com.syvevex.app.ui.mvp.model.WechatEntity
import com.syvevex.app.ui.mvp.presenter.IApilyPresenter
import com.syvevex.app.utils.RxCountDown
import com.syvevex.app.utils.apliy.PayResult
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity  : BaseMvpJkxClientActivity<IAPayContract.View, IApilyPresenter>(), IAPayContract.View{


    /**
     * Set from the intent in initData before any request, and read with !! in both success
     * dialogs.
     */
    @JvmField
    var orderId: Int? = null
    private var mCheckAdapter: PayAdapter? = null
    /**
     * Rebuilt from HomeUtils.getPayStyleList on every tap, with the tapped index passed in, and
     * handed to the adapter each time.
     */
    private var mCheckList: ArrayList<CommonEntity?>? = null
    private var price: Double? = null

    /**
     * Tag that ApliyPay puts on its message and that handleMessage matches to route the Alipay
     * result.
     */
    val APLIY_SDK_PAY_FLAG = 1;
    private val APLIY_SDK_AUTH_FLAG = 2;

    /**
     * Matched by exact title text in the submit listener and in onResponseApliy. It starts as the
     * Alipay title, so submitting without tapping a row takes the Alipay path.
     */
    private var mPayStyle:String  = "支付宝"
    /**
     * Kept from onSubscribe so that onDestroy can dispose the countdown.
     */
    private var mDownTime: Disposable? = null

    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the main
     * looper. ApliyPay's worker thread posts the Alipay result here, which lets it reach the UI.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                APLIY_SDK_PAY_FLAG -> {
                    // msg.obj is the Map returned by PayTask.payV2 in ApliyPay, and PayResult
                    // reads resultStatus and result out of it.
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        IosPopupPhoneDialog(this@PayActivity).setTitle("提示").setDialogCancelable(false)
                            .setMessage("支付成功")
                            .setPositiveButton("立即返回",{
                                // Opens the order detail for the same orderId, then posts
                                // PayEvent(paid = true) and finishes. onWechatPay runs the same
                                // three steps for WeChat.
                                ARouter.getInstance().build("/app/orderinfo").withInt("orderId", orderId!!).navigation()
                                EventBus.getDefault().post(PayEvent(paid = true))
                                finish()
                            }).show()

                    } else {

                        // Every resultStatus other than the success string comes here. The cancel
                        // button posts PayEvent(paid = false) and closes the screen.
                        IosPopupPhoneDialog(this@PayActivity).setTitle("提示").setMessage("支付失败:支付未完成").setNegativeButton("取消支付",{
                            EventBus.getDefault().post(PayEvent(paid = false))
                            finish()
                        }).setPositiveButton("重新支付"){

                        }.show()

                    }
                }
                else -> {
                }
            }
        }
    }




    /**
     * Registering with EventBus first means a sticky WechatPayEvent that was already posted gets
     * delivered. initView must run before initListener because the listener attaches to
     * mCheckAdapter, which initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        EventBus.getDefault().register(this) //订阅事件
        initView()
        initData()
        initListener()
    }

    /**
     * Missing extras fall back to 0.0 and 0, so an intent without orderId still requests order 0.
     * The price is shown through Double.toString, so 12.5 shows as "12.5" and 10 as "10.0".
     */
    private fun initData() {
        price  = intent.getDoubleExtra("price",0.00)
        orderId = intent.getIntExtra("orderId",0)
        findViewById<TextView>(R.id.mPayPrice).text =  price.toString()
        // The reply arrives in onResponseOrderDes, which decides whether to start the countdown.
        mPresenter.requestOrder(orderId!!)
    }

    /**
     * 倒计时
     */
    private fun initDownTime(times:Long){
        // RxCountDown emits values typed as Any. The onNext override casts each one to Number and
        // forwards it to the Long overload, which formats it into orderTimeShut.
        RxCountDown.countdownLong(times)
            .doOnSubscribe { }
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    mDownTime = d
                }

                override fun onNext(o: Any) {
                    onNext((o as Number).toLong())
                }

                // A plain overload outside the Observer interface, called only by the override
                // above.
                fun onNext(t: Long) {
                    findViewById<TextView>(R.id.orderTimeShut).text = "支付剩余时间${RxCountDown.formatTime(t)}"
                }

                override fun onError(e: Throwable) {

                }

                // When the countdown finishes, the timeout dialog's only button closes the screen.
                override fun onComplete() {
                    IosPopupPhoneDialog(this@PayActivity).setTitle("提示").setMessage("支付已经超时，请立即返回").setPositiveButton("确定"){
                        finish()
                    }.show()
                }
            })

    }


    /**
     * Unregistering stops EventBus from holding this activity. Disposing the countdown stops
     * onNext and onComplete from touching views or opening a dialog after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this) /// 取消事件注册
        mDownTime?.dispose()
    }


    /**
     * Sticky with MAIN mode, so an event posted from any thread, even before registration, is
     * handled on the UI thread. The paid branch mirrors the Alipay success path, and the failure
     * dialog appends the event's msg.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onWechatPay(wechatPayEvent: WechatPayEvent) {
        if (wechatPayEvent.paid){
            IosPopupPhoneDialog(this).setTitle("提示").setDialogCancelable(false)
                .setMessage("支付成功").setPositiveButton("立即返回"){
                    ARouter.getInstance().build("/app/orderinfo").withInt("orderId",orderId!!).navigation()
                    EventBus.getDefault().post(PayEvent(paid = true))
                    finish()
                }.show()
        }else{
            IosPopupPhoneDialog(this).setTitle("提示").setMessage("支付失败:"+wechatPayEvent.msg).setNegativeButton("取消支付",{
                EventBus.getDefault().post(PayEvent(paid = false))
                finish()
            }).setPositiveButton("重新支付"){

            }.show()
        }


    }



    private fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("选择支付方式")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }



        // Uses index 0, the same index a tap on the first row passes in initListener.
        mCheckList = HomeUtils.getPayStyleList(0)
        findViewById<RecyclerView>(R.id.payRecycle).layoutManager = LinearLayoutManager(this)
        mCheckAdapter = PayAdapter(mCheckList)
        findViewById<RecyclerView>(R.id.payRecycle).adapter= mCheckAdapter

    }

    private fun initListener() {
        // A tap rebuilds the list for index i and takes the style title from position i of that
        // new list. Submit then branches on that title.
        mCheckAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                mCheckList = HomeUtils.getPayStyleList(i)
                mPayStyle = mCheckList!![i]!!.title
                mCheckAdapter!!.setNewData(mCheckList)
                mCheckAdapter!!.notifyDataSetChanged()
            }
        })


        // Branches on the title text, so a title not listed here does nothing. Both requests pass
        // the nullable orderId as it stands.
        findViewById<TextView>(R.id.mPaySubmit).setOnClickListener {
            when (mPayStyle) {
                "支付宝" -> {
                    // The reply comes back to onResponseApliy.
                    mPresenter.requestApily(orderId)
                }
                "微信支付" -> {
                    // The reply comes back to onResponseWechat.
                    mPresenter.requestWechat(orderId)
                }
                "银联支付" -> {

                }
            }
        }
    }


    override fun createPresenter(): IApilyPresenter {
        return IApilyPresenter()
    }

    override fun onResponseApliy(isSuccess: Boolean, data: ApiResponse<String>?) {
        // Alipay starts only when the call succeeded with a non-empty order string and the
        // selected style is still Alipay. Otherwise the server's msg is toasted if present, or
        // else a generic error.
        if (isSuccess&&data!=null&&!StringUtils.isEmpty(data.data)){
            when (mPayStyle) {
                "支付宝" -> {
                    ApliyPay(data.data!!)
                }
                "微信支付" -> {

                }
                "银联支付" -> {

                }
            }
        }else{
            if (data!=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("接口错误")
            }
        }
    }

    override fun onResponseWechat(isSuccess: Boolean, data: ApiResponse<WechatEntity>?) {

        // Needs a non-null WechatEntity to build the PayReq, and errors are toasted the same way
        // as in onResponseApliy.
        if (isSuccess&&data!=null&&data.data!=null){
            weChatPay(data.data!!)
        }else{
            if (data!=null&&!StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("接口错误")
            }
        }
    }

    override fun onResponseOrderDes(isSuccess: Boolean, data: ApiResponse<OrderInfoBean>?) {

        if (isSuccess&&data!=null&&data.data!=null){
            val bean = data.data

            findViewById<TextView>(R.id.mOrderTips).text = bean!!.orderProductDescription
            // A countDown of 0 is treated as expired, and hiding the submit button stops any
            // payment from starting. Any other value, such as 900, goes to initDownTime. A failed
            // reply leaves the screen unchanged.
            if (bean.countDown!=0L){
                initDownTime(bean.countDown)
            }else{
                findViewById<TextView>(R.id.orderTimeShut).text = "支付已过期"
                findViewById<TextView>(R.id.mPaySubmit).visibility = View.GONE
            }
        }
    }



    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true argument is
     * the SDK's show-loading flag. The result map is sent to mHandler tagged with
     * APLIY_SDK_PAY_FLAG.
     */
    private fun ApliyPay(sign:String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(sign, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = APLIY_SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    private fun weChatPay(chatEntity: WechatEntity) {
        // Registers the app id, then copies each server-supplied prepay field into the PayReq
        // unchanged. sendReq returns without the payment outcome, and onWechatPay is where this
        // screen reacts to a WechatPayEvent.
        val api = WXAPIFactory.createWXAPI(this, UserPreference.WEIXIN_APPID)
        api.registerApp(UserPreference.WEIXIN_APPID)
        val req = PayReq()
        req.appId = chatEntity.appid
        req.partnerId = chatEntity.partnerid
        req.prepayId = chatEntity.prepayid
        req.nonceStr = chatEntity.noncestr
        req.timeStamp = chatEntity.timestamp
        req.packageValue = chatEntity.packageX
        req.sign = chatEntity.sign
        req.extData = "app data" // optional
        api.sendReq(req)
    }


}
