/*
 * Shows a paged list of stores of one type, taken from the launching intent, with a keyword
 * search, four sort tabs and a two-level area panel for filtering. Each filter change writes the
 * shared filter fields, resets mPage to 1 and calls loadData, which passes all of them to the
 * presenter's requestStoreFind. The presenter answers through onResonseStore, which replaces or
 * extends mStoreList and turns load-more back on only after a full page. The city list requested
 * at start-up arrives in onResponseCity and rebuilds the area panel through initArea(cities),
 * whose left-column clicks go to initArea(position).
 */
package com.syvevex.app.ui.activity.shop

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.AreaAdapter
import com.syvevex.app.ui.adapter.ShopStoreAdapter
import com.syvevex.app.ui.data.HomeUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.event.HomeTabSelectEvent
import com.syvevex.app.ui.mvp.contract.ISerachSContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.ISearchSPresenter
import kotlinx.android.synthetic.main.activity_shop.*

class ShopActivity : BaseMvpJkxClientActivity<ISerachSContract.View, ISearchSPresenter>(), ISerachSContract.View {


    // Adapter for the store list; it is created in initData, so listeners that use it must be
    // attached after that.
    private var mStoreAdapter: ShopStoreAdapter? = null
    // Rows shown so far: replaced when page 1 arrives and extended by later pages. Item clicks
    // index into it by position.
    private var mStoreList: ArrayList<StoreEntity>? = null
    // Page to ask for next. Every filter change resets it to 1, and onResonseStore raises it only
    // after a full page.
    private var mPage: Int = 1

    // Sort mode sent to the server: 1 for the first tab, then 2, 3 and 4 for the other three tabs.
    private var sortType = 1
    // Three-valued: true or false follows the active tab's on/off state, and null is set whenever
    // an area or distance choice takes over.
    private var nearby: Boolean? = true
    // Distance limit in metres from the right-hand area column, e.g. 3000 for a "3km" label; every
    // tab click clears it.
    private var distanceM: Int? = null
    // Set to 1 for the "全城" area entry or 2 for any other area without sub-areas; every tab click
    // and distance choice clears it.
    private var grades: Int? = null
    // Search keyword, or null when the search box is submitted empty.
    private var storeName: String? = null
    // Read once from the intent in initData and sent unchanged with every request.
    private var storeType: String? = null

    // The order matters: initData creates the adapter that initListener attaches to and reads
    // storeType from the intent, so the first loadData at the end already carries the store type.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        initView()
        initData()
        initListener()
        initSearchListener()




        loadData()
    }

    private fun initView() {
        // The back button only closes the screen; no result is returned.
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The title stays empty until initData sets it from the store type in the intent.
        topbar.setTitle("")

        mShopSearchEt.isCursorVisible=true
        mShopSearchEt.isFocusableInTouchMode=true
        mShopSearchEt.isFocusable=true
    }

    private fun initData() {
        mStoreList = ArrayList<StoreEntity>()
        mStoreAdapter = ShopStoreAdapter()
        // The list is wired with an empty adapter first; rows arrive later through onResonseStore.
        mShopRecycle.layoutManager = LinearLayoutManager(this)
        mShopRecycle.adapter = mStoreAdapter

        // Builds the area panel at once from the fixed entries alone, so it is usable before the
        // city request answers.
        initArea(null)
        mPresenter.requestCityList()

        if (intent != null) {
            storeType = intent.getStringExtra("storeType")
            topbar.setTitle(StoreUtils.storeTypeT2(storeType))
        }
    }

    // Pull-to-refresh starts again at page 1, while load-more requests whatever page
    // onResonseStore last advanced to.
    private fun initListener() {
        mShopSmart.setOnRefreshListener {
            mPage = 1
            loadData()
        }
        mShopSmart.setOnLoadMoreListener {
            loadData()
        }
        // Stores with an empty type do nothing. A "HOTEL" store goes to the routed inner page with
        // only its id; any other type opens StoreInfoActivity with both id and type.
        mStoreAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = mStoreList!![position]
            if (!StringUtils.isEmpty(bean.type)) {
                if (bean.type == "HOTEL") {
                    //客栈
                    ARouter.getInstance()
                        .build("/app/inner")
                        .withInt("id",bean.id )
                        .navigation()
                } else {
                    val intent = Intent(this, StoreInfoActivity::class.java)
                    intent.putExtra("id", bean.id)
                    intent.putExtra("storeType", bean.type)
                    startActivity(intent)
                }

            }

        }

        // Handles only the keyboard's search action and returns true so it is consumed; other
        // actions return false and keep their default handling.
        mShopSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@ShopActivity)
                    var keyword = mShopSearchEt.text.toString()
                    // An empty box clears the keyword filter and reloads every store; a non-empty
                    // keyword is also reported to the presenter through requestHotAdd, whose
                    // answer is ignored here.
                    if (StringUtils.isEmpty(keyword)) {
                        storeName = null
                    } else {
                        storeName = keyword
                        mPresenter.requestHotAdd(keyword)
                    }
                    mPage = 1
                    loadData()

                    return true
                }

                return false
            }
        })
    }





    override fun createPresenter(): ISearchSPresenter {
        return ISearchSPresenter()
    }

    // With a page size of 20, a first page of 20 rows lists 20 stores, moves mPage from 1 to 2 and
    // enables load-more. A following page of 7 rows makes 27 rows, leaves mPage at 2 and keeps
    // load-more off.
    override fun onResonseStore(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?) {
        // Load-more is turned off first, so a failed, empty or short response ends paging until a
        // full page arrives.
        mShopSmart.setEnableLoadMore(false)
        // Page 1 means a new query, so earlier rows are dropped before the new ones are added. On
        // a failed page 1 the list ends up empty.
        if (mPage == 1) {
            mStoreList = ArrayList()
        }
        if (isSuccess && data != null && data.data != null) {
            if (data.data!!.rows != null) {
                if (data.data!!.rows!!.size > 0) {
                    mStoreList!!.addAll(data.data!!.rows!!)
                    if (data.data!!.rows!!.size == 20) {
                        mPage += 1
                        mShopSmart.setEnableLoadMore(true)
                    }
                }
            }
        }

        // The adapter is given the list reference again, because page 1 replaced mStoreList with a
        // new object.
        mStoreAdapter?.setNewData(mStoreList)
        mStoreAdapter?.notifyDataSetChanged()
        // Both spinners are stopped on every response, whichever gesture started the request.
        mShopSmart.finishRefresh()
        mShopSmart.finishLoadMore()
    }

    override fun onResponseHotAdd(isSuccess: Boolean, data: ApiResponse<String>?) {

    }

    override fun onResponseHotList(isSuccess: Boolean, data: ApiResponse<ArrayList<HotSearchBean>>?) {
    }

    // A failed city request leaves the panel showing only the two fixed entries built at start-up.
    override fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess && data != null) {
            initArea(data.data)
        }
    }

    //=================={筛选}=================================

    private var mAreaListL: ArrayList<AddressEntity>? = null
    // Right-hand column: the sub-areas of the left-hand entry that is checked.
    private var mAreaListR: ArrayList<AddressEntity>? = null
    private var mAreaLAdapter: AreaAdapter? = null
    private var mAreaRAdapter: AreaAdapter? = null
    // At most one of these four tab flags is true after a click, and it marks which tab shows the
    // highlighted up arrow.
    private var isRange = false
    private var isSale = false
    private var isPrice = false
    private var isCommon = false

    private fun initSearchListener() {
        // Every tab works the same way: a click toggles its own flag. Turning it on clears the
        // other three flags and resets their arrows and colours, while turning it off resets only
        // its own. The tab's index and new state then go to onTabSelect.
        mHTabRange.setOnClickListener {
            isRange = !isRange
            if (isRange) {
                isRange = true
                isSale = false
                isPrice = false
                isCommon = false
                mHTabRangeImg.setBackgroundResource(R.mipmap.icon_pullup)
                mHTabRangeTv.setTextColor(resources.getColor(R.color.g_red_2))

                mHTabSaleImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabSaleTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabPriceImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabPriceTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabCommentImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabCommentTv.setTextColor(resources.getColor(R.color.font_666666))
            } else {
                mHTabRangeTv.setTextColor(resources.getColor(R.color.font_666666))
                mHTabRangeImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
            }

            onTabSelect(HomeTabSelectEvent(0, isRange))

        }
        mHTabSale.setOnClickListener {
            isSale = !isSale
            if (isSale) {
                isRange = false
                isSale = true
                isPrice = false
                isCommon = false
                mHTabRangeImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabRangeTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabSaleImg.setBackgroundResource(R.mipmap.icon_pullup)
                mHTabSaleTv.setTextColor(resources.getColor(R.color.g_red_2))

                mHTabPriceImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabPriceTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabCommentImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabCommentTv.setTextColor(resources.getColor(R.color.font_666666))
            } else {
                mHTabSaleTv.setTextColor(resources.getColor(R.color.font_666666))
                mHTabSaleImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(1, isSale))

        }
        mHTabPrice.setOnClickListener {
            isPrice = !isPrice
            if (isPrice) {
                isRange = false
                isSale = false
                isPrice = true
                isCommon = false
                mHTabRangeImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabRangeTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabSaleImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabSaleTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabPriceImg.setBackgroundResource(R.mipmap.icon_pullup)
                mHTabPriceTv.setTextColor(resources.getColor(R.color.g_red_2))

                mHTabCommentImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabCommentTv.setTextColor(resources.getColor(R.color.font_666666))
            } else {
                mHTabPriceTv.setTextColor(resources.getColor(R.color.font_666666))
                mHTabPriceImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(2, isPrice))
        }
        mHTabComment.setOnClickListener {
            isCommon = !isCommon
            if (isCommon) {
                isRange = false
                isSale = false
                isPrice = false
                isCommon = true
                mHTabRangeImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabRangeTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabSaleImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabSaleTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabPriceImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
                mHTabPriceTv.setTextColor(resources.getColor(R.color.font_666666))

                mHTabCommentImg.setBackgroundResource(R.mipmap.icon_pullup)
                mHTabCommentTv.setTextColor(resources.getColor(R.color.g_red_2))
            } else {
                mHTabCommentTv.setTextColor(resources.getColor(R.color.font_666666))
                mHTabCommentImg.setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(3, isCommon))
        }

    }


    // Each branch clears the distance and area-level filters, sets sortType from the tab index,
    // resets to page 1 and reloads. For the other tabs, nearby follows the tab's on/off state.
    fun onTabSelect(homeTab: HomeTabSelectEvent) {
        when (homeTab.tab) {
            // The first tab also shows the range panel while it is on and hides it while it is
            // off.
            0 -> {
                //距离
                nearby = true
                distanceM = null
                grades = null
                sortType = 1
                if (homeTab.isTab) {
                    mHomeRnageLlS.visibility = View.VISIBLE
                    nearby = true
                } else {
                    mHomeRnageLlS.visibility = View.GONE
                    nearby = false
                }
                mPage = 1
                loadData()
            }
            1 -> {
                //销量
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 2
                loadData()
            }
            2 -> {
                //价格
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 3
                loadData()
            }
            3 -> {
                //好评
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

    // Rebuilds both area columns and their adapters from scratch on every call. The two fixed
    // entries always sit in front of the cities, so with 3 cities the left column has 5 entries
    // and the cities fill positions 2 to 4.
    private fun initArea(cities: ArrayList<AddressEntity>?) {
        mAreaListL = ArrayList()

        if (cities != null && cities.size > 0) {
            mAreaListL?.addAll(cities)
        }
        mAreaListL?.add(0, HomeUtils.addressList())
        mAreaListL?.add(1, HomeUtils.addressList2())

        mAreaListR = ArrayList()

        mAreaLAdapter = AreaAdapter()
        mAreaRAdapter = AreaAdapter()

        mHomeLfAddress.layoutManager = LinearLayoutManager(this)
        mHomeReAddress.layoutManager = LinearLayoutManager(this)

        mAreaLAdapter?.setNewData(mAreaListL)
        mAreaRAdapter?.setNewData(mAreaListR)

        mHomeLfAddress.adapter = mAreaLAdapter
        mHomeReAddress.adapter = mAreaRAdapter

        // Selects the first left entry, so the right column starts out showing its sub-areas.
        initArea(0)

        mAreaLAdapter?.setOnItemClickListener { adapter, view, position ->
            initArea(position)
        }
        // Choosing "附近" on the right changes nothing. Any other label closes the panel and filters
        // by distance only, from page 1.
        mAreaRAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = mAreaListR!![position]
            if (!StringUtils.isEmpty(bean.name)) {

                if (bean.name != "附近") {
                    LogUtils.e("--", mAreaListR!![position].id)
                    mHomeRnageLlS.visibility = View.GONE
                    var m = 0
                    // A label containing "500" gives 500. A "km" label gives its number in metres,
                    // so "3km" gives 3000, and a label that does not start with a number makes
                    // toInt throw. Anything else gives 0.
                    when {
                        bean.name.contains("500") -> m = 500
                        bean.name.contains("km") -> {
                            m = bean.name.substringBefore("km").toInt() * 1000
                        }
                        else -> m = 0
                    }
                    // nearby and grades are cleared so the distance in metres is the only location
                    // filter sent.
                    nearby = null
                    distanceM = m
                    grades = null
                    mPage = 1
                    loadData()
                }


            }
        }


        // Tapping the panel's background closes it without changing any filter.
        mHomeRnageLlS.setOnClickListener {
            mHomeRnageLlS.visibility = View.GONE
        }
    }

    // Checks only the left entry at position and shows its sub-areas on the right. An index out of
    // range throws inside the try and is only printed.
    private fun initArea(position: Int) {
        if (mAreaListL == null) {
            return
        }
        if (mAreaListL!!.size <= 0) {
            return
        }

        try {
            var snameL: String = ""
            for (j in 0 until mAreaListL!!.size) {
                mAreaListL!![j].isCheck = false
                if (j == position) {
                    mAreaListL!![j].isCheck = true
                    snameL = mAreaListL!![j].name
                }
            }
            // The right column is set before the adapters are refreshed, so both columns redraw
            // together.
            mAreaListR = mAreaListL!![position].areas
            mAreaLAdapter!!.setNewData(mAreaListL)
            mAreaRAdapter!!.setNewData(mAreaListR)

            mAreaLAdapter?.notifyDataSetChanged()
            mAreaRAdapter?.notifyDataSetChanged()

            // If the chosen entry has sub-areas, the panel stays open and no request is made until
            // a right-hand item is picked.
            if (mAreaListR != null) {
                if (mAreaListR!!.size > 0) {
                    return
                }
            }


            LogUtils.e("--", mAreaListL!![position].id)
            // With no sub-areas the choice is final: the panel closes and the list reloads from
            // page 1.
            mHomeRnageLlS.visibility = View.GONE
            mPage = 1
            // "全城" sets grades to 1 and any other name sets it to 2, both clearing nearby and
            // distance. "附近" or an empty name keeps the current filters but still reloads.
            if (!StringUtils.isEmpty(snameL)) {
                if (snameL == "全城") {
                    nearby = null
                    distanceM = null
                    grades = 1
                } else if (snameL != "附近") {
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

    // Sends every current filter with the current page; the last argument is always null here. The
    // result comes back through onResonseStore.
    private fun loadData() {
        mPresenter.requestStoreFind(
            mPage, sortType, nearby, distanceM, grades, storeName, storeType, null
        )
    }


}
