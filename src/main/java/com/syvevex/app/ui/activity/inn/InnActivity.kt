/*
 * Shows a paged list of hotel stores with check-in and check-out dates, a city label and a search
 * box. Each page is requested through the presenter's requestStoreFind with type "HOTEL", and the
 * answer arrives in onResonseStore, which replaces or extends mStoreList. mPage is shared state:
 * onResonseStore advances it after a full page of 20, the footer click fetches that page, and a
 * keyboard search resets it to 1. The chosen dates and night count are kept in fields and passed
 * on to the detail screen or the search route.
 */
package com.syvevex.app.ui.activity.inn

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.activity.shop.StoreInfoActivity
import com.syvevex.app.ui.adapter.ShopStoreAdapter
import com.syvevex.app.ui.gen.GreenDaoUtils
import com.syvevex.app.ui.mvp.contract.ISerachSContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.HotSearchBean
import com.syvevex.app.ui.mvp.model.StoreEntity
import com.syvevex.app.ui.mvp.presenter.ISearchSPresenter
import com.syvevex.app.ui.dialog.TimeDialog
import com.syvevex.app.utils.TimeUtils
import com.syvevex.app.utils.USpUtils
import kotlinx.android.synthetic.main.activity_inn.*

/**
 * 住宿列表
 */
class InnActivity : BaseMvpJkxClientActivity<ISerachSContract.View, ISearchSPresenter>(), ISerachSContract.View {

    // Footer "more" container; each response hides it, and it is shown again only when another
    // page may exist.
    private var mInnDataMore: LinearLayout? = null

    // Backing list for the adapter; item clicks index into it, so it must hold the same rows the
    // adapter shows.
    private var mStoreList: ArrayList<StoreEntity>? = null
    private var mStoreAdapter: ShopStoreAdapter? = null

    //分页加载
    private var mPage: Int = 1
    // Sent unchanged with every request; nothing on this screen changes it.
    private var sortType: Int = 2

    // Filters passed to requestStoreFind; only storeName is changed here, from the search box, and
    // null means no name filter.
    private var nearby: Boolean? = true
    private var distanceM: Int? = null
    private var grades: Int? = null
    private var storeName: String? = null
    var startTime: String? = null //开始时间
    var endTime: String? = null //结束时间
    // Night count, starting at 1 and replaced by the days value picked in TimeDialog.
    var number = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inn)
        initView()
        initData()
        initListener()
    }

    // Re-reads the saved location on every resume, so coming back from the address route opened by
    // mInnCity refreshes the city label; if nothing is saved, the label keeps its old text.
    override fun onResume() {
        super.onResume()
        var latLon = USpUtils.getInstance().latLon
        if (latLon != null) {
            mInnAddress.text = latLon.cityName
        }
    }

    private fun initView() {
        //点击返回
        close.setOnClickListener {
            finish()
        }
        //点击地址
        mInnCity.setOnClickListener {
            ARouter.getInstance().build("/app/address").navigation()
        }
        //初始化开始和结束时间
        mInnStartTime.text = TimeUtils.getNowDay()
        mInnEndTime.text = TimeUtils.getToDay()
        startTime = TimeUtils.getNowDay()
        endTime = TimeUtils.getToDay()
        number = 1
    }

    private fun initData() {
        mStoreList = ArrayList()
        mStoreAdapter = ShopStoreAdapter()
        mInnRecycle.layoutManager = LinearLayoutManager(this)
        mInnRecycle.adapter = mStoreAdapter

        val footerView = LayoutInflater.from(this).inflate(R.layout.adapter_home_bottom, null)
        mInnDataMore = footerView.findViewById<LinearLayout>(R.id.mHomeDataMore)
        // Fetches the current mPage, which onResonseStore has already moved past the last full
        // page.
        mInnDataMore!!.setOnClickListener { loadData() }
        mStoreAdapter!!.addFooterView(footerView)
        loadData()
    }

    override fun createPresenter(): ISearchSPresenter {
        return ISearchSPresenter()
    }


    private fun loadData() {
        mPresenter.requestStoreFind(mPage, sortType, nearby, distanceM, grades, storeName, "HOTEL", null)
    }

    private fun initListener() {
        innTimeLl.setOnClickListener {
            TimeDialog(this).setOnTimeListener(object : TimeDialog.OnTimeListener {
                override fun onViewTxt(startTime: String, endTime: String, days: Int) {
                    mInnStartTime.text = startTime
                    mInnEndTime.text = endTime
                    // For example, days = 3 shows "共3晚".
                    mInnAllDays.text = "共" + days + "晚"
                    this@InnActivity.startTime = startTime
                    this@InnActivity.endTime = endTime
                    number = days
                }
            }).show()
        }


        // The position maps straight into mStoreList. Stores with an empty type ignore the click;
        // HOTEL stores also pass dates and nights, while other types pass only id and type.
        mStoreAdapter!!.setOnItemClickListener { adapter, view, position ->
            val storeEntity = mStoreList!![position]
            var type = storeEntity.type
            if (!StringUtils.isEmpty(type)) {
                if (storeEntity.type == "HOTEL") {
                    var intent = Intent(this@InnActivity, StoreInfoActivity::class.java)
                    intent.putExtra("id", storeEntity.id)
                    intent.putExtra("storeType", storeEntity.type)
                    intent.putExtra("startTime", startTime)
                    intent.putExtra("endTime", endTime)
                    intent.putExtra("number", number)
                    startActivity(intent)
                } else {
                    var intent = Intent(this@InnActivity, StoreInfoActivity::class.java)
                    intent.putExtra("id", storeEntity.id)
                    intent.putExtra("storeType", storeEntity.type)
                    startActivity(intent)
                }
            }
        }



        // This button opens the search route with the hotel type and dates rather than searching
        // here. When the box is empty it also adds search2 = "test"; typed text is never
        // forwarded.
        mInnSearch.setOnClickListener {
            val ed = findViewById<EditText>(R.id.mInnEt)
            var isEmpty = StringUtils.isEmpty(ed.text.toString())
            if (isEmpty) {
                ARouter.getInstance().build("/app/search").withString("storeType", "HOTEL").withInt("number", number)
                        .withString("startTime", startTime)
                        .withString("endTime", endTime)
                        .withString("search2", "test")
                        .navigation()
            } else {
                ARouter.getInstance().build("/app/search").withString("storeType", "HOTEL").withInt("number", number)
                        .withString("startTime", startTime)
                        .withString("endTime", endTime)
                        .navigation()
            }
        }

        // Opens the search route in hot-search mode with no dates.
        mInnMore.setOnClickListener {
            ARouter.getInstance().build("/app/search").withBoolean("hot", true).navigation()
        }

        mInnEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is handled; returning false leaves other actions to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@InnActivity)
                    val text = mInnEt!!.text.toString()
                    if (StringUtils.isEmpty(text)) {
                        storeName = null
                    } else {
                        // A non-empty query is saved to local history and reported through
                        // requestHotAdd before the list is reloaded.
                        GreenDaoUtils.getInstance().insertStoreHis(text)
                        storeName = text
                        mPresenter.requestHotAdd(text)
                    }
                    //重新加载数据
                    mPage = 1
                    // Because mPage is now 1, onResonseStore replaces the list instead of
                    // appending to it.
                    loadData()
                    return true
                }
                return false
            }
        })
    }

    // Required by the view contract; city results are not used on this screen.
    override fun onResponseCity(isSuccess: Boolean, data: ApiResponse<java.util.ArrayList<AddressEntity>>?) {
    }

    override fun onResonseStore(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<StoreEntity>>>?) {
        // The footer is hidden first and stays hidden on failure, an empty page or a short page,
        // which marks the end of the data.
        mInnDataMore!!.visibility = View.GONE
        // Page 1 starts a new list even if the request failed, so a failed new search shows an
        // empty list.
        if (mPage == 1) mStoreList = ArrayList()
        if (isSuccess && data?.data != null) {
            if (data.data!!.rows != null) {
                if (data.data!!.rows!!.size > 0) {
                    mStoreList!!.addAll(data.data!!.rows!!)
                    //计算当前页
                    if (data.data!!.rows!!.size == 20) {
                        mPage++
                        mInnDataMore!!.visibility = View.VISIBLE
                    }
                }
            }
        }
        // The adapter receives the same list object that later pages append to.
        mStoreAdapter!!.setNewData(mStoreList)
        mStoreAdapter!!.notifyDataSetChanged()
    }

    // Hot-list results are not used on this screen.
    override fun onResponseHotList(isSuccess: Boolean, data: ApiResponse<java.util.ArrayList<HotSearchBean>>?) {
    }

    override fun onResponseHotAdd(isSuccess: Boolean, data: ApiResponse<String>?) {

    }

}
