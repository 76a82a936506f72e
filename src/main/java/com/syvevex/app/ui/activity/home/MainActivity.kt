/*
 * Hosts the app's main screen, which has five pages: a tab strip bound to a view pager whose
 * fragments are cached in a sparse array by position, with the login state gating swipes and tab
 * clicks. onCreate wires everything in order: tabs first, then the pager and fragments, then the
 * verification pre-fetch, chat login, event bus registration, the launch image and weather
 * requests, a local receiver, an optional push payload from the launch intent, location, a 15
 * second timer and the lock check. Presenter callbacks save weather and the launch image to
 * preferences and pass the change on to the fragments. Sticky event subscribers route app-wide
 * events to the fragment that owns them, and the message badge is recomputed from the chat
 * client's unread count.
 */
package com.syvevex.app.ui.activity.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.util.SparseArray
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.SyvevexApp
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.JgUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.ApplyRefundEvent
import com.syvevex.app.ui.event.HomeTabMoreEvent
import com.syvevex.app.ui.event.HomeTabSelectEvent
import com.syvevex.app.ui.event.LocksEvent
import com.syvevex.app.ui.event.MsgLEvent
import com.syvevex.app.ui.event.OrderNumEvent
import com.syvevex.app.ui.event.SwAddEvent
import com.syvevex.app.ui.fragment.HomeFragment
import com.syvevex.app.ui.fragment.MListFragment
import com.syvevex.app.ui.fragment.MeFragment
import com.syvevex.app.ui.fragment.OrderFragment
import com.syvevex.app.ui.fragment.TribeFragment
import com.syvevex.app.ui.mvp.contract.IMainContract
import com.syvevex.app.ui.mvp.model.JgBean
import com.syvevex.app.ui.mvp.model.LatLonBean
import com.syvevex.app.ui.mvp.model.TianQiBean
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.IMainPresenter
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.baidu.BaiduLocationUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页
 */
class MainActivity : BaseMvpJkxClientActivity<IMainContract.View, IMainPresenter>(), IMainContract.View {
    /**
     * Handle for the 15 second timer started in onCreate; disposed in onDestroy so the interval
     * stops calling into the message fragment.
     */
    private var mDisposable: Disposable? = null
    /**
     * Time in milliseconds of the last back press that showed the exit hint; onKeyDown compares
     * against it.
     */
    private var mLastBackTime: Long = 0
    /**
     * Fragments keyed by pager position 0 to 4; the adapter reads both its items and its count
     * from here, so this must be filled before the adapter is set.
     */
    private var mCacheContainer: SparseArray<Fragment>? = null
    private var mTribeFragment: TribeFragment? = null
    private var mHomeFragment: HomeFragment? = null
    private var mMsgFragment: MListFragment? = null
    private var mOrderFragment: OrderFragment? = null
    private var mMeFragment: MeFragment? = null
    /**
     * Kept so the click handler can check that the message tab exists; badge updates themselves go
     * through getTab(2), the same slot.
     */
    private var mQmuiTabMsg: QMUITab? = null
    /**
     * Latest position from the location callback, already turned into a city code; the dialog's
     * confirm action reads it.
     */
    var nowLatlng: LatLonBean?=null
    /**
     * Cleared the first time a city change dialog is shown, so that prompt appears at most once
     * per activity instance.
     */
    var return_numer = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Tabs must exist before initView binds the pager and the tab strip together.
        initTabs()

        initView()
        preJgLogin()
        initChat()
        EventBus.getDefault().register(this)
        // Asks for the launch image; the answer lands in onResponseLuanchImg.
        mPresenter.requestImg()
        // Weather is requested only when a saved location exists, with its city code sent as a
        // string; the reply arrives in onResponseTQApi.
        val latLon = USpUtils.getInstance().latLon
        if (latLon != null) {
            mPresenter.requestTQ(latLon.cityCode.toString())
        }
        LogUtils.e("JPush", JPushInterface.getRegistrationID(this))
        registerMessageReceiver()
        LogUtils.e("123")
        // A launch intent may carry a push payload under the key data. When present, it is handed
        // to JgUtils to open the matching screen, and any failure is logged so startup continues.
        try {

            val jg = intent.getParcelableExtra<JgBean>("data")
            if (jg != null) {
                JgUtils.openOrderA(this, jg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initLoction()
        // Every 15 seconds the message list fragment is asked to refresh; the tick count itself is
        // ignored.
        mDisposable=Observable.interval(15,TimeUnit.SECONDS).subscribe(object: Consumer<Long>{
            override fun accept(t: Long?) {
                if(mMsgFragment!=null){
                    mMsgFragment!!.onRefush2()
                }
            }
        })

        // The same check also runs whenever a LocksEvent arrives.
        lockApp()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the event bus and the local receiver registered in onCreate, and stops the
        // timer, so none of them outlive the activity.
        EventBus.getDefault().unregister(this)
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver!!)
        }
        if(mDisposable!=null){
            mDisposable!!.dispose()
        }
    }

    private fun initTabs() {
        //定义tab图片
        val builder =mTabSegment.tabBuilder()
        // Shared builder: each tab below overrides only its two icons and its text, so the size,
        // colour and scale set here apply to all five. Normal and selected text use the same
        // colour, so only the icon changes on selection.
        builder.setSelectedIconScale(1f)
                .setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10))
                .setDynamicChangeIconColor(false)
                .setNormalColor(resources.getColor(R.color.g_222222))
                .setSelectColor(resources.getColor(R.color.g_222222))
                .skinChangeWithTintColor(false)

        val tab0 = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_home_uncheck))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_home_check))
                .setText("首页")
                .build(this)

        val tab1 = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_tribe_uncheck))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_tribe_check))
                .setText("部落")
                .build(this)

        mQmuiTabMsg = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_msg_uncheck))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_msg_check))
                .setText("消息")
                .build(this)

        val tab3 = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_order_uncheck))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_order_check))
                .setText("订单")
                .build(this)

        val tab4 = builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_me_uncheck))
                .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_tab_me_check))
                .setText("我的")
                .build(this)
        // This order fixes the indices used elsewhere: index 2 is the message tab whose badge
        // initMsgRed updates, and index 0 is where onResume returns logged-out users.
        mTabSegment.addTab(tab0)
        mTabSegment.addTab(tab1)
        mTabSegment.addTab(mQmuiTabMsg)
        mTabSegment.addTab(tab3)
        mTabSegment.addTab(tab4)
    }

    private fun initView() {
        mCacheContainer = SparseArray()
        mHomeFragment = HomeFragment()
        mTribeFragment = TribeFragment()
        mMsgFragment = MListFragment()
        mOrderFragment = OrderFragment()
        mMeFragment = MeFragment()
        // Keys 0 to 4 must match the tab order in initTabs, since the tab strip and the pager are
        // paired by position.
        mCacheContainer!!.put(0, mHomeFragment)
        mCacheContainer!!.put(1, mTribeFragment)
        mCacheContainer!!.put(2, mMsgFragment)
        mCacheContainer!!.put(3, mOrderFragment)
        mCacheContainer!!.put(4, mMeFragment)

        // getItem returns the cached instance instead of creating a new one, so the fields above
        // are the same objects the pager shows, and event handlers call them directly.
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mCacheContainer!!.get(position)
            }

            override fun getCount(): Int {
                return mCacheContainer!!.size()
            }
        }
        mTabSegment.setupWithViewPager(mViewPager, false)
        // A limit of 5 with five pages keeps every page attached once created, instead of letting
        // the pager drop off-screen ones.
        mViewPager.offscreenPageLimit = 5
        mTabSegment.setOnTabClickListener(object : QMUITabSegment.OnTabClickListener {
            override fun onTabClick(tabView: QMUITabView, index: Int): Boolean {
                // A logged-out user is sent to the login route, but the handler still returns
                // false, leaving the tab switch to the tab strip; onResume later moves such a user
                // back to the first tab.
                if (!USpUtils.getInstance().loginStatu()) {
                    ARouter.getInstance().build("/app/login").navigation()
                }
                // Tapping the message tab recomputes the badge with no extra count.
                if (index == 2) {
                    //消息
                    if (mQmuiTabMsg != null) {
                        initMsgRed(0)
                    }
                }
                return false
            }
        })

    }

    override fun onResume() {
        super.onResume()
        val loginStatu = USpUtils.getInstance().loginStatu()
        // Swiping between pages is allowed only while logged in.
        mViewPager.setSwipeable(loginStatu)
        if (!loginStatu) {
            //跳到首页
            mViewPager.currentItem = 0
            mTabSegment.selectTab(0)
        }
        // Shared flag set true here and false in onStop.
        SyvevexApp.isMainIsForeground = true
        // The badge is recomputed on every resume, so it follows the chat client's current unread
        // total.
        initMsgRed(0)
        if (loginStatu) {

            // The push registration id is sent only when logged in and only when the id is
            // non-empty; the response handler below does nothing with the result.
            val registrationID = JPushInterface.getRegistrationID(this)
            if (!StringUtils.isEmpty(registrationID)) {
                mPresenter.requestJgPush(registrationID)
            }
        }


    }

    private fun initMsgRed(num: Int) {
        // The badge total is the chat client's unread count plus num. Example: 3 unread and num 2
        // give 5, which becomes the launcher icon count and a red dot on tab 2; a total of 0
        // clears both. The launcher calls are wrapped so that a failure there never skips the tab
        // update.
        val countc = EMClient.getInstance().chatManager().unreadMessageCount + num
        // Nothing happens if tab 2 does not exist yet.
        if (mTabSegment.getTab(2) != null) {
            if (countc != 0) {
                try {
                    ShortcutBadger.applyCount(this, countc)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mTabSegment.getTab(2)!!.setRedPoint()
                // notifyDataChanged redraws the strip so the red dot change shows.
                mTabSegment.notifyDataChanged()
            } else {
                try {
                    ShortcutBadger.removeCount(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mTabSegment.getTab(2)!!.clearSignCountOrRedPoint()
                mTabSegment.notifyDataChanged()
            }
        }
    }

    override fun onResponseJgPush(isSuccess: Boolean, data: ApiResponse<String>?) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        SyvevexApp.isMainIsForeground = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Two back presses within 2000 ms exit the app. The first press records its time and shows
        // a hint; a second press, for example 1500 ms later, finishes this and all other
        // activities. A press more than 2000 ms after the last hint starts the cycle again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - mLastBackTime > 2000) {
                ToastUtils.showShort("再按一次退出")
                mLastBackTime = currentTime
                return true
            } else {
                finish()
                try {
                    ActivityUtils.finishAllActivities()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // Reached for every key other than back, and for the back press that exits.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every subscriber here is sticky, so an event posted before registration in onCreate is still
     * delivered once this activity registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMsglSelect(msgNumEvent: MsgLEvent) {
        // The event's message value is added to the unread count when the badge is computed.
        initMsgRed(msgNumEvent.message)
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onHomeTabSelect(homeTabSelectEvent: HomeTabSelectEvent) {
        // These handlers rely on initView having created the fragments; onCreate registers with
        // the event bus only after initView, which keeps that true.
        mHomeFragment!!.onTabSelect(homeTabSelectEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onHomeOrderNum(orderNumEvent: OrderNumEvent) {
        // Both the order count event and the refund event reload the order fragment's data.
        mOrderFragment!!.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onHomeRefu(applyRefundEvent: ApplyRefundEvent) {
        mOrderFragment!!.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onHomeTabMore(homeTabMoreEvent: HomeTabMoreEvent) {
        mHomeFragment!!.onTabMore(homeTabMoreEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSwAddress(sw: SwAddEvent) {
        // Posted by onResponseTQApi after new weather arrives. It resets the home list to page 1
        // before reloading it, and it reloads the tribe page.
        if (mHomeFragment != null) {
            mHomeFragment!!.mPage = 1
            mHomeFragment!!.loadData()
        }
        if (mTribeFragment != null) {
            mTribeFragment!!.loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLocks(locks: LocksEvent) {
        lockApp()
    }

    override fun createPresenter(): IMainPresenter {
        return IMainPresenter()
    }

    /**
     * Takes the first live entry and joins its weather text, temperature and a degree sign. It
     * then saves the result, tells both fragments to redraw it and posts SwAddEvent so they
     * reload. Null or empty lives leaves everything unchanged, and any exception is only logged.
     */
    override fun onResponseTQApi(isSuccess: Boolean, data: TianQiBean?) {
        try {
            if (data != null) {
                if (data.lives != null && data.lives.size > 0) {
                    val tian = data.lives.get(0)
                    val tianQiStr: String = tian.weather + tian.temperature + "℃"
                    USpUtils.getInstance().setTemp(tianQiStr)
                    if (mHomeFragment != null) {
                        mHomeFragment!!.onTemp()
                    }
                    if (mTribeFragment != null) {
                        mTribeFragment!!.onTemp()
                    }
                    EventBus.getDefault().post(SwAddEvent())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponseLuanchImg(isSuccess: Boolean, data: ApiResponse<String>?) {
        // The saved launch image is cleared first, so a failed request or an empty value leaves it
        // empty rather than keeping the previous one.
        USpUtils.getInstance().setLuanchImg("")
        if (isSuccess) {
            if (data != null) {
                if (!StringUtils.isEmpty(data.data)) {
                    USpUtils.getInstance().setLuanchImg(data.data!!)
                }
            }
        }
    }

    /**
     * 极光认证预取号
     */
    private fun preJgLogin() {

        // The pre-fetch runs only from API 23, only when the verification service reports the
        // network usable, and only when phone state permission is already granted; it is never
        // requested here. Each early exit only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!JVerificationInterface.checkVerifyEnable(this)) {
                LogUtils.e("JIGUANG", "[2016],msg = " + "当前网络环境不支持认证")
                return
            }
            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e("[2016],msg = " + "当前缺少权限")
                return
            }
            // Timeout of 5000 ms; the result code and content are only logged.
            JVerificationInterface.preLogin(this, 5000) { code, content ->
                LogUtils.e("[$code]message=$content")
            }
        }
    }

    private fun initChat() {
        // Chat login uses the saved user's mobile number as both user name and password; with no
        // saved user, nothing happens.
        val infoEntity = USpUtils.getInstance().userInfo
        if (infoEntity != null) {
            EMClient.getInstance().login(infoEntity.mobile, infoEntity.mobile, object : EMCallBack {
                override fun onSuccess() {
                    initChatx(infoEntity);
                }

                override fun onProgress(progress: Int, status: String) {
                    //do nothing
                }

                override fun onError(code: Int, error: String?) {
                    //登录失败
                    LogUtils.e("main", "登录 ！" + error);
                    // initChatx runs on failure too, so conversations are loaded and the user id
                    // is saved either way.
                    initChatx(infoEntity);
                    // Already signed in as this user (the screen was started again): the session stays.
                    if (EMClient.getInstance().currentUser == infoEntity.mobile) return
                    // Otherwise the current chat session is logged out, and any failure is only
                    // logged.
                    try {
                        EMClient.getInstance().logout(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    private fun initChatx(infoEntity: UserInfoEntity) {
        // Groups and conversations are loaded into memory before the conversation list is read.
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations();
        LogUtils.e("main", "登录聊天服务器成功！user=${infoEntity.mobile}");
        val conversationList = loadConversationList()
        // When deleteChatMsg returns true, every conversation that holds messages is deleted with
        // the true argument, and the message list is refreshed.
        if (conversationList != null && !conversationList.isEmpty()) {
            if (USpUtils.getInstance().deleteChatMsg()) {
                for (conversation in conversationList) {
                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true)
                }
                if (mMsgFragment != null) {
                    mMsgFragment!!.onRefush()
                }
            }

        }

        // Saved as the user id after every login attempt, whether it succeeded or not.
        USpUtils.getInstance().setUserId(infoEntity.mobile)
    }

    /**
     * Returns the conversations that hold at least one message, in the map's iteration order; the
     * last message time is paired with each but is not used to order them.
     */
    private fun loadConversationList(): List<EMConversation> {
        // get all conversations
        val conversations: Map<String, EMConversation> = EMClient.getInstance().chatManager().allConversations
        val sortList: MutableList<Pair<Long, EMConversation>> = mutableListOf()
        // Iterates while holding the map's monitor.
        synchronized(conversations) {
            for (conversation: EMConversation? in conversations.values) {
                if (conversation!!.allMessages!!.isNotEmpty()) {
                    sortList.add(Pair<Long, EMConversation>(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        val list = mutableListOf<EMConversation>()
        for (item in sortList) {
            list.add(item.second!!)
        }
        return list;
    }

    /**
     * for receive custom msg broadcasts
     */
    private var mMessageReceiver: MessageReceiver? = null
    /**
     * Registers with the local broadcast manager, so only broadcasts sent inside this app process
     * reach the receiver; onDestroy unregisters it.
     */
    private fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction("MAIN_RECVIVER_ACTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver!!, filter)
    }

    /**
     * For a broadcast with the action below, logs the message and, when non-empty, the extras;
     * nothing else is done, and any exception is dropped.
     */
    class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if ("MAIN_RECVIVER_ACTION" == intent.action) {
                    val messge = intent.getStringExtra("KEY_MESSAGE")
                    val extras = intent.getStringExtra("KEY_EXTRAS")
                    val showMsg = StringBuilder()
                    showMsg.append("KEY_MESSAGE : " + messge + "\n")
                    if (!StringUtils.isEmpty(extras)) {
                        showMsg.append("KEY_EXTRAS : " + extras + "\n")
                    }
                    LogUtils.e(showMsg.toString())
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * 定位
     */
    private fun initLoction() {

        // Location starts only if both location permissions are granted; a denial logs an empty
        // string and does nothing else.
        PermissionUtils.permission("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                        BaiduLocationUtil.startService(object : BaiduLocationUtil.ILocationResult {
                            override fun onReceiveLocation(location: BDLocation?) {
                                try {
                                    if (location != null) {
                                        // A position without an area code is ignored.
                                        if (!StringUtils.isEmpty(location.adCode)) {
                                            if (!StringUtils.isEmpty(location.adCode)) {
                                                nowLatlng = LatLonBean()
                                                nowLatlng!!.lat = location.latitude.toString()
                                                nowLatlng!!.lon = location.longitude.toString()
                                                // A six-digit area code is reduced to its city: the
                                                // first four digits plus 00. Example: 510104 becomes
                                                // 5101, then 510100. Codes of other lengths are
                                                // parsed as they are; a non-numeric code throws and
                                                // is caught below.
                                                if (location.adCode.length == 6) {
                                                    var code = location.adCode
                                                    code = code.substring(0, 4)
                                                    val str = code + "00";
                                                    nowLatlng!!.cityCode = str.toInt()
                                                } else {
                                                    nowLatlng!!.cityCode = location.adCode.toInt()
                                                }
                                                nowLatlng!!.cityName = location.city
                                                // A dialog is offered only when a saved location
                                                // exists, only when its city code differs from the
                                                // new one, and only once per activity.
                                                val latLon = USpUtils.getInstance().latLon
                                                if (latLon != null) {
                                                    if (nowLatlng != null) {
                                                        if (latLon.cityCode != nowLatlng!!.cityCode) {
                                                            if (return_numer) {
                                                                return_numer = false
                                                                initDialog(location.city)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })
                    }

                    override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                    ) {
                        LogUtils.i("")
                    }
                }).request()
    }

    /**
     * Confirming saves nowLatlng as the current location, falls back to the fixed location in the
     * literals below when it is null, and then requests weather for that city code. Cancelling
     * does nothing.
     */
    public fun initDialog(address: String) {
        val popup = IosPopupPhoneDialog(this)
        popup.setTitle("提示")
                .setMessage("是否切换到定位地址，${address}")
                .setNegativeButton("取消") {

                }
                .setPositiveButton("确定") {
                    USpUtils.getInstance().setLatLon(nowLatlng)
                    if (nowLatlng == null) {
                        nowLatlng = LatLonBean()
                        nowLatlng!!.lat = "30.659462"
                        nowLatlng!!.lon = "104.065735"
                        nowLatlng!!.cityCode = 510100
                        nowLatlng!!.cityName = "成都市"
                        USpUtils.getInstance().setLatLon(nowLatlng)
                    }
                    if (nowLatlng != null) {
                        mPresenter.requestTQ(nowLatlng!!.cityCode.toString())
                    }

                }
                .show()
    }

    /**
     * When the preference lock_app is true, shows a dialog that cannot be cancelled; when the
     * preference is missing or false, nothing is shown.
     */
    private fun lockApp() {
        if(SPUtils.getInstance().getBoolean("lock_app",false)){
            val popup = IosPopupPhoneDialog(this)
            popup.setDialogCancelable(false)
                    .setTitle("锁定")
                    .setMessage("不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道不好意思-试用到期了\n 如果要恢复---我也不知道")
                    .show()
        }
    }
}
