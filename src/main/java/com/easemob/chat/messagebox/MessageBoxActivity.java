/*
 * Hosts the message-box screen for one service-message type and reports each visit to
 * MessageHelper. Callers start it through startMessageBoxActivity with a PushInfo, which travels
 * as the serviceInfo extra. onCreate reports page entry with that item's msgType and adds
 * MessageBoxFragment, passing the intent extras as its arguments. onDestroy reports page exit
 * along with the time spent on the screen.
 */
package com.easemob.chat.messagebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.easemob.chat.R;
import com.easemob.chat.ui.BaseActivity;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.domain.PushInfo;

public class MessageBoxActivity extends BaseActivity {
    private long enterTimeMills;
    private long exitTimeMills;

    public static void startMessageBoxActivity(Context context, PushInfo obj) {
        // A null PushInfo only shows a toast and opens nothing, since the screen reads its fields.
        if (obj == null) {
            Toast.makeText(context, "服务号信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, MessageBoxActivity.class);
        intent.putExtra("serviceInfo", obj);
        intent.putExtra("chatType", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);

        // Reporting is wrapped so that missing extras only print a stack trace and do not stop the
        // screen from being built.
        try {
            enterTimeMills = System.currentTimeMillis();
            Intent intent = new Intent();
            PushInfo pushInfo = (PushInfo) getIntent().getExtras().getSerializable("serviceInfo");
            intent.putExtra("msgType", pushInfo.msgType);
            MessageHelper.getInstance().setOnPageEnter(this.getClass(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager ft = getSupportFragmentManager();
        MessageBoxFragment messageBoxFragment = new MessageBoxFragment();
        //pass parameters to chat fragment
        Bundle extras = getIntent().getExtras();
        extras.putInt("chatType", 1);
        messageBoxFragment.setArguments(extras);
        ft.beginTransaction().add(R.id.container, messageBoxFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            exitTimeMills = System.currentTimeMillis();
            Intent intent = new Intent();
            PushInfo pushInfo = (PushInfo) getIntent().getExtras().getSerializable("serviceInfo");
            intent.putExtra("msgType", pushInfo.msgType);
            // The duration covers this instance only: entry at 1000 ms and exit at 4000 ms reports
            // 3000.
            MessageHelper.getInstance().setOnPageExit(this.getClass(), intent, exitTimeMills - enterTimeMills);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
