/*
 * Builds the order screen: a tab bar and a ViewPager holding one OrderSonFragment per tab entry,
 * with a search box above. The tab bar and the pager each move the other and update mPoisiton, the
 * index of the shown child. storeName keeps the last searched text and is passed to a child when
 * the user searches or changes page. On each resume, order counts are requested when the user is
 * logged in. onResponseOrderNum rebuilds the tab entries from those counts, and the current child
 * is told to refresh.
 */
package com.syvevex.app.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientFragment
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.mvp.contract.IOrderContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.OrderEntity
import com.syvevex.app.ui.mvp.model.OrderNumBean
import com.syvevex.app.ui.mvp.presenter.IOrderPresenter
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 订单界面
 */
class OrderFragment : BaseMvpJkxClientFragment<IOrderContract.View, IOrderPresenter>(), IOrderContract.View {

    /**
     * Tab titles from MyDataUtils. They are rebuilt when counts arrive, but the child fragment
     * list is built only once, in initData.
     */
    private var mTabEntities: ArrayList<CustomTabEntity?>?=null
    private var mFragmentList: ArrayList<OrderSonFragment>?=null
    /**
     * Index of the currently shown tab and page. It is used to pick which child gets search and
     * refresh calls.
     */
    private var mPoisiton  =0
    /**
     * Current search text, or null when the box was empty at search time.
     */
    private var storeName:String?=null
    override fun getContentView(): Int {
        return R.layout.fragment_order
    }

    override fun initView(rootView: View) {
        // Puts the shared top bar layout into this screen's topbar and hides its address switch,
        // leaving the search field.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_top, null)
        requireView().findViewById<QMUITopBarLayout>(R.id.topbar).addView(view)
        requireView().findViewById<LinearLayout>(R.id.mHomeSwitchAddress).visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // The first tab list is built with null counts, before any response. Its size fixes how
        // many child fragments exist.
        mTabEntities = MyDataUtils.getOrderTabList(null)
        mFragmentList = ArrayList<OrderSonFragment>()
        for (i in mTabEntities!!.indices) {
            // Each child gets its tab index, so child i belongs to tab i.
            val orderSonFragment = OrderSonFragment().getInstance(i)
            mFragmentList!!.add(orderSonFragment)
        }
        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        requireView().findViewById<ViewPager>(R.id.mOrderViewPager).setAdapter(
            OrderPageAdapter(
                getChildFragmentManager()
            )
        )
        requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).setTabData(mTabEntities)
        requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).currentTab=0
        // Keeps up to five pages on each side of the current one in memory, so switching tabs does
        // not rebuild those children.
        requireView().findViewById<ViewPager>(R.id.mOrderViewPager).setOffscreenPageLimit(5)
    }

    override fun onResume() {
        super.onResume()
        // Counts are reloaded each time the screen comes back. Any exception from refreshing the
        // current child is printed and ignored.
        loadData()
        try {
            if(mFragmentList!=null&&mFragmentList!!.size>0){
                mFragmentList!![mPoisiton].refush()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun loadData() {
        // Counts are only requested for a logged-in user, so without a login the tabs keep their
        // earlier titles.
        if(USpUtils.getInstance().loginStatu()){
            mPresenter.requestOrderNum()
        }

    }


    private inner class OrderPageAdapter(supportFragmentManager: FragmentManager) :
        FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(i: Int): Fragment {
            // Returns the same instances held in mFragmentList, so calls made through the list
            // reach the pages the pager shows.
            return mFragmentList!![i]
        }

        override fun getCount(): Int {
            return mFragmentList!!.size
        }

    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).setOnTabSelectListener(object:OnTabSelectListener{
            override fun onTabSelect(position: Int) {
               // Tab and pager drive each other. The page change below passes the current search
               // name to the newly shown child (onPageSelected), so every tab filters by the same name.
               mPoisiton = position
                requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).currentTab = position
                requireView().findViewById<ViewPager>(R.id.mOrderViewPager).setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {
            }

        })
        requireView().findViewById<ViewPager>(R.id.mOrderViewPager).addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            // Runs for swipes and for tab taps. It records the position, pushes storeName to the
            // newly shown child, and syncs the tab bar.
            override fun onPageSelected(position: Int) {
                mPoisiton = position
                if(mFragmentList!=null&&mFragmentList!!.size>0){
                    mFragmentList!![mPoisiton].serachName(storeName)
                }
                requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).currentTab = position
                // Setting the item the pager already shows, without smooth scrolling, just keeps
                // tab and pager in step.
                requireView().findViewById<ViewPager>(R.id.mOrderViewPager).setCurrentItem(position, false)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })

        //搜索
        requireView().findViewById<EditText>(R.id.mHomeSearchEt).isFocusable = true
        requireView().findViewById<EditText>(R.id.mHomeSearchEt).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.mHomeSearchEt).isCursorVisible = true
        // Only the keyboard's search action is handled here. Returning true consumes it, and other
        // actions return false so the default handling still applies.
        requireView().findViewById<EditText>(R.id.mHomeSearchEt).setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                KeyboardUtils.hideSoftInput(activity)
                storeName = requireView().findViewById<EditText>(R.id.mHomeSearchEt).text.toString()
                // Empty text becomes null, so the child is sent null instead of an empty string.
                if(StringUtils.isEmpty(storeName)){
                    storeName = null
                }
                if(mFragmentList!=null&&mFragmentList!!.size>0){
                    // Only the visible child gets the new name now. Other children receive it when
                    // their page is selected.
                    mFragmentList!![mPoisiton].serachName(storeName)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        requireView().findViewById<EditText>(R.id.mHomeSearchEt).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val s =  requireView().findViewById<EditText>(R.id.mHomeSearchEt).text.toString()
                if(StringUtils.isEmpty(s)){

                }
            }

        })
    }

    override fun onResponseOrderNum(
        isSuccess: Boolean,
        data: ApiResponse<OrderNumBean>?
    ) {
        // Rebuilds the tab titles from the returned counts. notifyDataSetChanged redraws the tab
        // bar, and the pager and children are left as they are.
        if(isSuccess&&data!=null){
            mTabEntities = MyDataUtils.getOrderTabList(data.data)
            requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).setTabData(mTabEntities)
            requireView().findViewById<CommonTabLayout>(R.id.mOrderTab).notifyDataSetChanged()
        }
    }

    override fun onResponseOrder(
        isSuccess: Boolean,
        data: ApiResponse<ACommonBean<ArrayList<OrderEntity>>>?
    ) {

    }

    override fun onResponseOrderCancle(isSuccess: Boolean, data: ApiResponse<String>?) {

    }

    override fun createPresenter(): IOrderPresenter {
        return IOrderPresenter()
    }
}
