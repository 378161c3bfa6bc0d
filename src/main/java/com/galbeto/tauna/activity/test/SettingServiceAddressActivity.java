/*
 * Shows the stored service base addresses from AppDBService in a list and lets the user choose a
 * main one or add a new one. initData creates the adapter, seeds a fixed set of addresses on the
 * first visit only (guarded by a preference flag), then calls initLoginReceiver, which reloads the
 * list and, in debug builds, sets up a toolbar HTTPS toggle. Tapping a row not marked main asks
 * for confirmation, marks it main by id and reloads the list. The add row opens
 * registerLoginReceiver's dialog, which inserts a validated address and reloads. The back key sets
 * a result code for the caller and pops the screen.
 */
package com.galbeto.tauna.activity.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.galbeto.fauna.util.AppUtil;
import com.galbeto.fauna.util.MsgUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.adapter.SettingServiceAddressAdapter;
import com.galbeto.tauna.api.entity.ServiceAddressInfo;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.BuildInfo;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.db.AppDBService;
import com.galbeto.tauna.util.ActivityUtilKt;
import com.galbeto.tauna.util.DoduoCommonUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingServiceAddressActivity extends BaseActivity {
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.add_address_layout)
    LinearLayout addressLayout;

    /**
     * Created in initData; OnItemClickListener and initLoginReceiver dereference it, so initData
     * must run before either.
     */
    private SettingServiceAddressAdapter adapter;

    /**
     * position indexes the adapter's current list; only rows whose isMain is exactly "N" prompt,
     * so taps on any other row do nothing.
     */
    @OnItemClick(R.id.list_view)
    void OnItemClickListener(int position) {
        final ServiceAddressInfo info = (ServiceAddressInfo) adapter.getItem(position);
        if ("N".equals(info.isMain)) {
            MsgUtil.confirm(context, "确定要设置该地址为服务器地址吗", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the row main by its id as text; the reload below re-reads every
                    // address so the list shows the stored flags after the change.
                    AppDBService.setMainServiceAddress(String.valueOf(info.id));
                    showShortMessage("设置成功");
                    initLoginReceiver();
                    dialog.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.add_address_layout)
    void OnClickListener(View view) {
        // The annotation binds only add_address_layout, so this single case is the only id that
        // reaches here.
        switch (view.getId()) {
            case R.id.add_address_layout : {
                registerLoginReceiver();
                break;
            }
        }
    }

    /**
     * Builds the add-address dialog, sized to the screen width minus 30dp, and wires its buttons;
     * nothing is stored until confirm passes validation.
     */
    private void registerLoginReceiver() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.setting_service_address_dialog, null);
        LinearLayout addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        int width = getScreenWidth() - AppUtil.dp2px(30.0f);
        addressLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        final EditText newAddressUrl = (EditText) view.findViewById(R.id.new_address_url);
        // Prefills the scheme and puts the cursor at the end so typing continues right after it.
        newAddressUrl.setText("http://");
        Editable etext = newAddressUrl.getText();
        Selection.setSelection(etext, etext.length());

        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        // Back and outside taps do not close the dialog; only the cancel and confirm buttons
        // dismiss it.
        dialog.setCancelable(false);
        dialog.show();

        // Show the soft keyboard shortly after the dialog appears, on the UI thread
        newAddressUrl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is made focusable before requestFocus, since requestFocus has no
                // effect on a view that cannot take focus.
                newAddressUrl.setFocusable(true);
                newAddressUrl.setFocusableInTouchMode(true);
                newAddressUrl.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)newAddressUrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(newAddressUrl, 0);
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
                // Drops a repeated tap so one press cannot insert the same address twice.
                if (DoduoCommonUtil.getInstance().isDoubleClick()) {
                    return;
                }
                String address = newAddressUrl.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(address)) {
                    MsgUtil.showShortMessage(context, "请输入新地址");
                } else if (!address.endsWith("fauna/")) {
                    MsgUtil.showShortMessage(context, "地址应该已\"fauna/\"结尾");
                } else {
                    ServiceAddressInfo info = new ServiceAddressInfo();
                    // New entries are never main; the user must select them from the list
                    // afterwards.
                    info.isMain = "N";
                    info.addressUrl = address;
                    AppDBService.insertServiceAddress(info);
                    showShortMessage("添加成功");
                    dialog.dismiss();
                    // Reloads after insertion so the new row appears at once.
                    initLoginReceiver();
                }
            }
        });

    }

    /**
     * Replaces the adapter's contents with a fresh database read, then refreshes the toolbar
     * toggle state; it runs on first load and after each change.
     */
    private void initLoginReceiver() {
        List<ServiceAddressInfo> list = AppDBService.getServiceAddresses();
        adapter.getAddressList().clear();
        adapter.addAddresses(list);
        adapter.notifyDataSetChanged();

        // Debug builds can toggle HTTPS from the toolbar
        if (BuildInfo.Companion.isDebug() && getToolBar() != null) {
            // A mutable holder the lambda can change, since captured locals must be effectively
            // final; it starts from the stored preference at reload time.
            AtomicBoolean httpsOn = new AtomicBoolean(SharedPreferencesManager.getInstance().isUseHttps());
            if (httpsOn.get()) {
                getToolBar().setRightText("https on");
            } else {
                getToolBar().setRightText("https off");
            }
            getToolBar().setRightLayoutClickListener(view -> {
                if (httpsOn.get()) {
                    getToolBar().setRightText("https off");
                    showLongSnack("https已关闭", null, null);
                    // Turning HTTPS off clears the stored preference instead of writing false.
                    SharedPreferencesManager.getInstance().clearUseHttps();
                    httpsOn.set(false);
                } else {
                    httpsOn.set(true);
                    SharedPreferencesManager.getInstance().setUseHttps(true);
                    showLongSnack("https已打开", null, null);
                    getToolBar().setRightText("https on");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's own key code; the result code is set before popping so the caller
        // receives it, and super still handles the key afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(Constants.instance.getServiceAddressResultCode());
            ActivityUtilKt.popViewSimple(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        adapter = new SettingServiceAddressAdapter(this, getScreenWidth());
        listView.setAdapter(adapter);
        // Seed the default service addresses only once
        if (!SharedPreferencesManager.getInstance().isDevServerAddressInit()) {
            // The flag is set before the inserts, so the seeding block runs only while the
            // preference is unset.
            SharedPreferencesManager.getInstance().setDevServerAddressInit(true);

            // Every seeded entry has isMain "N", so seeding never selects a main address.
            ServiceAddressInfo info_1 = new ServiceAddressInfo();
            info_1.isMain = "N";
            info_1.addressUrl = "http://203.0.113.10:5880/fauna/";
            AppDBService.insertServiceAddress(info_1);

            ServiceAddressInfo info_2 = new ServiceAddressInfo();
            info_2.isMain = "N";
            info_2.addressUrl = "http://203.0.113.10:6180/fauna/";
            AppDBService.insertServiceAddress(info_2);

            ServiceAddressInfo info_4 = new ServiceAddressInfo();
            info_4.isMain = "N";
            info_4.addressUrl = "http://m-test.shop.example:5580/fauna/";
            AppDBService.insertServiceAddress(info_4);

            ServiceAddressInfo info_5 = new ServiceAddressInfo();
            info_5.isMain = "N";
            info_5.addressUrl = "http://www.shop.example/fauna/";
            AppDBService.insertServiceAddress(info_5);

            ServiceAddressInfo info_6 = new ServiceAddressInfo();
            info_6.isMain = "N";
            info_6.addressUrl = "https://m-test.shop.example/fauna/";
            AppDBService.insertServiceAddress(info_6);
        }

        // Runs whether or not seeding happened, so the list always reflects the database.
        initLoginReceiver();
    }

    /**
     * Login and logout events cause no change on this screen.
     */
    @Override
    protected void onLogin() {

    }

    @Override
    protected void onLogout() {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain list_view and add_address_layout, because the binding class
        // requires both ids.
        return R.layout.setting_service_address_activity;
    }
}
