/*
 * Lets the user pick the city the app works with: from a device location fix, from a horizontal
 * hot-city strip, or from an alphabetised full list. onCreate builds the views and listeners
 * first, then asks for location permission, then asks the presenter for the grouped city list and
 * the hot cities, whose callbacks fill the two adapters. Every confirmed choice writes a
 * LatLonBean into USpUtils and asks the presenter for weather by city code. onResponseTQApi stores
 * the weather text, posts SwAddEvent and closes the screen. sortList is shared by the list
 * adapter, the search box, the scroll label and the click handler, and it is replaced whenever a
 * city list response arrives.
 */
package com.syvevex.app.ui.activity.home

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.AddressHotAdapter
import com.syvevex.app.ui.adapter.CityAdapter
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.event.SwAddEvent
import com.syvevex.app.ui.mvp.contract.IAddressContract
import com.syvevex.app.ui.mvp.model.AddSortBean
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.LatLonBean
import com.syvevex.app.ui.mvp.model.TianQiBean
import com.syvevex.app.ui.mvp.presenter.IAddressPresenter
import com.syvevex.app.ui.weight.city.CharacterParser
import com.syvevex.app.ui.weight.city.PinyinComparatorT
import com.syvevex.app.ui.weight.city.SideBar
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.baidu.BaiduLocationUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_switch_address.*
import org.greenrobot.eventbus.EventBus

/**
 * 切换城市页面
 */
class SwitchAddressActivity : BaseMvpJkxClientActivity<IAddressContract.View, IAddressPresenter>(),
    IAddressContract.View {

    /**
     * List adapter whose header view holds the hot-city strip; the response callbacks dereference
     * it with !!, so initViews must set it before any presenter reply.
     */
    private var sortAdapter: CityAdapter? = null
    private var mHotAdapter: AddressHotAdapter? = null

    /**
     * City rows in display order; null until a city list response arrives, so the search box and
     * scroll label do nothing until then.
     */
    var sortList: ArrayList<AddressEntity>? = null
    /**
     * The same instance is handed to mHotAdapter in initViews; onResponseHot appends to it, and
     * hot-item clicks index into it by position.
     */
    var mHotList = arrayListOf<AddressEntity>()

    /**
     * 搜索时遍历到的位置
     */
    private var number = 0
    /**
     * Index of the last search match, or 0 when nothing matched.
     */
    private var isCheckNumber = 0//当前条目


    /** 分类排序 */
    private var characterParser: CharacterParser? = null
    private var pinyinComparator: PinyinComparatorT? = null
    /**
     * Last location fix converted to a LatLonBean; it stays null until a fix with a non-empty
     * adCode arrives, and initDialog handles that case with a fixed fallback.
     */
    var nowLatlng: LatLonBean? = null
    /**
     * Cleared on the first automatic prompt, so later location callbacks in the same activity open
     * no further dialog; tapping the current-location row still calls initDialog directly.
     */
    var return_numer = true//为了只弹出一次切换弹窗

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_address)
        // Views and adapters are created before location and data requests start, because the
        // callbacks use sortAdapter and mHotAdapter with !!.
        initViews()
        initLoction()
        initData()
    }



    /**
     * 定位
     */
    private fun initLoction() {
        // Requests fine and coarse location; the location service starts only once permission is
        // granted, and on denial the method only logs, so nowLatlng stays null.
        PermissionUtils.permission(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        ).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: MutableList<String>) {
                BaiduLocationUtil.startService(object : BaiduLocationUtil.ILocationResult {
                    override fun onReceiveLocation(location: BDLocation?) {
                        LogUtils.e("baidu,", Gson().toJson(location))
                        // A null location, or one without adCode, cannot yield a city code, so the
                        // loading indicator is dismissed and nowLatlng is left as it was.
                        if (location == null || StringUtils.isEmpty(location.adCode)) {
                            hideLoading()
                            return
                        }
                        if (!StringUtils.isEmpty(location.adCode)) {
                            // toInt throws on non-numeric adCode text; the catch keeps the
                            // callback from failing, and hideLoading still runs afterwards.
                            try {
                                findViewById<TextView>(R.id.mSwitchNowAddressTv).text = location.city

                                nowLatlng = LatLonBean()
                                nowLatlng!!.lat = location.latitude.toString()
                                nowLatlng!!.lon = location.longitude.toString()
                                // A six-digit adCode has its last two digits replaced with 00,
                                // e.g. "123456" becomes "1234" + "00" = 123400; other lengths are
                                // parsed unchanged.
                                if (location.adCode.length == 6) {
                                    nowLatlng!!.cityCode =
                                        (location.adCode.substring(0, 4) + "00").toInt()
                                } else {
                                    nowLatlng!!.cityCode = location.adCode.toInt()
                                }
                                nowLatlng!!.cityName = location.city

                                // Compares with the city saved in USpUtils; with no saved city
                                // nothing is prompted, and the prompt appears only when the two
                                // codes differ.
                                val oldLatlng = USpUtils.getInstance().latLon
                                //如果和旧定位城市不一样，切换弹窗，只弹一次
                                if (oldLatlng != null && nowLatlng != null && oldLatlng.cityCode != nowLatlng!!.cityCode) {
                                    if (return_numer) {
                                        return_numer = false
                                        initDialog()
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        hideLoading()
                    }
                })
            }

            override fun onDenied(
                permissionsDeniedForever: MutableList<String>,
                permissionsDenied: MutableList<String>
            ) {
                LogUtils.e("initLoction", "error")
            }

        }).request()
    }

    private fun initViews() {
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topbar.setTitle("切换城市")

        // 分类排序
        pinyinComparator = PinyinComparatorT()
        characterParser = CharacterParser.getInstance()//初始化智能排序类

        mSortRecycleView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        // sortList is still null here; the adapter gets its rows later through setNewData in the
        // response callbacks.
        sortAdapter = CityAdapter(sortList)
        mSortRecycleView.adapter = sortAdapter
        //头部布局
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.adapter_switch_addree_heade, null
        )
        sortAdapter!!.addHeaderView(headerView)


        // The hot list scrolls horizontally inside the header, apart from the vertical city list.
        val manager = androidx.recyclerview.widget.LinearLayoutManager(this)
        manager.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        headerView.findViewById<RecyclerView>(R.id.mSwitchHotRecycle).layoutManager = manager
        mHotList = arrayListOf<AddressEntity>()
        mHotAdapter = AddressHotAdapter()
        headerView.findViewById<RecyclerView>(R.id.mSwitchHotRecycle).adapter =
            mHotAdapter
        mHotAdapter!!.setNewData(mHotList)

        // On each non-empty edit the list is walked in order; a city matches when its name
        // contains the typed text, or when the first letter of its pinyin equals the text,
        // ignoring case.
        mSwitchLocEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val content = s.toString()
                if (null != sortList && sortList!!.size > 0 && !StringUtils.isEmpty(content)) {
                    // number counts every row passed, including rows with an empty name, so after
                    // the loop it holds the index of the first match, or sortList.size when none
                    // matched.
                    number = 0
                    isCheckNumber = 0
                    for (city in sortList!!) {
                        val sortLetters = city.pinyin
                        val name = city.name
                        if (!StringUtils.isEmpty(name)) {
                            if (name.contains(content)) {
                                isCheckNumber = number
                                break
                            }

                            if (!StringUtils.isEmpty(sortLetters)) {
                                try {
                                    val first = sortLetters.substring(0, 1)
                                    if (first.toLowerCase() == content.toLowerCase()) {
                                        isCheckNumber = number
                                        break
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }


                        }
                        number++


                    }
                    // Example: with rows named Aba (pinyin aba) and Baoding (pinyin baoding) and
                    // the input "b", row 0 fails and number becomes 1, then row 1 matches, so the
                    // view scrolls to position 1.
                    mSortRecycleView.scrollToPosition(number)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        // Tapping the current-location row in the header asks to switch to the located city,
        // whatever return_numer holds.
        headerView.findViewById<LinearLayout>(R.id.mSwitchNowAddressLl).setOnClickListener {
            initDialog()
        }
        // Keeps the floating letter label mModCatalog in step with the first visible row while
        // scrolling.
        mSortRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is androidx.recyclerview.widget.LinearLayoutManager && null != sortList && sortList!!.size > 0) {
                        val firstVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        val section =
                            sortAdapter!!.getSectionForPosition(firstVisibleItemPosition)
                        sortAdapter!!.getPositionForSection(section + 1)
                        // The header view takes adapter position 0, so the row at position p is
                        // sortList[p - 1].
                        mModCatalog.text = sortList!!.get(maxOf(firstVisibleItemPosition - 1, 0)).sortLetters
                        // Example: first visible position 5 shows sortList[4].sortLetters and
                        // makes the label visible; at position 0 the header is showing, so the
                        // label is hidden; maxOf also turns -1 (no visible item) into index 0.
                        mModCatalog.visibility = View.GONE
                        if (firstVisibleItemPosition > 0) {
                            mModCatalog.visibility = View.VISIBLE
                        }
                    } else {
                        // Without a LinearLayoutManager, or with no cities, the label is blanked.
                        mModCatalog.text = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        sideBar.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {
                // The touched letter's first character code is the section key, e.g. "B" gives 66;
                // getPositionForSection returns -1 when no row has that section, and then the list
                // does not move.
                val position = sortAdapter!!.getPositionForSection(s!!.toCharArray()[0].toInt())
                if (position != -1) {
                    mSortRecycleView.smoothScrollToPosition(position)
                }
            }
        })

        // Confirming a hot city saves it as the current LatLonBean before the weather request, so
        // the saved city is already updated when onResponseTQApi closes the screen.
        mHotAdapter!!.setOnItemClickListener { adapter, view, position ->
            val address = mHotList.get(position)
            IosPopupPhoneDialog(this)
                .setTitle("提示")
                .setMessage("是否切换到新地址，" + address.name)
                .setNegativeButton(
                    "取消"
                ) {

                }
                .setPositiveButton(
                    "确定"
                ) {
                    val bean = LatLonBean()
                    bean.cityCode = address.id
                    bean.cityName = address.name
                    bean.lon = address.lng
                    bean.lat = address.lat
                    USpUtils.getInstance().latLon = bean
                    mPresenter.requestTQ(bean.cityCode.toString())
                }.show()
        }

        // Same flow as hot-city clicks, with the row taken from sortList by the click position.
        sortAdapter!!.setOnItemClickListener { adapter, view, position ->
            val address = sortList!!.get(position)
            IosPopupPhoneDialog(this)
                .setTitle("提示")
                .setMessage("是否切换到新地址，" + address.name)
                .setNegativeButton(
                    "取消"
                ) {

                }
                .setPositiveButton(
                    "确定"
                ) {
                    val bean = LatLonBean()
                    bean.cityCode = address.id
                    bean.lat = address.lat
                    bean.lon = address.lng
                    bean.cityName = address.name
                    USpUtils.getInstance().latLon = bean
                    mPresenter.requestTQ(bean.cityCode.toString())
                }.show()
        }

    }

    /**
     * Asks to switch to the city shown in mSwitchNowAddressTv; confirming saves nowLatlng and
     * requests weather for it.
     */
    fun initDialog() {
        IosPopupPhoneDialog(this)
            .setTitle("提示")
            .setMessage("是否切换到定位地址，" + findViewById<TextView>(R.id.mSwitchNowAddressTv).text.toString())
            .setNegativeButton(
                "取消"
            ) {

            }
            .setPositiveButton(
                "确定"
            ) {
                USpUtils.getInstance().latLon = nowLatlng

                // With no location fix, a fixed fallback city is built and saved over the null
                // just stored, so requestTQ always gets a code.
                if (nowLatlng == null) {
                    nowLatlng = LatLonBean()
                    nowLatlng!!.lat = "30.659462"
                    nowLatlng!!.lon = "104.065735"
                    nowLatlng!!.cityCode = 510100
                    nowLatlng!!.cityName = "成都市"
                    USpUtils.getInstance().latLon = nowLatlng
                }
                if (nowLatlng != null) {
                    mPresenter.requestTQ(nowLatlng!!.cityCode.toString())
                }
            }.show()
    }

    private fun initData() {
        // Shows the saved city as the current one before any network result.
        val bean = USpUtils.getInstance().latLon
        if (bean != null) {
            findViewById<TextView>(R.id.mSwitchLocTv).text = "当前：" + bean.cityName
        }

        // Results arrive in onResponseAddressSort and onResponseHot.
        mPresenter.requestAddressSort()
        mPresenter.requestHot()
    }

    override fun createPresenter(): IAddressPresenter {
        return IAddressPresenter()
    }

    override fun onResponseAddress(
        isSuccess: Boolean,
        data: ApiResponse<ArrayList<AddressEntity>>?
    ) {
        // Builds a flat list in which each city's sortLetters is the first character of its
        // pinyin, or "#" when the pinyin is empty; the list is then sorted with PinyinComparatorT
        // before display.
        if (isSuccess && data != null) {
            sortList = arrayListOf<AddressEntity>()
            sortList!!.addAll(data.data)
            for (city in sortList!!) {
                val sortLetters = city.pinyin
                if (!StringUtils.isEmpty(sortLetters)) {
                    val sortString = sortLetters.substring(0, 1)
                    city.sortLetters = sortString
                } else {
                    city.sortLetters = "#"
                }
            }
            Collections.sort(sortList, PinyinComparatorT())
            sortAdapter!!.setNewData(sortList)
            sortAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResponseAddressSort(
        isSuccess: Boolean,
        data: ApiResponse<ArrayList<AddSortBean>>?
    ) {
        // The list is reset before the result is checked, so a failed or empty reply leaves the
        // adapter showing no cities.
        sortList = arrayListOf<AddressEntity>()
        if (isSuccess && data != null && data.data != null && data.data.size > 0) {
            // Each group's letter becomes the sortLetters of all its cities, and only the first
            // city in a group gets isCheck true; e.g. a group with three names yields true, false,
            // false.
            for (beans in data.data) {
                val sortLetters = beans.letter
                var i = 0
                for (city in beans.names) {
                    city.sortLetters = sortLetters
                    city.isCheck = false
                    if (i == 0) {
                        city.isCheck = true
                    }
                    sortList!!.add(city)
                    i++
                }
            }
        }
        sortAdapter!!.setNewData(sortList)
        sortAdapter!!.notifyDataSetChanged()
    }

    override fun onResponseTQApi(isSuccess: Boolean, data: TianQiBean?) {
        try {
            if (data != null && data.lives != null && data.lives.size > 0) {
                val bean = data.lives.get(0)
                // Weather text followed by temperature and ℃, e.g. weather "X" and temperature
                // "20" give "X20℃"; SwAddEvent then tells subscribers to reload it.
                val tqstr = bean.weather + bean.temperature + "℃"
                USpUtils.getInstance().temp = tqstr
                EventBus.getDefault().post(SwAddEvent())
            }
            // The screen closes after any weather reply, even one without lives data; then only
            // the saved city changes, not the saved weather text.
            finish()
        } catch (e: Exception) {
            // On an exception the stack trace is printed and the activity stays open.
            e.printStackTrace()
        }
    }

    override fun onResponseHot(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess && data != null && data.data != null && data.data.size > 0) {
            // Appends rather than replaces, so a repeated reply adds the hot cities again to the
            // same list the adapter holds.
            mHotList.addAll(data.data)
            mHotAdapter!!.setNewData(mHotList)
            mHotAdapter!!.notifyDataSetChanged()
        }
    }
}
