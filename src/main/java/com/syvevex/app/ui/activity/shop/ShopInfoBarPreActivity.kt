/*
 * Shows the booking detail page for one store product. initView reads id, storeType and
 * reservationTime from the launching intent, initData wires the tab strip and two list adapters,
 * and initListener wires booking and text expansion; only then does onCreate ask the presenter for
 * store and product data. The presenter answers through onResponseStoreProInfo, which fills the
 * header, prices, HTML details, store contact, rules, package list, comments and banner. It also
 * sets storeBean, mProductBean, proName, shareImage, surplusNumber and isCollection, which the
 * share, collect, booking and comment-list clicks read later, so those actions depend on that
 * response. onResponseCollect flips the collect state whenever a collect request succeeds.
 */
package com.syvevex.app.ui.activity.shop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.home.WebActivity
import com.syvevex.app.ui.adapter.ShopBuingAdapter
import com.syvevex.app.ui.adapter.ShopCommentAdapter
import com.syvevex.app.ui.adapter.banner.BannerImgAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.mvp.contract.IStoreInfoProContract
import com.syvevex.app.ui.mvp.model.BannersBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.OrderSubEntity
import com.syvevex.app.ui.mvp.model.ProductInfoBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IStoreInfoProPresenter
import com.syvevex.app.utils.TimeUtils
import com.syvevex.app.utils.share.WxShareUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

import kotlinx.android.synthetic.main.activity_shop_info_bar_pre.*

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Implements the store-info view contract so the presenter can hand the product, order and collect
 * responses back to this screen.
 */
class ShopInfoBarPreActivity : BaseMvpJkxClientActivity<IStoreInfoProContract.View, IStoreInfoProPresenter>(),
        IStoreInfoProContract.View {
    /**
     * Taken from the intent extra "id", 0 when absent; sent with the store request and with every
     * booking route.
     */
    private var id = 0
    /**
     * From the intent; "PUB" selects which response branch runs and whether booking checks
     * remaining capacity.
     */
    private var storeType: String? = null
    /**
     * From the intent, or today's date when empty; forwarded unchanged to the booking route.
     */
    private var reservationTime: String? = null
    /**
     * Assigned in initView, which runs before the request is sent, so setHtml in the response
     * always finds it set.
     */
    private lateinit var mSpContentTv: HtmlTextView
    private var mBannerTopList: ArrayList<BannersBean>? = null
    private var mProductBean: ProductInfoBean.ProductBean? = null
    private var mTabTopEntities: ArrayList<CustomTabEntity>? = null
    private var mBuyingList: ArrayList<ProductInfoBean.PrProductBean>? = null
    private var mCommentList: ArrayList<CommentEntity>? = null
    private var mBuyingAdapter: ShopBuingAdapter? = null
    private var mCommentAdapter: ShopCommentAdapter? = null
    /**
     * 0 means not collected. It is seeded from usStore.isCollection only in the non-PUB branch,
     * and each successful collect response flips it.
     */
    private var isCollection = 0
    private var storeBean: StoreInfoEntity.StoreBean? = null
    /**
     * Share title; stays empty until a response carries a product.
     */
    private var proName = ""
    /**
     * Image path without the host prefix, set while the banner is built; passed to the share
     * dialog.
     */
    private var shareImage = ""
    /**
     * True while the description text is expanded; mSpImgGmMore flips it after each tap.
     */
    private var isdownmore = false

    /**
     * Order matters: initView fills id, storeType and reservationTime before the request uses
     * them, and initData creates the adapters before the response calls setNewData on them with
     * !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_bar_pre)
        initView()
        initData()
        initListener()
        // The result arrives in onResponseStoreProInfo.
        mPresenter.requestStoreInfoPro(id, storeType, reservationTime, null)
    }

    private fun initView() {
        topbar.setTitle("酒吧预定详情")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        mSpContentTv = findViewById(R.id.mSpContent)
        if (intent != null) {
            id = intent.getIntExtra("id", 0)
            storeType = intent.getStringExtra("storeType")
            reservationTime = intent.getStringExtra("reservationTime")
            // An empty or missing date falls back to TimeUtils.getNowDay(), so the booking route
            // always gets a value.
            if (StringUtils.isEmpty(reservationTime)) {
                reservationTime = TimeUtils.getNowDay()
            }
            // Provisional title built from the store type; a successful response with a product
            // replaces it with the product name.
            val type = StoreUtils.storeTypeT2(storeType)
            topbar.setTitle("${type}预定详情")
        }
        // Inflated without a parent, so the layout params below supply its size: 100dp wide and
        // the full bar height.
        val llShopBarPrePrice = LayoutInflater.from(this).inflate(R.layout.layout_shop_bar_prepare_right, null)
        val layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp2px(100f), RelativeLayout.LayoutParams.MATCH_PARENT)
        topbar.addRightView(llShopBarPrePrice, R.id.shop_bar_right, layoutParams)
        // Uses the store id from the last store response; nothing happens before one.
        mShopCollect.setOnClickListener { if (storeBean != null) mPresenter.requestCollect(storeBean!!.id) }
        // Sharing needs both storeBean and mProductBean from a response; before one arrives, only
        // a toast shows.
        llShopBarPrePrice.findViewById<RelativeLayout>(R.id.mSHopBarShareRel).setOnClickListener {
            if (storeBean != null && mProductBean != null) WxShareUtils.shareDialog(this, proName, mProductBean!!.mobile, storeType, false, storeBean!!.id, mProductBean!!.id, shareImage) else ToastUtils.showShort("分享失败")
        }
    }


    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        mTabTopEntities = MyDataUtils.getShopPreTopTabList()
        mShopPreTopTab.setTabData(mTabTopEntities)
        mShopPreTopTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // scrollTo is absolute, so each tab jumps to a fixed pixel offset: 0→400, 1→600,
                // 2→800. Any other position does nothing, and reselecting a tab is ignored.
                if (position == 0) {
                    mSrocView.scrollTo(0, 400)
                }
                if (position == 1) {
                    mSrocView.scrollTo(0, 600)
                }
                if (position == 2) {
                    mSrocView.scrollTo(0, 800)
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        // Empty lists give the adapters data before the response; initBuyLi and initCommentData
        // later replace them through setNewData.
        mBuyingList = ArrayList()
        mBuyingAdapter = ShopBuingAdapter()
        mBuyingAdapter!!.setNewData(mBuyingList)
        mSpPreBuying.layoutManager = LinearLayoutManager(this)
        mSpPreBuying.adapter = mBuyingAdapter
        mCommentList = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        mShopCommentRecycle.layoutManager = layoutManager
        mCommentAdapter = ShopCommentAdapter()
        // The comment adapter gets the store type only when it is non-empty; otherwise it keeps
        // its own default.
        if (!StringUtils.isEmpty(storeType)) mCommentAdapter!!.setType(storeType!!)
        mCommentAdapter!!.setNewData(mCommentList)
        mShopCommentRecycle.adapter = mCommentAdapter
    }

    /**
     * Copy of product.surplusNumber, written only in the PUB response branch; non-PUB booking
     * never reads it.
     */
    private var surplusNumber = 0
    private fun initListener() {
        mSpPriceNowGX.setOnClickListener {
            if ("PUB" == storeType) {
                if (mProductBean != null) {
                    if (mProductBean!!.surplusNumber > 0) {
                        ARouter.getInstance().build("/app/pubotherorder")
                                .withInt("id", id)
                                .withString("storeType", storeType)
                                .withString("reservationTime", reservationTime)
                                .navigation()
                    } else {
                        ToastUtils.showShort("酒吧已满")
                    }
                } else {
                    ARouter.getInstance().build("/app/pubotherorder")
                            .withInt("id", id)
                            .withString("storeType", storeType)
                            .withString("reservationTime", reservationTime)
                            .navigation()
                }
            } else {
                ARouter.getInstance().build("/app/pubotherorder")
                        .withInt("id", id)
                        .withString("storeType", storeType)
                        .withString("reservationTime", reservationTime)
                        .navigation()
            }
        }
        mSpImgGmMore.setOnClickListener {
            // Expanded → collapse to one line and show the down arrow; collapsed → allow many
            // lines, drop ellipsizing and show the up arrow. Starting from false, the first tap
            // expands and sets the flag to true.
            if (isdownmore) {
                mInfoTxt.maxLines = 1
                mInfoTxt.isSingleLine = true
                mSpImgGmDesTv.text = "更多"
                mSpImgGmDesImg.setImageResource(R.mipmap.ic_d)
            } else {
                mSpImgGmDesTv.text = "收起"
                mInfoTxt.ellipsize = null
                mInfoTxt.isSingleLine = false
                mSpImgGmDesImg.setImageResource(R.mipmap.ic_u)
            }
            isdownmore = !isdownmore
        }
        // Initial arrow matches the collapsed starting state.
        mSpImgGmDesImg.setImageResource(R.mipmap.ic_d)
        // For PUB stores booking is allowed only while surplusNumber is above zero. surplusNumber is 0 until
        // onResponseStoreProInfo copies surplusNumber into it, so before the response arrives this
        // shows the full toast.
        mSpPriceNowGX.setOnClickListener {
            if ("PUB" == storeType) {
                if (surplusNumber > 0) {
                    ARouter.getInstance().build("/app/pubotherorder")
                            .withInt("id", id)
                            .withString("storeType", storeType)
                            .withString("reservationTime", reservationTime)
                            .navigation()
                } else {
                    ToastUtils.showShort("酒吧已满")
                }
            } else {
                ARouter.getInstance().build("/app/pubotherorder")
                        .withInt("id", id)
                        .withString("storeType", storeType)
                        .withString("reservationTime", reservationTime)
                        .navigation()
            }
        }
    }

    /**
     * Rebuilds the banner list on every call, prefixing each image path with
     * UserPreference.HOST_IMAGE. With images ["a.jpg","b.jpg"], the list holds HOST_IMAGE+"a.jpg"
     * and HOST_IMAGE+"b.jpg", and shareImage becomes "a.jpg".
     */
    private fun initBanner(images: ArrayList<ProductInfoBean.ImagesBean>?) {
        mBannerTopList = ArrayList()
        if (images != null && images.size > 0) {
            for (bean in images) {
                val banner = BannersBean()
                banner.img = UserPreference.HOST_IMAGE + bean.image.toString()
                mBannerTopList!!.add(banner)
                shareImage = images[0].image
            }
        } else {
            // A null or empty image list hides the banner view.
            mShopPreBanner.visibility = View.GONE
        }
        val bannerImgAdapter = BannerImgAdapter(this, mBannerTopList)
        (mShopPreBanner as Banner<BannersBean, BannerImgAdapter>).setAdapter(bannerImgAdapter)
        mShopPreBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        mShopPreBanner.setIndicator(CircleIndicator(this))
        mShopPreBanner.setBannerRound(SizeUtils.dp2px(10f).toFloat())
        mShopPreBanner.start()
        // The position indexes mBannerTopList, so this list must stay the one passed to the
        // adapter. A web page opens only when the entry has a non-empty url.
        mShopPreBanner.setOnBannerListener { data, position ->
            val bannerUrlBen = mBannerTopList!![position]
            // open the banner link in the web page
            if (bannerUrlBen != null && !StringUtils.isEmpty(bannerUrlBen.url)) {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", bannerUrlBen.url)
                startActivity(intent)
            }
        }
    }

    override fun createPresenter(): IStoreInfoProPresenter {
        return IStoreInfoProPresenter()
    }

    /**
     * Does nothing on failure or when data is null; on success data.data is asserted non-null, and
     * any call to it throws otherwise.
     */
    override fun onResponseStoreProInfo(isSuccess: Boolean, data: ApiResponse<ProductInfoBean>?) {
        if (isSuccess && data != null) {
            // PUB responses carry the shop under store; every other type reads it from usStore.
            if (storeType == "PUB") {
                val product = data.data!!.product
                mProductBean = product
                val store = data.data!!.store
                storeBean = store
                if (product != null) {
                    proName = product.productName
                    topbar.setTitle(product.productName)
                    mSpXName.text = product.productName
                    // Example: halfYearSales 35, thisPrice 88, prProductTotal 120 → "半年消费35",
                    // "120元", "88元", "88" and "¥120".
                    mSpPayNum.text = "半年消费" + product.halfYearSales
                    mBuyTotalPrice.text = product.prProductTotal.toString() + "元"
                    mBuyTgPrice.text = product.thisPrice.toString() + "元"
                    mSpPrice.text = "" + product.thisPrice
                    mSpPriceOrgin.text = "¥" + product.prProductTotal
                    // The detail text is HTML; HtmlHttpImageGetter fetches its images over HTTP
                    // into the same text view.
                    if (product.graphicDetails != null && !StringUtils.isEmpty(product.graphicDetails)) {
                        mSpContentTv.setHtml(product.graphicDetails, HtmlHttpImageGetter(mSpContentTv))
                    }
                    // Keeps the remaining count for the booking click check, which reads surplusNumber
                    // rather than mProductBean.
                    surplusNumber = product.surplusNumber
                    // A zero or negative surplus only changes the button background here; the
                    // click handler still decides from surplusNumber.
                    if (product.surplusNumber <= 0) {
                        mSpPriceNowGX.setBackgroundResource(R.drawable.c_bg_red4gr)
                    }
                }
                // In this branch the comment-list click is wired only when a store exists, and it
                // still does nothing without a product.
                if (store != null) {
                    mShopCommentMore.setOnClickListener {
                        if (product == null) return@setOnClickListener
                        // Opens the full comment list for this store and product, passing type 2.
                        ARouter.getInstance().build("/app/cml")
                                .withInt("storeId", store.id)
                                .withInt("productId", product!!.id)
                                .withInt("type", 2)
                                .navigation()
                    }
                    mSpName.text = store.name
                    mSpWName.text = store.name + ":" + store.serviceMobile
                    // Example: startPeriod "Mon", endPeriod "Fri", times "10:00"/"22:00" →
                    // "Mon至Fri  10:00-22:00".
                    mSpWorkTime.text = ((store.startPeriod + "至"
                            + store.endPeriod) + "  "
                            + store.startPeriodTime + "-"
                            + store.endPeriodTime)
                    mSpWNameTel.setOnClickListener {
                        // A bottom sheet lists the service numbers; tapping one closes the sheet
                        // and opens the dialer with that item's tag as the tel: number, so nothing
                        // is dialed without a tap.
                        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
                        builder.setGravityCenter(false)
                                .setAddCancelBtn(true)
                                .setAllowDrag(true)
                                .setNeedRightMark(false)
                                .setOnSheetItemClickListener { dialog, _, position, tag ->
                                    dialog.dismiss()
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:$tag")
                                    startActivity(intent)
                                }
                        // When StoreUtils.getMobils gives null or no entries, the raw
                        // serviceMobile string becomes the only item.
                        val mobils = StoreUtils.getMobils(store.serviceMobile)
                        if (mobils != null && mobils.isNotEmpty()) {
                            for (s in mobils) {
                                builder.addItem(s)
                            }
                        } else {
                            builder.addItem(store.serviceMobile)
                        }
                        builder.build().show()
                    }
                    mSpVtime.text = "·购买后" + store.periodOfValidity + "天内有效"
                    mSpGzTx.text = store.rulesToRemind
                }
                // The package list, comments and banner are each replaced from this response, even
                // when their parts are null.
                initBuyLi(data.data!!.prProduct)
                initCommentData(data.data!!.infoComment)
                initBanner(data.data!!.images)
            } else {
                // Non-PUB branch. It fills the same product fields but does not touch
                // surplusNumber or the booking button background.
                val product = data.data!!.product
                mProductBean = product
                val store = data.data!!.usStore
                if (product != null) {
                    proName = product.productName
                    topbar.setTitle(product.productName)
                    mSpXName.text = product.productName
                    mSpPayNum.text = "半年消费" + product.halfYearSales
                    mBuyTotalPrice.text = product.prProductTotal.toString() + "元"
                    mBuyTgPrice.text = product.thisPrice.toString() + "元"
                    mSpPrice.text = "" + product.thisPrice
                    mSpPriceOrgin.text = "¥" + product.prProductTotal
                    if (product.graphicDetails != null && !StringUtils.isEmpty(product.graphicDetails)) {
                        mSpContentTv.setHtml(product.graphicDetails, HtmlHttpImageGetter(mSpContentTv))
                    }
                }
                if (store != null) {
                    // storeBean changes only when usStore is present, so a null store keeps any
                    // earlier value.
                    storeBean = store
                    mSpName.text = store.name
                    mSpWName.text = store.name + ":" + store.serviceMobile
                    mSpWorkTime.text = ((store.startPeriod + "至"
                            + store.endPeriod) + "  "
                            + store.startPeriodTime + "-"
                            + store.endPeriodTime)
                    // Seeds the toggle that onResponseCollect flips and sets the matching icon: 0
                    // shows the uncollected icon, any other value the cancel icon.
                    isCollection = store.isCollection
                    if (store.isCollection == 0) {
                        mShopCollect.setImageResource(R.mipmap.icon_collect_nor)
                    } else {
                        mShopCollect.setImageResource(R.mipmap.ic_cancel_collect)
                    }
                    mSpVtime.text = "·购买后" + store.periodOfValidity + "天内有效"
                    mSpGzTx.text = store.rulesToRemind
                    mSpWNameTel.setOnClickListener {
                        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
                        builder.setGravityCenter(false)
                                .setAddCancelBtn(true)
                                .setAllowDrag(true)
                                .setNeedRightMark(false)
                                .setOnSheetItemClickListener { dialog, _, position, tag ->
                                    dialog.dismiss()
                                    val intent = Intent(Intent.ACTION_DIAL)
                                    intent.data = Uri.parse("tel:$tag")
                                    startActivity(intent)
                                }
                        val mobils = StoreUtils.getMobils(store.serviceMobile)
                        if (mobils != null && mobils.isNotEmpty()) {
                            for (s in mobils) {
                                builder.addItem(s)
                            }
                        } else {
                            builder.addItem(store.serviceMobile)
                        }
                        builder.build().show()
                    }
                }
                // Wired even with no store; the guard inside makes the click do nothing until both
                // store and product are present.
                mShopCommentMore.setOnClickListener {
                    if (store == null || product == null) return@setOnClickListener
                    ARouter.getInstance().build("/app/cml")
                            .withInt("storeId", store!!.id)
                            .withInt("productId", product!!.id)
                            .withInt("type", 2)
                            .navigation()
                }
                initBuyLi(data.data!!.prProduct)
                initCommentData(data.data!!.infoComment)
                initBanner(data.data!!.images)
            }
        }
    }

    /**
     * Order responses are not used on this screen.
     */
    override fun onResponseOrderHotel(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {}

    override fun onResponseOrderSub(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {}
    /**
     * Hands the response list (possibly null) straight to the adapter and redraws it.
     */
    private fun initBuyLi(prProducts: ArrayList<ProductInfoBean.PrProductBean>?) {
        mBuyingAdapter!!.setNewData(prProducts)
        mBuyingAdapter!!.notifyDataSetChanged()
    }

    /**
     * Replaces the comment list and shows the comment section only when at least one comment
     * exists; null or empty hides it.
     */
    private fun initCommentData(infoComment: ArrayList<CommentEntity>?) {
        mCommentAdapter!!.setNewData(infoComment)
        mCommentAdapter!!.notifyDataSetChanged()
        if (infoComment != null && infoComment.size > 0) {
            mCommtel.visibility = View.VISIBLE
        } else {
            mCommtel.visibility = View.GONE
        }
    }

    /**
     * The new state comes only from local isCollection, not from the response body: 0 becomes 1
     * with the cancel icon, and anything else becomes 0. On failure the server message is shown if
     * present, otherwise a fixed toast.
     */
    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {
            if (isCollection == 0) {
                isCollection = 1
                mShopCollect.setImageResource(R.mipmap.ic_cancel_collect)
            } else {
                isCollection = 0
                mShopCollect.setImageResource(R.mipmap.icon_collect_nor)
            }
        } else {
            if (data != null && !StringUtils.isEmpty(data.msg)) {
                ToastUtils.showShort(data.msg)
            } else {
                ToastUtils.showShort("收藏失败")
            }
        }
    }
}
