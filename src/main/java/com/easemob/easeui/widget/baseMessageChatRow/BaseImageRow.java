/*
 * Shows an image message and opens it full-screen on tap. The layout is chosen by direction.
 * Received messages, and sent messages whose local file is gone, show the remote Thumb URL; other
 * sent messages load the local file with Glide. A tap opens the big-image screen with a local file
 * Uri or, failing that, the Original URL, and marks an unacked non-group received message's
 * conversation read. Status callbacks refresh the row and show upload progress on the UI thread.
 * Private helpers cover a cache-backed background decode and a sampled, EXIF-rotated thumbnail.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.R;
import com.easemob.easeui.callback.BaseMessageCallback;
import com.easemob.easeui.model.EaseImageCache;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.ImageUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.galbeto.fauna.util.GlideUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class BaseImageRow extends BaseChatRow {

	protected ImageView imageView;
	/**
	 * When non-empty, preferred over message.imagePath as the file to open full-screen.
	 */
	protected String largeImagePath;
	private boolean isDownloading;

	public BaseImageRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == BaseMessage.Direct.RECEIVE ?
				R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
	}

	@Override
	protected void onFindViewById() {
		percentageView = (TextView) findViewById(R.id.percentage);
		imageView = (ImageView) findViewById(R.id.image);
		// Placeholder stays visible if no Thumb entry or file is found later.
		imageView.setImageResource(R.drawable.ease_default_image);
	}

    @Override
    protected void onSetUpView() {
        // Any direction other than SEND takes the remote-thumbnail path.
        if(message.direct != BaseMessage.Direct.SEND){//消息接收方
			// Only the first Thumb entry is loaded; with no Thumb entry the placeholder remains.
			for(TIMImage image:message.imageList){
				if(image.getType()== TIMImageType.Thumb){
					GlideUtil.getInstance().loadImage(context,image.getUrl(),imageView, MessageHelper.smallOptions());
					break;
				}
			}
            return;
        }

        File imgFile = new File(message.imagePath);
        if (!imgFile.exists()) {//如果本地图片不存在
			for(TIMImage image:message.imageList){
				if(image.getType()== TIMImageType.Thumb){
					GlideUtil.getInstance().loadImage(context,image.getUrl(),imageView, MessageHelper.smallOptions());
					break;
				}
			}
			return;
        }

        // The sender's own local file is shown once it exists on disk.
        Glide.with(context).load(imgFile).into(imageView);
    }

	@Override
	protected void onBubbleClick() {
		Intent intent = new Intent(context, EaseShowBigImageActivity.class);

		// An empty largeImagePath falls back to the message's own image path.
		File file = new File(TextUtils.isEmpty(largeImagePath)? message.imagePath : largeImagePath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
			context.startActivity(intent);
		} else {
			// No local file: the first Original-size URL is passed instead; with no Original entry
			// no screen is opened.
			for(TIMImage image : message.imageList) {
				if(image.getType() == TIMImageType.Original) {
					intent.putExtra("imageUrl", image.getUrl());
					context.startActivity(intent);
					break;
				}
			}
		}
		// The read mark is sent only for received, unacked messages outside group chats.
		if(message!=null && message.direct == BaseMessage.Direct.RECEIVE && !message.isAcked()){
			if(message.chatType != TIMConversationType.Group){
				try {
					TIMConversation conversation = message.getMessage().getConversation();
					if (conversation != null) {
						TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
						// Both callbacks are empty, so the result of marking read is not acted on.
						timConversationExt.setReadMessage(null, new TIMCallBack() {
							@Override
							public void onError(int i, String s) {

							}

							@Override
							public void onSuccess() {

							}
						});
					}
				}catch (Exception e){
					// Exceptions while reaching the conversation are only printed, so the tap
					// still finishes.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * load image into image view
	 * 
	 * @param thumbernailPath
	 * @param iv
	 * @param localFullSizePath
	 * @param message
	 * @return the image exists or not
	 */
	@SuppressLint("StaticFieldLeak")
	private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, final BaseMessage message) {
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
		// A cache hit is shown at once, without a background task.
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			return true;
		} else {
			// Decoding runs off the UI thread; the method returns true before it finishes, so true
			// does not mean the image was found.
			new AsyncTask<Object, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Object... args) {
					File file = new File(thumbernailPath);
					if (file.exists()) {
						// Decoded with 160 by 160 size arguments from the thumbnail file.
						return ImageUtil.decodeScaleImage(thumbernailPath, 160, 160);
					} else {
						// Only a sent message can fall back to its full-size local file; a
						// received one gets null.
						if (message.direct == BaseMessage.Direct.SEND) {
							return ImageUtil.decodeScaleImage(localFullSizePath, 160, 160);
						} else {
							return null;
						}
					}
				}

				@Override
				protected void onPostExecute(Bitmap image) {
					if (image != null) {
						iv.setImageBitmap(image);
						// Cached under the thumbnail path so the next call takes the cache branch.
						EaseImageCache.getInstance().put(thumbernailPath, image);
					} else {
						if (message.status == BaseMessage.Status.SendFail) {
							if (EaseCommonUtils.isNetWorkConnected(activity)) {
								new Thread(new Runnable() {
									public void run() {
									}
								}).start();

							}
						}

					}
				}
			}.execute();

			return true;
		}
	}

	/**
	 * show the scaled local image, or load the remote thumbnail if it can't be decoded
	 * 
	 * @param thumb local image path
	 */
	private void showThumb(String thumb) {
		// A null result covers an empty path, undecodable bounds or an EXIF read failure, all
		// ending in the remote Thumb URL.
		Bitmap bmp = getThumb(thumb);

		// show thumbnail image
		if (bmp == null) {
			for(TIMImage image : message.imageList) {
				if(image.getType() == TIMImageType.Thumb) {
					GlideUtil.getInstance().loadImage(context,image.getUrl(),imageView, MessageHelper.smallOptions());
					break;
				}
			}
		} else {
			imageView.setImageBitmap(bmp);
		}
	}

	@Override
	protected void setMessageReceiveCallback() {
		// Built once and reused, then attached to the message on every call.
		if (messageReceiveCallback == null) {
			messageReceiveCallback = new BaseMessageCallback.BaseMessageStatusCallback(){

				@Override
				public void onError(final int code, String error) {
					updateView();
				}

				@Override
				public void onProgress(final int progress, String status) {
					// The text change is posted through runOnUiThread because views may only be
					// touched on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (percentageView != null) percentageView.setText(progress + "%");
						}
					});
				}

				@Override
				public void onSuccess() {
					updateView();
				}
			};
		}
		message.setMessageStatusCallback(messageReceiveCallback);
	}

	/**
	 * 缩放图片
	 * @param url 本地图片路径
	 * @return 缩放并按方向旋转后的图片，失败时返回null
	 */
	private Bitmap getThumb(String url) {
		// An empty path returns null so the caller falls back to the remote thumbnail.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Target length in pixels for the longer side of the thumbnail.
		int SIZE = 198;

		BitmapFactory.Options options = new BitmapFactory.Options();
		//inJustDecodeBounds=true,那么BitmapFactory.decodeFile(url, options)返回为空
		//这些代码就是为了得到图片的大小
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		//此时options.outWidth和options.outHeight都有值
		int CX = options.outWidth;
		int CY = options.outHeight;
		// Zero bounds mean the file could not be read as an image.
		if (CX == 0 || CY == 0) {
			return null;
		}

		int scaleX;
		int scaleY;


		// Keeps the aspect ratio, e.g. 1000x500 gives a 198 by 99 target (500*198/1000 = 99).
		if (CX > CY) {
			scaleX = SIZE;
			scaleY = CY * SIZE / CX;
		} else {
			scaleX = CX * SIZE / CY;
			scaleY = SIZE;
		}

		//缩放比例
		int scale = 1;
		// Doubles the sample size while half the sampled size still exceeds the target, so the
		// decode stays at least target size. For 1000x500, tx=500 and ty=250: scale 1 and 2 pass,
		// then 250/4=62 is not above 99, so scale is 4 and the decode is 250x125.
		if (CY > scaleY || CX > scaleX) {
			int ty = CY / 2;
			int tx = CX / 2;
			while (ty / scale > scaleY && tx / scale > scaleX) {
				scale *= 2;
			}
		}

		//根据Exif方向信息旋转图片
		try {
			// The second decode reads real pixels at the chosen sample size.
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Matrix rotateMatrix = new Matrix();
			Bitmap oldBitmap = BitmapFactory.decodeFile(url, options);
			ExifInterface exif = new ExifInterface(url);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only 180 and 90 apply a rotation; every other orientation value leaves the matrix as
			// identity.
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateMatrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateMatrix.postRotate(90);
					break;
				default:
					break;
			}
			// Filtering is on, which smooths the rotated result.
			Bitmap bm = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), rotateMatrix, true);
			return bm;
		} catch (IOException e) {
			// An EXIF read failure drops the thumbnail and returns null.
			return null;
		}
	}
}
