/*
 * A placeholder chat row that inflates nothing, hides itself and leaves every hook empty, so a
 * message given this row takes no space in the list.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.easemob.easeui.BaseMessage;

public class BaseCustomRow extends BaseChatRow{
    public BaseCustomRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // With no layout inflated, every shared view lookup in the base class returns null, and
        // the base class's null checks keep setUpView from touching those views.
        setVisibility(View.GONE);
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onSetUpView() {

    }

    @Override
    protected void onBubbleClick() {

    }
}
