/*
 * Backs a list of service addresses. Each ServiceAddressInfo's addressUrl is bound into a recycled
 * row, and the entry whose isMain is "Y" is marked. Each row has an edit action that opens a
 * non-cancelable dialog prefilled with the URL, and a delete action behind a MsgUtil confirmation.
 * Both actions write to AppDBService first, then change addressList in place and call
 * notifyDataSetChanged so the rows rebind. Callers load rows with addAddresses, and the activity
 * passed in must be a BaseActivity, because messages are shown through that cast.
 */
package com.galbeto.tauna.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.MsgUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.api.entity.ServiceAddressInfo;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.db.AppDBService;
import com.galbeto.tauna.util.DoduoCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingServiceAddressAdapter extends BaseAdapter {
  private Activity activity;
  /**
   * Used only to size the edit dialog's address layout, after AppUtil.dp2px(30.0F) is subtracted
   * from it.
   */
  private int containerWidth;
  /**
   * The field is never reassigned. It is only appended to, edited in place and shrunk, and
   * getAddressList hands out this same list.
   */
  private List<ServiceAddressInfo> addressList = new ArrayList<>();

  public SettingServiceAddressAdapter(Activity activity, int containerWidth) {
    this.activity = activity;
    this.containerWidth = containerWidth;
  }

  @Override
  public int getCount() {
    return addressList.size();
  }

  @Override
  public Object getItem(int position) {
    return addressList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position doubles as the id, so the ids of later rows shift down by one after a
    // delete.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    // The anonymous listeners below capture this object and the position for the edit and delete
    // actions.
    final ServiceAddressInfo addressInfo = addressList.get(position);
    // A row is inflated only when no recycled view is given. Its child views are looked up once
    // and kept in a ViewHolder set as the tag, which the else branch reads back.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(activity, R.layout.setting_service_address_item, null);
      holder.addressUrlText = (TextView) convertView.findViewById(R.id.address_url);
      holder.mainImage = (ImageView) convertView.findViewById(R.id.is_main_img);
      holder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
      holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.addressUrlText.setText(addressInfo.addressUrl);

    // A null isMain, or any value other than "Y", counts as not main. The main address hides its
    // delete action, so it cannot be removed from this list.
    if ("Y".equals(addressInfo.isMain)){
      holder.mainImage.setVisibility(View.VISIBLE);
      holder.deleteLayout.setVisibility(View.GONE);
    }else {
      holder.mainImage.setVisibility(View.GONE);
      holder.deleteLayout.setVisibility(View.VISIBLE);
    }

    // The listeners are set again on every bind, replacing the ones a recycled view had for its
    // previous position.
    holder.editLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View convertView = View.inflate(activity, R.layout.setting_service_address_dialog, null);

        LinearLayout addressLayout = (LinearLayout) convertView.findViewById(R.id.address_layout);
        // If dp2px(30.0F) returns 90, a container width of 1080 gives a layout width of 990.
        int layoutWidth = containerWidth - AppUtil.dp2px(30.0F);
        addressLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button cancelBtn = (Button) convertView.findViewById(com.easemob.chat.R.id.cancel_btn);
        Button confirmBtn = (Button) convertView.findViewById(R.id.confirm_btn);

        final EditText addressUrlText = (EditText) convertView.findViewById(R.id.new_address_url);
        addressUrlText.setText(addressInfo.addressUrl);
        Editable editable = addressUrlText.getText();
        // Puts the cursor after the prefilled text, for example at index 20 for a 20-character
        // URL.
        Selection.setSelection(editable, editable.length());

        final AlertDialog dialog = builder.create();
        dialog.setView(convertView);
        // Back presses and outside taps do not close the dialog, so only the cancel and confirm
        // buttons do.
        dialog.setCancelable(false);
        dialog.show();

        // The 100ms delay lets the dialog show before focus and the soft keyboard are requested.
        // The task runs on the UI thread, as view and keyboard calls must.
        addressUrlText.postDelayed(new Runnable() {
          @Override
          public void run() {
            // 弹出输入法
            addressUrlText.setFocusable(true);
            // Focusability is set before requestFocus, which has no effect on a view that cannot
            // take focus.
            addressUrlText.setFocusableInTouchMode(true);
            addressUrlText.requestFocus();
            ((InputMethodManager) addressUrlText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(addressUrlText, 0);
          }
        }, 100);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A tap that isDoubleClick flags is dropped, so a quick second tap does not write the
            // same change twice.
            if (DoduoCommonUtil.requireInstance().isDoubleClick()) {
              return;
            }

            // Removes every space character, so " a b " becomes "ab" and input of only spaces
            // counts as empty. Tabs and other whitespace are kept.
            String addressUrl = addressUrlText.getText().toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(addressUrl)) {
              ((BaseActivity)activity).showShortMessage("请输入地址");
            } else {
              // The database row is updated by id before the in-memory entry. The entry is changed
              // in place, so after notifyDataSetChanged the row rebinds with the new URL.
              AppDBService.updateServiceAddress(String.valueOf(addressInfo.id), addressUrl);
              ((BaseActivity)activity).showShortMessage("修改成功");
              dialog.dismiss();
              addressList.get(position).addressUrl = addressUrl;
              SettingServiceAddressAdapter.this.notifyDataSetChanged();
            }
          }
        });
      }
    });

    holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MsgUtil.confirm(activity, "确定要删除该地址吗", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Deletes the database record, then removes the entry at the position captured at bind
            // time and refreshes. Later rows move up one place and rebind with their new
            // positions.
            AppDBService.deleteServiceAddress(String.valueOf(addressInfo.id));
            ((BaseActivity)activity).showShortMessage("删除成功");
            addressList.remove(position);
            SettingServiceAddressAdapter.this.notifyDataSetChanged();
            dialog.dismiss();
          }
        });
      }
    });

    return convertView;
  }

  /**
   * Appends without notifying, so the caller must call notifyDataSetChanged afterwards. Duplicates
   * are kept, and a null list throws NullPointerException.
   */
  public void addAddresses(List<ServiceAddressInfo> list) {
    addressList.addAll(list);
  }

  /**
   * Returns the live backing list, not a copy. Changes made through it appear after the next
   * notifyDataSetChanged.
   */
  public List<ServiceAddressInfo> getAddressList() {
    return addressList;
  }

  /**
   * Caches a row's child views so that a recycled row skips findViewById.
   */
  private class ViewHolder {
    private TextView addressUrlText;
    private ImageView mainImage;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;
  }
}
