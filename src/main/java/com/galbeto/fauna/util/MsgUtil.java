/*
 * Static helpers for user messages: short and long toasts, several CommonDialog confirmation
 * dialogs and a centered ProgressDialog. Each dialog helper first replaces any null button
 * listener with one that only dismisses the dialog, then builds through CommonDialog.Builder. It
 * shows the dialog only when the context is not a finishing Activity, while a non-Activity context
 * is shown without that check. Most helpers use fixed button labels and a non-cancelable dialog.
 * The SelfDefined helpers and pureConfirm take labels from the caller, and their dialogs can be
 * cancelable.
 */
package com.galbeto.fauna.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galbeto.fauna.widget.CommonDialog;

public class MsgUtil {

	/**
	 * Unlike the text overloads there is no emptiness check; the resource id goes straight to
	 * Toast.
	 */
	@Deprecated
	public static void showShortMessage(Context context, int aResId) {
		Toast.makeText(context, aResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null or empty message shows nothing.
	 */
	@Deprecated
	public static void showShortMessage(Context context, CharSequence aMsg) {
		if (!TextUtils.isEmpty(aMsg))
			Toast.makeText(context, aMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same null-or-empty check as showShortMessage, written by hand, with the long duration.
	 */
	@Deprecated
	public static void showLongMessage(Context context, CharSequence aMsg) {
		if (aMsg != null && aMsg.length() > 0)
			Toast.makeText(context, aMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Show a confirm dialog with confirm and cancel button
	 * 
	 * @param context
	 *            the Activity
	 * @param message
	 *            the message to show
	 * @param confirmlistener
	 *            the confirm button click event
	 */
	public static void confirm(Context context, String message,
			DialogInterface.OnClickListener confirmlistener) {
		// A null listener is replaced so the positive button always has a handler that at least
		// dismisses.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create();
		// A finishing Activity can no longer host a new window, so the dialog is skipped there;
		// any other Context is shown directly.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	//Show a confirm dialog with only confirming button, can slide the content
	public static void confirmAndScrollContent(Context context, boolean isTitle,
								String message, DialogInterface.OnClickListener confirmlistener) {

		// Single positive button, no title. isTitle is passed only to setTitleScrollable, and the
		// dialog can't be cancelled by the user.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener)
				.setCancelable(false).setTitleScrollable(isTitle).create();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	/**
	 * Show a confirm dialog with confirm and cancel button
	 * 
	 * @param context
	 *            the Activity
	 * @param message
	 *            the message to show
	 * @param confirmlistener
	 *            the confirm button click event
	 * @param cancellistener
	 *            the cancel button click event
	 */
	public static void confirmCancel(Context context, String message,
			DialogInterface.OnClickListener confirmlistener,
			DialogInterface.OnClickListener cancellistener) {
		// Each of the two listeners that is null gets its own dismiss-only default.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		if (cancellistener == null) {
			cancellistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener)
				.setNegativeButton("取消", cancellistener).setCancelable(false)
				.create();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	/**
	 * Show a confirm dialog with a title, confirm and cancel button
	 * 
	 * @param context
	 *            the Activity
	 * @param message
	 *            the message to show
	 * @param confirmlistener
	 *            the confirm button click event
	 * @param cancellistener
	 *            the cancel button click event
	 * @param title
	 *            the confirm dialog title
	 */
	public static void confirmCancel(Context context, String message,
			DialogInterface.OnClickListener confirmlistener,
			DialogInterface.OnClickListener cancellistener, String title) {
		// Same as the three-listener confirmCancel, with the title passed through to setTitle.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		if (cancellistener == null) {
			cancellistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}

		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener)
				.setNegativeButton("取消", cancellistener).setCancelable(false)
				.setTitle(title).create();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}

	}

	/**
	 * Show a confirm dialog with only the confirm button
	 * 
	 * @param context
	 *            the Activity
	 * @param message
	 *            the message to show
	 * @param confirmlistener
	 *            the confirm button click event
	 */
	public static void confirmWithoutCancel(Context context,
			String message, DialogInterface.OnClickListener confirmlistener) {
		// One positive button with the fixed label, not cancelable.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener).setCancelable(false)
				.create();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	/**
	 * Show a confirm dialog with a title and only the confirm button
	 * 
	 * @param context
	 *            the Activity
	 * @param title
	 *            dialog title
	 * @param message
	 *            the message to show
	 * @param confirmlistener
	 *            the confirm button click event
	 */
	public static void confirmWithoutCancel(Context context, String title,
			String message, DialogInterface.OnClickListener confirmlistener) {
		// Same as the untitled confirmWithoutCancel, plus setTitle(title).
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", confirmlistener).setCancelable(false)
				.setTitle(title).create();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

	/**
	 * Nothing is built when aMsg is null or empty. The single button only dismisses and the dialog
	 * is not cancelable.
	 */
	public static void netErrorDialog(Context aContext, String aMsg) {
		if (!TextUtils.isEmpty(aMsg)) {
			Dialog dialog = new CommonDialog.Builder(aContext)
					.setMessage(aMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).create();
			if (aContext instanceof Activity) {
				Activity activity = (Activity) aContext;
				if (!activity.isFinishing()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
		}
	}
	
	/**
	 * Returns null without showing anything when the chosen activity is finishing, so callers must
	 * handle a null result.
	 */
	public static ProgressDialog progress(Activity activity, String title,
			boolean cancelable) {
		// Climbs at most two parent levels: an activity nested in a parent inside a grandparent
		// ends up using the grandparent, and deeper nesting stops there.
		if (activity.getParent() != null) {
			activity = activity.getParent();
			if (activity.getParent() != null) {
				activity = activity.getParent();
			}
		}
		ProgressDialog dialog = null;

		if (activity.isFinishing()) {
			return dialog;
		}

		// Passes an empty title and uses the title argument as the dialog's message text.
		dialog = ProgressDialog.show(activity, "", title);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// Cancelability is applied after the dialog is already on screen.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
	/*
	 * Show PureConfirm
	 */
	public static void pureConfirm(@NonNull Context context,
										  @NonNull String message,
										  @NonNull String positiveStr,
										  @NonNull String negativeStr,
										  @NonNull boolean isCancel,
										  String title,
										  DialogInterface.OnClickListener listener1,
										  DialogInterface.OnClickListener listener2){
			// listener1 backs the positive button and listener2 the negative one, and a null
			// either way becomes a dismiss-only default.
			if (listener1 == null) {
				listener1 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
			if (listener2 == null) {
				listener2 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
	
			// Both labels come from the caller, isCancel decides cancelability, and title may be
			// null.
			Dialog dialog = new CommonDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton(positiveStr, listener1)
					.setNegativeButton(negativeStr, listener2)
					.setCancelable(isCancel)
					.setTitle(title)
					.create();
	
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
	}
	/*
	* Use to show self-defined confirm window
	* */
	public static void confirmSelfDefined(Context context,String positiveStr,
			String message,DialogInterface.OnClickListener confirmlistener){
		// A single caller-labelled button, and unlike confirmWithoutCancel the dialog is
		// cancelable.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		
		Dialog dialog = new CommonDialog.Builder(context)
		.setMessage(message)
		.setPositiveButton(positiveStr, confirmlistener)
		.setCancelable(true)
		.create();
		
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}	
	}
	/*
	* Use to show self-defined confirm window with cancel
	* */
	public static void confirmCancelSelfDefined(Context context,String positiveStr,
			String negativeStr,
			String message,
			DialogInterface.OnClickListener confirmlistener,
			DialogInterface.OnClickListener cancellistener) {
		// A null confirm listener falls back to dismissing, like every other helper here.
		if (confirmlistener == null) {
			confirmlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		if (cancellistener == null) {
			// With no cancel listener, the negative button just dismisses the dialog.
			cancellistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}
		// Both labels come from the caller and the dialog is cancelable, unlike the fixed-label
		// confirmCancel.
		Dialog dialog = new CommonDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(positiveStr, confirmlistener)
				.setNegativeButton(negativeStr, cancellistener)
				.setCancelable(true)
				.create();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
	}

}
