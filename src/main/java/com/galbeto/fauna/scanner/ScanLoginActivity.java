package com.galbeto.fauna.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to confirm a login on another device whose QR code was scanned. Confirming
 * broadcasts the scanned login URL as "loginUrl" under SCAN_RESULT_ACTION (with the permission
 * the scanner was given), for the screen that performs the login.
 */
public class ScanLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String loginUrl = getIntent().getStringExtra("webUrl");
        final String permission = getIntent().getStringExtra("broadcastPermission");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView notice = new TextView(this);
        notice.setText("确认在其他设备上登录？");
        root.addView(notice);
        Button confirm = new Button(this);
        confirm.setText("确认登录");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScannerUtils.SCAN_RESULT_ACTION);
                intent.putExtra("loginUrl", loginUrl);
                if (!TextUtils.isEmpty(permission)) {
                    sendBroadcast(intent, permission);
                } else {
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                finish();
            }
        });
        root.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
