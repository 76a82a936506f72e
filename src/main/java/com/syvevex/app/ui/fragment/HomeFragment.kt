/*
 * Builds the home screen: a pull-to-refresh layout wraps a QMUI continuous nested scroll layout.
 * Its top area holds a banner, a four-column tab grid and a four-slot recommend block, and its
 * bottom area is a paged store list. A two-level area picker sits beside it. initView creates the
 * views, lists and adapters, so every presenter callback and event handler depends on it having
 * run. initData asks the presenter for the home content, the city list and the first store page,
 * and the callbacks feed those results into the views. The store query state (nearby, distanceM,
 * grades, sortType, mPage) is shared: tab events, area picks, refresh and load-more each change it
 * and then call loadData.
 */
package com.syvevex.app.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.base.QDContinuousBottomView
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.shop.ShopActivity
import com.syvevex.app.ui.adapter.AreaAdapter
import com.syvevex.app.ui.adapter.HomeTopTabAdapter
import com.syvevex.app.ui.adapter.banner.BannerImgAdapter
import com.syvevex.app.ui.data.HomeUtils
import com.syvevex.app.ui.event.HomeTabMoreEvent
import com.syvevex.app.ui.event.HomeTabSelectEvent
import com.syvevex.app.ui.mvp.contract.IHomeContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.BannersBean
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.HomeBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.IHomePresenter
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopLinearLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.adapter_home_banner.*
import kotlinx.android.synthetic.main.adapter_home_tab_down.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.layout_home_top.*

class HomeFragment : BaseMvpJkxClientFragment<IHomeContract.View,
        IHomePresenter>(), IHomeContract.View {

    override fun initView(rootView: View?) {

        // Inflated with no parent, so the layout's root takes no layout params from topbar until
        // addView gives it default ones.
        val topView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_home_top, null)
        topbar.addView(topView)

        // These lists are lateinit and are created here, before initCoordinatorLayout and initArea
        // read them.
        mBannerList = ArrayList()
        mStoreList = ArrayList()
        mTopTabList = ArrayList()

        // initCoordinatorLayout creates mSelectViewLayout and mTopTabAdapter, which onResonseStore
        // and initTopTab later use, so it must run within initView.
        initPullRefreshLayout()
        initCoordinatorLayout()

        mCoordinatorLayout.setDraggableScrollBarEnabled(false)

        // With a null list the picker starts with just the two local entries from HomeUtils, until
        // onResponseCity rebuilds it with server cities.
        initArea(null)
    }

    private fun initPullRefreshLayout() {
        mPullRefreshLayout.setOnPullListener(object : QMUIPullRefreshLayout.OnPullListener {
            override fun onMoveTarget(offset: Int) {
            }

            override fun onMoveRefreshView(offset: Int) {
            }

            // The store list is requested again from page 1.
            override fun onRefresh() {
                // The home request goes out before mPage is reset, and the store request after it.
                // finishRefresh is called straight away, so the spinner hides without waiting for
                // either response.
                mPresenter.requestHome()
                mPage = 1
                loadData()
                mPullRefreshLayout.finishRefresh()
            }
        })
    }

    // At first load mPage is 1, nearby is true, sortType is 1, and distanceM and grades are null,
    // so the first store request uses these defaults.
    override fun initData() {
        super.initData()
        mPresenter.requestHome()
        mPresenter.requestCityList()
        loadData()
    }

    // Only the city list is requested again. Its response rebuilds the whole area picker and
    // resets the selection to the first entry.
    fun onRefushCity() {
        mPresenter.requestCityList()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_home
    }

    override fun initListener() {
        super.initListener()
        mHomeSwitchAddress.setOnClickListener { }
        mHomeSearchEtLl.setOnClickListener { }
        mHomeSearchEt.setOnClickListener { }
    }

    override fun createPresenter(): IHomePresenter {
        return IHomePresenter()
    }

    // A failed or null response leaves the banner and recommend block as they were, empty from
    // onDataLoaded on first load.
    override fun onResponseHome(isSuccess: Boolean, data: ApiResponse<HomeBean>?) {
        if (isSuccess && data != null) {
            initBanner(data.data.banner)
            initBottom(data.data.recommendPositions)
        }
    }

    // initArea rebuilds both picker lists and selects index 0. That can also trigger a store
    // reload if the entry at index 0 has no sub-areas.
    override fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess && data != null) {
            initArea(data.data)
        }
    }

    /**
     * 商家
     */
    override fun onResonseStore(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?
    ) {
        // Load-more is switched off first and only switched back on when a full page of 20 rows
        // arrives. For example, 20 rows on page 1 move mPage to 2 and enable load-more, while 7
        // rows leave mPage at 1 and load-more off.
        mSelectViewLayout.setLoadMore(false)
        // Page 1 replaces the list and later pages append to it. On a failed page-1 request the
        // list is still cleared, so an empty list is shown.
        if (mPage == 1) {
            mStoreList = ArrayList()
        }
        if (isSuccess && data?.data != null) {
            if (data.data.rows != null && data.data.rows.size > 0) {
                mStoreList.addAll(data.data.rows)
                if (data.data.rows.size == 20) {
                    mPage++
                    mSelectViewLayout.setLoadMore(true)
                }
            }
        }
        // Runs on failure too, so the bottom view always shows the current mStoreList.
        mSelectViewLayout.setNewData(mStoreList)
    }

    private lateinit var mTopTabRecyclerView: QMUIContinuousNestedTopRecyclerView
    private lateinit var mTopTabAdapter: HomeTopTabAdapter
    private lateinit var mSelectViewLayout: QDContinuousBottomView
    private lateinit var mBannerList: ArrayList<BannersBean>

    // A null nearby, distanceM or grades is passed to requestStoreFind as null, the same as a set
    // value; the area picker uses null to drop a filter.
    private var nearby: Boolean? = true
    private var distanceM: Int? = null
    private var grades: Int? = null
    private var sortType: Int = 1
    // This is the next page to request. Every filter change resets it to 1, and onResonseStore
    // advances it only after a full page.
    var mPage: Int = 1

    private lateinit var mStoreList: ArrayList<StoreEntity>
    private lateinit var mTopTabList: ArrayList<CommonEntity>
    private lateinit var mBtmLlLayout: LinearLayout
    private lateinit var mTopLinearLayout: QMUIContinuousNestedTopLinearLayout

    // City name and temperature are refreshed only when a stored location exists. In that case the
    // city list is also requested again on every resume.
    override fun onResume() {
        super.onResume()
        USpUtils.getInstance().latLon?.let {
            mHomeAddTxt.text = it.cityName
            mHomeTemp.text = USpUtils.getInstance().temp
            onRefushCity()
        }
    }

    /**
     * 首页
     */
    protected fun initCoordinatorLayout() {
        // The top area is assembled in this order: banner layout, tab grid, recommend block. Views
        // inside the inflated layouts are reached later through the synthetic imports, which look
        // them up in the fragment's view tree, so they must be added here before initBanner and
        // initBottom run.
        mTopLinearLayout = QMUIContinuousNestedTopLinearLayout(context)
        mTopLinearLayout.setBackgroundColor(Color.LTGRAY)
        mTopLinearLayout.orientation = LinearLayout.VERTICAL

        val bannerLayout = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_banner, null)
        mTopLinearLayout.addView(bannerLayout)

        mTopTabRecyclerView = QMUIContinuousNestedTopRecyclerView(mContext)
        mTopTabRecyclerView.setBackgroundColor(mContext.resources.getColor(R.color.white))
        // Four columns. generateDefaultLayoutParams gives full width and 100 dp height to any item
        // view that arrives without its own layout params.
        mTopTabRecyclerView.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    QMUIDisplayHelper.dp2px(mContext, 100)
                )
            }
        }
        mTopLinearLayout.addView(mTopTabRecyclerView)

        val downLayout =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_home_tab_down, null)
        mTopLinearLayout.addView(downLayout)
        val params =
            CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
        // The top and bottom areas each need their QMUI behavior so the coordinator can pass
        // scrolling from one to the other.
        params.behavior = QMUIContinuousNestedTopAreaBehavior(context)
        mCoordinatorLayout.setTopAreaView(mTopLinearLayout, params)
        mSelectViewLayout = QDContinuousBottomView(context)
        val bottomViewLp: CoordinatorLayout.LayoutParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        bottomViewLp.behavior = QMUIContinuousNestedBottomAreaBehavior()
        mCoordinatorLayout.setBottomAreaView(mSelectViewLayout, bottomViewLp)
        mCoordinatorLayout.addOnScrollListener(object : QMUIContinuousNestedScrollLayout.OnScrollListener {
            override fun onScroll(
                scrollLayout: QMUIContinuousNestedScrollLayout,
                topCurrent: Int,
                topRange: Int,
                offsetCurrent: Int,
                offsetRange: Int,
                bottomCurrent: Int,
                bottomRange: Int
            ) {
            }

            override fun onScrollStateChange(
                scrollLayout: QMUIContinuousNestedScrollLayout,
                newScrollState: Int,
                fromTopBehavior: Boolean
            ) {
            }
        })


        // The click listener set here is replaced by initTopTab, which onDataLoaded calls next.
        mTopTabAdapter = HomeTopTabAdapter()
        mTopTabAdapter.setOnItemClickListener { _, _, _ -> }
        mTopTabRecyclerView.adapter = mTopTabAdapter

        // Fills the layout with empty defaults so it renders before any server data arrives.
        onDataLoaded()
    }

    private fun onDataLoaded() {
        // With null, the banner starts with no pages and initBottom leaves the recommend block
        // untouched.
        initBanner(null)
        initTopTab()

        initBottom(null)
        initSelect()
    }


    // Rebuilds mBannerList from server banners. Image paths are prefixed with
    // UserPreference.HOST_IMAGE, and for type 4 the url field holds the banner id instead of
    // typeUrl. The adapter and the click listener are set up again on each call.
    private fun initBanner(bannerList: ArrayList<HomeBean.BannerBean>?) {
        mBannerList = ArrayList()
        if (bannerList != null && bannerList.size > 0) {
            for (bean: HomeBean.BannerBean in bannerList) {
                val banner: BannersBean = BannersBean()
                banner.img = UserPreference.HOST_IMAGE + bean.imageUrl
                banner.url = bean.typeUrl
                if (bean.type == 4) {
                    banner.url = bean.id.toString()
                }
                banner.type = bean.type
                banner.storeType = bean.storeType
                banner.storeIds = bean.storeId
                banner.title = bean.description
                mBannerList.add(banner)
            }
        }
        val bannerImgAdapter = BannerImgAdapter(mContext, mBannerList)
        (mHomeBanner as Banner<BannersBean, BannerImgAdapter>).setAdapter(bannerImgAdapter)
        mHomeBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        mHomeBanner.indicator = CircleIndicator(mContext)
        mHomeBanner.setBannerRound(SizeUtils.dp2px(10f).toFloat())
        mHomeBanner.start()

        (mHomeBanner as Banner<Any?, *>).setOnBannerListener(
            object : OnBannerListener<Any?> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    // The position indexes mBannerList, the list built above for this adapter.
                    val banner = mBannerList.get(position)
                    val type = banner.type
                    // Banner types 4 and 5 swap their route, and other types pass through
                    // unchanged. For example, a banner of type 4 with id 12 has url "12", routes
                    // as 5 and opens /app/postlist with postBarTypeId 12. Type 5 routes as 4, the
                    // search screen.
                    var routeType = if (type == 4)
                        5 else banner.type
                    routeType = if (banner.type == 5)
                        4 else routeType
                    openWebUrl(
                        routeType,
                        banner.url,
                        banner.storeType,
                        banner.storeIds,
                        banner.title
                    )
                }

            }
        )
    }


    // Tab entries come from HomeUtils. Position 0 opens the /app/inner route, and every other
    // position opens ShopActivity with that entry's value as the "storeType" extra.
    private fun initTopTab() {

        mTopTabList = ArrayList()
        mTopTabList = HomeUtils.getHomeTapList()

        mTopTabAdapter.setNewData(mTopTabList)
        mTopTabAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (position == 0) {
                    ARouter.getInstance().build("/app/inner").navigation()
                } else {
                    val entity: CommonEntity = mTopTabList.get(position)
                    val intent = Intent(mContext, ShopActivity::class.java)
                    intent.putExtra("storeType", entity.value)
                    startActivity(intent)
                }
            }
        })
    }

    // Dispatches on type: 5 post list, 4 search, 3 post detail, 2 store detail, 1 web view. Any
    // other value does nothing. Types 5 and 3 need url to hold an integer.
    private fun openWebUrl(
        type: Int,
        url: String?,
        storeType: String?,
        storeIds: ArrayList<Int>?,
        title: String?
    ) {
        when (type) {
            5 -> {
                ARouter.getInstance().build("/app/postlist")
                    .withInt("postBarTypeId", url!!.toInt())
                    .withString("title", title)
                    .navigation()
            }
            // A non-empty storeIds list opens search filtered to those ids with the title.
            // Otherwise search opens with isHome set.
            4 -> if (storeIds != null && storeIds.size > 0) {
                ARouter.getInstance().build("/app/search")
                    .withIntegerArrayList("storeIds", storeIds)
                    .withString("title", title)
                    .navigation()
            } else {
                ARouter.getInstance().build("/app/search")
                    .withBoolean("isHome", true)
                    .navigation()
            }
            3 -> {
                ARouter.getInstance().build("/app/postinfo")
                    .withInt("postBarId", url!!.toInt())
                    .navigation()
            }
            // An empty storeType only shows a toast. Otherwise url is parsed as the store id and
            // storeType is upper-cased, and exceptions here are caught and printed.
            2 -> try {
                if (StringUtils.isEmpty(storeType)) {
                    ToastUtils.showShort("关键信息为空")
                } else {
                    ARouter.getInstance().build("/app/storeinfo")
                        .withInt("id", url!!.toInt())
                        .withString("storeType", storeType!!.toUpperCase())
                        .navigation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            1 -> {
                // The url string is passed unchanged, even when null.
                ARouter.getInstance().build("/app/webview")
                    .withString("url", url)
                    .navigation()
            }

        }
    }


    // Each recommend position's place picks one of four fixed slots: 1 left, 2 right top, 3
    // right-bottom left, 4 right-bottom right. Other places are ignored, and if two share a place
    // the later one wins. A null or empty list leaves the slots as they were. Clicks pass the
    // recommend's own type to openWebUrl, without the banner's 4/5 swap.
    private fun initBottom(images: ArrayList<HomeBean.RecommendPositionsBean>?) {
        if (images != null && images.size > 0) {
            for (recommend: HomeBean.RecommendPositionsBean in images) {
                when (recommend.place) {
                    1 -> {

                        Glide.with(mContext)
                            .load(UserPreference.HOST_IMAGE + recommend.image)
                            .centerCrop()
                            .apply(
                                RequestOptions()
                                    .error(R.drawable.picture_image_placeholder)
                                    .placeholder(R.drawable.picture_image_placeholder)
                            )
                            .into(mHomeTDImgLeft)

                        mHomeTDImgLeft1.text = recommend.title
                        mHomeTDImgLeft2.text = recommend.introduce

                        mHomeTDImgLeft.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View?) {
                                openWebUrl(
                                    recommend.type,
                                    recommend.typeUrl,
                                    recommend.storeType,
                                    recommend.storeId,
                                    recommend.title
                                )
                            }
                        })
                    }
                    2 -> {
                        Glide.with(mContext).load(UserPreference.HOST_IMAGE + recommend.image)
                            .centerCrop()
                            .apply(
                                RequestOptions()
                                    .error(R.drawable.picture_image_placeholder)
                                    .placeholder(R.drawable.picture_image_placeholder)
                            )
                            .into(mHomeTDImgRTop)
                        mHomeTDImgRTop1.text = recommend.title
                        mHomeTDImgRTop2.text = recommend.introduce

                        mHomeTDImgRTop.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View?) {
                                openWebUrl(
                                    recommend.type,
                                    recommend.typeUrl,
                                    recommend.storeType,
                                    recommend.storeId,
                                    recommend.title
                                )
                            }
                        })
                    }
                    3 -> {
                        Glide.with(mContext)
                            .load(UserPreference.HOST_IMAGE + recommend.image)
                            .centerCrop()
                            .apply(
                                RequestOptions()
                                    .error(R.drawable.picture_image_placeholder)
                                    .placeholder(R.drawable.picture_image_placeholder)
                            )
                            .into(mHomeTDImgRBL)
                        mHomeTDImgRBL1.text = recommend.title
                        mHomeTDImgRBL2.text = recommend.introduce

                        mHomeTDImgRBL.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View?) {
                                openWebUrl(
                                    recommend.type,
                                    recommend.typeUrl,
                                    recommend.storeType,
                                    recommend.storeId,
                                    recommend.title
                                )
                            }
                        })
                    }
                    // This slot sets the error image on the request builder instead of in
                    // RequestOptions, but uses the same placeholder drawable.
                    4 -> {
                        Glide.with(mContext)
                            .load(UserPreference.HOST_IMAGE + recommend.image)
                            .centerCrop()
                            .error(R.drawable.picture_image_placeholder)
                            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                            .into(mHomeTDImgRBR)

                        mHomeTDImgRBR1.text = recommend.title
                        mHomeTDImgRBR2.text = recommend.introduce

                        mHomeTDImgRBR.setOnClickListener(object : View.OnClickListener {

                            override fun onClick(v: View?) {
                                openWebUrl(
                                    recommend.type,
                                    recommend.typeUrl,
                                    recommend.storeType,
                                    recommend.storeId,
                                    recommend.title
                                )
                            }
                        })
                    }
                }
            }

        }
    }


    private fun initSelect() {
    }


    // Sends mPage and the filter fields as they stand at call time. Callers set the filters and
    // mPage first.
    fun loadData() {
        mPresenter.requestStoreFind(mPage, sortType, nearby, distanceM, grades)
    }

    // The bottom list scrolls to the top before the filters change. Each known tab clears
    // distanceM and grades and resets mPage to 1, and tab values outside 0–3 only scroll.
    fun onTabSelect(homeTab: HomeTabSelectEvent) {
        mCoordinatorLayout.scrollBottomViewToTop()
        when (homeTab.tab) {
            // Tab 0 sorts with type 1. isTab both shows the range panel and sets nearby to true.
            // Otherwise the panel hides and nearby is false.
            0 -> {
                nearby = true
                distanceM = null
                grades = null
                sortType = 1
                mPage = 1
                if (homeTab.isTab) {
                    mHomeRnageLlS.visibility = View.VISIBLE
                    nearby = true
                } else {
                    mHomeRnageLlS.visibility = View.GONE
                    nearby = false
                }
                loadData()
            }
            // Tabs 1–3 differ only in sortType (2, 3, 4), and nearby simply follows isTab. For
            // example, tab 2 with isTab false requests page 1 with sortType 3 and nearby false.
            1 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 2
                loadData()
            }
            2 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 3
                loadData()
            }
            3 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 4
                loadData()
            }
        }
    }

    // The temperature is set even without a stored location, and the city name only with one.
    fun onTemp() {
        val latLon = USpUtils.getInstance().latLon
        mHomeTemp.text = USpUtils.getInstance().temp
        latLon?.let {
            mHomeAddTxt.text = it.cityName
            mHomeTemp.text = USpUtils.getInstance().temp
        }
    }


    // No reset here: the request uses the mPage that onResonseStore already advanced after the
    // last full page.
    fun onTabMore(homeMore: HomeTabMoreEvent) {
        LogUtils.e("onTabMore")
        loadData()
    }

    // The left list holds cities with two local entries first. The right list holds the sub-areas
    // of the checked left entry and is null when that entry has none.
    private var mAreaListL = ArrayList<AddressEntity>()
    private var mAreaListR: ArrayList<AddressEntity>? = null
    private lateinit var mAreaLAdapter: AreaAdapter
    private lateinit var mAreaRAdapter: AreaAdapter

    /**
     * 初始化地址
     */
    private fun initArea(list: ArrayList<AddressEntity>?) {
        // A fresh list is built on each call. Server cities are added first, then the two local
        // entries are inserted at 0 and 1, so server cities start at index 2. For example, 3
        // cities give a list of 5.
        mAreaListL = ArrayList<AddressEntity>()
        if (list != null && list.size > 0) {
            mAreaListL.addAll(list)
        }
        mAreaListL.add(0, HomeUtils.addressList())
        mAreaListL.add(1, HomeUtils.addressList2())

        mAreaListR = ArrayList<AddressEntity>()

        // New adapters are created on each call and their click listeners are attached again
        // below.
        mAreaLAdapter = AreaAdapter()
        mAreaRAdapter = AreaAdapter()

        mHomeLfAddress.layoutManager = LinearLayoutManager(mContext)
        mHomeReAddress.layoutManager = LinearLayoutManager(mContext)

        mAreaLAdapter.setNewData(mAreaListL)
        mAreaRAdapter.setNewData(mAreaListR)

        mHomeLfAddress.adapter = mAreaLAdapter
        mHomeReAddress.adapter = mAreaRAdapter
        // Checks the first local entry and loads its sub-areas into the right list.
        initArea(0)

        mAreaLAdapter.setOnItemClickListener { adapter, view, position ->
            initArea(position)
        }

        // Empty names and "附近" are ignored. Any other pick clears nearby and grades, sets the
        // distance and reloads from page 1.
        mAreaRAdapter.setOnItemClickListener { adapter, view, position ->
            var entity = mAreaListR!!.get(position)
            if (!StringUtils.isEmpty(entity.name) && entity.name != "附近") {
                LogUtils.e("--", mAreaListR!!.get(position).id)
                mHomeRnageLlS.visibility = View.GONE
                // This local value shadows the field, and this.distanceM below writes it to the
                // field.
                var distanceM: Int = 0
                // A name containing "500" gives a distance of 500. Otherwise, a name containing
                // "km" gives its number in metres, so "3km" gives 3000, and it must start with a
                // number. Any other name gives 0.
                if (entity.name.contains("500")) {
                    distanceM = 500
                } else if (entity.name.contains("km")) {
                    distanceM = entity.name.substringBefore("km").toInt() * 1000
                }
                nearby = null
                this.distanceM = distanceM
                grades = null
                mPage = 1
                loadData()
            }
        }

        // Tapping the range panel only hides it.
        mHomeRnageLlS.setOnClickListener {
            mHomeRnageLlS.visibility = View.GONE
        }
    }


    // Checks only the entry at position and shows its areas on the right. If that entry has
    // sub-areas the method stops and waits for a right-side pick. Otherwise it treats the entry as
    // a final choice and reloads the stores.
    private fun initArea(position: Int) {
        if (mAreaListL.size > 0) {
            try {
                var name = ""
                for (index in 0 until mAreaListL.size) {
                    mAreaListL.get(index).isCheck = false
                    if (index == position) {
                        mAreaListL.get(index).isCheck = true
                        name = mAreaListL.get(index).name
                    }
                }
                // The right list becomes the entry's own areas list, the same reference, and may
                // be null.
                mAreaListR = mAreaListL.get(position).areas
                mAreaLAdapter.setNewData(mAreaListL)
                mAreaRAdapter.setNewData(mAreaListR)
                mAreaLAdapter.notifyDataSetChanged()
                mAreaRAdapter.notifyDataSetChanged()
                if (mAreaListR != null && mAreaListR!!.size > 0) {
                    return
                }
                // From here the left entry has no sub-areas, so its name sets the filter. "全城"
                // gives grades 1, and any other non-empty name except "附近" gives grades 2. With
                // "附近" or an empty name the filters stay as they were, and only mPage is reset
                // before the reload.
                LogUtils.e("--", mAreaListL.get(position).id)
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                if (!StringUtils.isEmpty(name)) {
                    if (name == "全城") {
                        nearby = null
                        distanceM = null
                        grades = 1
                    } else if (name != "附近") {
                        nearby = null
                        distanceM = null
                        grades = 2
                    }
                }
                loadData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
