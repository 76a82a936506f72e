/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, nickname, birthday,
 * height/weight, signature, sex and area. The views are always filled from the user info cached in
 * USpUtils, in initData, which runs in onCreate and again on every onResume. Birthday,
 * height/weight, sex and area are edited in place: the handler changes the cached object and
 * passes it to mPresenter.requestUserinfo. onResponseMdUserInfo shows the server message and, on
 * success, asks for the profile again; onResponseUserInfo then caches the result and redraws. The
 * area picker only works after onResponseAddress has built addressList, mList1 and mList2 through
 * initList.
 */
package com.syvevex.app.ui.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.dialog.IosSheetDialog
import com.syvevex.app.ui.mvp.contract.IPersonalContract
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.UserInfoEntity
import com.syvevex.app.ui.mvp.presenter.IPersonalPresenter
import com.syvevex.app.utils.USpUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.text.SimpleDateFormat
import java.util.Date

class PersonalActivity : BaseMvpJkxClientActivity<IPersonalContract.View, IPersonalPresenter>(), IPersonalContract.View {
    /**
     * Holds the id, as a string, of the area last chosen in the picker. initList compares it with
     * each area id to relabel the address row, and the picker handler parses it into
     * userInfo.areaCode.
     */
    private var chosenAreaCode: String? = null

    override fun createPresenter(): IPersonalPresenter {
        return IPersonalPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        initView()
        initData()
        initListener()
        // The area list is fetched once per creation. Until onResponseAddress succeeds, mList1
        // stays null and tapping the address row shows a toast instead of the picker.
        mPresenter.requestAddress()
    }

    private fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("个人信息")
        val leftBackImageButton = findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton();
        leftBackImageButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cached user info each time the screen comes back to the foreground, for
        // example after one of the editing screens started from initListener closes.
        initData()
    }

    private fun initData() {
        val userInfo = USpUtils.getInstance().userInfo
        if (userInfo != null) {
            // The image URL is HOST_IMAGE followed by the stored headImage path, and the
            // placeholder drawable shows while it loads.
            Glide.with(this)
                    .load(UserPreference.HOST_IMAGE + userInfo.headImage)
                    .centerCrop()
                    .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                    .into(findViewById<ImageView>(R.id.mPersonalHeadImg))
            // An empty or null nickname leaves whatever text the label already has.
            if (!StringUtils.isEmpty(userInfo.nickname)) {
                findViewById<TextView>(R.id.mPersonalNickTv).setText(userInfo.nickname)
            }
            findViewById<TextView>(R.id.mPersonalBirthTv).setText(userInfo.birthday)
            // The label is written only when at least one value is nonzero. For example, stature
            // 170 and weight 0 gives "170cm/0kg", while 0 and 0 leaves the label untouched.
            if (userInfo.stature != 0 || userInfo.weight != 0) {
                findViewById<TextView>(R.id.mPersonalHignWTv).setText(userInfo.stature.toString() + "cm/" + userInfo.weight + "kg")
            }
            findViewById<TextView>(R.id.mPersonalSignTv).setText(userInfo.mySignature)
            // Sex 1 shows 男 and 2 shows 女. Null or any other value leaves the label as it was.
            if (userInfo.sex != null) {
                if (userInfo.sex == null || userInfo.sex != 1) {
                    if (userInfo.sex != null && userInfo.sex == 2) {
                        findViewById<TextView>(R.id.mPersonalSexTv).setText("女")
                    }
                } else {
                    findViewById<TextView>(R.id.mPersonalSexTv).setText("男")
                }
            }
            // The presence check is on areaCode, but the text shown is areaName.
            if (userInfo.areaCode != null) {
                findViewById<TextView>(R.id.mPersonalAddressTv).setText(userInfo.areaName)
            }
        }
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.mPersonaHaedLl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@PersonalActivity, PersonalHeadActivity::class.java))
            }
        })
        findViewById<RelativeLayout>(R.id.mPersonalNick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@PersonalActivity, NickSettingActivity::class.java))
            }
        })
        findViewById<RelativeLayout>(R.id.mPersonalBirth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The callback formats the chosen date as yyyy-MM-dd (for example 1990-03-05) and
                // shows it at once. It then sends the whole cached user object with the new
                // birthday.
                val pvTime = TimePickerBuilder(this@PersonalActivity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, view: View?) {
                        //回调接口，获得选中的时间
                        val format = SimpleDateFormat("yyyy-MM-dd").format(date)
                        findViewById<TextView>(R.id.mPersonalBirthTv).setText(format)
                        val userInfo = USpUtils.getInstance().userInfo
                        if (userInfo != null) {
                            userInfo.birthday = format
                            mPresenter.requestUserinfo(userInfo)
                        }
                    }
                }).build()
                pvTime.show()
            }
        })
        findViewById<RelativeLayout>(R.id.mPersonalHignW).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                personalHighWeight()
            }
        })
        findViewById<LinearLayout>(R.id.mPersonalSign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@PersonalActivity, SignSettingActivity::class.java))
            }
        })
        findViewById<RelativeLayout>(R.id.mPersonalSex).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openSex()
            }
        })
        // Starts as an empty list; onResponseAddress replaces it with the server's list.
        addressList = ArrayList()
        findViewById<RelativeLayout>(R.id.mPersonalAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker can open only once initList has built at least one first-level entry.
                if (mList1 != null && mList1!!.size > 0) {
                    val pvOptions = OptionsPickerBuilder(this@PersonalActivity, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {

                            //返回的分别是三个级别的选中位置
                            val tx = mList1!![options1] + mList2!![options1][options2]
                            // The label is first set from the two display lists. The block below
                            // then looks up the matching id and rewrites the label in its final
                            // form.
                            findViewById<TextView>(R.id.mPersonalAddressTv).setText(tx)
                            try {
                                // For a sub-area the sub-area's id is used; options1 = 2 and
                                // options2 = 0 reads addressList[2].areas[0].id. If this lookup
                                // throws, for example when the first-level entry has no areas, the
                                // fallback takes the first-level id and shows only its name.
                                chosenAreaCode = addressList!![options1].areas!![options2].id.toString()
                                findViewById<TextView>(R.id.mPersonalAddressTv).setText(mList1!![options1].toString() + mList2!![options1][options2])
                            } catch (e: Exception) {
                                try {
                                    chosenAreaCode = addressList!![options1].id.toString()
                                    findViewById<TextView>(R.id.mPersonalAddressTv).setText(mList1!![options1].toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                            // areaName is copied from the label just set, so the saved name
                            // matches what the user sees. areaCode is parsed from the string id
                            // chosen above.
                            val userInfo = USpUtils.getInstance().userInfo
                            if (userInfo != null) {
                                userInfo.areaName = findViewById<TextView>(R.id.mPersonalAddressTv).text.toString()
                                userInfo.areaCode = Integer.parseInt(chosenAreaCode!!)

                                mPresenter.requestUserinfo(userInfo)
                            }
                        }
                    })
                            .build<Any>()
                    // The picker has two levels: mList1 holds the first-level names and mList2[i]
                    // holds the options under mList1[i]. So both lists must have the same order
                    // and length.
                    pvOptions.setPicker(
                            mList1, mList2
                    )//二级选择器
                    pvOptions.show()
                } else {
                    ToastUtils.showShort("地址信息获取失败")
                }
            }
        })
    }

    private fun openSex() {
        IosSheetDialog(this)
                .setDialogCancelable(true)
                .setNegativeButton("取消",object : View.OnClickListener {
                    override fun onClick(view: View?) {

                    }
                })
                .setSheetList(MyDataUtils.getSixList(), object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Only the name of the tapped item is checked. 男 maps to 1 and every other
                        // name maps to 2. The loading indicator is shown before the request goes
                        // out.
                        val sexItem = adapter!!.data[position] as CommonEntity
                        showLoading()
                        var sex = 2
                        if (sexItem.name == "男") {
                            sex = 1
                        }
                        val userInfo = USpUtils.getInstance().userInfo
                        if (userInfo != null) {
                            userInfo.sex = sex
                            mPresenter.requestUserinfo(userInfo)
                        }
                    }
                }).show()
    }

    private fun personalHighWeight() {
        val highList = ArrayList<String>()
        val weightList = ArrayList<ArrayList<String>>()
        // Builds 301 heights from 0 to 300 cm. Each one gets its own copy of the 501 weights from
        // 0 to 500 kg, because the picker's second level needs one list per first-level entry.
        for (i in 0..300) {
            highList.add("" + i + "cm")

            val weights = ArrayList<String>()
            for (j in 0..500) {
                weights.add("" + j + "kg")
            }
            weightList.add(i, weights)
        }

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val high = highList[options1]
            val weight = weightList[options1][options2]
            // The label uses the same "170cm/65kg" format as initData.
            findViewById<TextView>(R.id.mPersonalHignWTv).setText("$high/$weight")
            val userInfo = USpUtils.getInstance().userInfo
            if (userInfo != null) {
                // Cuts off the two-letter unit to get the number: "170cm" becomes 170 and "65kg"
                // becomes 65.
                userInfo.stature = Integer.parseInt(high.substring(0, high.length - 2))
                userInfo.weight = Integer.parseInt(weight.substring(0, weight.length - 2))
                mPresenter.requestUserinfo(userInfo)
            }
        }).build<Any>()
        pvOptions.setPicker(
                highList, weightList
        )//二级选择器
        // In both lists the index equals the value, so indices 170 and 50 preselect 170cm and
        // 50kg.
        pvOptions.setSelectOptions(170, 50)
        pvOptions.show()
    }

    /**
     * On success the returned entity becomes the new cached user and the views are redrawn. On
     * failure the cache and the views stay as they are.
     */
    override fun onResponseUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {
        if (isSuccess) {
            USpUtils.getInstance().userInfo = data!!.data
            initData()
        }
    }

    override fun onResponseMdUserInfo(isSuccess: Boolean, data: ApiResponse<UserInfoEntity>?) {

        // The server message is shown as a toast whenever it is present, whether the update
        // succeeded or failed.
        if (data != null && !StringUtils.isEmpty(data!!.msg)) {
            ToastUtils.showShort(data.msg)
        }

        if (isSuccess) {
            // After a successful update the profile is fetched again, so the cache holds the
            // server's copy and not only the locally edited object.
            mPresenter.requestUserinfo()
        }
    }

    private var addressList: ArrayList<AddressEntity>? = null
    /**
     * addressList keeps the raw entities so the picker can read ids by index. initList builds the
     * display names in the same order, so positions in both line up.
     */
    override fun onResponseAddress(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess && data != null) {
            addressList = data!!.data
            initList(data.data)
        }
    }

    private var mList1: ArrayList<String>? = null
    private var mList2: ArrayList<ArrayList<String>>? = null

    /**
     * Rebuilds mList1 and mList2 from scratch, one index per top-level entry. An entry with
     * sub-areas gets the list of their names. An entry without them gets a one-item list holding
     * its own name, so the picker shows it on both levels. During the scan, any id equal to
     * chosenAreaCode rewrites the address label.
     */
    private fun initList(list: ArrayList<AddressEntity>) {
        mList1 = ArrayList()
        mList2 = ArrayList()
        if (list.size > 0) {
            for (z in list.indices) {
                mList1!!.add(list[z].name)
                var mList3 = ArrayList<String>()

                if (list!![z].areas != null && list!![z].areas.size > 0) {
                    val mList4 = ArrayList<ArrayList<String>>()

                    var isFind = false
                    try {
                        // Before any selection chosenAreaCode is null, and a null or non-numeric
                        // value throws here. That exception is caught, so the entry simply counts
                        // as not matched.
                        if (Integer.parseInt(chosenAreaCode!!) == list[z].id) {
                            isFind = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A top-level match shows only that entry's name. A later sub-area match in
                    // the loop below overwrites it.
                    if (isFind) {
                        try {
                            findViewById<TextView>(R.id.mPersonalAddressTv).setText(list[z].name)
                        } catch (e: Exception) {

                        }
                    }

                    for (m in list!![z].areas.indices) {
                        var isFind = false
                        try {
                            if (Integer.parseInt(chosenAreaCode!!) == list[z].areas!![m].id) {
                                isFind = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // A matching sub-area shows the parent name followed by the sub-area name,
                        // such as "A" and "B" giving "AB". This is the same form the picker
                        // handler writes.
                        if (isFind) {
                            try {
                                findViewById<TextView>(R.id.mPersonalAddressTv).setText(list!![z]!!.name + list!![z]!!.areas!![m].name)
                            } catch (e: Exception) {
                                try {
                                    findViewById<TextView>(R.id.mPersonalAddressTv).setText(list!![z]!!.areas!![m].name.toString())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                        }

                        // This entry's second-level option list gets the sub-area names in their
                        // original order, so picker index options2 matches areas[options2].
                        mList3.add(list!![z]!!.areas!![m].name)
                        if (list!![z]!!.areas!![m]!!.areas != null && list!![z]!!.areas!![m]!!.areas.size > 0) {
                            var mList5 = ArrayList<String>()
                            for (n in list!![z]!!.areas!![m]!!.areas.indices) {
                                mList5.add(list!![z]!!.areas!![m]!!.areas!![n]!!.name)
                            }
                            mList4.add(mList5)
                        }
                    }
                    mList2!!.add(z, mList3)
                } else {
                    // For an entry with no sub-areas, the single option under it repeats the
                    // entry's own name.
                    mList3 = ArrayList()

                    mList3.add(list[z].name)
                    mList2!!.add(z, mList3)

                    var mList4 = ArrayList<ArrayList<String>>()
                    var mList5 = ArrayList<String>()
                    mList5.add(list[z].name)
                    mList4.add(0, mList5)
                }
            }
        }
    }
}
