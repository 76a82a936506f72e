/*
 * Shows the user's collections as two swipeable pages, a post-collection fragment and a
 * shop-collection fragment, under a tab strip. onCreate runs initView, initData and initListener
 * in that order. initData builds mFragments before the pager adapter is attached, because
 * ProPageAdapter reads that list with `!!`. Two listeners keep the tabs and the pager in step:
 * selecting a tab moves the pager, and a page change moves the tab highlight.
 */
package com.syvevex.app.ui.activity.user

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseFragment
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.fragment.MyPostCollectFragment
import com.syvevex.app.ui.fragment.MyShopCollectFragment
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity:BaseJkxClientActivity()  {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        initView()
        initData()
        initListener()
    }

    private var mTabEntities: ArrayList<CustomTabEntity>? = null
    // Both lists stay null until initData runs, and only the adapter and tab strip read them after
    // that.
    private var mFragments:ArrayList<BaseFragment>? = null
    private fun initView() {

        topbar.setTitle("我的收藏")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        mTabEntities = MyDataUtils.getCollectionTabList()
        mCollectionTab.setTabData(mTabEntities)
        mCollectionTab.currentTab = 0
        mFragments = ArrayList<BaseFragment>()
        mFragments!!.add(MyPostCollectFragment())
        mFragments!!.add(MyShopCollectFragment())
        // The adapter is set only after both fragments are added, so getCount reports 2 from the
        // first layout pass.
        mCollectionViewPager.adapter = ProPageAdapter(supportFragmentManager)
        mCollectionTab.setTabData(mTabEntities)
        mCollectionTab.currentTab = 0
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either one.
        mCollectionViewPager.offscreenPageLimit = 2
    }

    private fun initListener() {
        mCollectionTab.setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                mCollectionViewPager.currentItem = position

            }

            override fun onTabReselect(position: Int) {}

        })

        mCollectionViewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // This fires after a swipe and also after a tab-driven setCurrentItem, so the tab and
            // the page always agree.
            override fun onPageSelected(position: Int) {
                mCollectionTab.currentTab = position
                mCollectionViewPager.currentItem = position
            }

        })
    }

    // Each page returns the same prebuilt fragment instance, and the page order comes from the
    // order of the list. Index 0 is the post collection and index 1 is the shop collection, which
    // must match the tab order.
    private inner class ProPageAdapter(fm: FragmentManager):FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        override fun getCount(): Int {
            return mFragments!!.size
        }
    }
}
