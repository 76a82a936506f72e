/*
 * Collects a store application form, validates it, uploads its three photos and submits it through
 * IStorePresenter, or shows the state of an application already on record. On start the presenter
 * is asked for the stored application. onResponseStoreInfo then picks the visible panel and, when
 * the form is needed, requests the region tree that initList turns into picker lists. Submitting
 * builds storeAuthVoEntity and uploads any local photos; onResponseFile writes the returned URLs
 * into it before requestStoreMidify sends it. The photo slot being filled is carried in imgType
 * from the click handler, through the picker activity, to onActivityResult.
 */
package com.syvevex.app.ui.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.base.GlideEngine
import com.syvevex.app.constant.UserPreference
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.data.CountDownUtil
import com.syvevex.app.ui.data.MyDataUtils
import com.syvevex.app.ui.data.StoreUtils
import com.syvevex.app.ui.dialog.IosPopupPhoneDialog
import com.syvevex.app.ui.dialog.IosSheetDialog
import com.syvevex.app.ui.mvp.contract.IStoreContract
import com.syvevex.app.ui.mvp.model.AddressEntity
import com.syvevex.app.ui.mvp.model.CommonEntity
import com.syvevex.app.ui.mvp.model.FileEntity
import com.syvevex.app.ui.mvp.model.ImageEntity
import com.syvevex.app.ui.mvp.model.StoreAuthVoEntity
import com.syvevex.app.ui.mvp.presenter.IStorePresenter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_business_settled.*

/**
 *   商家入驻
 */
class BusinessSettledActivity : BaseMvpJkxClientActivity<IStoreContract.View, IStorePresenter>(), IStoreContract.View{

    // Rebuilt on every submit from the three photo paths, in the order licence, ID front, ID back.
    private var imageList:ArrayList<ImageEntity> = arrayListOf()
    // Region tree from onResponseAddress. The picker's selected positions index into it the same
    // way as into mList1 to mList3, which initList derives from it.
    var addressList: ArrayList<AddressEntity>? = null
    // Set by the photo click handlers before the picker opens and read in onActivityResult to
    // choose the slot, so it must not change while the picker is open.
    private var imgType = 0//0营业执照，1身份证正面，2身份证反面
    // Region codes of the selected first, second and third picker levels; a level the selection
    // lacks is left null. The read-only panel also overwrites them from the stored application.
    var addressCode1: String? = null
    var addressCode2: String? = null
    var addressCode3: String? = null
    // Local paths of the chosen photos, all required before submit. onResponseFile matches each
    // uploaded file back to its slot by comparing these paths with FileEntity.file.
    private var mImgPath1: String? = null
    private var mImgPath2: String? = null
    private var mImgPath3: String? = null
    // Picker columns: mList1[i] is a first-level name, mList2[i][j] the second-level names under
    // it, and mList3[i][j][k] the third-level names. They stay null until the region list arrives,
    // which the picker click checks.
    var mList1: ArrayList<String>? = null
    var mList2: ArrayList<ArrayList<String>>? = null
    var mList3: ArrayList<ArrayList<ArrayList<String>>>? = null
    // Created on each submit. onResponseFile dereferences it with !!, so uploads may only start
    // after it is assigned.
    private var storeAuthVoEntity: StoreAuthVoEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_settled)
        initView()
        initData()
        initListener()
    }
    private fun  initView(){
        topbar.setTitle("商家入驻")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

    }
    private fun initData(){
        imageList = arrayListOf()
        // The reply arrives in onResponseStoreInfo, which decides which panel is shown.
        mPresenter.requestStoreInfo()
    }

    private fun initListener(){
        //提交
        mBuessSubmit.setOnClickListener {
            // Fields are checked in screen order, stopping at the first failure with a toast, so
            // only one message shows per tap.
            val mdName = mBuessAddName.text.toString()
            val type = mBuessMDType.text.toString()
            val cAddress = mBuessCkAddress.text.toString()
            val address = mBuessAddress.text.toString()
            val contactName = mBuessContactName.text.toString()
            val contact = mBuessContact.text.toString()
            val code = mBuessCode.text.toString()
            val other = mBuessOther.text.toString()
            if (StringUtils.isEmpty(mdName)){
                ToastUtils.showShort("请输入门店名称")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(type)){
                ToastUtils.showShort("请选择门店类型")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(cAddress)){
                ToastUtils.showShort("请选择所在地区")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(address)){
                ToastUtils.showShort("请输入具体地址")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(contactName)){
                ToastUtils.showShort("请输入联系人姓名")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(contact)){
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            // Only the length is checked here; the toLong parse below rejects text with letters,
            // e.g. "1380013800a" passes the length check but fails parsing.
            if (contact.length!=11){
                ToastUtils.showShort("手机号码位数不对")
                return@setOnClickListener
            }
            // The parsed value is discarded. Parsing only proves the text is a number, and the
            // same conversion is repeated when the entity is filled.
            try {
                val mobile = contact.toLong()
            }catch (e:Exception){
                ToastUtils.showShort("手机号码输入错误")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(code)){
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            // The code must fit an Int: "123456" passes, while "12a456" or any value above
            // 2147483647 fails.
            try {
                val mCode = code.toInt()
            }catch (e:Exception){
                ToastUtils.showShort("验证码输入错误")
                return@setOnClickListener
            }
            if (mImgPath1==null || StringUtils.isEmpty(mImgPath1)){
                ToastUtils.showShort("请选择营业执照")
                return@setOnClickListener
            }
            if (mImgPath2==null || StringUtils.isEmpty(mImgPath2)){
                ToastUtils.showShort("身份证正面")
                return@setOnClickListener
            }
            if (mImgPath3==null || StringUtils.isEmpty(mImgPath3)){
                ToastUtils.showShort("身份证反面")
                return@setOnClickListener
            }
            if (StringUtils.isEmpty(other)){
                ToastUtils.showShort("请输入其他补充内容")
                return@setOnClickListener
            }

            //执行上传操作

            storeAuthVoEntity = StoreAuthVoEntity()
            // The first, second and third picker-level codes go to districtCode, cityCode and
            // provinceCode in that order, the same mapping onResponseStoreInfo reads them back
            // with.
            storeAuthVoEntity!!.name = mdName
            // Converts the type text chosen in storeType into the value the entity stores.
            storeAuthVoEntity!!.type = StoreUtils.storeType(type)
            storeAuthVoEntity!!.address = address
            storeAuthVoEntity!!.districtCode = addressCode1
            storeAuthVoEntity!!.cityCode = addressCode2
            storeAuthVoEntity!!.provinceCode = addressCode3
            storeAuthVoEntity!!.linkman = contactName
            storeAuthVoEntity!!.mobile =  contact.toLong()
            storeAuthVoEntity!!.code = code.toInt()
            storeAuthVoEntity!!.otherSupplementary = other
            // Each slot becomes one ImageEntity. All three are non-empty here because the checks
            // above required them.
            imageList = arrayListOf()
            var i1 = ImageEntity()
            i1.path = mImgPath1
            imageList.add(i1)
            var i2 = ImageEntity()
            i2.path = mImgPath2
            imageList.add(i2)
            var i3 = ImageEntity()
            i3.path = mImgPath3
            imageList.add(i3)

            val mPicPaths = arrayListOf<ImageEntity>()
            val mPaths1 = arrayListOf<Any>()
            val mPaths2 = arrayListOf<Any>()
            // Only non-empty paths without "http:" are uploaded: a picked file path goes to
            // mPicPaths, while a path containing "http:" is left as it is.
            for (i in imageList){
                if (!StringUtils.isEmpty(i.path)){
                    if (!(i.path.contains("http:"))){
                        mPicPaths.add(i)
                    }
                }
                if (!StringUtils.isEmpty(i.path)){
                    mPaths2.add(i.images)
                    mPaths1.add(i)
                }
            }
            // With three required photos, the direct submit happens only when every path contains
            // "http:". Otherwise the entity is sent from onResponseFile after the upload.
            if (mPicPaths.size>0){
                mPresenter.upload(mPicPaths)
            }else{
                mPresenter.requestStoreMidify(storeAuthVoEntity!!)
            }
        }
        mBuessMDType.setOnClickListener {
            storeType()
        }

        // Gives the picker handler a non-null list until onResponseAddress replaces it.
        addressList = arrayListOf()

        mBuessCkAddress.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // mList1 is only filled by initList, so this stops the picker from opening before
                // the region request has answered or when it returned no regions.
                if (mList1==null || mList1!!.size<=0){
                    ToastUtils.showShort("地址信息获取中，请稍后")
                    return
                }

                //条件选择器
                val pvOptions = OptionsPickerBuilder(
                    this@BusinessSettledActivity,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, option3: Int, v: View?) {
                            //返回的分别是三个级别的选中位置
                            val tx = mList1!![options1].toString()+mList2!![options1][options2]+mList3!![options1][options2][option3]

                            mBuessCkAddress.setText(tx)
                            // This tries all three picker levels. If the third level is missing,
                            // the exception falls back to two levels, and then to one, shortening
                            // the shown text to match and clearing the codes of the missing levels.
                            try {
                                // Worked case: for a first-level entry with null areas,
                                // addressCode1 is set, then the areas!! lookup throws. The second
                                // try throws too, so addressCode2 and addressCode3 end null,
                                // addressCode1 is set again, and the text shows the name once.
                                addressCode1 = addressList!![options1].id.toString()
                                addressCode2 = addressList!![options1].areas!![options2].id.toString()
                                addressCode3 = addressList!![options1].areas!![options2].areas[option3].id.toString()
                            }catch (e:Exception){
                                e.printStackTrace()
                                addressCode3 = null
                                try {
                                    addressCode2 = addressList!![options1].areas!![options2].id.toString()
                                    mBuessCkAddress.setText(mList1!![options1].toString()+mList2!![options1][options2])
                                }catch (e:Exception){
                                    addressCode2 = null
                                    try {
                                        addressCode1 = addressList!![options1].id.toString()
                                        mBuessCkAddress.setText(mList1!![options1].toString() )
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }
                    }).build<Any>()
                // The three lists must have matching shapes at every index, which initList keeps
                // by padding missing levels with the parent name.
                pvOptions.setPicker(mList1, mList2, mList3)//三级选择器
                pvOptions.show()
            }

        })

        mBuessSendCode.setOnClickListener {
            //发送验证码
            val contact = mBuessContact.text.toString()
            // Only emptiness and length are checked before sending; the numeric parse happens on
            // submit.
            if (StringUtils.isEmpty(contact)) {
                ToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            if (contact.length != 11) {
                ToastUtils.showShort("手机号码位数不对")
                return@setOnClickListener
            }

            // On success onResponseSendSms starts the countdown on this button.
            mPresenter.requestSendSms(contact, 3)
        }

        mBuessYyzz.setOnClickListener {
            // Each photo button sets imgType before openImg, so onActivityResult puts the result
            // into the licence, ID front or ID back slot.
            imgType = 0
            openImg()
        }
        mBuessIdCardZ.setOnClickListener {
            imgType = 1
            openImg()
        }
        mBuessIdCardReverse.setOnClickListener {
            imgType = 2
            openImg()
        }


    }
    private fun storeType(){
        // The chosen item's tag is written into the type field as text, and submit converts it
        // back with StoreUtils.storeType.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(true)
            .setTitle("门店类型").setAddCancelBtn(true).setAllowDrag(true).setNeedRightMark(false).setOnSheetItemClickListener { dialog, itemView, position, tag ->
                mBuessMDType.setText(tag)
                dialog.dismiss()
            }

        // storeType2 is dereferenced with !!, so it must be loaded before this sheet opens.
        for (i in StoreUtils.storeType2!!)
            builder.addItem(i)
        builder.build().show()
    }

    override fun createPresenter(): IStorePresenter {
        return IStorePresenter()
    }

    // The reply chooses the panel. No stored application shows the empty form, AUTH_REJECT shows
    // the form with the rejection message, and SYS_FORBIDDEN, CLOSING and ON_LINE show the
    // read-only summary. TO_AUDIT shows the in-review panel, and a failed request only shows a
    // toast.
    override fun onResponseStoreInfo(isSuccess: Boolean, data: ApiResponse<StoreAuthVoEntity>?) {
        if (isSuccess){
            if (data!!.data==null){
                // The region tree is fetched only where the form is shown, since only the form
                // uses the picker.
                mPresenter.requestAddress()
                mBusinessNoEt.visibility = View.VISIBLE
                mBusinessSubmit.visibility = View.VISIBLE
            }else {
                val storeAuth = data.data
                if (storeAuth!=null){
                    // The message embeds authComment in parentheses. It is set for any status that
                    // has a non-empty comment.
                    if (!StringUtils.isEmpty(storeAuth.authComment)){
                        mBusinessTxtError.text = "很抱歉，由于("+storeAuth.authComment+")\n您的审核未通过！请重新修改并提交您的\n申请信息"
                    }
                }
                // An empty status leads only to fetching regions, without making the form visible.
                if (!StringUtils.isEmpty(storeAuth.status)){
                    if (storeAuth.status == "AUTH_REJECT"){
                        mBusHeFail.visibility = View.VISIBLE
                        mBusinessNoEt.visibility = View.VISIBLE
                        mBusinessSubmit.visibility = View.VISIBLE
                        mPresenter.requestAddress()
                    }else if(storeAuth.status =="SYS_FORBIDDEN" || storeAuth.status =="CLOSING" || storeAuth.status =="ON_LINE"){
                        // 该店铺当前为封禁或关闭中，或已是成功状态
                        mBusinessSuccess.visibility = View.VISIBLE
                        mBSuMdName.text = storeAuth.name
                        mBSuMdType.text = StoreUtils.storeTypeT(storeAuth.type)
                        // The names are concatenated district, city, province with no separator,
                        // e.g. "A", "B", "C" gives "ABC".
                        mBSuMdAddress.text = storeAuth.districtCodeName+ storeAuth.cityCodeName+ storeAuth.provinceCodeName

                        // Stored in the same first, second and third order used on submit.
                        addressCode1  = storeAuth.districtCode
                        addressCode2  = storeAuth.cityCode
                        addressCode3  = storeAuth.provinceCode


                        mBSuMdContact.text = storeAuth.linkman
                        mBSuMdMobile.text = storeAuth.mobile.toString()
                        // Image fields hold paths relative to UserPreference.HOST_IMAGE, which is
                        // prepended before loading; the placeholder shows until the load finishes.
                        Glide.with(this).load(UserPreference.HOST_IMAGE + storeAuth.businessLicense)
                            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                            .into(mBuessSuessYyzz)
                        Glide.with(this).load(UserPreference.HOST_IMAGE + storeAuth.identityFront)
                            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                            .into(mBuessSuessIdCardZ)
                        Glide.with(this).load(UserPreference.HOST_IMAGE + storeAuth.identityContrary)
                            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                            .into(mBuessSuessIdCardReverse)
                        mBuessBusOther.text = storeAuth.otherSupplementary
                    }else if (storeAuth.status =="TO_AUDIT"){
                        // 待审核

                        //已提交并且正在审核中

                        mBusinessShDoing .visibility = View.VISIBLE

                    }

                }else{
                    //请求地址
                    mPresenter.requestAddress()
                }


            }
        }else{
            ToastUtils.showShort("网络请求失败")
        }
    }

    // Success shows a dialog whose button closes the screen. Failure shows the server's msg, or a
    // generic message when data or msg is empty.
    override fun onResponseStoreMidify(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess){
            //提交成功，确定后关闭页面
            val dialog = IosPopupPhoneDialog(this)
            dialog.setTitle("提示")
                .setMessage("提交成功")
                .setPositiveButton("确定", View.OnClickListener{
                    finish()
                })
                .show()

        }else{
            if (data!=null && !StringUtils.isEmpty(data.msg)){
                ToastUtils.showShort(data.msg)
            }else{
                ToastUtils.showShort("提交失败")
            }
        }
    }

    // Fills both the raw tree used for codes and the derived picker lists. A failed reply or a
    // null data leaves mList1 null, so the picker keeps refusing to open.
    override fun onResponseAddress(isSuccess: Boolean, data: ApiResponse<ArrayList<AddressEntity>>?) {
        if (isSuccess){
            if (data!=null){
                addressList = data.data
                initList(data.data)
            }
        }
    }

    override fun onResponseSendSms(isSuccess: Boolean, data: ApiResponse<String>?) {
        if (isSuccess){
            // The resend countdown starts on the send button only after the request succeeds.
            CountDownUtil.performCountDown(mBuessSendCode, this@BusinessSettledActivity)
        }else{
            ToastUtils.showShort("发送验证码失败")
        }
    }


    // Builds the entries for one first-level region at the same index in all three lists. A
    // first-level entry with no children yields mList2[i] = [name] and mList3[i] = [[name]].
    private fun initList(firstList:ArrayList<AddressEntity>){

        mList1 = arrayListOf()
        mList2 = arrayListOf()
        mList3 = arrayListOf()

        // An empty input leaves all three lists empty, which the picker click treats the same as
        // not yet loaded.
        if (firstList.size>0){
            for ((positionI,first) in firstList.withIndex()){
                mList1!!.add(first.name)

                var list2 = arrayListOf<String>()
                if (first.areas!=null && first.areas.size>0){
                    var list2t = arrayListOf<ArrayList<String>>()

                    for ((positionI1,second) in first.areas.withIndex()){
                        list2.add(second.name)

                        // A second-level entry with no sub-areas repeats its own name as its only
                        // third-level item, like a first-level entry without sub-areas below.
                        var list3 = arrayListOf<String>()
                        if (second.areas!=null && second.areas.size>0){
                            for (third in second.areas){
                                list3.add(third.name)
                            }
                        } else {
                            list3.add(second.name)
                        }
                        // positionI1 equals the current size of list2t, so add(index, ...) appends
                        // in order.
                        list2t.add(positionI1,list3)

                    }
                    // positionI likewise equals the current size of both lists, so the two rows
                    // stay at the same index as mList1.
                    mList2!!.add(positionI,list2)
                    mList3!!.add(positionI,list2t)
                }else{
                    var list2t = arrayListOf<String>()
                    list2t.add(first.name)
                    mList2!!.add(positionI,list2t)

                    var t = arrayListOf<String>()
                    t.add(first.name)
                    var tt = arrayListOf<ArrayList<String>>()
                    tt.add(0,t)
                    mList3!!.add(positionI,tt)
                }
            }

        }
    }


    // Each reply carries one uploaded file. Its URL is written to every slot whose local path
    // equals data.file, so the same path chosen for two slots fills both. Submission follows only
    // when isSuccess and isFail are both true. When isSuccess is true and isFail is false, the
    // user is told an image failed; when isSuccess is false, only the URL is stored.
    override fun onResponseFile(isSuccess: Boolean, isFail: Boolean, data: FileEntity?) {
        if (data!=null){
            if (mImgPath1 == data.file){
                storeAuthVoEntity!!.businessLicense = data.url
            }
            if (mImgPath2 == data.file){
                storeAuthVoEntity!!.identityFront = data.url
            }
            if (mImgPath3 == data.file){
                storeAuthVoEntity!!.identityContrary = data.url
            }
        }

        if (isSuccess){
            if (isFail){
                //提交审核
                mPresenter.requestStoreMidify(storeAuthVoEntity!!)
            }else{
                ToastUtils.showShort("有图上传失败，请重新上传")
            }
        }
    }


    // The item's name selects the source; a name matching neither item does nothing.
    private fun openImg() {
        IosSheetDialog(this@BusinessSettledActivity)
            .setDialogTitle("请选择拍照方式")
            .setDialogCancelable(true)
            .setNegativeButton("取消", View.OnClickListener {})
            .setSheetList(
                MyDataUtils.getPicList2(),
                OnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as CommonEntity
                    when (bean.name) {
                        "拍照" -> openCamera()
                        "从相册中选择" -> openPic()
                    }
                })
            .show()

    }

    // Uses the same CHOOSE_REQUEST code as openPic, so onActivityResult handles both alike.
    private fun openCamera() {
        PictureSelector.create(this@BusinessSettledActivity).openCamera(PictureMimeType.ofImage())
            .compress(true).loadImageEngine(GlideEngine.createGlideEngine()).forResult(PictureConfig.CHOOSE_REQUEST)
    }

    // Limited to single selection with compression, so onActivityResult reads one result.
    private fun openPic() {
        PictureSelector.create(this@BusinessSettledActivity).openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE).compress(true).isSingleDirectReturn(false)
            .loadImageEngine(GlideEngine.createGlideEngine()).forResult(PictureConfig.CHOOSE_REQUEST)
    }

    // Only the first result is used. The path is compressPath, then androidQToPath, then path,
    // each tried only when the previous one is empty.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed by openCamera and openPic.
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_CAMERA results are accepted here as well.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                val result = PictureSelector.obtainMultipleResult(data)
                var str = result[0].compressPath
                if (StringUtils.isEmpty(str)) {
                    str = result[0].androidQToPath
                }
                if (StringUtils.isEmpty(str)) {
                    str = result[0].path
                }

                val imageIvm = ImageEntity()
                imageIvm.path = str
                // An imgType outside 0 to 2 stores nothing and updates no preview.
                if (imgType == 0) {
                    mImgPath1 = str
                    Glide.with(this@BusinessSettledActivity).load(str).into(mBuessYyzz)
                }
                if (imgType == 1) {
                    mImgPath2 = str
                    Glide.with(this@BusinessSettledActivity).load(str).into(mBuessIdCardZ)
                }
                if (imgType == 2) {
                    mImgPath3 = str
                    Glide.with(this@BusinessSettledActivity).load(str)
                        .into(mBuessIdCardReverse)
                }

            }

        }

    }


}
