/*
 * Shows a swipeable first-run guide of three images followed by a blank transparent page, and
 * saves the current version name. Tapping the third image, or scrolling while the blank last page
 * is current, calls registerLoginReceiver. That opens the login screen when the user is not logged
 * in, or otherwise MainActivity on the saved home page, and then finishes. GuideViewPagerAdapter
 * serves views from a fixed list that is built once.
 */
package com.galbeto.tauna.activity.loading

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.StatusBarCompat
import kotlinx.android.synthetic.main.guide_activity.*

class GuideActivity : BaseActivity() {

    // Drawable ids, one per page in display order; the last entry is the blank page that ends the
    // guide.
    private lateinit var bannerImageList: MutableList<Int>

    override fun onLogin() {
    }

    override fun onLogout() {
    }

    override fun getLayoutId(): Int {
        return R.layout.guide_activity
    }

    override fun initData() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white_color))
        bannerImageList = ArrayList()
        bannerImageList.add(R.drawable.guide_1)
        bannerImageList.add(R.drawable.guide_2)
        bannerImageList.add(R.drawable.guide_3)
        bannerImageList.add(R.drawable.transparent_bg)
        val bannerViewList = ArrayList<View>()
        for (carousel in bannerImageList) {
            bannerViewList.add(createBannerView(carousel))
        }
        guide_banner.adapter = GuideViewPagerAdapter(bannerViewList)
        // The version is saved as soon as the guide is shown, before the user reaches its end.
        SharedPreferencesManager.instance!!.setSavedVersion(BuildInfo.versionName)
        guide_banner.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // onPageScrolled fires many times during a swipe, so the isFinishing check blocks
                // repeat launches once finish has run. With four pages, this triggers when
                // currentItem is 3.
                if (guide_banner.currentItem == bannerImageList.size - 1 && !isFinishing) {
                    registerLoginReceiver()
                }
            }
        })
    }

    private fun createBannerView(carousel: Int): View {
        val view = ImageView(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT)
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.setBackgroundResource(carousel)
        // This compares drawable ids, so the click handler goes on the page whose id equals the
        // second-to-last entry, guide_3. A duplicate of that id earlier in the list would also get
        // the handler.
        if (carousel == bannerImageList[bannerImageList.size - 2]) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    registerLoginReceiver()
                }
            })
        }
        return view
    }

    private fun registerLoginReceiver() {
        if (!SharedPreferencesManager.instance!!.isLoggedIn) {
            startActivity(Intent(this, NewLoginActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        } else {
            val bundle = Bundle()
            bundle.putString("pageId", SharedPreferencesManager.instance!!.currentAppHome)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        }
        finish()
    }

    class GuideViewPagerAdapter(private val views: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return views.size
        }

        /**
         * This works because instantiateItem returns the view itself as the page key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(views[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Views are built once and reused, so destroyItem only detaches them and
            // instantiateItem re-adds the same instance.
            container.addView(views[position], 0)
            return views[position]
        }
    }
}
