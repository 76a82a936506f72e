/*
 * Shows the detail page for one venue, whose id and type ("HOTEL", "RESTS", "PUB" or "SPA") come
 * from the launching intent. onCreate reads the intent, builds a scrollable top area whose modules
 * depend on the type, and asks the presenter for the venue. onResponseStoreInfo then fills the
 * banner, header, ratings, comments and details, and builds one product section by type: a day
 * picker for PUB that reloads products through requestProduct and onResponsePro, a collapsible
 * package list for SPA and RESTS, or a room list with a date picker for HOTEL that reloads the
 * whole page. Fields such as mStoreBean, reservationTime, startTime, endTime and number carry
 * state between these callbacks and the routes opened from them.
 */
package com.syvevex.app.ui.activity.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.WebActivity
import com.syvevex.app.ui.adapter.ScoreAdapter2
import com.syvevex.app.ui.adapter.ShopCommentAdapter
import com.syvevex.app.ui.adapter.ShopSpaOtherAdapter
import com.syvevex.app.ui.adapter.ShopTcAdapter
import com.syvevex.app.ui.adapter.ShopWeekAdapter
import com.syvevex.app.ui.adapter.ShopWeekBtmAdapter
import com.syvevex.app.ui.adapter.banner.BannerImgAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.dialog.HotelDialog
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.dialog.OnTxListener
import com.syvevex.app.ui.dialog.TimeDialog
import com.syvevex.app.ui.mvp.contract.IStoreInfoContract
import com.syvevex.app.ui.mvp.model.BannersBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.ProductHotelsBean
import com.syvevex.app.ui.mvp.model.PubBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IStoreInfoPresenter
import com.syvevex.app.utils.TimeUtils
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.map.CallMapBack
import com.syvevex.app.utils.map.OpenLocalMapUtil
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopLinearLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

import android.net.Uri

/**
 * 统一的访问参数 id：场所 id、storeType：场所类型（HOTEL、RESTS、PUB、SPA）
 *
 */
class StoreInfoActivity : BaseMvpJkxClientActivity<IStoreInfoContract.View, IStoreInfoPresenter>(), IStoreInfoContract.View {
    //开始时间
    @JvmField
    var startTime: String? = null

    //结束时间
    @JvmField
    var endTime: String? = null

    //场所id
    @JvmField
    var storeId: Int? = null

    //场所类型
    @JvmField
    var storeType: String? = null
    /**
     * Rebuilt on every successful store response. The banner click handler looks items up by
     * position in this list, so it must match what the adapter was given.
     */
    private var mBannerTopList: ArrayList<BannersBean>? = null

    //场所详细
    var mStoreBean: StoreInfoEntity.StoreBean? = null
    /**
     * Built once in initCoordinatorLayout. pubListWeek and productHotels look up mStoreTab1 inside
     * it, so it must exist before any store response arrives.
     */
    private var mTopLinearLayout: QMUIContinuousNestedTopLinearLayout? = null

    //酒吧
    private var mWeekBtmAdapter: ShopWeekBtmAdapter? = null
    /**
     * Only pubListWeek sets this: first to the first day's days value, then to each tapped day. It
     * is passed to the "/app/pubpre" and "/app/pubotherorder" routes, and for SPA and RESTS it is
     * still null when those routes open.
     */
    private var reservationTime: String? = null

    /**
     * For HOTEL it is read from the "number" extra (default 1) and later replaced by the date
     * picker's night count. It is sent as "number" on every "/app/storehotel" route.
     */
    @JvmField
    var number = 1 //住几天
    private var isCollection = 0 //0 未收藏 1 已收藏

    //from 住 要一本直接开房
    private var isHotelPro = false
    /**
     * Read from the "proid" extra, which defaults to 0. It is compared with room ids only once, on
     * the first successful response, while isHotelPro is true.
     */
    private var proId: Int? = null//要预定的房间
    /**
     * Tracks whether the SPA/RESTS package list is expanded. pubListSpa reads it when it builds
     * the list and flips it on each tap of the toggle.
     */
    private var isSelectSpa = false

    /**
     * Order matters here. initView must read the intent first, because initCoordinatorLayout picks
     * its modules by storeType and the request needs storeId and the dates. The request comes
     * last, because the response looks up views (such as mStoreTab1) inside the top area, which
     * must already be attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info)
        initView()
        initPullRefreshLayout()
        initCoordinatorLayout()
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).setDraggableScrollBarEnabled(false)
        // For types other than HOTEL, startTime and endTime are still null at this point, so the
        // request is sent without dates.
        mPresenter.requestStoreInfo(storeId, startTime, endTime)
    }

    private fun initView() {
        // Placeholder title. It is overwritten below by the type's display name and later by the
        // venue name in initCommonData.
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("酒吧")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        if (intent != null) {
            // A missing "id" extra yields 0, so storeId is never null once an intent is present.
            storeId = intent.getIntExtra("id", 0)
            storeType = intent.getStringExtra("storeType")
            val typeName = StoreUtils.storeTypeT2(storeType)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(typeName)
            // Only HOTEL reads dates, night count and the preselected room. Every other type keeps
            // the defaults of these fields.
            if (storeType == "HOTEL") {
                try {
                    startTime = intent.getStringExtra("startTime")
                    endTime = intent.getStringExtra("endTime")
                    // An empty or missing start date falls back to the TimeUtils values for both
                    // ends of the stay; number still comes from the intent, default 1.
                    if (StringUtils.isEmpty(startTime)) {
                        //没筛选的默认
                        startTime = TimeUtils.getNowDay()
                        endTime = TimeUtils.getToDay()
                    }
                    number = intent.getIntExtra("number", 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Without these extras, proId is 0 and isHotelPro is false, so no room dialog
                    // opens automatically.
                    proId = intent.getIntExtra("proid", 0)
                    isHotelPro = intent.getBooleanExtra("hotel_pro", false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stacks inflated modules in the top area: banner, info header, then modules by type.
     * Examples: PUB gets tab, pre, comment, des; SPA or RESTS gets item_store_other_spa in place
     * of the tab; HOTEL or any other non-empty type gets tab, pre, comment, des. An empty
     * storeType leaves only the banner and header.
     */
    private fun initCoordinatorLayout() {
        mTopLinearLayout = QMUIContinuousNestedTopLinearLayout(this)
        mTopLinearLayout!!.setBackgroundColor(Color.LTGRAY)
        mTopLinearLayout!!.orientation = LinearLayout.VERTICAL
        //场所详情
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.adapter_home_banner150, null))
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_top, null))
        //按类型 添加不同模块
        if (!StringUtils.isEmpty(storeType)) {
            if (storeType == "PUB" || storeType == "RESTS" || storeType == "SPA") {
                if (storeType == "PUB") {
                    mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_tab, null))
                } else {
                    mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_other_spa, null))
                }
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_pre, null))
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_comment, null))
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_des, null))
            } else {
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_tab, null))
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_pre, null))
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_comment, null))
                mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_des, null))
            }
        }
        val layoutParams = CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // This QMUI behavior, set through the layout params, lets the nested scroll layout move
        // the top area as part of its continuous scroll.
        layoutParams.behavior = QMUIContinuousNestedTopAreaBehavior(this)
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).setTopAreaView(mTopLinearLayout, layoutParams)
    }

    override fun createPresenter(): IStoreInfoPresenter {
        return IStoreInfoPresenter()
    }

    /**
     * Runs on the first load and again after every hotel date change, so each step below rebuilds
     * its views and listeners. mStoreBean is assigned before anything else because pubListWeek,
     * onResponsePro and the hotel dialogs dereference it with !!.
     */
    override fun onResponseStoreInfo(isSuccess: Boolean, data: ApiResponse<StoreInfoEntity>?) {
        if (isSuccess && data != null) {
            val storeEntity = data.data
            var str = ""
            mStoreBean = storeEntity.store
            //banner
            initBanner(storeEntity.storeImages)
            //商家信息
            initCommonData(storeEntity.store)
            //评论
            initCommentData(storeEntity.store, storeEntity.infoComment)
            //详情
            if (mWeekBtmAdapter != null) {
                // mWeekBtmAdapter exists only after pubListWeek has run for PUB, so on the first
                // response this refresh is skipped. pubListWeek sets the same minimum price
                // itself.
                if (mStoreBean!!.restsInfoMinConsumption != null) {
                    str = mStoreBean!!.restsInfoMinConsumption.toString()
                }
                mWeekBtmAdapter!!.setLowPrice(str)
                mWeekBtmAdapter!!.notifyDataSetChanged()
            }
            //附属信息
            pubDes(storeEntity.store)
            // Opens ShopInfoBarActivity with the same id and type as the mShopDesMore link set in
            // pubDes.
            findViewById<LinearLayout>(R.id.mShopPareDoDesLl).setOnClickListener { v: View? ->
                val intent = Intent(this@StoreInfoActivity, ShopInfoBarActivity::class.java)
                intent.putExtra("id", storeId)
                intent.putExtra("storeType", storeType)
                startActivity(intent)
            }
            // Exactly one product section is built per type; any other non-empty type gets none.
            if (!StringUtils.isEmpty(storeType)) {
                if (storeType == "PUB") {
                    pubListWeek(storeEntity.productPubs)
                } else if (storeType == "SPA" || storeType == "RESTS") {
                    pubListSpa(storeEntity.productSpa)
                } else if (storeType == "HOTEL") {
                    productHotels(storeEntity.productHotels)
                    // On a reload these show the picked dates, because the picker callback stores
                    // them in the fields before re-requesting.
                    findViewById<TextView>(R.id.mInnStartTime).text = startTime
                    findViewById<TextView>(R.id.mInnEndTime).text = endTime
                    // For example, number 3 shows "共3晚".
                    findViewById<TextView>(R.id.mInnAllDays).text = "共" + number + "晚"
                    // This listener is attached again on every response, replacing the previous
                    // one on the same view.
                    findViewById<LinearLayout>(R.id.innTimeLl).setOnClickListener { view ->
                        TimeDialog(this@StoreInfoActivity).setOnTimeListener(object : TimeDialog.OnTimeListener {
                            override fun onViewTxt(start_time: String, end_time: String, allday: Int) {
                                findViewById<TextView>(R.id.mInnStartTime).text = start_time
                                findViewById<TextView>(R.id.mInnEndTime).text = end_time
                                // The picker's allday is the night count (as InnActivity takes it);
                                // it is passed on as "number" when a room is booked.
                                findViewById<TextView>(R.id.mInnAllDays).text = "共" + allday + "晚"
                                startTime = start_time
                                endTime = end_time
                                number = allday
                                // Reloads the whole page for the new dates. This response runs
                                // onResponseStoreInfo again, which rebuilds the banner, lists and
                                // listeners; the isHotelPro check below is already off by then.
                                mPresenter.requestStoreInfo(storeId, startTime, endTime)
                            }
                        }).show()
                    }
                }
            }
            // Only the first successful response looks for proId and opens its room dialog; a
            // reload after a date change does not open it again.
            if (isHotelPro) {
                // Cleared before the search, so even when no room matches proId, the automatic
                // dialog is never attempted again.
                isHotelPro = false
                val hotels = storeEntity.productHotels
                if (hotels != null && hotels.size > 0) {
                    for (entity in hotels) {
                        val id = entity.id
                        // Only a room whose id equals proId and which still has rooms left
                        // (surplusNumber above 0) opens the dialog. A sold-out match silently
                        // opens nothing, unlike a tap in the room list, which shows a toast.
                        if (proId != null && id == proId) {
                            if (entity.surplusNumber > 0) {
                                val hotelDialog = HotelDialog(this)
                                // The dialog gets the venue's check-in and check-out times plus
                                // the current dates. On confirm, the route carries the night count
                                // field number, not the dialog's num string.
                                hotelDialog.setData(entity, mStoreBean!!.restsInfoStartTime, mStoreBean!!.restsInfoEndTime)
                                        .loadBanner(this, entity, startTime, endTime)
                                        .setTxListener(object : OnTxListener {
                                            override fun onViewTxt(num: String) {
                                                ARouter.getInstance().build("/app/storehotel")
                                                        .withInt("id", entity.id)
                                                        .withString("storeType", storeType)
                                                        .withString("startTime", startTime)
                                                        .withString("endTime", endTime)
                                                        .withInt("number", number)
                                                        .withInt("surplusNumber", entity.surplusNumber)
                                                        .navigation()
                                            }
                                        }).show()
                            }
                        }
                    }
                }
            }
        } else {
            //code=2000
            if (data != null && data.code == 2000) {
                // Result code 2000 shows a dialog that cannot be dismissed, and its only button
                // closes this page.
                IosPopupPhoneDialog(this).setDialogCancelable(false)
                        .setTitle("提示").setMessage(data.msg)
                        .setPositiveButton("立即返回") { v -> finish() }
                        .show()
            } else if (data != null && !StringUtils.isEmpty(data.msg)) {
                // Any other failure shows the server message, or a fixed text when there is no
                // message.
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("服务器连接失败")
            }
        }
    }

    /**
     * Toggles the favourite state locally instead of reading it back from the server. pubDes seeds
     * isCollection from the venue, and each successful reply flips it. For example, 0 becomes 1
     * and the icon switches to ic_cancel_collect.
     */
    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            if (isCollection == 0) {
                isCollection = 1
                findViewById<ImageView>(R.id.mShopCollect).setImageResource(R.mipmap.ic_cancel_collect)
            } else {
                isCollection = 0
                findViewById<ImageView>(R.id.mShopCollect).setImageResource(R.mipmap.icon_collect_nor)
            }
        } else {
            // On failure the flag and icon keep their current state.
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("收藏失败")
            }
        }
    }

    /**
     * Reply to requestProduct, sent when a day is tapped in the PUB picker. Both mWeekBtmAdapter
     * and mStoreBean are already set by then, because that tap listener is only attached inside
     * pubListWeek after they exist.
     */
    override fun onResponsePro(isSuccess: Boolean, data: ApiResponse<ArrayList<PubBean>>?) {
        if (isSuccess && data != null && data.data != null && data.data.size > 0) {
            // A non-empty list replaces the bottom product list; the minimum price is refreshed in
            // both branches.
            mWeekBtmAdapter!!.setNewData(data.data)
            var s = ""
            if (mStoreBean!!.restsInfoMinConsumption != null) {
                s = mStoreBean!!.restsInfoMinConsumption.toString()
            }
            mWeekBtmAdapter!!.setLowPrice(s)
            mWeekBtmAdapter!!.notifyDataSetChanged()
        } else {
            var s = ""
            if (mStoreBean!!.restsInfoMinConsumption != null) {
                s = mStoreBean!!.restsInfoMinConsumption.toString()
            }
            mWeekBtmAdapter!!.setLowPrice(s)
            // A failed or empty reply clears the list, so a day without products shows nothing
            // rather than the previous day's items.
            mWeekBtmAdapter!!.setNewData(null)
            mWeekBtmAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Turns each venue image into a banner item whose img is the image host prefix followed by the
     * image path. For example, an image of "a.jpg" becomes HOST_IMAGE + "a.jpg". A null or empty
     * list gives a banner with no items.
     */
    private fun initBanner(storeImages: ArrayList<StoreInfoEntity.ImagesBean>?) {
        mBannerTopList = ArrayList()
        if (storeImages != null && storeImages.size > 0) {
            for (bean in storeImages) {
                val bannersBean = BannersBean()
                bannersBean.img = UserPreference.HOST_IMAGE + bean.image.toString()
                mBannerTopList!!.add(bannersBean)
            }
        }
        // The adapter and the click handler both read mBannerTopList, which keeps positions
        // aligned after each rebuild.
        val bannerAdapter = BannerImgAdapter(this, mBannerTopList)
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.setAdapter(bannerAdapter)
        //指示器居中
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.setIndicator(CircleIndicator(this))
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.setBannerRound(SizeUtils.dp2px(10f).toFloat())
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.start()
        findViewById<Banner<BannersBean, BannerImgAdapter>>(R.id.mShopTopBanner)!!.setOnBannerListener { data, position ->
            //跳转界面
            val banner = mBannerTopList!![position]
            // Only items with a non-empty url open WebActivity; any other tap does nothing.
            if (banner != null && !StringUtils.isEmpty(banner.url)) {
                //跳转网址
                val webIntent = Intent(this@StoreInfoActivity, WebActivity::class.java)
                webIntent.putExtra("url", banner.url)
                startActivity(webIntent)
            }
        }
    }

    private fun initPullRefreshLayout() {}

    /**
     * 如果是住宿
     */
    private fun productHotels(product: ArrayList<ProductHotelsBean>?) {
        // Shared with pubListWeek. The tab data comes from MyDataUtils for this type, and each tab
        // scrolls the page by a fixed amount from the current position, not to a fixed spot. For
        // example, tapping tab 1 twice moves it 800 in total. Tab positions above 3 do nothing.
        val shopTopTabList = MyDataUtils.getShopTopTabList(storeType)
        mTopLinearLayout!!.findViewById<CommonTabLayout>(R.id.mStoreTab1).setTabData(shopTopTabList)
        mTopLinearLayout!!.findViewById<CommonTabLayout>(R.id.mStoreTab1).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(200)
                }
                if (position == 1) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(400)
                }
                if (position == 2) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(600)
                }
                if (position == 3) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(1000)
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        //住宿隐藏日历，显示时间选择
        findViewById<RecyclerView>(R.id.mWeekRecycleView).visibility = View.GONE
        // Hotels use the date range row instead of the PUB day picker.
        findViewById<LinearLayout>(R.id.innTimeLl).visibility = View.VISIBLE
        //列表
        findViewById<RecyclerView>(R.id.mStoreWeekList).layoutManager = LinearLayoutManager(this)
        val hotelsAdapter = ShopTcAdapter()
        hotelsAdapter.setNewData(product)
        findViewById<RecyclerView>(R.id.mStoreWeekList).adapter = hotelsAdapter
        //房间点击
        hotelsAdapter.setOnItemClickListener { adapter, view, position ->
            val hotelsBean = adapter.data[position] as ProductHotelsBean
            // Tapping a room with rooms left opens the detail dialog. When surplusNumber is 0 or
            // less, a toast suggests picking a later day.
            if (hotelsBean.surplusNumber > 0) {
                val hotelDialog = HotelDialog(this)
                hotelDialog.setData(hotelsBean, mStoreBean!!.restsInfoStartTime, mStoreBean!!.restsInfoEndTime)
                        .loadBanner(this, hotelsBean, startTime, endTime)
                        .setTxListener(object : OnTxListener {
                            override fun onViewTxt(num: String) {
                                ARouter.getInstance().build("/app/storehotel")
                                        .withInt("id", hotelsBean.id)
                                        .withString("storeType", storeType)
                                        .withString("startTime", startTime)
                                        .withInt("surplusNumber", hotelsBean.surplusNumber)
                                        .withString("endTime", endTime)
                                        .withInt("number", number)
                                        .navigation()
                            }
                        }).show()
            } else {
                ToastUtils.showShort("请选择后一天，当前时间已经没有空房间")
            }
        }
        // The button inside a row skips the dialog and opens "/app/storehotel" directly, with the
        // same extras and the same sold-out check.
        hotelsAdapter.addChildClickViewIds(R.id.mSpNowQg)
        //去往详情页
        hotelsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val hotelsBean = adapter.data[position] as ProductHotelsBean
            val id = view.id
            if (id == R.id.mSpNowQg) {
                //去往详情
                if (hotelsBean.surplusNumber > 0) {
                    ARouter.getInstance().build("/app/storehotel")
                            .withInt("id", hotelsBean.id)
                            .withString("storeType", storeType)
                            .withString("startTime", startTime)
                            .withString("endTime", endTime)
                            .withInt("number", number)
                            .withInt("surplusNumber", hotelsBean.surplusNumber)
                            .navigation()
                } else {
                    ToastUtils.showShort("请选择后一天，当前时间已经没有空房间")
                }
            }
        }
    }

    /**
     * Shows SPA/RESTS packages. More than five items adds a toggle: when collapsed it shows the
     * first five and "查看其他N个优惠项目" with N = size − 5, and when expanded it shows all items and
     * "收起". For example, 8 items collapsed shows 5 and "查看其他3个优惠项目". Five or fewer hides the
     * toggle and shows all; null or empty hides the mTCLl section.
     */
    private fun pubListSpa(product: ArrayList<StoreInfoEntity.ProductBean>?) {
        findViewById<RecyclerView>(R.id.mSTcRecycleView).layoutManager = LinearLayoutManager(this)
        val tcAdapter = ShopSpaOtherAdapter()
        findViewById<RecyclerView>(R.id.mSTcRecycleView).adapter = tcAdapter
        if (product != null && product.size > 0) {
            if (product.size > 5) {
                // The first build honours the current isSelectSpa value, so it opens in whichever
                // state the flag holds.
                var shownList: ArrayList<StoreInfoEntity.ProductBean> = ArrayList()
                findViewById<LinearLayout>(R.id.mSpImgTcMore).visibility = View.VISIBLE
                if (isSelectSpa) {
                    findViewById<TextView>(R.id.mSpImgTcTv).text = "收起"
                    findViewById<ImageView>(R.id.mSpImgTcImg).setImageResource(R.mipmap.ic_u)
                    shownList.addAll(product)
                } else {
                    findViewById<TextView>(R.id.mSpImgTcTv).text = "查看其他" + (product.size - 5) + "个优惠项目"
                    findViewById<ImageView>(R.id.mSpImgTcImg).setImageResource(R.mipmap.ic_d) //下
                    // Copies only indices 0–4, which are the five items kept when collapsed.
                    var i = 0
                    for (beanAdd in product) {
                        if (i < 5) {
                            shownList.add(beanAdd)
                        }
                        i++
                    }
                }
                tcAdapter.setNewData(shownList)
                tcAdapter.notifyDataSetChanged()
                // The click handler captures this product list. Each toggle rebuilds shownList from
                // it, either all items or the first five.
                findViewById<LinearLayout>(R.id.mSpImgTcMore).setOnClickListener { v: View? ->
                    shownList = ArrayList()
                    // Flipped before the rebuild, so the branch below draws the new state.
                    isSelectSpa = !isSelectSpa
                    if (isSelectSpa) {
                        findViewById<TextView>(R.id.mSpImgTcTv).text = "收起"
                        findViewById<ImageView>(R.id.mSpImgTcImg).setImageResource(R.mipmap.ic_u)
                        shownList.addAll(product)
                    } else {
                        findViewById<TextView>(R.id.mSpImgTcTv).text = "查看其他" + (product.size - 5) + "个优惠项目"
                        findViewById<ImageView>(R.id.mSpImgTcImg).setImageResource(R.mipmap.ic_d) //下
                        var i = 0
                        for (beanAdd in product) {
                            if (i < 5) {
                                shownList.add(beanAdd)
                            }
                            i++
                        }
                    }
                    tcAdapter.setNewData(shownList)
                    tcAdapter.notifyDataSetChanged()
                }
            } else {
                findViewById<LinearLayout>(R.id.mSpImgTcMore).visibility = View.GONE
                tcAdapter.setNewData(product)
                tcAdapter.notifyDataSetChanged()
            }
            //套餐item点击
            tcAdapter.setOnItemClickListener { adapter, view, position ->
                val tcBean = adapter.data[position] as StoreInfoEntity.ProductBean
                ARouter.getInstance().build("/app/pubpre")
                        .withInt("id", tcBean.id)
                        .withString("storeType", storeType)
                        .withString("reservationTime", reservationTime)
                        .navigation()
            }
            // Registering the child id is needed for setOnItemChildClickListener to fire for
            // mSpNowQg.
            tcAdapter.addChildClickViewIds(R.id.mSpNowQg)
            //预约
            tcAdapter.setOnItemChildClickListener { adapter, view, position ->
                val tcBean = adapter.data[position] as StoreInfoEntity.ProductBean
                val id = view.id
                // Unlike the PUB and HOTEL lists, this order route opens without a stock check.
                if (id == R.id.mSpNowQg) {
                    //点餐
                    ARouter.getInstance().build("/app/pubotherorder")
                            .withInt("id", tcBean.id)
                            .withString("storeType", storeType)
                            .withString("reservationTime", reservationTime)
                            .navigation()
                }
            }
        } else {
            // With no packages, the whole package section is hidden.
            findViewById<LinearLayout>(R.id.mTCLl).visibility = View.GONE
        }
    }

    /**
     * PUB only. The product argument is a list of days, each with a days value and its own product
     * list. The first day is marked checked and labelled "今天", and its products fill the bottom
     * list. Tapping a day updates reservationTime, asks the presenter for that day's products
     * (answered in onResponsePro) and moves the check mark.
     */
    private fun pubListWeek(product: ArrayList<StoreInfoEntity.ProductBean>?) {
        val shopTopTabList = MyDataUtils.getShopTopTabList(storeType)
        mTopLinearLayout!!.findViewById<CommonTabLayout>(R.id.mStoreTab1).setTabData(shopTopTabList)
        mTopLinearLayout!!.findViewById<CommonTabLayout>(R.id.mStoreTab1).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(200)
                }
                if (position == 1) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(400)
                }
                if (position == 2) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(600)
                }
                if (position == 3) {
                    findViewById<QMUIContinuousNestedScrollLayout>(R.id.mCoordinatorLayout).scrollBy(1000)
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        // The tabs are set up even when product is null, but then mWeekBtmAdapter stays null and
        // no day picker is built.
        if (product == null) {
            return
        }
        val mWeekList = product
        if (mWeekList.size > 0) {
            // This writes into the response objects themselves, so the adapter shows the first day
            // selected.
            mWeekList[0].isCheck = true
            mWeekList[0].daysDes = "今天"
        }
        val horizontalLayoutManager = LinearLayoutManager(this)
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.mWeekRecycleView).layoutManager = horizontalLayoutManager
        val myAdapter = ShopWeekAdapter()
        myAdapter.setNewData(mWeekList)
        findViewById<RecyclerView>(R.id.mWeekRecycleView).adapter = myAdapter
        // An empty day list leaves an empty picker and no bottom list or click handlers.
        if (product.size > 0) {
            val mProductsBeans = product[0].product
            findViewById<RecyclerView>(R.id.mStoreWeekList).layoutManager = LinearLayoutManager(this)
            // A new adapter is created on each call. It is kept in the field so onResponsePro and
            // onResponseStoreInfo can update it later.
            mWeekBtmAdapter = ShopWeekBtmAdapter()
            var s = ""
            if (mStoreBean!!.restsInfoMinConsumption != null) {
                s = mStoreBean!!.restsInfoMinConsumption.toString()
            }
            mWeekBtmAdapter!!.setLowPrice(s)
            mWeekBtmAdapter!!.setNewData(mProductsBeans)
            findViewById<RecyclerView>(R.id.mStoreWeekList).adapter = mWeekBtmAdapter
            // The first day's value is the default reservation date until another day is tapped.
            reservationTime = mWeekList[0].days
            // The product request goes out first, and its answer arrives later in onResponsePro.
            // The loop then leaves only the tapped entry checked: tapping position 2 clears
            // entries 0, 1 and 3+ and checks entry 2.
            myAdapter.setOnItemClickListener { adapter, view, position ->
                reservationTime = mWeekList[position].days
                if (mStoreBean != null) {
                    mPresenter.requestProduct(mStoreBean!!.id, reservationTime)
                }
                var i = 0
                for (weekBean in mWeekList) {
                    weekBean.isCheck = false
                    if (position == i) {
                        weekBean.isCheck = true
                    }
                    i++
                }
                myAdapter.setNewData(mWeekList)
                myAdapter.notifyDataSetChanged()
            }
            // Tapping a product opens its page for the currently selected day.
            mWeekBtmAdapter!!.setOnItemClickListener { adapter, view, position ->
                val tcBean = adapter.data[position] as PubBean
                ARouter.getInstance().build("/app/pubpre")
                        .withInt("id", tcBean.id)
                        .withString("storeType", storeType)
                        .withString("reservationTime", reservationTime)
                        .navigation()
            }
            mWeekBtmAdapter!!.addChildClickViewIds(R.id.mShopWeekParpare)
            mWeekBtmAdapter!!.setOnItemChildClickListener { adapter, view, position ->
                val pubBean = adapter.data[position] as PubBean
                val id = view.id
                if (id == R.id.mShopWeekParpare) {
                    // Booking opens only while surplusNumber is above 0; otherwise a toast reports
                    // that the bar is full.
                    if (pubBean.surplusNumber > 0) {
                        ARouter.getInstance().build("/app/pubotherorder")
                                .withInt("id", pubBean.id)
                                .withString("storeType", storeType)
                                .withString("reservationTime", reservationTime)
                                .navigation()
                    } else {
                        ToastUtils.showShort("酒吧已满")
                    }
                }
            }
        }
    }

    //场所基本信息
    private fun initCommonData(storeEntity: StoreInfoEntity.StoreBean?) {
        // A null venue leaves the header views as inflated.
        if (storeEntity == null) {
            return
        }
        //店名
        findViewById<TextView>(R.id.mShopname).text = storeEntity.name
        if (storeType == "HOTEL") {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(storeEntity.name)
        }
        // The title becomes the venue name for every type, replacing the type name set in
        // initView.
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(storeEntity.name)
        //工作时间
        findViewById<TextView>(R.id.mShopWorkTime).text = "营业时间：  " + storeEntity.startPeriod + "至" +
                storeEntity.endPeriod + "  " + storeEntity.startPeriodTime + "-" + storeEntity.endPeriodTime
        //地址
        findViewById<TextView>(R.id.mShopAddress).text = "地址：" + storeEntity.address
        //电话
        findViewById<TextView>(R.id.mShopTel).text = "电话：" + storeEntity.serviceMobile
    }

    /**
     * Fills the five-star score row and the comment preview list. A new ShopCommentAdapter is made
     * on every call.
     */
    private fun initCommentData(store: StoreInfoEntity.StoreBean?, infoComment: ArrayList<CommentEntity>?) {
        //评价
        val shopCommentAdapter = ShopCommentAdapter()
        // The score row is only built when storeType is non-empty.
        if (!StringUtils.isEmpty(storeType)) {
            shopCommentAdapter.setType(storeType!!)
            findViewById<LinearLayout>(R.id.mTlll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.jiubaoinjig).text = StoreUtils.storeTypeT2(storeType) + "评价"
            try {
                val commonDateList = ArrayList<CommonEntity>()
                // A null store throws here; the catch keeps the page running but leaves the score
                // row unfilled.
                val score = store!!.score
                // Star i is checked when score is at least i. For example, a score of 3 checks
                // stars 1–3 and leaves 4 and 5 unchecked.
                for (i in 1..5) {
                    val commonEntity = CommonEntity()
                    commonEntity.isCheck = score >= i
                    commonDateList.add(commonEntity)
                }
                val scoreAdapter = ScoreAdapter2(commonDateList)
                val horizontalLayoutManager = LinearLayoutManager(this)
                horizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.mScoreRecycle).layoutManager = horizontalLayoutManager
                findViewById<RecyclerView>(R.id.mScoreRecycle).adapter = scoreAdapter
                findViewById<TextView>(R.id.mSocreTv).text = store.score.toString() + "分"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //评价 //全部评论
        if (findViewById<RecyclerView?>(R.id.mStoreCommentRecycle) != null) {
            findViewById<RecyclerView>(R.id.mStoreCommentRecycle).layoutManager = LinearLayoutManager(this)
            shopCommentAdapter.setNewData(infoComment)
            findViewById<RecyclerView>(R.id.mStoreCommentRecycle).adapter = shopCommentAdapter
            // The comment block is shown only when at least one comment came back.
            if (infoComment != null && infoComment.size > 0) {
                //评论 //全部评论
                findViewById<LinearLayout>(R.id.mInfoCommentLl).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.mInfoCommentLl).visibility = View.GONE
            }
            // The "more comments" link opens "/app/cml" with the venue id and type 1. store is
            // dereferenced with !! when tapped.
            findViewById<LinearLayout>(R.id.mShopCommentMore).setOnClickListener(View.OnClickListener {
                ARouter.getInstance().build("/app/cml")
                        .withInt("storeId", store!!.id)
                        .withInt("type", 1)
                        .navigation()
            })
        }
    }

    //商家信息 营业时间与地址等
    private fun pubDes(storeEntity: StoreInfoEntity.StoreBean?) {
        // Wires the action buttons (share, map, phone, favourite) and fills the detail block. For
        // HOTEL, some labels are reused for hotel fields. A null venue skips all of it.
        if (storeEntity == null) {
            return
        }
        //分享
        findViewById<RelativeLayout>(R.id.mShopShare).setOnClickListener(View.OnClickListener { view: View? ->
            if (!StringUtils.isEmpty(storeEntity.address)) {
                WxShareUtils.shareDialog(this@StoreInfoActivity, storeEntity.name, storeEntity.address, storeType, true, storeEntity.id, 0, storeEntity.coverImage)
            }
        })
        // Seeds the local favourite flag that onResponseCollect toggles.
        isCollection = storeEntity.isCollection
        if (storeEntity.isCollection == 0) {
            findViewById<ImageView>(R.id.mShopCollect).setImageResource(R.mipmap.icon_collect_nor)
        } else {
            findViewById<ImageView>(R.id.mShopCollect).setImageResource(R.mipmap.ic_cancel_collect)
        }
        //地址
        findViewById<LinearLayout>(R.id.mShopAddressMap).setOnClickListener(View.OnClickListener { view: View? ->
            //地图
            val latLonBean = USpUtils.getInstance().getLatLon()
            // A blank, null or non-numeric coordinate, from either the saved location or the store,
            // opens nothing.
            val start_Lat_Lng = LatLng(latLonBean.lat?.toDoubleOrNull() ?: return@OnClickListener,
                    latLonBean.lon?.toDoubleOrNull() ?: return@OnClickListener)
            val end_Lat_Lng = LatLng(storeEntity.latitude?.toDoubleOrNull() ?: return@OnClickListener,
                    storeEntity.longitude?.toDoubleOrNull() ?: return@OnClickListener)
            // Hands both points and the address to OpenLocalMapUtil to open a route in a map app;
            // the success callback does nothing further.
            OpenLocalMapUtil.isOpenOthers(this@StoreInfoActivity, start_Lat_Lng, end_Lat_Lng, storeEntity.address, object : CallMapBack {
                override fun onSucc() {}
            })
        })
        //电话
        findViewById<LinearLayout>(R.id.mShopTelLl).setOnClickListener(View.OnClickListener { view1: View? ->
            val builder = QMUIBottomSheet.BottomListSheetBuilder(this@StoreInfoActivity)
            // The sheet lists the phone numbers with a cancel button, and tapping one dials the
            // clicked item's tag.
            builder.setGravityCenter(false)
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                        dialog.dismiss()
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$tag")
                        startActivity(intent)
                    }
            //拆分
            val mos = StoreUtils.getMobils(storeEntity.serviceMobile)
            if (mos != null && mos.size > 0) {
                for (mo in mos!!) {
                    builder.addItem(mo)
                }
            } else {
                builder.addItem(storeEntity.serviceMobile)
            }
            builder.build().show()
        })
        //收藏
        findViewById<ImageView>(R.id.mShopCollect).setOnClickListener(View.OnClickListener { view: View? -> mPresenter.requestCollect(storeEntity.id) })
        //酒吧评价查看
        findViewById<View>(R.id.previewTop).visibility = View.GONE
        findViewById<View>(R.id.mjiubTop).visibility = View.GONE
        //营业信息
        findViewById<TextView>(R.id.infoDesName).text = StoreUtils.storeTypeT2(storeType) + "详情"
        // Opens the same ShopInfoBarActivity as the mShopPareDoDesLl link in onResponseStoreInfo.
        findViewById<LinearLayout>(R.id.mShopDesMore).setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(this@StoreInfoActivity, ShopInfoBarActivity::class.java)
            intent.putExtra("storeType", storeType)
            intent.putExtra("id", storeId)
            startActivity(intent)
        })
        // For example, start "14:00" and end "12:00" give "14:00以后  12:00以前".
        findViewById<TextView>(R.id.mShopNeedTime).text = storeEntity.restsInfoStartTime + "以后  " + storeEntity.restsInfoEndTime + "以前"
        findViewById<TextView>(R.id.mShopLowPrice).text = "¥" + storeEntity.restsInfoMinConsumption
        findViewById<TextView>(R.id.mShopOtherMsg).text = storeEntity.restsInfoText
        // Prepending "" turns each value into text.
        findViewById<TextView>(R.id.mZxTime).text = "" + storeEntity.decorateYear
        findViewById<TextView>(R.id.mStartTime).text = "" + storeEntity.openingYear
        findViewById<TextView>(R.id.mJzSize).text = "" + storeEntity.area
        findViewById<TextView>(R.id.mRoolPeople).text = "" + storeEntity.alwaysCover
        //住宿
        if (storeType == "HOTEL") {
            // For HOTEL, the generic time line is hidden, and the area and people rows are
            // relabelled to floor height and room count with matching values.
            findViewById<TextView>(R.id.mShopNeedTime).visibility = View.GONE
            findViewById<TextView>(R.id.mShopNeedTime1).text = "入住时间：" + storeEntity.restsInfoStartTime + "以后  离店时间：" + storeEntity.restsInfoEndTime + "以前"
            findViewById<LinearLayout>(R.id.mixPrice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.zcLl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mJzSizeT).text = "楼层高度"
            findViewById<TextView>(R.id.mRoolPeopleT).text = "客房总量"
            findViewById<TextView>(R.id.mJzSize).text = "" + storeEntity.storeyHeight
            findViewById<TextView>(R.id.mRoolPeople).text = "" + storeEntity.alwaysCover
            // A breakfast count of 0 reads as "no breakfast"; any other value reads as "breakfast
            // included".
            if (storeEntity.breakfastNumber == 0) {
                findViewById<TextView>(R.id.mZcTv).text = "不包含早餐"
            } else {
                findViewById<TextView>(R.id.mZcTv).text = "包含早餐"
            }
            //这个不用
            findViewById<LinearLayout>(R.id.zcLl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cwLl).visibility = View.VISIBLE
            // Only the value 1 means pets are allowed; any other value shows "not allowed".
            if (storeEntity.restsInfoWhetherPetsAreAllowed == 1) {
                findViewById<TextView>(R.id.mCwTv).text = "允许携带宠物，具体咨询客栈"
            } else {
                findViewById<TextView>(R.id.mCwTv).text = "不允许携带宠物，具体咨询客栈"
            }
        }
    }
}
