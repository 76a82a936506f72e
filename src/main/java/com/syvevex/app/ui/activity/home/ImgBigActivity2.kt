/*
 * Shows one image from the "path" string extra in a ViewPager by wrapping that path in a
 * one-element list. The nested SamplePagerAdapter creates a Glide-loaded, zoomable PhotoView per
 * entry and uses the view itself as the page key. No page counter is kept, and the top bar's back
 * button finishes the activity.
 */
package com.syvevex.app.ui.activity.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class ImgBigActivity2 : BaseJkxClientActivity() {

    private var mContext: Context? = null

    private var list: java.util.ArrayList<String>? = null

    private var mAdapter: SamplePagerAdapter? = null

    private var path: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_big2)
        mContext = this
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            });
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("查看大图");
        // The path!! below throws if the extra is absent, before any page is built.
        path = intent.getStringExtra("path")
        list = java.util.ArrayList<String>()
        list?.add(path!!)
        // The list has exactly one element, so getCount returns 1 and there is nothing to swipe
        // to.
        mAdapter = SamplePagerAdapter(mContext!!, list)
        findViewById<ViewPager>(R.id.mBigViewPager).adapter = mAdapter
        findViewById<ViewPager>(R.id.mBigViewPager).setCurrentItem(0, false)
    }

    internal class SamplePagerAdapter(private val context: Context, private val imageUrl: List<String>?) :
        PagerAdapter() {

        private val mLayoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            // Null or empty input gives 0 pages, which keeps the !! in instantiateItem from
            // running.
            return if (imageUrl != null && imageUrl.size > 0) {
                imageUrl.size
            } else {
                0
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {

            val imageView = PhotoView(container.context)
            // The placeholder drawable is displayed until Glide finishes loading the path or URL.
            Glide.with(context)
                .load(imageUrl!![position])
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView)
            container.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            imageView.setOnPhotoTapListener { view, x, y -> }
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same PhotoView that instantiateItem added and returned as the key.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // True only for the exact view instance returned as the page key.
            return view === `object`
        }
    }
}
