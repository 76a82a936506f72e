/*
 * Runs a hotel room booking form. It reads the hotel id, stay dates, night count and stock from
 * the launching intent, then asks the presenter for store and product details. The response fills
 * the header, the price and the refund line, and enables two detail dialogs. The room-count sheet
 * rebuilds one guest-name row per room and scales the shown total. Submitting checks that every
 * guest name and the phone are filled in, then sends the order; a successful reply opens payment
 * and closes this screen.
 */
package com.syvevex.app.ui.activity.shop

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.HotelRoomAdapter
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.dialog.HotelDialog
import com.syvevex.app.ui.dialog.OnTxListener
import com.syvevex.app.ui.dialog.ProductDialog
import com.syvevex.app.ui.mvp.contract.IStoreInfoProContract
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.OrderSubEntity
import com.syvevex.app.ui.mvp.model.ProductInfoBean
import com.syvevex.app.ui.mvp.model.StoreInfoEntity
import com.syvevex.app.ui.mvp.presenter.IStoreInfoProPresenter
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

/**
 * 酒店预定
 */
class HotelOrderActivity : BaseMvpJkxClientActivity<IStoreInfoProContract.View, IStoreInfoProPresenter>(), IStoreInfoProContract.View {

    /**
     * Filled from the "id" extra (0 when absent) and sent with both the product request and the
     * order request.
     */
    private var hotelId: Int? = null
    var storeType : String?=null
    /**
     * Only read in openRoom, where it decides how many room-count choices are offered.
     */
    private var surplusNumber = 0 //剩余库存
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Starts as the "number" extra and is shown beside 晚 in initProduct. It is also forwarded to
     * the storehotel route, and openRoom overwrites it with the chosen room count.
     */
    var number : Int = 1
    var productInfo: ProductInfoBean? = null
    var mStoreBean: StoreInfoEntity.StoreBean? = null
    private var mCommeRAdapter: HotelRoomAdapter? = null
    private var mCommeRList: ArrayList<CommonEntity>? = null
    /**
     * Room count sent with the order. It starts at 1 to match the single guest row built in
     * initView.
     */
    private var roomNumberX = 1
    /**
     * Unit price from the product response. It stays null until initProduct runs.
     */
    private var price: Double? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotel_order)
        initView()
        // Must run after initView, because initView is what copies hotelId, startTime and endTime
        // out of the intent.
        mPresenter.requestStoreInfoPro(hotelId, "HOTEL", startTime, endTime)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        if (intent != null) {
            hotelId = intent.getIntExtra("id", 0)
            storeType = intent.getStringExtra("storeType")
            // Extras that are missing fall back to the defaults given here (0 stock, 1 night), so
            // the screen still opens.
            try {
                surplusNumber = intent.getIntExtra("surplusNumber", 0)
                startTime = intent.getStringExtra("startTime")
                endTime = intent.getStringExtra("endTime")
                number = intent.getIntExtra("number", 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<LinearLayout>(R.id.mHFSeeMore).setOnClickListener {
            if (productInfo == null || productInfo!!.store == null) return@setOnClickListener
            // 打开详情界面
            ProductDialog(this).setData(productInfo!!.store).show()
        }
        //打开房型详情
        findViewById<LinearLayout>(R.id.mHFOpenDes).setOnClickListener {
            // mStoreBean is required as well, because setData2 reads the store's
            // restsInfoStartTime and restsInfoEndTime.
            if (productInfo == null || productInfo!!.product == null || mStoreBean == null) return@setOnClickListener
            HotelDialog(this).loadBanner(this, productInfo!!.product, startTime, endTime)
                .setData2(productInfo!!.product,mStoreBean!!.restsInfoStartTime,mStoreBean!!.restsInfoEndTime)
                .hidePriceBar()
                .setTxListener(object : OnTxListener {
                    // Opens the storehotel route with the product's id (not hotelId), passing
                    // along the current dates and number.
                    override fun onViewTxt(title: String?) {
                        ARouter.getInstance().build("/app/storehotel")
                            .withInt("id",productInfo!!.product.id)
                            .withString("storeType",storeType)
                            .withString("startTime",startTime)
                            .withString("endTime",endTime)
                            .withInt("number",number)
                            .navigation()
                    }
                }).show()
        }

        mCommeRAdapter = HotelRoomAdapter()
        mCommeRList = ArrayList()
        // Builds the guest list for the default of one room.
        mCommeRList = StoreUtils.getHotelOrderRoom(1,null)
        mCommeRAdapter!!.setNewData(mCommeRList)
        findViewById<RecyclerView>(R.id.mRoomRecycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRoomRecycle).adapter = mCommeRAdapter

        findViewById<RelativeLayout>(R.id.mHotelRootLl).setOnClickListener {
            openRoom()
        }
        findViewById<TextView>(R.id.subOrder).setOnClickListener {
            var content = ""
            // Joins guest names with commas and no trailing comma, e.g. ["A","B"] gives "A,B". The
            // first empty name aborts the submit with a toast.
            for (x in 0 until mCommeRList!!.size){
                val common = mCommeRList!![x]
                val guestName = common.value
                if (StringUtils.isEmpty(guestName)){
                    ToastUtils.showShort("请输入对应入住人姓名")
                    return@setOnClickListener
                }
                if (x == mCommeRList!!.size -1){
                    content += guestName
                }else{
                    content += "$guestName,"
                }
            }
            // The phone is only checked for emptiness before sending.
            val phone = findViewById<EditText>(R.id.mroomEtPhone).text.toString()
            if (StringUtils.isEmpty(phone)){
                ToastUtils.showShort("请填写实际入住人手机号")
                return@setOnClickListener
            }
            // The arrival time is the text of mroomPre plus ":00", so a picked "14:00" is sent as
            // "14:00:00".
            mPresenter.requestOrderHotel(hotelId, roomNumberX, phone, content, startTime,endTime,findViewById<TextView>(R.id.mroomPre).text.toString()+":00")
        }

        findViewById<RelativeLayout>(R.id.chageTmRel).setOnClickListener {
            openMore()
        }

    }

    private fun openMore() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(false)
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // Items are added with addItem(String), so the tag is the label itself, e.g.
                // "15:00".
                findViewById<TextView>(R.id.mroomPre).text = tag
            }
        // Offers whole hours from 13:00 to 23:00, which is 11 items.
        for (x in 13 until 24){
            // x 小时
            builder.addItem("$x:00")
        }
        builder.build().show()

    }


    override fun createPresenter(): IStoreInfoProPresenter {
        return IStoreInfoProPresenter()
    }

    /**
     * The whole payload is kept in productInfo before its parts are checked, so the two dialog
     * listeners can read it later. A failed or empty response leaves the screen unchanged.
     */
    override fun onResponseStoreProInfo(isSuccess: Boolean, data: ApiResponse<ProductInfoBean>?) {
        if (isSuccess && data!=null){
            val mProductBean = data.data
            productInfo = data.data
            mProductBean?.let {
                val store = it.store
                mStoreBean = store
                val product = mProductBean.product

                store?.let { it1 -> initStore(it1) }
                product?.let { it2 -> initProduct(it2) }
            }
        }
    }

    private fun initProduct(productBean: ProductInfoBean.ProductBean) {
        //房间名称
        findViewById<TextView>(R.id.mHName).text = productBean.productName
        //入住信息
        findViewById<TextView>(R.id.mHShopName).text = "$startTime-$endTime   $number"+"晚"
        //基本介绍
        findViewById<TextView>(R.id.mHShopCt).text = "${productBean.roomSize}㎡  ${productBean.bedType}  可入住${productBean.roomPersonNumber}人"
        //房间限制人数
        findViewById<TextView>(R.id.roomNumber).text = "每个房间最多${productBean.roomPersonNumber}人"
        findViewById<TextView>(R.id.paypricex).text = "${productBean.thisPrice}"
        price = productBean.thisPrice
        // When isUnsubscribe is 1, the line reads refundable and adds the terms if any exist. When
        // it is 2, the line reads non-refundable. Any other value leaves the layout's default
        // text.
        if (productBean.isUnsubscribe == 1){
            if (!StringUtils.isEmpty(productBean.unsubscribe)){
                findViewById<TextView>(R.id.mTvisUnsubscribe).text = ".可退订("+productBean.unsubscribe+")"
            }else{
                findViewById<TextView>(R.id.mTvisUnsubscribe).text = ".可退订"
            }
        }else if (productBean.isUnsubscribe == 2){
            findViewById<TextView>(R.id.mTvisUnsubscribe).text = ".不可退订"
        }


    }

    private fun initStore(store: StoreInfoEntity.StoreBean) {
        //酒店名称
        findViewById<TextView>(R.id.titleat).text = store.name

    }

    /**
     * 选择房间数
     */
    private fun openRoom() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(false)
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                findViewById<TextView>(R.id.footNumber).text = tag
                // Positions are zero-based, so picking the first item, "1间", means 1 room.
                number = position + 1
                roomNumberX = position + 1
                //生成几个房间信息
                val list = ArrayList<CommonEntity>()
                // The current rows are copied first so the names already typed are passed to
                // getHotelOrderRoom along with the new count.
                if (mCommeRList != null && mCommeRList!!.size > 0){
                    list.addAll(mCommeRList!!)
                }
                mCommeRList = ArrayList()
                mCommeRList = StoreUtils.getHotelOrderRoom(number,list)
                mCommeRAdapter!!.setNewData(mCommeRList)
                mCommeRAdapter!!.notifyDataSetChanged()
                // The shown total is unit price times rooms, e.g. 199.0 × 2 = 398.0. price is
                // assigned only in initProduct, so the total waits for the product response.
                if (price != null) findViewById<TextView>(R.id.paypricex)!!.text = ""+ MyDataUtils.mul(price!!, number.toDouble())

            }

        // A stock of 1 offers one choice and a stock of 2 offers two. A stock of 0 (also the
        // default when the extra is missing) or any larger value offers three.
        when (surplusNumber) {
            1 -> {
                builder.addItem("1间")
            }
            2 -> {
                builder.addItem("1间")
                builder.addItem("2间")
            }
            0 -> {
                builder.addItem("1间")
                builder.addItem("2间")
                builder.addItem("3间")
            }
            else -> {
                builder.addItem("1间")
                builder.addItem("2间")
                builder.addItem("3间")
            }
        }
        builder.build().show()
    }

    override fun onResponseCollect(isSuccess: Boolean, data: ApiResponse<String>?) {
    }

    override fun onResponseOrderSub(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {
    }

    override fun onResponseOrderHotel(isSuccess: Boolean, data: ApiResponse<OrderSubEntity>?) {
        // The reply must carry data, because the payment route needs its orderId and price.
        // finish() removes the form so going back from payment does not return to it.
        if (isSuccess && data != null&& data.data!=null) {
            ARouter.getInstance().build("/app/orderpay")
                .withInt("orderId", data.data.orderId)
                .withDouble("price", data.data.price)
                .navigation()
            finish()
        }else{
            // Shows the server's message when one exists; otherwise, including a null reply, it
            // shows a generic failure text.
            if (data != null && !StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("提交失败")
            }
        }
    }
}
