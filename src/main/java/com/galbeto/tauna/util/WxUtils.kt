/*
 * Finds Weex components tagged with a "saveView" attribute, and saves a native view as a PNG. The
 * lookup either scans the component tree level by level or follows a path of child indexes down
 * it. Saving builds the view's drawing cache on the calling thread, writes the file on an IO
 * thread, then hands the path back on the main thread.
 */
package com.galbeto.tauna.util

import android.view.View
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.activity.WeexActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WxUtils {

    companion object {
        private val instanceLazy = lazy {
            Holder.instance
        }

        val instance: WxUtils by instanceLazy

        // Breadth-first search, level by level, for a component carrying the "saveView" attribute
        @JvmStatic
        fun findComponent(i: Int, list: ArrayList<WXComponent<*>>?): WXComponent<*>? {
            // With i of -1 or below, any component with the attribute matches; otherwise the
            // attribute value must equal i. A whole level is checked in list order before any
            // child, so the shallowest, leftmost match wins.
            var componentList = list
            if (componentList == null) {
                return null
            }
            // no deeper level left to search
            if (componentList.isEmpty()) {
                return null
            }

            // Collects the children of every container on this level; recursion stops once a level
            // yields no components.
            val temp = arrayListOf<WXComponent<*>>()

            for (component in componentList) {
                if (i > -1) {
                    if (component.basicComponentData.attrs.containsKey("saveView") && component.basicComponentData.attrs["saveView"] == i) {
                        return component
                    }
                } else {
                    if (component.basicComponentData.attrs.containsKey("saveView")) {
                        return component
                    }
                }

                if (component is WXVContainer<*>) {
                    for (j in 0 until component.childCount) {
                        temp.add(component.getChild(j)!!)
                    }
                }
            }

            return findComponent(i, temp)
        }

        // Follows the child indexes in groups down the tree; the list is replaced by each level's children
        @JvmStatic
        fun findComponent(i: Int, list: ArrayList<WXComponent<*>>?, groups: ArrayList<Int>?): WXComponent<*>? {
            // Null or empty groups fall back to the level-order search.
            if (groups.isNullOrEmpty()) {
                return findComponent(i, list)
            }

            // This is the caller's own list, not a copy: each descent clears it and refills it
            // with the chosen container's children.
            var componentList = list
            if (componentList == null) {
                return null
            }

            var result: WXComponent<*>? = null

            // Example: with groups [1, 0], list[1] must be a container, and the list becomes its
            // children; then element 0 is taken, or that element's first child if it is a
            // container.
            for ((index, count) in groups.withIndex()) {
                // An index past the end ends the search with null.
                if (count > componentList.size - 1) {
                    return null
                } else {
                    result = componentList[count]

                    // On the last step a container is not returned itself; its first child is the
                    // one checked against i.
                    if (index == groups.size - 1 && componentList[count] is WXVContainer<*>) {
                        result = (componentList[count] as WXVContainer<*>).getChild(0)
                        continue
                    }

                    // A non-container before the last step leaves no path to follow.
                    if (result !is WXVContainer<*>) {
                        if (index < groups.size - 1) return null
                        continue
                    }

                    if (result != null) {
                        componentList.clear()

                        for (j in 0 until (result as WXVContainer<*>).childCount) {
                            componentList.add(result.getChild(j))
                        }
                    }
                }
            }

            if (result == null) {
                return null
            }

            // Unlike the level-order search, the attribute is compared with i's string form.
            if (result.basicComponentData.attrs.containsKey("saveView") && result.basicComponentData.attrs["saveView"] == i.toString()) {
                return result
            }

            return null
        }

        @JvmStatic
        fun saveWeexView(activity: WeexActivity, view: View?, fileName: String, callback: JSCallback?) {
            // A null view only shows a short message; the callback is not invoked.
            if (view == null) {
                MsgUtil.showShortMessage(activity, "保存失败")
                return
            }

            // The cache is built here, before the background save reads view.drawingCache.
            view.isDrawingCacheEnabled = true;
            view.buildDrawingCache();

            // The path returned by FileUtils.saveShareBitmap is passed to AppUtil.scanPhoto and
            // then to the callback, both on the main thread.
            Observable.create<String> { e ->
                e.onNext(FileUtils.saveShareBitmap(view.drawingCache, "$fileName.png"))
                e.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { photoPath ->
                        AppUtil.scanPhoto(activity, photoPath)
                        callback?.invoke(photoPath)
                    }
        }
    }

    private object Holder {
        val instance = WxUtils()
    }
}
