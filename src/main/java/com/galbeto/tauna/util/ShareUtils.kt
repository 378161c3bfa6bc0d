/*
 * Shows a bottom share popup for a Weex page, runs a single share action chosen by type without
 * the popup, and fetches a QR code image for display. showShareDialog builds one ReplyCommand per
 * channel. Each command records the channel on the hosting activity with updateShareType, performs
 * or starts the share and dismisses the popup; all but the wechat_moment command also fire the
 * global "jumpToShare" Weex event. shareByType does similar work from a single branch picked by
 * shareParam.type. One shared instance serves every caller, so sharePopWindow always holds the
 * popup shown last, and most paths cast the Weex instance's context to WeexActivity or
 * BaseActivity and fail if it is anything else.
 */
package com.galbeto.tauna.util

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import com.taobao.weex.WXSDKInstance
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.share.ShareDialogActivity
import com.galbeto.tauna.api.CommonApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.widget.SharePopWindow
import io.reactivex.functions.Action
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The private constructor and the nested Holder object make one instance, created the first time
 * Holder is touched through getInstanceLazy and shared from then on.
 */
class ShareUtils private constructor(){
    /**
     * Assigned only in showShareDialog. The commands read this field when they are clicked rather
     * than when they are built, so each dismiss hits the popup created last. Reading it before the
     * first showShareDialog throws UninitializedPropertyAccessException.
     */
    private lateinit var sharePopWindow:SharePopWindow
    private object Holder {
        val shareUtils = ShareUtils()
    }
    companion object {
        fun getInstanceLazy(): ShareUtils = Holder.shareUtils
        //微信好友
        const  val wechatFriendType = "wechat_friend"
        //微信朋友圈
        const  val wechatMomentType = "wechat_moment"
       /**
        * Unlike its neighbours, this value is matched only by shareByType; showShareDialog's item
        * switch never sees it.
        */
       const val wechatTimelineType = "WXSceneTimeline"
        //朵朵微信好友
        const val doduoWechatFriendType = "doduo_wechat_friend"
        //朵朵朋友圈
        const val doduoWechatMomentType = "doduo_wechat_moment"
        //钉钉
        const val dingtalkType = "dingtalk"
        //二维码
        const val qrCodeType = "qr_code"
        //复制链接
        const val copyUrlType = "copy_url"
        //发送短信
        const val sendSmsType = "send_sms"
        //QQ好友
        const val qqFriendType = "qq_friend"
        //QQ空间
        const val qzoneType = "qzone"
        //推送
        const val pushType = "push"

        /**
         * In showShareDialog's item switch, the item "contact" is what adds the SMS command.
         */
        const val contactType = "contact"
    }
    fun showShareDialog(shareParam:ShareParam,mWXSDKInstance: WXSDKInstance){
        // LinkedHashMap keeps insertion order, so SharePopWindow receives the entries in
        // shareItemList order or in the fixed fallback order. A repeated item overwrites its key
        // in place: ["qzone","qr_code","qzone"] yields two entries, with qzone first.
        var map= LinkedHashMap<String,ReplyCommand<Any>>()
        val targetUrl = shareParam.targetUrl
        val title = shareParam.title
        var content = shareParam.content
        val mainImgUrl = shareParam.mainImgUrl
        var imgList = shareParam.imgList
        // Sends the link straight to a friend with last argument 0 and reports platform "wechat",
        // type "session".
        val wechatFriendCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("session")
            val data = HashMap<String,Any>()
            data.put("platform","wechat")
            data.put("type","session")
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            DoduoCommonUtil.getInstance()!!.shareWebLink(mWXSDKInstance.context, targetUrl, title, content, mainImgUrl,0)
            sharePopWindow.dismiss()
        })

        // Does not share directly. It opens ShareDialogActivity with the serialized shareParam and
        // type "wechat", so the outcome returns to the activity's onActivityResult under
        // Constants.codeNine. No "jumpToShare" event is fired here.
        val wechatMomentCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("friend")
            val activity = mWXSDKInstance.context as WeexActivity
            val bundle = Bundle()
            bundle.putSerializable("shareParam", shareParam)
            bundle.putString("type", "wechat")
            val intent = Intent(activity, ShareDialogActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, Constants.codeNine)
            // Called right after startActivityForResult so that the slide animation applies to the
            // transition just started.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            sharePopWindow.dismiss()
        })

        val qrCodeCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("qr_code")
            val data = HashMap<String,Any>()
            data.put("platform","qr_code")
            data.put("type","qr_code")
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            // The popup closes before the asynchronous request starts; the QR dialog appears
            // later, from the network callback in downLoadQRCode.
            sharePopWindow.dismiss()
            downLoadQRCode(shareParam,mWXSDKInstance.context as WeexActivity)
        })
        val copyUrlCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("copy_url")
            val data = HashMap<String,Any>()
            data.put("platform","copy_url")
            data.put("type","copy_url")
            // joinShareText merges title, content and targetUrl into one string, which is then
            // copied. The toast needs the context to be a BaseActivity.
            DoduoCommonUtil.getInstance()!!.copyToClipboard(mWXSDKInstance.context,
                  DoduoCommonUtil.getInstance()!!.joinShareText(title,content,targetUrl));
            (mWXSDKInstance.context as BaseActivity).showShortMessage("复制成功！")
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            sharePopWindow.dismiss()

        })
        val qqFriendCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("qq")
            val data = HashMap<String,Any>()
            data.put("platform","qq")
            data.put("type","qq_friend")
            // Requires the activity's qqShareListener to be set; the !! throws
            // NullPointerException otherwise.
            DoduoCommonUtil.getInstance()!!.shareQQNews(mWXSDKInstance.context as WeexActivity, title, content, targetUrl, mainImgUrl,
                   (mWXSDKInstance.context as WeexActivity).qqShareListener!!)
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            sharePopWindow.dismiss()
        })
        // Reports platform "qq" with type "qzone", but like the moment command it hands off to
        // ShareDialogActivity, here with type "qq", and the result comes back under
        // Constants.codeNine.
        val qzoneCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("qzone")
            val data = HashMap<String,Any>()
            data.put("platform","qq")
            data.put("type","qzone")
            val activity = mWXSDKInstance.context as WeexActivity
            val bundle = Bundle()
            bundle.putSerializable("shareParam", shareParam)
            bundle.putString("type", "qq")
            val intent = Intent(activity, ShareDialogActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, Constants.codeNine)
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            sharePopWindow.dismiss()
        })
        val sendSmsCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("send_sms")
            val data = HashMap<String,Any>()
            data.put("platform","send_sms")
            data.put("type","send_sms")
            // Reuses the same joined text as the copy command, so both channels send identical
            // wording.
            DoduoCommonUtil.getInstance()!!.sendSmsContent(mWXSDKInstance.context,
                    DoduoCommonUtil.getInstance()!!.joinShareText(title,content,targetUrl))
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            sharePopWindow.dismiss()
        })
        val pushCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("push")
            val data = HashMap<String,Any>()
            data.put("platform","push")
            data.put("type","push")
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            // The push dialog gets the whole ShareParam rather than the separate fields the other
            // channels pass.
            DoduoCommonUtil.getInstance()!!.showPushDialog(mWXSDKInstance.context as WeexActivity, shareParam)
            sharePopWindow.dismiss()
        })
        val dingtalkObCommand = ReplyCommand<Any>(Action {
            (mWXSDKInstance.context as WeexActivity).updateShareType("dingtalk")
            val data = HashMap<String,Any>()
            data.put("platform","dingtalk")
            data.put("type","dingtalk")
            mWXSDKInstance.fireGlobalEventCallback("jumpToShare",data)
            // Goes through the generic shareByType helper with -1 in the position where the link
            // shares pass 0 or 1, naming the channel as "dingtalk".
            DoduoCommonUtil.getInstance()!!.shareByType(mWXSDKInstance.context,targetUrl, title, content, mainImgUrl,-1,"dingtalk")
            sharePopWindow.dismiss()

        })
        // With a non-empty list, only recognised names add entries; unknown names fall through the
        // when, which has no else. A list made only of unknown names leaves the map empty and the
        // popup has nothing to show.
        if (DoduoCommonUtil.getInstance()!!.isListNotEmpty(shareParam.shareItemList)){
            val arrayList = ArrayList<String>()
            shareParam.shareItemList.forEach {
                arrayList.add(it)
            }
             arrayList.forEach {
                when(it){
                    "wechat_friend" ->  map.put(SharePopWindow.wechatFriendKey,wechatFriendCommand)
                    "wechat_moment"-> map.put(SharePopWindow.wechatMomentKey,wechatMomentCommand)
                    "qr_code"->map.put(SharePopWindow.qrCodeKey,qrCodeCommand)
                    "copy_url"->map.put(SharePopWindow.copyUrlKey,copyUrlCommand)
                    "qq_friend"-> map.put(SharePopWindow.qqFriendKey,qqFriendCommand)
                    "qzone"-> map.put(SharePopWindow.qzoneKey,qzoneCommand)
                    "contact"-> map.put(SharePopWindow.sendSmsKey,sendSmsCommand)
                    "dingtalk"-> map.put(SharePopWindow.dingtalkKey,dingtalkObCommand)
                    "push" -> map.put(SharePopWindow.pushKey,pushCommand)
                }
            }
        }else{
            // Empty or missing list: all nine channels, in this order, with push placed before
            // dingtalk.
            map.put(SharePopWindow.wechatFriendKey,wechatFriendCommand)
            map.put(SharePopWindow.wechatMomentKey,wechatMomentCommand)
            map.put(SharePopWindow.qrCodeKey,qrCodeCommand)
            map.put(SharePopWindow.copyUrlKey,copyUrlCommand)
            map.put(SharePopWindow.qqFriendKey,qqFriendCommand)
            map.put(SharePopWindow.qzoneKey,qzoneCommand)
            map.put(SharePopWindow.sendSmsKey,sendSmsCommand)
            map.put(SharePopWindow.pushKey,pushCommand)
            map.put(SharePopWindow.dingtalkKey,dingtalkObCommand)
        }
        // A new popup is built on every call and replaces the previous one in the shared field.
        sharePopWindow = SharePopWindow(mWXSDKInstance.context as BaseActivity,map)
        // Anchored to the bottom of the activity's container with no offset.
        sharePopWindow.showAtLocation((mWXSDKInstance.context as WeexActivity).container, Gravity.BOTTOM, 0, 0)
    }

     /**
      * Runs one share with no popup, dispatching on shareParam.type through the null-safe
      * TextUtils.equals; an unmatched or null type does nothing. Unlike the popup commands, no
      * branch fires "jumpToShare". The wechatTimelineType and doduoWechatFriendType branches also
      * skip updateShareType. For example, type "WXSceneTimeline" calls shareWebLink with last
      * argument 1, while "wechat_friend" passes 0.
      */
     fun shareByType(shareParam: ShareParam,mWXSDKInstance: WXSDKInstance){
        if(TextUtils.equals(shareParam.type, wechatTimelineType)){//分享到微信朋友圈
            DoduoCommonUtil.getInstance()!!.shareWebLink(mWXSDKInstance.context, shareParam.targetUrl, shareParam.title, shareParam.content, shareParam.mainImgUrl, 1)
        }else if(TextUtils.equals(shareParam.type, doduoWechatFriendType)){//分享到朵朵好友
            DoduoCommonUtil.getInstance()!!.shareWebLink(mWXSDKInstance.context, shareParam.targetUrl, shareParam.title, shareParam.content, shareParam.mainImgUrl, 0)
        }else if(TextUtils.equals(shareParam.type,doduoWechatMomentType)){//分享到朵朵朋友圈
            (mWXSDKInstance.context as WeexActivity).updateShareType("friend")
            // Same hand-off as the wechat_moment branch below, plus the extra jumpToDoduo = true.
            val intent = Intent(mWXSDKInstance.context as WeexActivity, ShareDialogActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("shareParam", shareParam)
            bundle.putString("type", "wechat" )
            bundle.putBoolean("jumpToDoduo", true)
            intent.putExtras(bundle)
            (mWXSDKInstance.context as WeexActivity).startActivityForResult(intent, Constants.codeNine)
        }else if(TextUtils.equals(shareParam.type, wechatFriendType)){//分享到微信好友
            (mWXSDKInstance.context as WeexActivity).updateShareType("session")
            DoduoCommonUtil.getInstance()!!.shareWebLink(mWXSDKInstance.context, shareParam.targetUrl, shareParam.title, shareParam.content, shareParam.mainImgUrl, 0)
        }else if(TextUtils.equals(shareParam.type, wechatMomentType)){//分享到微信朋友圈
            (mWXSDKInstance.context as WeexActivity).updateShareType("friend")
            val intent = Intent(mWXSDKInstance.context as WeexActivity, ShareDialogActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("shareParam", shareParam)
            bundle.putString("type", "wechat" )
            intent.putExtras(bundle)
            (mWXSDKInstance.context as WeexActivity).startActivityForResult(intent, Constants.codeNine)
        }else if(TextUtils.equals(shareParam.type, qrCodeType)){//分享二维码

             // Shares a local file at filePath instead of a link. The subType doduo_wechat_friend
             // selects 0 as the fifth argument; any other subType, null included, selects 1.
             if (TextUtils.equals(shareParam.subType, doduoWechatFriendType)){
                 DoduoCommonUtil.getInstance()!!.shareFile(mWXSDKInstance.context, shareParam.filePath, shareParam.title, shareParam.content, 0,null)
             }else{
                 DoduoCommonUtil.getInstance()!!.shareFile(mWXSDKInstance.context, shareParam.filePath, shareParam.title, shareParam.content, 1,null)
             }

            (mWXSDKInstance.context as WeexActivity).updateShareType("qr_code")
        }else if(TextUtils.equals(shareParam.type, copyUrlType)){//复制分享链接
            (mWXSDKInstance.context as WeexActivity).updateShareType("copy_url")
            // The text and the toast match the popup's copy command, but here the context is cast
            // to WeexActivity.
            DoduoCommonUtil.getInstance()!!.copyToClipboard(mWXSDKInstance.context,
                    DoduoCommonUtil.getInstance()!!.joinShareText(shareParam.title,shareParam.content,shareParam.targetUrl));
            (mWXSDKInstance.context as WeexActivity).showShortMessage("复制成功！")
        }else if(TextUtils.equals(shareParam.type, sendSmsType)){//发送短信分享
            (mWXSDKInstance.context as WeexActivity).updateShareType("send_sms")
            DoduoCommonUtil.getInstance()!!.sendSmsContent(mWXSDKInstance.context,
                    DoduoCommonUtil.getInstance()!!.joinShareText(shareParam.title,shareParam.content,shareParam.targetUrl))
        }
    }

    /**
     * Needs a non-empty spuId. It shows a blocking progress dialog, asks CommonApi for the QR
     * code, decodes the Base64 payload into a bitmap and hands it to showQrCodeDialog. Both
     * callbacks close the progress dialog.
     */
    private fun downLoadQRCode(param: ShareParam,activity: WeexActivity) {

        // isEmpty is true for both null and "", so no request is sent in either case.
        if (TextUtils.isEmpty(param.spuId)){
            MsgUtil.showShortMessage(activity,"spuId不能为空")
            return
        }

        // The dialog is created once per activity and stored on it. Later calls reset its message
        // and show the same dialog again; it is built as neither indeterminate nor cancelable.
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity,"", "正在生成二维码，请稍等", false, false)
        }
        activity.progressDialog!!.setMessage("正在生成二维码，请稍等");
        activity.progressDialog!!.show()
        // spuId must be a decimal number. toLong turns "123" into 123L, and throws
        // NumberFormatException for anything non-numeric before the request is made.
        Net.subscribeSimple(Net.createApi(CommonApi::class.java,true,"fauna").
                getQrCode(null,null,param.spuId?.toLong()),object :SimpleObserver<Result<String>>(){
            // Any failure closes the dialog and shows the generic network error string instead of
            // the exception's message.
            override fun onError(e: Throwable) {
                if (activity.progressDialog != null){
                    activity.progressDialog?.dismiss()
                }
                MsgUtil.showShortMessage(activity,activity.resources.getString(R.string.network_error_string))
            }

            // A reply with success false shows the server's errorMsg. Either way, the dialog is
            // dismissed after the result is handled.
            override fun onResult(t: Result<String>) {
                if (t.success){
                    // data carries the image as Base64 text; it is decoded to bytes and then to a
                    // bitmap for the QR dialog.
                    val bitmap = AppUtil.Bytes2Bimap(Base64Util.decodeBASE64(t.data.toString()))
                    DoduoCommonUtil.getInstance()!!.showQrCodeDialog(activity,param,bitmap)
                }else{
                    MsgUtil.showShortMessage(activity,t.errorMsg)
                }

                if (activity.progressDialog != null){
                    activity.progressDialog?.dismiss()
                }
            }

        })
    }
}
