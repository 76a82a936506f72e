/*
 * Runs a store search screen: it shows saved search history, hot keywords and a region picker, and
 * turns each keyword entry, hot or history pick, sort tab or region choice into a set of filter
 * fields. Every search path writes those fields first (page, sort, nearby flag, distance, grade,
 * name, type, store ids) and then calls loadData, which hands them all to the presenter. Results
 * return through onResonseStore, which pages in blocks of 20 and drives the refresh layout's
 * load-more state. Launch extras can preset the layout and filters and start a search at once.
 * onCreate must run initView, initData, initListener and initSearchListener in that order, because
 * each one uses adapters or views the earlier ones set up.
 */
package com.syvevex.app.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.syvevex.app.ui.adapter.SearchHisAdapter2
import com.syvevex.app.ui.adapter.SearchHotAdapter
import com.syvevex.app.ui.adapter.ShopStoreAdapter
import com.syvevex.app.ui.data.HomeUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.HomeTabSelectEvent
import com.syvevex.app.ui.gen.GreenDaoUtils
import com.syvevex.app.ui.gen.StoreSearchEntity
import com.syvevex.app.ui.mvp.contract.ISerachSContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.ISearchSPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.layout_home_top.*

/**
 * 搜索界面
 */
class SearchActivity : BaseMvpJkxClientActivity<ISerachSContract.View, ISearchSPresenter>(),ISerachSContract.View{

    // History rows as read from GreenDaoUtils; adapter positions from history clicks and long
    // presses index into this list.
    var mHisList:ArrayList<StoreSearchEntity>?=null
    var mHisAdapter: SearchHisAdapter?=null
    // Hot keywords for the two-column grid, filled by onResponseHotList.
    private var mHotList:ArrayList<HotSearchBean>?=null
    private var mHotAdapter:SearchHotAdapter?=null
    // Gets the same hot keywords in the same order; the span lookup of the tag grid reads keyword
    // lengths from it by position.
    private var mHotList2:ArrayList<HotSearchBean>?=null
    private var mHotAdapter2:SearchHisAdapter2?=null

    // Next page to request, starting at 1; every new search or filter change sets it back to 1,
    // and only onResonseStore advances it, after a full page.
    private var mPage=1
    // Sort order sent with each request: the tabs set 1 to 4, and the "hot" launch extra sets 2.
    private var sortType= 1
    // Starts true; the sort tabs set it to whether their tab ended up on, and region picks set it
    // to null so that distance or grade decides instead.
    private var nearby: Boolean?=true
    // Radius in metres taken from a right-hand region pick; the tabs and left-hand region picks
    // clear it.
    private var distanceM: Int? = null
    // Set to 1 for the "全城" region and 2 for other left-hand regions without sub areas; null in
    // every other case.
    private var grades: Int? = null
    private var storeName: String? = null
    private var storeType: String? = null

    // The result list and its adapter; onResonseStore replaces the list on page 1 and appends to
    // it on later pages.
    private var mStoreAdapter: ShopStoreAdapter?=null
    private var mStoreList:ArrayList<StoreEntity>?=null
    //区域
    private var mAreaLAdapter:AreaAdapter?=null
    private var mAreaRAdapter:AreaAdapter?=null
    // Left column of the region picker, then the sub areas of the selected left entry.
    private var mAreaListL:ArrayList<AddressEntity>?=null
    private var mAreaListR:ArrayList<AddressEntity>?=null
    /**
     * tab
     */
    //范围
    private var isRange=false
    //销量
    private var isSale=false
    //价格
    private var isPrice=false
    //好评
    private var isCommon=false

    /**
     * 标签是否展开
     */
    private var isdownmore=false

    // Guest count, 1 unless hotel mode reads it from the launch extras; it is forwarded only when
    // a HOTEL store is opened.
    private var number = 1

    private var startTime: String? = null
    private var endTime: String? = null

    // Store ids from the launch extras, sent with every request; it stays null when the extra is
    // absent.
    private var storeIds:ArrayList<Int>?=null

    // Set from launch extras; hot mode switches to hotel stores sorted by sales.
    private var isHot=false
    private var isHome=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initData()
        initListener()
        initSearchListener()
    }

    // Builds the top bar, the history and hot keyword lists, and then applies the launch extras.
    // Extras that start a search call loadData here, before initData has built the result adapter.
    private fun initView() {
        // The header is inflated with no parent and added to topbar; the synthetic view properties
        // of layout_home_top resolve only after this addView.
        val view=LayoutInflater.from(this).inflate(R.layout.layout_home_top,null)
        topbar.addView(view)
        mHomeSwitchAddress.visibility=View.GONE
        mHomeEtCancel.visibility=View.VISIBLE

        mHomeSearchEt.isCursorVisible=true
        mHomeSearchEt.isFocusableInTouchMode=true
        mHomeSearchEt.isFocusable=true

        mHomeBack2.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // History is shown as a single horizontal row.
        var linearLayoutManager=LinearLayoutManager(this)
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        mSearchRecycleView.layoutManager=linearLayoutManager
        mHisList= arrayListOf()
        mHisAdapter= SearchHisAdapter()
        mSearchRecycleView.adapter=mHisAdapter
        mHotList= arrayListOf()
        mHotAdapter= SearchHotAdapter()
        mSearcHotRecycleView.layoutManager= GridLayoutManager(this, 2)
        mSearcHotRecycleView.adapter=mHotAdapter
        // A hot keyword tap searches at once: it fills the field, saves the keyword to history,
        // shows the results area, reports the hit and loads page 1 filtered by that name.
        mHotAdapter!!.setOnItemClickListener { adapter, view, position ->
            val bean = mHotList!![position]
            mHomeSearchEt.setText(bean.keyword)
            GreenDaoUtils.getInstance().insertStoreHis(bean.keyword)
            mSearchData.visibility=View.VISIBLE
            mSearchNoData.visibility=View.GONE

            mHomeBack.visibility=View.VISIBLE

            mPage=1
            storeName=bean.keyword
            //热搜次数加
            mPresenter.requestHotAdd(bean.keyword)
            loadData()
        }

        // Clearing all history asks for confirmation first; only the positive button deletes the
        // stored rows and empties the history row.
        mSearchHisDelete.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                var dialog = IosPopupPhoneDialog(this@SearchActivity)
                dialog.setTitle("提示")
                    .setMessage("是否删除历史记录")
                    .setPositiveButton(
                        "确定",
                        object:View.OnClickListener{
                            override fun onClick(v: View?) {
                                GreenDaoUtils.getInstance().delAllStoreHis()
                                mHisAdapter!!.setNewData(null)
                                mHisAdapter!!.notifyDataSetChanged()
                            }
                        }
                    )
                    .setNegativeButton("取消", object:View.OnClickListener{
                        override fun onClick(v: View?) {

                       }
                    })
                    .show()

            }
        })
        // The tag grid has 5 spans, and the lookup gives longer keywords more of them so that long
        // tags take a wider cell.
        var gridLayoutManager= GridLayoutManager(this,5)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                var key = mHotList2!![position].keyword
              // Lengths 4–5 take 1 span, 6–8 take 2, 9–11 take 3 and 12 or more take 4; 3 or fewer
              // fall through to 1. A 7-character keyword gets 2 spans, so up to two such tags fit
              // on a row of 5 with a single 1-span tag.
              return  if((3< key.length)&&(key.length<6)){
                    1
                }else if((5< key.length)&&(key.length <9)){
                    2
                }else if((8< key.length)&&(key.length <12)){
                    3
                }else if((11< key.length)){
                    4
                }else{
                    1
                }
            }
        }
        mRecycleHot2.layoutManager=gridLayoutManager
        mHotList2= arrayListOf()
        mHotAdapter2= SearchHisAdapter2()
        mRecycleHot2.adapter=mHotAdapter2
        // Works the same as the hot grid tap: the keyword is saved, reported and searched from
        // page 1.
        mHotAdapter2!!.setOnItemClickListener { adapter, view, position ->
            val bean = mHotList2!![position]
            mHomeSearchEt.setText(bean.keyword)
            GreenDaoUtils.getInstance().insertStoreHis(bean.keyword)
            mSearchData.visibility=View.VISIBLE
            mSearchNoData.visibility=View.GONE

            mHomeBack.visibility=View.VISIBLE
            storeName=bean.keyword
            //热搜次数加
            mPresenter.requestHotAdd(bean.keyword)
            mPage=1
            loadData()
        }

        // Each recognised extra changes the layout or filters, and several may call loadData, so
        // one launch can send more than one request.
        if(intent!=null){
            try {
                var title = intent.getStringExtra("title")
                // Read before the title check, so the ids apply to every later request whether or
                // not a title is given.
                storeIds = intent.getIntegerArrayListExtra("storeIds")
                // A non-empty title switches to the titled header, hides both hot sections and
                // loads at once.
                if(!StringUtils.isEmpty(title)){
                    mSearchLlNoNormal.visibility=View.VISIBLE
                    mSearchLlNormal.visibility=View.GONE
                    centerTvTitle.text=title

                    hotLl1.visibility=View.GONE
                    hotLl2.visibility=View.GONE

                    mSearchNoData.visibility=View.GONE
                    mSearchData.visibility=View.VISIBLE
                    loadData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A store type shows the tag grid section; the "search", "search2" and "isHome"
            // branches below may hide it again.
            storeType = intent.getStringExtra("storeType")
            if(!StringUtils.isEmpty(storeType)){
                hotLl1.visibility=View.GONE
                hotLl2.visibility=View.VISIBLE
            }
            try {
                var search = intent.getStringExtra("search")
                // storeName takes the extra even when it is absent, and then stays null.
                storeName=search
                mHomeSearchEt.setText(search)
                if(!StringUtils.isEmpty(search)){
                    hotLl2.visibility=View.GONE
                    mSearchData.visibility=View.VISIBLE
                    mSearchNoData.visibility=View.GONE

                    mHomeBack.visibility=View.VISIBLE
                    loadData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // "search2" does not change storeName, so the request uses whatever name the
                // earlier extras set.
                var search2 = intent.getStringExtra("search2")
                if(!StringUtils.isEmpty(search2)){
                    hotLl2.visibility=View.GONE

                    mSearchLlNoNormal.visibility=View.VISIBLE
                    mSearchLlNormal.visibility=View.GONE
                    centerTvTitle.text=""

                    mSearchData.visibility=View.VISIBLE
                    mSearchNoData.visibility=View.GONE

                    mHomeBack.visibility=View.VISIBLE
                    loadData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Hot mode fixes the type to "HOTEL" and the sort to 2 before loading.
            isHot = intent.getBooleanExtra("hot", false)
            if(isHot){
                mHomeBack.visibility=View.VISIBLE

                storeType="HOTEL"
                sortType=2
                mSearchNoData.visibility=View.GONE
                mSearchData.visibility=View.VISIBLE

                mSearchLlNoNormal.visibility=View.VISIBLE
                mSearchLlNormal.visibility=View.GONE
                centerTvTitle.text=""
                loadData()
            }
            // Home mode hides both hot sections and searches with the filters set so far.
            isHome = intent.getBooleanExtra("isHome", false)
            if(isHome){
                hotLl1.visibility=View.GONE
                hotLl2.visibility=View.GONE

                mSearchNoData.visibility=View.GONE
                mSearchData.visibility=View.VISIBLE
              loadData()
            }
            // The stay details are read only when the type ended up as "HOTEL", either from the
            // "storeType" extra or from hot mode.
            if (storeType=="HOTEL") {
                number= intent.getIntExtra("number",1) //入住人数
                startTime = intent.getStringExtra("startTime") //入住时间
                endTime = intent.getStringExtra("endTime") //离店时间
            }

        }
    }

    // Loads the saved history, builds the result list, sets up the region picker from its fixed
    // entries and asks the presenter for the city list and the hot keywords.
    private fun initData() {
        mHisList=GreenDaoUtils.getInstance().allStoreHis
        mHisAdapter!!.setNewData(mHisList)
        mHisAdapter!!.notifyDataSetChanged()

        // mStoreAdapter has to exist before initArea(null), because that call registers the store
        // click listener on it.
        mStoreList= arrayListOf()
        mStoreAdapter= ShopStoreAdapter()
        mSearchRecycle.layoutManager=LinearLayoutManager(this)
        mSearchRecycle.adapter=mStoreAdapter

        if(mHisList!=null&&mHisList!!.size>0){
        }
        // Until the city list arrives, the left column holds only the two entries from HomeUtils.
        initArea(null)
        mPresenter.requestCityList()
        mPresenter.requestHotList()
    }

    private fun initListener() {
        // Pull-to-refresh restarts at page 1; load-more reuses mPage, which onResonseStore has
        // already advanced.
        mSearchSmart.setOnRefreshListener (object:OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage=1
                loadData()
            }
        })
        mSearchSmart.setOnLoadMoreListener(object:OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        mHomeEtCancel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mHomeBack.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A long press asks before it deletes that single history entry.
        mHisAdapter!!.setOnItemLongClickListener { adapter, view, position ->
            IosPopupPhoneDialog(this@SearchActivity).setTitle("提示")
                .setMessage("是否删除此条历史记录？")
                .setNegativeButton("取消",object:View.OnClickListener{
                    override fun onClick(v: View?) {
                    }
                })
                .setPositiveButton("确定"
                    ,object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            // The stored row is deleted by name first, then the in-memory entry at
                            // the same position is removed and the adapter gets the list again.
                            GreenDaoUtils.getInstance().delStoreHis(mHisList!![position].name)
                            mHisList!!.removeAt(position)
                            mHisAdapter!!.setNewData(mHisList)
                            mHisAdapter!!.notifyDataSetChanged()
                        }
                    }
                ).show()
            // The listener returns false, so the long press is reported as not consumed.
            false
        }

        // A history tap only fills the field; the search runs when the keyboard search action
        // fires.
        mHisAdapter!!.setOnItemClickListener { adapter, view, position ->
            var name = mHisList!![position].name
            mHomeSearchEt.setText(name)
        }
        mHomeSearchEt.setOnEditorActionListener (object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false and keeps its default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    KeyboardUtils.hideSoftInput(this@SearchActivity)

                    var search = mHomeSearchEt.text.toString()
                    // Empty text clears the name filter and shows the empty area, but a page 1
                    // request still goes out with no name.
                    if(StringUtils.isEmpty(search)){
                        storeName=null
                        mSearchData.visibility=View.GONE
                        mSearchNoData.visibility=View.VISIBLE

                        mHomeBack.visibility=View.GONE
                    }else{
                        GreenDaoUtils.getInstance().insertStoreHis(search)
                        mSearchData.visibility=View.VISIBLE
                        mSearchNoData.visibility=View.GONE

                        mHomeBack.visibility=View.VISIBLE

                        // The history list is read again so it shows the entry just inserted.
                        mHisList=GreenDaoUtils.getInstance().allStoreHis
                        mHisAdapter!!.setNewData(mHisList)

                        storeName=search
                        //热搜次数加
                        mPresenter.requestHotAdd(search)
                    }
                    // Both branches restart paging and load, so an empty search also refreshes the
                    // results with no name.
                    mPage=1
                    loadData()
                    return true
                }
                return false
            }
        })
        //标签展开收起
        mHotOpenClose.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // isdownmore starts false and the icon starts as ic_u, so the first tap takes the
                // else branch and collapses the tags, then the flag flips to true and the next tap
                // expands them.
                if(isdownmore){
                    openTxt.text="收起"
                    mRecycleHot2.visibility=View.VISIBLE
                    openImgTxt.setImageResource(R.mipmap.ic_u)

                }else{
                    openTxt.text="更多"
                    mRecycleHot2.visibility=View.GONE
                    openImgTxt.setImageResource(R.mipmap.ic_d)

                }
                isdownmore = !isdownmore
            }
        })
        openImgTxt.setImageResource(R.mipmap.ic_u)
    }
    // Wires the four sort tabs. Each tab toggles its own flag; when it turns on, the other three
    // are cleared and restyled, so at most one tab is highlighted, and when it turns off only its
    // own look is reset.
    private fun initSearchListener() {
        mHTabRange.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The toggle comes first, so the branch below sees the new state and onTabSelect
                // gets it through HomeTabSelectEvent.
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
        })
        // Sales tab, index 1, with the same toggle and restyle pattern as the range tab.
        mHTabSale.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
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
        })
        // Price tab, index 2, with the same pattern.
        mHTabPrice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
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
        })
        // Rating tab, index 3, with the same pattern.
        mHTabComment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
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
        })
    }
    /*tab事件*/
    fun onTabSelect(homeTab: HomeTabSelectEvent) {
        // Every tab resets paging and drops the distance and grade filters; the range tab switched
        // on shows the range panel, every other tab hides it.
        // The tab index maps to sortType: 0→1, 1→2, 2→3, 3→4. nearby follows whether the tab ended
        // up on.
        when (homeTab.tab) {
            0 -> {
                nearby = true
                distanceM = null
                grades = null
                mPage = 1
                sortType = 1 // 综合
                if (homeTab.isTab) {
                    mHomeRnageLlS.visibility = View.VISIBLE
                    nearby = true
                } else {
                    mHomeRnageLlS.visibility = View.GONE
                    nearby = false
                }
                loadData()
            }
            1 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 2 // 销量
                loadData()
            }
            2 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 3 // 价格
                loadData()
            }
            3 -> {
                nearby = homeTab.isTab
                distanceM = null
                grades = null
                mHomeRnageLlS.visibility = View.GONE
                mPage = 1
                sortType = 4 // 好评
                loadData()
            }
        }
    }

    // Returns a new ISearchSPresenter for the base class to attach to this view.
    override fun createPresenter(): ISearchSPresenter {
       return ISearchSPresenter()
    }

    // The result of the hot count report is not used.
    override fun onResponseHotAdd(isSuccess: Boolean, data: ApiResponse<String>?) {
    }

    // Merges a page of store results. Load-more is turned off first and turned on again only when
    // a full page of 20 arrives, so a short or failed page ends paging.
    override fun onResonseStore(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?
    ) {
        mSearchSmart.setEnableLoadMore(false)
        // Page 1 starts a new list, so a refresh or a new search replaces the old results instead
        // of adding to them.
        if(mPage==1){
            mStoreList=ArrayList()
        }
        if (isSuccess) {
            if (data?.data != null) {
                var rows = data.data!!.rows
                if(rows!=null){
                    if(rows.size>0){
                        mStoreList!!.addAll(data.data!!.rows)
                        //有下一页
                        if(data.data!!.rows.size==20){
                            // A full page of 20 means more may exist: mPage moves from 1 to 2 and
                            // the next load-more asks for page 2. With 13 rows mPage stays put and
                            // load-more stays off.
                            mPage++
                            mSearchSmart.setEnableLoadMore(true)

                        }
                    }
                }
            }
        }
        // This runs on failure as well, so a failed page 1 shows an empty list and a failed later
        // page leaves the rows already loaded.
        mStoreAdapter!!.setNewData(mStoreList)
        mStoreAdapter!!.notifyDataSetChanged()
        //刷新
        mSearchSmart.finishRefresh()
        // Both finish calls are made, so whichever of the refresh and load-more indicators is
        // running stops.
        mSearchSmart.finishLoadMore()
    }

    // On success the region picker is rebuilt with the city list after the two fixed entries.
    override fun onResponseCity(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess) {
            if (data != null) {
                initArea(data.data)
            }
        }
    }

    // Hot keywords are appended to both lists, not swapped in, and each append is followed by a
    // notify.
    override fun onResponseHotList(isSuccess: Boolean, data: ApiResponse<ArrayList<HotSearchBean>>?) {
        if (isSuccess) {
            if (data != null&&data.data!=null) {
                if(data.data!=null) {
                    mHotList!!.addAll(data.data)
                    mHotAdapter!!.setNewData(mHotList)
                    mHotAdapter!!.notifyDataSetChanged()

                    mHotList2!!.addAll(data.data)
                    mHotAdapter2!!.setNewData(mHotList)
                    mHotAdapter2!!.notifyDataSetChanged()
                }
            }
        }
    }
    //区域与范围
    private fun initArea(data: ArrayList<AddressEntity>?) {
        mAreaListL= arrayListOf()
        if(data!=null&&data.size>0){
            mAreaListL!!.addAll(data)
        }
        // The two HomeUtils entries always occupy positions 0 and 1 and the cities follow them;
        // with 3 cities the left column holds 5 entries.
        mAreaListL!!.add(0, HomeUtils.addressList())
        mAreaListL!!.add(1, HomeUtils.addressList2())

        mAreaListR= arrayListOf()
        mAreaLAdapter= AreaAdapter()
        mAreaRAdapter= AreaAdapter()
        mHomeLfAddress.layoutManager=LinearLayoutManager(this)
        mHomeReAddress.layoutManager=LinearLayoutManager(this)
        mAreaLAdapter!!.setNewData(mAreaListL)
        mAreaRAdapter!!.setNewData(mAreaListR)
        mHomeLfAddress.adapter=mAreaLAdapter
        mHomeReAddress.adapter=mAreaRAdapter
        // Selects the first left entry; if that entry has no sub areas, this also applies its
        // filter and loads at once.
        initArea(0)
        mAreaLAdapter!!.setOnItemClickListener (object:OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                initArea(position)
            }
        })
        mAreaRAdapter!!.setOnItemClickListener (object:OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Empty names and "附近" are ignored; any other right-hand pick closes the panel and
                // filters by distance.
                val bean = mAreaListR!![position]
                if(!StringUtils.isEmpty(bean.name) && bean.name != "附近"){
                    LogUtils.e("--",mAreaListR!![position].id)
                    mHomeRnageLlS.visibility=View.GONE

                    // A name containing "500" gives 500. Otherwise a name containing "km" gives
                    // its number in metres, so "3km" gives 3000. A name with neither gives 0.
                    var distance = 0
                    val name = bean.name
                    if(name.contains("500")){
                        distance = 500
                    }else if(bean.name.contains("km")){
                        distance = bean.name.substringBefore("km").toInt() * 1000
                    }
                    // nearby and grades are cleared so that only the parsed distance narrows the
                    // search, starting again at page 1.
                    nearby=null
                    distanceM=distance
                    grades=null
                    mPage=1
                    loadData()
                }
            }
        })

        //店铺点击
        mStoreAdapter!!.setOnItemClickListener(object :
            OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A store with an empty type opens nothing; HOTEL stores also receive the guest
                // count and stay dates, and other types receive only id and type.
                val bean = mStoreList!![position]
                if(!StringUtils.isEmpty(bean.type)){
                    if(bean.type== "HOTEL"){
                        var intent= Intent(this@SearchActivity,StoreInfoActivity::class.java)
                        intent.putExtra("id",bean.id)
                        intent.putExtra("number",number)
                        intent.putExtra("startTime",startTime)
                        intent.putExtra("endTime",endTime)
                        intent.putExtra("storeType",bean.type)
                        startActivity(intent)
                    }else{
                        var intent= Intent(this@SearchActivity,StoreInfoActivity::class.java)
                        intent.putExtra("id",bean.id)
                        intent.putExtra("storeType",bean.type)
                        startActivity(intent)
                    }
                }
            }
        })

        /**
         * 隐藏
         */
        mHomeRnageLlS.setOnClickListener(object:View.OnClickListener{
            // Tapping the panel outside the lists closes it and leaves the filters unchanged.
            override fun onClick(v: View?) {
                mHomeRnageLlS.visibility=View.GONE
            }
        })
    }
    // Marks the left entry at select as checked and shows its sub areas on the right. If it has
    // sub areas, the method stops so that the user can pick one; otherwise the left entry itself
    // becomes the filter and a page 1 search runs.
    private fun initArea(select: Int) {
      if(mAreaListL!=null){
          if(mAreaListL!!.size>0){
              try {
                  var name=""
                  // Every flag is cleared and only the selected index is set, so exactly one left
                  // entry is checked when select is in range.
                  for(i in 0..mAreaListL!!.size-1){
                      mAreaListL!![i].isCheck=false
                      if(i== select){
                          mAreaListL!![i].isCheck=true
                          name= mAreaListL!![i].name
                      }
                  }

                  mAreaListR = mAreaListL!![select].areas
                  mAreaLAdapter!!.setNewData(mAreaListL)
                  mAreaRAdapter!!.setNewData(mAreaListR)
                  mAreaLAdapter!!.notifyDataSetChanged()
                  mAreaRAdapter!!.notifyDataSetChanged()

                  // A non-empty sub area list means the choice is not finished yet, so nothing is
                  // loaded.
                  if(mAreaListR!=null&&mAreaListR!!.size>0){
                      return
                  }
                  LogUtils.e("--",mAreaListL!![select].id)
                  mHomeRnageLlS.visibility=View.GONE
                  mPage=1
                  // "全城" sends grade 1 and any other name except "附近" sends grade 2, both with
                  // nearby and distance cleared; "附近" leaves the current filters as they are but
                  // still reloads page 1.
                  if(!StringUtils.isEmpty(name)){
                      if(name == "全城"){
                          grades = 1
                          nearby=null
                          distanceM=null
                      }else if(name != "附近"){
                          nearby=null
                          distanceM=null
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

    // Sends the current filter fields as they stand; callers set the fields before they call this,
    // and the results come back in onResonseStore.
    private fun loadData(){
        mPresenter.requestStoreFind(mPage,sortType,nearby,distanceM,grades,storeName,storeType,storeIds);
    }

}
