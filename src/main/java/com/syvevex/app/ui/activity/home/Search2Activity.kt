/*
 * Runs a store search screen with a search box, saved search history, a hot-search grid, four sort
 * tabs, a two-level area picker and a paged store list. Every filter control writes shared fields
 * (mPage, sortType, nearby, distanceM, grades, storeName) and then calls loadData, which sends
 * them all to mPresenter.requestStoreFind. onResonseStore either replaces the list or appends to
 * it, depending on mPage. onCreate must keep its order: initView creates the history and hot
 * adapters that initData fills, and initData creates mStoreAdapter before initArea attaches a
 * click listener to it. City and hot lists are requested at startup and arrive in onResponseCity
 * and onResponseHotList.
 */
package com.syvevex.app.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.shop.StoreInfoActivity
import com.syvevex.app.ui.adapter.AreaAdapter
import com.syvevex.app.ui.adapter.SearchHisAdapter
import com.syvevex.app.ui.adapter.SearchHotAdapter
import com.syvevex.app.ui.adapter.ShopStoreAdapter
import com.syvevex.app.ui.data.HomeUtils
import com.syvevex.app.ui.event.HomeTabSelectEvent
import com.syvevex.app.ui.gen.GreenDaoUtils
import com.syvevex.app.ui.gen.StoreSearchEntity
import com.syvevex.app.ui.mvp.contract.ISerachSContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.ISearchSPresenter
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class Search2Activity : BaseMvpJkxClientActivity<ISerachSContract.View, ISearchSPresenter>(), ISerachSContract.View {


    //左侧列表
    private var mAreaListL: ArrayList<AddressEntity>? = null
    /**
     * Rebuilt on every initArea(list) call, together with mAreaRAdapter, so click listeners are
     * registered again on the new instances each time.
     */
    private var mAreaLAdapter: AreaAdapter? = null

    //右侧列表
    private var mAreaListR: ArrayList<AddressEntity>? = null
    /**
     * Shows mAreaListR, the areas of whichever left entry was last selected by initArea(position).
     */
    private var mAreaRAdapter: AreaAdapter? = null

    /**
     * Sent as the name filter. It is set only when a non-empty term is submitted and reset to null
     * when an empty one is submitted, so tab and area changes keep the last searched name.
     */
    private var storeName: String? = null
    /**
     * Page sent by loadData. Every filter change resets it to 1 before loading, and onResonseStore
     * increments it only after a full page, so load-more asks for the next page.
     */
    private var mPage = 1
    /**
     * Sort key sent to the server. onTabSelect sets it to the tab index plus one (0 gives 1, 3
     * gives 4), even when the tab is being deselected.
     */
    private var sortType = 1
    /**
     * Has three states. It is true or false from the tabs and the right area list, and null when a
     * left area entry with no sub-areas is applied.
     */
    private var nearby: Boolean? = true
    /**
     * A distance in metres: 500, or a "km" entry times 1000. It stays null unless picked from the
     * right list.
     */
    private var distanceM: Int? = null
    /**
     * Null except after initArea(position) applies a left entry with no sub-areas: "全城" gives 1,
     * and any other non-empty name except "附近" gives 2.
     */
    private var grades: Int? = null

    /**
     * Replaced by a fresh list when page 1 comes back and appended to for later pages. The store
     * click listener indexes into it by position.
     */
    private var mStoreList: ArrayList<StoreEntity>? = null
    private var mStoreAdapter: ShopStoreAdapter? = null


    //历史记录
    private var mHisList: ArrayList<StoreSearchEntity>? = null
    /**
     * Receives the list read from GreenDaoUtils and is given a new list again after every
     * non-empty search and every deletion.
     */
    var mHisAdapter: SearchHisAdapter? = null

    private var mHotAdapter: SearchHotAdapter? = null
    /**
     * Filled only by onResponseHotList, which appends each successful response to it.
     */
    private var mHotList: ArrayList<HotSearchBean>? = null

    /**
     * The four tab flags. After any tab click, at most one of them is true; clicking the active
     * tab again sets it false and leaves the others false.
     */
    private var isRange: Boolean = false
    private var isSale: Boolean = false
    private var isPrice: Boolean = false
    private var isCommon: Boolean = false
    /**
     * The init order is required. initData relies on the adapters made in initView, and initArea,
     * which initData calls, relies on mStoreAdapter made earlier in initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initData()
        initListener()
        initSearchListener()
    }

    /**
     * Sets the history list as a horizontal strip and hot searches as a two-column grid. The lists
     * created here are placeholders that initData replaces.
     */
    private fun initView() {
        /**
         * 顶栏
         * 切换搜索
         */
        val view = LayoutInflater.from(this).inflate(R.layout.layout_home_top, null)
        // The inflated top bar is attached before the lookups below, which find the search box,
        // cancel button and back button by id.
        findViewById<QMUITopBarLayout>(R.id.topbar).addView(view)
        findViewById<LinearLayout>(R.id.mHomeSwitchAddress).visibility = View.GONE
        findViewById<TextView>(R.id.mHomeEtCancel).visibility = View.VISIBLE
        // Together with the next two lines, lets the search box take focus and show a cursor when
        // touched.
        findViewById<EditText>(R.id.mHomeSearchEt).isCursorVisible = true
        findViewById<EditText>(R.id.mHomeSearchEt).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.mHomeSearchEt).isFocusable = true
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mSearchRecycleView).layoutManager = manager
        this.mHisList = ArrayList()
        this.mHisAdapter = SearchHisAdapter()
        findViewById<RecyclerView>(R.id.mSearchRecycleView).adapter = this.mHisAdapter

        this.mHotList = ArrayList()
        this.mHotAdapter = SearchHotAdapter()
        findViewById<RecyclerView>(R.id.mSearcHotRecycleView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mSearcHotRecycleView).adapter = this.mHotAdapter
    }

    /**
     * Loads saved history, creates the store list and its adapter, builds the area picker with no
     * server cities yet, and then requests cities and hot searches.
     */
    private fun initData() {
        //region 初始化历史
        this.mHisList = GreenDaoUtils.getInstance().allStoreHis
        // The same list instance is kept in mHisList, so the long-click delete below removes from
        // the list the adapter is showing.
        this.mHisAdapter!!.setNewData(this.mHisList)
        this.mHisAdapter!!.notifyDataSetChanged()
        //endregion
        this.mStoreList = ArrayList()
        // Must exist before initArea(null) two steps below, because that call registers the store
        // click listener on this adapter.
        this.mStoreAdapter = ShopStoreAdapter()
        findViewById<RecyclerView>(R.id.mSearchRecycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mSearchRecycle).adapter = this.mStoreAdapter
        if (this.mHisList != null) {
            val size = this.mHisList!!.size
            if (size > 0) {
            }
        }

        /**
         * 地址选择
         */
        initArea(null)
        // initArea(null) above resolves to the list overload, because the Int overload cannot take
        // null. The city response will call initArea again with the server list, rebuilding both
        // area lists.
        this.mPresenter.requestCityList()
        this.mPresenter.requestHotList()
    }

    /**
     * Wires pull-to-refresh, load-more, the close buttons, history item clicks and long-clicks,
     * and the keyboard search action.
     */
    private fun initListener() {
        /**
         * 刷新
         */
        findViewById<SmartRefreshLayout>(R.id.mSearchSmart).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener{
            // Refresh always reloads from page 1 with the current filters, so onResonseStore
            // replaces the list instead of appending.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }

        })

        findViewById<SmartRefreshLayout>(R.id.mSearchSmart).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener{
            // Does not change mPage, because onResonseStore has already advanced it after the last
            // full page. Load-more is only enabled in that case.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        findViewById<TextView>(R.id.mHomeEtCancel).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.mHomeBack).setOnClickListener {
            finish()
        }
        this.mHisAdapter!!.setOnItemLongClickListener(object : com.chad.library.adapter.base.listener.OnItemLongClickListener{
            // Asks for confirmation before deleting. The row is removed from storage by its name
            // and from mHisList by the clicked position. Returning false lets the normal click
            // handling run as well.
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                IosPopupPhoneDialog(this@Search2Activity).setTitle("提示")
                    .setMessage("是否删除此条历史记录？")
                    .setNegativeButton("取消", View.OnClickListener { })
                    .setPositiveButton("确定"){
                        GreenDaoUtils.getInstance().delStoreHis(mHisList!![position].name)
                        mHisList!!.removeAt(position)
                        mHisAdapter!!.setNewData(mHisList)
                        mHisAdapter!!.notifyDataSetChanged()
                    }
                    .show()
                return false
            }

        })

        this.mHisAdapter!!.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only copies the saved term into the search box. A search runs only when the
                // keyboard search action is pressed.
                val name = mHisList!![position].name
                findViewById<EditText>(R.id.mHomeSearchEt).setText(name)
            }

        })

        /**
         * 搜索
         */
        findViewById<EditText>(R.id.mHomeSearchEt).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            // Only IME_ACTION_SEARCH is handled. Any other action returns false so the default
            // editor handling still runs.
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@Search2Activity)
                    var content = findViewById<EditText>(R.id.mHomeSearchEt).text.toString()
                    // An empty term clears the name filter and switches to the no-data panel, but
                    // the code below still reloads page 1 without a name.
                    if (StringUtils.isEmpty(content)) {
                        storeName = null
                        findViewById<RelativeLayout>(R.id.mSearchData).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.mSearchNoData).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.mHomeBack).visibility = View.GONE
                    } else {
                        //插入数据库
                        GreenDaoUtils.getInstance().insertStoreHis(content)
                        // A non-empty term is saved to history first, so the history list read
                        // back below already includes it.
                        findViewById<RelativeLayout>(R.id.mSearchData).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.mSearchNoData).visibility = View.GONE
                        findViewById<ImageView>(R.id.mHomeBack).visibility = View.VISIBLE
                        //刷新历史
                        this@Search2Activity.mHisList = GreenDaoUtils.getInstance().allStoreHis
                        // The adapter gets the newly read list. mHisList is replaced too, so later
                        // clicks and deletes index into the same list the user sees.
                        this@Search2Activity.mHisAdapter!!.setNewData(this@Search2Activity.mHisList)
                        storeName = content
                        // Reports the submitted term to the hot-search service. onResponseHotAdd
                        // takes no action on the reply.
                        mPresenter.requestHotAdd(content)
                    }

                    // Runs for both branches, so any submitted search restarts from the first
                    // page.
                    this@Search2Activity.mPage = 1
                    loadData()

                    return true
                }
                return false
            }

        })
    }

    /**
     * Each tab toggles its own flag. When a tab turns on, the other three flags are cleared and
     * their icons and text reset. When it turns off, only its own look is reset. Example: tapping
     * Sale while Range is on sets isSale true and isRange false, then calls onTabSelect(1, true).
     */
    private fun initSearchListener(){
        /**
         * 筛选
         */
        findViewById<LinearLayout>(R.id.mHTabRange).setOnClickListener {
            // The flag is flipped first, and the branch below reads the new value, so a second tap
            // on the same tab takes the else branch.
            isRange = !isRange
            if (isRange) {
                isRange = true
                isSale = false
                isPrice = false
                isCommon = false
                findViewById<ImageView>(R.id.mHTabRangeImg).setBackgroundResource(R.mipmap.icon_pullup)
                findViewById<TextView>(R.id.mHTabRangeTv).setTextColor(resources.getColor(R.color.g_red_2))


                findViewById<ImageView>(R.id.mHTabSaleImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabSaleTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabPriceImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabPriceTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabCommentImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabCommentTv).setTextColor(resources.getColor(R.color.font_666666))
            } else {
                findViewById<TextView>(R.id.mHTabRangeTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabRangeImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
            }

            // The tab index passed here selects the branch in onTabSelect, and isRange says
            // whether the tab was turned on or off.
            onTabSelect(HomeTabSelectEvent(0, isRange))
        }
        findViewById<LinearLayout>(R.id.mHTabSale).setOnClickListener {
            isSale = !isSale
            if (isSale) {
                isRange = false
                isSale = true
                isPrice = false
                isCommon = false

                findViewById<ImageView>(R.id.mHTabRangeImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabRangeTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabSaleImg).setBackgroundResource(R.mipmap.icon_pullup)
                findViewById<TextView>(R.id.mHTabSaleTv).setTextColor(resources.getColor(R.color.g_red_2))
                findViewById<ImageView>(R.id.mHTabPriceImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabPriceTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabCommentImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabCommentTv).setTextColor(resources.getColor(R.color.font_666666))
            } else {
                findViewById<TextView>(R.id.mHTabSaleTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabSaleImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(1, isSale))
        }
        findViewById<LinearLayout>(R.id.mHTabPrice).setOnClickListener {
            isPrice = !isPrice
            if (isPrice) {
                isRange = false
                isSale = false
                isPrice = true
                isCommon = false

                findViewById<ImageView>(R.id.mHTabRangeImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabRangeTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabSaleImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabSaleTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabPriceImg).setBackgroundResource(R.mipmap.icon_pullup)
                findViewById<TextView>(R.id.mHTabPriceTv).setTextColor(resources.getColor(R.color.g_red_2))
                findViewById<ImageView>(R.id.mHTabCommentImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabCommentTv).setTextColor(resources.getColor(R.color.font_666666))
            } else {
                findViewById<TextView>(R.id.mHTabPriceTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabPriceImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(2, isPrice))
        }
        findViewById<LinearLayout>(R.id.mHTabComment).setOnClickListener {
            isCommon = !isCommon
            if (isCommon) {
                isRange = false
                isSale = false
                isPrice = false
                isCommon = true

                findViewById<ImageView>(R.id.mHTabRangeImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabRangeTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabSaleImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabSaleTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabPriceImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
                findViewById<TextView>(R.id.mHTabPriceTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabCommentImg).setBackgroundResource(R.mipmap.icon_pullup)
                findViewById<TextView>(R.id.mHTabCommentTv).setTextColor(resources.getColor(R.color.g_red_2))
            } else {
                findViewById<TextView>(R.id.mHTabCommentTv).setTextColor(resources.getColor(R.color.font_666666))
                findViewById<ImageView>(R.id.mHTabCommentImg).setBackgroundResource(R.mipmap.icon_dropdown_02)
            }
            onTabSelect(HomeTabSelectEvent(3, isCommon))
        }
    }

    /**
     * Returns a new presenter, which the base activity uses as mPresenter for every request made
     * here.
     */
    override fun createPresenter(): ISearchSPresenter {
        return ISearchSPresenter()
    }

    /**
     * Load-more is switched off first and turned back on only when the page held exactly 20 rows.
     * Example: page 1 returns 20 rows, so mPage becomes 2 and load-more is enabled. Page 2 then
     * returns 7 rows, which are appended; mPage stays 2 and load-more stays off. Because page 1
     * clears the list before the success check, a failed first page shows an empty list.
     */
    override fun onResonseStore(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?) {
        findViewById<SmartRefreshLayout>(R.id.mSearchSmart).setEnableLoadMore(false)
        if (mPage == 1) {
            mStoreList = ArrayList()
        }
        if (isSuccess) {

            if (data?.data != null) {

                if (data.data!!.rows != null) {
                    if (data.data!!.rows!!.size > 0) {
                        mStoreList!!.addAll(data.data!!.rows!!)
                        if (data.data!!.rows!!.size == 20) {
                            mPage++
                            findViewById<SmartRefreshLayout>(R.id.mSearchSmart).setEnableLoadMore(true)
                        }
                    }
                }
            }

        }
        // Runs on success and failure alike, and both refresh and load-more are finished, so
        // whichever indicator is showing stops.
        mStoreAdapter!!.setNewData(mStoreList)
        mStoreAdapter!!.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.mSearchSmart).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSearchSmart).finishLoadMore()
    }

    /**
     * Only a successful reply with a non-null body rebuilds the picker. A null city list still
     * leaves the two fixed entries that initArea(list) adds.
     */
    override fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess){
            if (data != null){
                initArea(data.data)
            }
        }
    }

    /**
     * Appends to the current hot list and shows the combined list.
     */
    override fun onResponseHotList(isSuccess: Boolean, data: ApiResponse<ArrayList<HotSearchBean>>?) {
        if (isSuccess && data != null && data.data != null && data.data != null) {
            mHotList!!.addAll(data.data!!)
            mHotAdapter!!.setNewData(mHotList)
            mHotAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The outcome of reporting a search term does not affect the screen.
     */
    override fun onResponseHotAdd(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess) {

        }
    }

    /**
     * Every branch clears distanceM and grades, resets to page 1 and reloads. Tab 0 also shows or
     * hides the range panel mHomeRnageLlS and sets nearby to match. Tabs 1 to 3 hide the panel and
     * set nearby to whether the tab is on, so turning a sort tab off sends nearby as false.
     */
    fun onTabSelect(homeTab: HomeTabSelectEvent) {
        when (homeTab.tab) {
            0 -> {
                //附近
                nearby = true
                distanceM = null
                grades = null
                sortType = 1
                // nearby was already set true above. This branch only needs to flip it to false
                // and hide the panel when the range tab is turned off.
                if (homeTab.isTab) {
                    findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.VISIBLE
                    nearby = true
                } else {
                    findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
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
                findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
                mPage = 1
                sortType = 2
                loadData()
            }

            2 -> {
                //价格
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
                mPage = 1
                sortType = 3
                loadData()
            }

            3 -> {
                //评分
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
                mPage = 1
                sortType = 4
                loadData()
            }
        }
    }

    /**
     * 地址弹窗
     */
    private fun initArea(list: ArrayList<AddressEntity>?){
        // The left list always starts with the two HomeUtils entries, followed by the server
        // cities. For example, 3 server cities make a list of 5, with the cities at positions 2 to
        // 4.
        mAreaListL = ArrayList<AddressEntity>()
        if (list != null && list.size > 0) {
            mAreaListL!!.addAll(list)
        }
        mAreaListL!!.add(0, HomeUtils.addressList())
        mAreaListL!!.add(1, HomeUtils.addressList2())
        this.mAreaListR = ArrayList<AddressEntity>()
        // New adapters are made on each call, so the listeners below are attached again every time
        // the city list arrives.
        this.mAreaLAdapter = AreaAdapter()
        this.mAreaRAdapter = AreaAdapter()
        findViewById<RecyclerView>(R.id.mHomeLfAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mHomeReAddress).layoutManager = LinearLayoutManager(this)
        this.mAreaLAdapter!!.setNewData(this.mAreaListL)
        this.mAreaRAdapter!!.setNewData(this.mAreaListR)
        findViewById<RecyclerView>(R.id.mHomeLfAddress).adapter = this.mAreaLAdapter
        findViewById<RecyclerView>(R.id.mHomeReAddress).adapter = this.mAreaRAdapter

        /**
         * 默认第一个选中
         */
        initArea(0)
        //左侧列表点击事件
        this.mAreaLAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            // Selecting a left entry marks it, shows its sub-areas on the right, and applies it as
            // a filter only if it has no sub-areas.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //刷新右侧数据
                initArea(position)
            }

        })

        //右侧列表点击事件
        this.mAreaRAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Entries with an empty name and the entry named "附近" do nothing. Any other entry
                // sets a distance, turns nearby on and clears grades.
                val area = mAreaListR!![position]
                val name = area.name
                if (StringUtils.isEmpty(name)) {
                    return
                }
                if (name == "附近") {
                    return
                }
                LogUtils.e("--", mAreaListR!![position].id)
                findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
                // Stays 0 when the name contains neither "500" nor "km".
                var distance = 0
                if (area.name!!.contains("500")) {
                    distance = 500
                } else if (area.name!!.contains("km")) {
                    // The number before "km" is read as kilometres and sent in metres. For
                    // example, "3km" gives 3000. Names with "500" are checked first and give 500.
                    // A name with neither gives 0.
                    distance = area.name!!.substringBefore("km").toInt() * 1000
                }
                // Leaves sortType as it is, so the chosen distance is combined with whichever sort
                // was last picked.
                nearby = true
                distanceM = distance
                grades = null
                mPage = 1
                loadData()
            }

        })
        //商户列表点击事件
        this.mStoreAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A store with an empty type ignores the click. Every other store opens
                // StoreInfoActivity with its id and type, on both branches below.
                val store = mStoreList!![position]
                if (StringUtils.isEmpty(store.type)) {
                    return
                }
                if (store.type == "HOTEL") {
                    val intent = Intent(this@Search2Activity, StoreInfoActivity::class.java)
                    intent.putExtra("id", store.id)
                    intent.putExtra("storeType", store.type)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@Search2Activity, StoreInfoActivity::class.java)
                    intent.putExtra("id", store.id)
                    intent.putExtra("storeType", store.type)
                    startActivity(intent)
                }
            }

        })

        // Tapping the range panel's own area hides it without changing any filter or reloading.
        findViewById<LinearLayout>(R.id.mHomeRnageLlS).setOnClickListener {
            findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
        }

    }

    /**
     * Marks the entry at position as checked and shows its areas on the right. If it has at least
     * one area, it stops there, leaving the user to pick one. Otherwise it applies the entry at
     * once: "全城" sets grades 1, "附近" leaves the filters as they were, and any other name sets
     * grades 2. In each of these cases it reloads page 1. Exceptions, such as a position out of
     * range or a null name, are printed and leave whatever was already updated in place.
     */
    private fun initArea(position: Int) {
        if (this.mAreaListL != null) {
            if (this.mAreaListL!!.size > 0) {
                try {
                    var name = ""
                    for (i in this.mAreaListL!!.indices) {
                        //先初始化选中状态
                        this.mAreaListL!![i].isCheck = false
                        if (i == position) {
                            this.mAreaListL!![i].isCheck = true
                            name = this.mAreaListL!![i].name!!
                        }
                    }
                    // May be null. In that case the right adapter is given null, and the checks
                    // below treat it the same as an empty list.
                    mAreaListR = this.mAreaListL!![position].areas
                    this.mAreaLAdapter!!.setNewData(this.mAreaListL)
                    this.mAreaRAdapter!!.setNewData(this.mAreaListR)
                    this.mAreaLAdapter!!.notifyDataSetChanged()
                    this.mAreaRAdapter!!.notifyDataSetChanged()
                    if (this.mAreaListR != null) {
                        if (this.mAreaListR!!.size > 0) {
                            return
                        }
                    }
                    // Reached only when the selected entry has no sub-areas, so it is applied as
                    // the filter directly.
                    LogUtils.e("--", mAreaListL!![position].id)
                    findViewById<LinearLayout>(R.id.mHomeRnageLlS).visibility = View.GONE
                    mPage = 1
                    if (!StringUtils.isEmpty(name)) {
                        if (name == "全城") {
                            nearby = null
                            distanceM = null
                            grades = 1
                        } else if (name == "附近") {

                        } else {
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

    /**
     * Sends the current fields as they stand. It never changes mPage itself, so callers reset it
     * to 1 before a fresh query. The last two arguments are always null here.
     */
    private fun loadData() {
        mPresenter.requestStoreFind(mPage, sortType, nearby,distanceM,grades,storeName,null,null)
    }
}
