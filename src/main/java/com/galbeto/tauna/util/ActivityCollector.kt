/*
 * Keeps a process-wide, ordered list of weak references to open activities, with the most recently
 * added at the end, which is treated as the top of the stack. It also holds one shared boolean,
 * clearTaskFlag, that the navigation helpers in ActivityUtil set and read to decide when to start
 * a new task or call finishAffinity. Lookups and removals match activities by simple class name,
 * so two instances of one class count as the same name.
 */
package com.galbeto.tauna.util

import android.app.Activity
import android.text.TextUtils
import com.galbeto.tauna.activity.SecondaryWeexActivity
import java.lang.ref.WeakReference

// 以弱引用记录已打开的Activity
class ActivityCollector {


    companion object {
        // 已打开的activity
        @JvmField val activityRefs = ArrayList<WeakReference<Activity>>()
        // 是不是销毁整个调用
        @JvmField var clearTaskFlag: Boolean = false
        fun setClearTaskFlag(clearTaskFlag: Boolean) {
            this.clearTaskFlag = clearTaskFlag
        }
        // 添加activity
        fun addActivity(activity: Activity?) {
            if (activity == null) return
            synchronized(ActivityCollector::class.java) {
                getActivities().add(WeakReference(activity))
            }
        }
        // 获取activity
        fun getActivities(): ArrayList<WeakReference<Activity>> {
            return activityRefs
        }
        /**
         * Both aliases return the same list instance, so callers mutate the shared state directly.
         */
        fun getActivityRefs() = getActivities()
        fun getActivityList() = getActivities()

        /**
         * 获取当前栈顶的Activity
         *
         * @return 栈顶Activity
         */
        fun getTopActivity(): Activity? {
            val activityRefs = getActivities()

            // Returns null for an empty list, and also when the last entry has been collected,
            // even if earlier entries are still alive.
            return if (activityRefs.isNotEmpty() && activityRefs.size - 1 >= 0) {
                activityRefs[activityRefs.size - 1].get()
            } else null
        }

        fun isClearTaskFlagSet(): Boolean {
           return clearTaskFlag
        }

        // 清除activity
        fun clearAll() {
            getActivities().clear()
        }
        // 根据名字删除activity
        fun removeActivities(name: String?) {
            if (TextUtils.isEmpty(name)) {
                return
            }
            if (DoduoCommonUtil.instance.isListEmpty(getActivities())) {
                return
            }
            // Only the most recent match is removed; for example, with two live instances of one
            // class, the earlier one stays in the list.
            val foundRef = getActivities().lastOrNull { TextUtils.equals(it.get()?.javaClass?.simpleName, name) }
            if (foundRef != null) {
                getActivities().remove(foundRef)
            }
            // 只针对SecondaryWeexActivity特殊处理：栈中已没有该页面时重置标记
            if (!TextUtils.equals(name, SecondaryWeexActivity::class.java.simpleName)) {
                return
            }
            // The flag is reset only when no SecondaryWeexActivity entry remains after the removal
            // above.
            getActivities().firstOrNull {
                TextUtils.equals(it.get()?.javaClass?.simpleName, SecondaryWeexActivity::class.java.simpleName)
            } ?: setClearTaskFlag(false)
        }
        // 销毁全部activity
        fun finishAll() {
            getActivities().forEach { it.get()?.finish() }
            getActivities().clear()
        }
        // 销毁除指定名字外的所有activity
        fun finishActivities(name: String?) {
            if (TextUtils.isEmpty(name)) {
                finishAll()
            }
            // filter builds a new list, so removing from the original inside forEach is allowed;
            // collected entries and those whose name matches are kept.
            getActivities().filter { it.get() != null && !TextUtils.equals(it.get()?.javaClass?.simpleName, name) }.forEach {
                it.get()?.finish()
                getActivities().remove(it)
            }
        }
    }
}
