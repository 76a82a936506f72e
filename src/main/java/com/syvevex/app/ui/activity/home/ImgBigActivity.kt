/*
 * Shows a swipeable gallery of images whose paths or URLs arrive in the "path" string-list extra.
 * SamplePagerAdapter turns each entry into a zoomable PhotoView loaded by Glide. The ViewPager's
 * page-selected callback rewrites a counter text view as "position/total" over the same list the
 * adapter holds. The top bar's back button finishes the activity.
 */
package com.syvevex.app.ui.activity.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syvevex.app.R
import com.syvevex.app.base.BaseJkxClientActivity
import com.luck.picture.lib.photoview.PhotoView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class ImgBigActivity : BaseJkxClientActivity() {

    private var mContext: Context? = null

    /**
     * Never null after onCreate: a missing extra is replaced by an empty list.
     */
    private var list: java.util.ArrayList<String>? = null

    private var mAdapter: SamplePagerAdapter? = null

    private var path: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_big)
        mContext = this
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            });
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("查看大图");
        list = intent.getStringArrayListExtra("path")
        if (list == null) {
            list = java.util.ArrayList()
        }
        try {
            // Page 0 is shown first, so the counter starts at "1/N". An empty list shows "1/0".
            findViewById<TextView>(R.id.mTvImgNumber).text = "1/" + list!!.size
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The adapter and the page listener share this list instance, so page count and counter
        // total agree.
        mAdapter = SamplePagerAdapter(mContext!!, list)
        findViewById<ViewPager>(R.id.mBigViewPager).adapter = mAdapter
        findViewById<ViewPager>(R.id.mBigViewPager).setCurrentItem(0, false)
        findViewById<ViewPager>(R.id.mBigViewPager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    try {
                        // Position is zero-based, so selecting position 2 of 5 images shows "3/5".
                        findViewById<TextView>(R.id.mTvImgNumber).setText("${position + 1}/${list!!.size}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
    }

    /**
     * One page per list entry. Pages are built on demand by instantiateItem and removed by
     * destroyItem when the pager drops them.
     */
    internal class SamplePagerAdapter(private val context: Context, private val imageUrl: List<String>?) :
        PagerAdapter() {

        private val mLayoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            // A null or empty list yields 0 pages, so instantiateItem is never called and its !!
            // is never reached.
            return if (imageUrl != null && imageUrl.size > 0) {
                imageUrl.size
            } else {
                0
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {

            val imageView = PhotoView(container.context)
            // Glide is bound to the activity context passed in, so the load follows that
            // activity's lifecycle. The placeholder shows until the image arrives.
            Glide.with(context)
                .load(imageUrl!![position])
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView)
            container.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            imageView.setOnPhotoTapListener { view, x, y -> }
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The object is the PhotoView returned by instantiateItem, so removing it detaches
            // exactly that page.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Identity comparison works because instantiateItem returns the view itself as the
            // page key.
            return view === `object`
        }
    }
}
