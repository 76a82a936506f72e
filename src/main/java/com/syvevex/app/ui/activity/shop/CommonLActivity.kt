/*
 * Shows a paged comment list for the product, store and type passed in the intent. On creation it
 * requests page 1 through the presenter, whose callback onResponseCommom rebuilds or extends mList
 * and hands it to ShopCommentAdapter. Pull-to-refresh resets mPage to 1 before loading, while
 * load-more reuses mPage, which the callback advances only after a full page.
 */
package com.syvevex.app.ui.activity.shop

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvevex.app.R
import com.syvevex.app.base.BaseMvpJkxClientActivity
import com.syvevex.app.network.bean.ApiResponse
import com.syvevex.app.ui.adapter.ShopCommentAdapter
import com.syvevex.app.ui.mvp.contract.ICmlContract
import com.syvevex.app.ui.mvp.model.ACommonBean
import com.syvevex.app.ui.mvp.model.CommentEntity
import com.syvevex.app.ui.mvp.presenter.ICommomPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_comml.*

class CommonLActivity : BaseMvpJkxClientActivity<ICmlContract.View, ICommomPresenter>(), ICmlContract.View {
	private var productId: Int? = null
	private var storeId: Int? = null
	private var type: Int? = null

	private var mList: ArrayList<CommentEntity>? = null
	private var mPage = 1
	private var mAdapter: ShopCommentAdapter? = null

	override fun createPresenter(): ICommomPresenter {
		return ICommomPresenter()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_comml)
		initView()
		initListener()
		// Missing extras default to 0, so none of these three values is null when sent to the
		// presenter.
		storeId = intent.getIntExtra("storeId", 0)
		productId = intent.getIntExtra("productId", 0)
		type = intent.getIntExtra("type", 0)
		loadData()
	}

	private fun initView() {
		topbar.setTitle("用户评论")
		topbar.addLeftBackImageButton().setOnClickListener { finish() }
		mList = ArrayList()
		mCmlRecycle.layoutManager = LinearLayoutManager(this)
		mAdapter = ShopCommentAdapter()
		mCmlRecycle.adapter = mAdapter
	}

	private fun initListener() {
		mCmlSmart.setEnableRefresh(true)
		mCmlSmart.setOnRefreshListener(object : OnRefreshListener {
			override fun onRefresh(refreshLayout: RefreshLayout?) {
				mPage = 1
				loadData()
			}
		})
		mCmlSmart.setOnLoadMoreListener(object : OnLoadMoreListener {
			override fun onLoadMore(refreshLayout: RefreshLayout?) {
				loadData()
			}
		})
	}

	private fun loadData() {
		mPresenter.requestCommom(mPage, productId, storeId, type)
	}

	override fun onResponseCommom(isSuccess: Boolean, data: ApiResponse<ACommonBean<ArrayList<CommentEntity>>>?) {
		// Only page 1 starts a fresh list, and later pages append to the existing one.
		if (mPage == 1) {
			mList = ArrayList()
		}
		// Load-more stays off unless this response shows another page may exist: 20 rows turns it
		// on, while 7 rows or a failed response leaves it off.
		mCmlSmart.setEnableLoadMore(false)
		if (isSuccess && data?.data != null && data.data.rows != null) {
			if (data.data.rows!!.size > 0) {
				mList!!.addAll(data.data.rows!!)
				// A full page of 20 means more comments may follow
				if (data.data.rows!!.size == 20) {
					mPage++
					mCmlSmart.setEnableLoadMore(true)
				}
			}
		}
		mAdapter!!.setNewData(mList)
		mAdapter!!.notifyDataSetChanged()
		// Both finish calls run on every path, so the refresh or load-more indicator also stops
		// after a failed request.
		mCmlSmart.finishRefresh()
		mCmlSmart.finishLoadMore()
	}
}
