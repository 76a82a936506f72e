/*
 * Shows a place passed in the extras and starts navigation to it. onCreate binds the top bar,
 * address and coordinates once. The navigation button reads the stored user position at each tap,
 * so a position saved later is used. With no stored position it only shows a toast; otherwise the
 * start point, destination and address go to OpenLocalMapUtil.isOpenOthers.
 */
package com.syvevex.app.ui.activity.home

import android.os.Bundle
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ToastUtils
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.syvevex.app.utils.USpUtils
import com.syvevex.app.utils.map.CallMapBack
import com.syvevex.app.utils.map.OpenLocalMapUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Route /chat/orderinfo: shows the location given by the "latitude", "longitude" and "address"
 * extras, and opens a map app with a route there from the saved user position.
 */
class EaseBaiduMapActivity : BaseJkxClientActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ease_baidu_map)
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)!!
        topbar.setTitle("位置信息")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        // Missing coordinate extras read as 0.0, so the text then shows "0.0, 0.0".
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        val address = intent.getStringExtra("address")
        findViewById<TextView>(R.id.mMapAddress)!!.text = address
        findViewById<TextView>(R.id.mMapLatLng)!!.text = "$latitude, $longitude"

        findViewById<TextView>(R.id.mMapNavigation)!!.setOnClickListener {
            val latLon = USpUtils.getInstance().latLon
            if (latLon == null) {
                ToastUtils.showShort("暂无定位信息")
                return@setOnClickListener
            }
            // The stored lat and lon are turned into Doubles for the start point; the success
            // callback does nothing.
            OpenLocalMapUtil.isOpenOthers(
                this,
                LatLng(latLon.lat.toDouble(), latLon.lon.toDouble()),
                LatLng(latitude, longitude),
                address,
                object : CallMapBack {
                    override fun onSucc() {}
                })
        }
    }
}
