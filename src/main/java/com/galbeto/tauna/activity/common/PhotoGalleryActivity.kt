/*
 * Shows the "imgList" urls in a ViewPager, one ImageView per page loaded with Glide, opening at
 * "currentPos". A page-change listener keeps the "n/total" indicator in step. Tapping any image
 * finishes the activity.
 */
package com.galbeto.tauna.activity.common

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galbeto.tauna.R
import com.galbeto.tauna.base.BaseActivity

/**
 * Browses the images of "imgList" (urls) one page each, starting at "currentPos"; shows
 * "page/total" and closes on a tap.
 */
class PhotoGalleryActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.photo_gallery_activity

    override fun initData() {
        val images = intent.getStringArrayListExtra("imgList") ?: arrayListOf()
        val indicator = findViewById<TextView>(R.id.gallery_indicator)
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page object is its ImageView, so an identity check is enough.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                // Tying the load to the activity stops requests when it is destroyed.
                Glide.with(this@PhotoGalleryActivity).load(images[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Removes pages that the pager drops outside its kept range.
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${images.size}"
            }
        })
        val current = intent.getIntExtra("currentPos", 0)
        pager.currentItem = current
        // Setting the page that is already current fires no onPageSelected, so the indicator is
        // set here. currentPos 2 with 5 images gives "3/5".
        indicator.text = "${current + 1}/${images.size}"
    }

    override fun onLogin() {}

    override fun onLogout() {}
}
