/*
 * Shows a store's details-and-notices screen. The store id and type are read from the launching
 * intent, and a vertical stack of info sections is built as the top area of a nested-scroll
 * coordinator layout. The presenter is then asked for the store data, and onResponseStoreInfo
 * fills the sections when the response arrives. initView must run before initCoordinatorLayout,
 * because the type it reads decides whether the facilities section is inflated. For hotels, the
 * response handler relabels or hides several rows and fills a facilities grid.
 */
package com.syvevex.app.ui.activity.shop

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.LevelListDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.IgAdapter
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.mvp.contract.IStoreInfoContract
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.model.PubBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IStoreInfoPresenter
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopLinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import kotlinx.android.synthetic.main.activity_shop_info_bar.*
import kotlinx.android.synthetic.main.item_store_info_des.*
import kotlinx.android.synthetic.main.item_store_info_dex2.*
import kotlinx.android.synthetic.main.item_store_info_pre.*
import kotlinx.android.synthetic.main.item_store_info_ss.*
import kotlinx.android.synthetic.main.item_store_info_tel.*

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class ShopInfoBarActivity : BaseMvpJkxClientActivity<IStoreInfoContract.View, IStoreInfoPresenter>(),
    IStoreInfoContract.View {
    /**
     * Holds every info section in the order added; it is null until initCoordinatorLayout assigns
     * it.
     */
    private var mTopLinearLayout: QMUIContinuousNestedTopLinearLayout? = null
    private var mTv1: HtmlTextView? = null
    private var mTv2: HtmlTextView? = null
    private val mDrawable1 = LevelListDrawable()
    private val mDrawable2 = LevelListDrawable()

    /**
     * Stays null if there is no intent, and becomes 0 when the "id" extra is missing; it is sent
     * as-is to requestStoreInfo.
     */
    private var id: Int? = null
    /**
     * The raw type from the intent; it picks the section set and, through StoreUtils.storeTypeT2,
     * the label text.
     */
    private var storeType: String? = null

    private var mIgList: ArrayList<CommentEntity>? = null
    /**
     * A new adapter replaces this one on every hotel response.
     */
    private var mIgAdapter: IgAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_bar)
        initView()
        initCoordinatorLayout()
        mCoordinatorLayout.setDraggableScrollBarEnabled(false)
        // Issued only after the sections exist, because the response handler writes straight into
        // their views; the other two arguments are sent as null.
        mPresenter.requestStoreInfo(id, null, null)
    }

    private fun initView() {
        topbar.setTitle("详情与须知")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        if (intent != null) {
            id = intent.getIntExtra("id", 0)
            storeType = intent.getStringExtra("storeType")
        }
    }

    private fun initCoordinatorLayout() {
        mTopLinearLayout = QMUIContinuousNestedTopLinearLayout(this)
        mTopLinearLayout!!.setBackgroundColor(Color.LTGRAY)
        mTopLinearLayout!!.orientation = LinearLayout.VERTICAL
        // Sections stack top to bottom in add order: pre, tel, the optional facilities section,
        // des, dex2.
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_pre, null))
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_tel, null))
        // facilities section only exists for hotels
        if (storeType == "HOTEL") {
            mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_ss, null))
        }
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_des, null))
        mTopLinearLayout!!.addView(LayoutInflater.from(this).inflate(R.layout.item_store_info_dex2, null))

        // Full width and content height let the top-area behavior scroll the stacked sections
        // inside the coordinator.
        val lp = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.behavior = QMUIContinuousNestedTopAreaBehavior(this)
        mCoordinatorLayout.setTopAreaView(mTopLinearLayout, lp)

    }

    override fun createPresenter(): IStoreInfoPresenter {
        return IStoreInfoPresenter()
    }

    override fun onResponseStoreInfo(isSuccess: Boolean, data: ApiResponse<StoreInfoEntity>?) {
        // On failure or a null response, the sections keep their inflated defaults and nothing is
        // shown to the user.
        if (isSuccess && data != null) {
            val store = data.data.store
            // These three are hidden for every store type.
            mShopPareDoDesLl.visibility = View.GONE
            mShopDesMore.visibility = View.GONE
            mStoreInfoView.visibility = View.GONE

            // For example, a start of 14:00 and an end of 12:00 give "14:00以后  12:00以前".
            mShopNeedTime.text = "${store.restsInfoStartTime}以后  ${store.restsInfoEndTime}以前"
            mShopLowPrice.text = "¥${store.restsInfoMinConsumption}"
            mShopOtherMsg.text = store.restsInfoText
            mZxTime.text = "${store.decorateYear}"
            mStartTime.text = "${store.openingYear}"
            mJzSize.text = "${store.area}"
            mRoolPeople.text = "${store.alwaysCover}"

            // The label comes from the intent's type, not from the type in the response.
            val typeName = StoreUtils.storeTypeT2(storeType)
            infoDesName.text = "${typeName}详情"
            mShopBarTel.text = "${typeName}电话：${store.serviceMobile}"

            // The listener captures this response's store, and a later response replaces it.
            mShopBarTelOpen.setOnClickListener {
                // A new sheet is built on each tap, so it always lists this store's current
                // numbers.
                val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
                builder
                    .setGravityCenter(false)
                    .setAddCancelBtn(true)
                    .setAllowDrag(true)
                    .setNeedRightMark(false)
                    .setOnSheetItemClickListener { dialog, itemView, position, text ->
                        dialog.dismiss()
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        // text is the tapped item's label, which is one of the numbers added
                        // below.
                        dialIntent.data = Uri.parse("tel:$text")
                        startActivity(dialIntent)
                    }

                // If no separate numbers come back (null or empty), the whole serviceMobile string
                // becomes a single item.
                val array = StoreUtils.getMobils(store.serviceMobile)
                if (array != null && array.size != 0) {
                    array.forEach {
                        builder.addItem(it)
                    }
                } else {
                    builder.addItem(store.serviceMobile)
                }
                builder.build().show()
            }

            // Null or empty HTML leaves the view as it was; the image getter loads remote images
            // into this same view.
            if (!StringUtils.isEmpty(store.infoIntroduced)) nWebViewTvT.setHtml(
                store.infoIntroduced,
                HtmlHttpImageGetter(nWebViewTvT)
            )
            if (!StringUtils.isEmpty(store.periphery)) mWebViewTv2.setHtml(store.periphery, HtmlHttpImageGetter(mWebViewTv2))

            // This branch checks the response's type, while the facilities section was added based
            // on the intent's type.
            if (store.type == "HOTEL") {
                mShopNeedTime.visibility = View.GONE
                mShopNeedTime1.text = "入住时间：${store.restsInfoStartTime}以后  离店时间：${store.restsInfoEndTime}以前"
                mixPrice.visibility = View.GONE
                zcLl.visibility = View.GONE
                cwLl.visibility = View.VISIBLE

                // Only 0 means no breakfast; any other count shows breakfast as included.
                if (store.breakfastNumber == 0) {
                    mZcTv.text = "不包含早餐"
                } else {
                    mZcTv.text = "包含早餐"
                }

                // Only the value 1 means pets are allowed; anything else, 0 included, shows not
                // allowed.
                if (store.restsInfoWhetherPetsAreAllowed == 1) {
                    mCwTv.text = "允许携带宠物，具体咨询客栈"
                } else {
                    mCwTv.text = "不允许携带宠物，具体咨询客栈"
                }
                // Facilities are laid out four per row.
                mStoreSsRecycle.layoutManager = GridLayoutManager(this, 4)
                mIgAdapter = IgAdapter()
                mIgAdapter!!.setNewData(StoreUtils.getStoreList(store.facilitiesAndServices))
                mStoreSsRecycle.adapter = mIgAdapter

                // These rows are relabelled for hotels, and mJzSize is overwritten with
                // storeyHeight in place of the area set above.
                mJzSizeT.text = "楼层高度"
                mRoolPeopleT.text = "客房总量"
                mJzSize.text = "${store.storeyHeight}"
                mRoolPeople.text = "${store.alwaysCover}"
            }


        }
    }

    /**
     * This screen ignores collect results.
     */
    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
    }

    /**
     * This screen ignores this result as well.
     */
    override fun onResponsePro(isSuccess: Boolean, data: ApiResponse<ArrayList<PubBean>>?) {
    }
}
