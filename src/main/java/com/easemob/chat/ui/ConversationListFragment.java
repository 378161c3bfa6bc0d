/*
 * Conversation list screen with a message/contacts tab bar, built on EaseConversationListFragment.
 * initView adds a hidden network-error banner and the tab bar, starts a chat login when no user is
 * logged in, and registers as a ChatHelper connection listener until onDestroy. A disconnect
 * triggers one login retry before the error text is set. The message tab reloads conversations
 * while the contacts tab fills the list with the users from ChatHelper's contact map. Item taps
 * open the message box or a chat, and a context menu deletes a conversation together with its
 * stored invite messages.
 */
package com.easemob.chat.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.R;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.messagebox.MessageBoxActivity;
import com.easemob.chat.utils.NetUtils;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.domain.PushInfo;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 *
 */
public class ConversationListFragment extends EaseConversationListFragment implements ChatHelper.ChatConnectionListener{
    /**
     * Text inside the error banner, set by onConnectionDisconnected to a login-failed or
     * no-network message.
     */
    private TextView errorText;
    protected RadioButton msgBtn ,contactsBtn;  //消息和联系人按钮
    protected RadioGroup tabMenu;  //顶部的菜单栏
    /**
     * Counts login retries after a disconnect; nothing in this class resets it, so only the
     * fragment's first disconnect retries instead of showing the error.
     */
    protected int tryLoginCount = 0;
    /**
     * Both are filled only when the contacts tab is chosen; recentUsers is reused across switches
     * and cleared before each refill.
     */
    private Map<String, EaseUser> contactList;
    private List<EaseUser> recentUsers;

    /**
     * 创建 StateListDrawable
     * @param normalDrawable
     * @param selectedDrawable
     * @return
     */
    private StateListDrawable createDrawableSelectorWithDrawable(Drawable normalDrawable, Drawable selectedDrawable){
        // StateListDrawable returns the first entry whose states all match, so the checked+enabled
        // entry must come before the empty catch-all; in the reverse order the normal image would
        // always win.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // these are arranged based on priority of matching
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable); // default
        return stateListDrawable;
    }
    @Override
    protected void initView() {
        super.initView();
        // The error view is attached now, but its container is set to GONE so the banner starts
        // hidden.
        View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        errorItemContainer.setVisibility(View.GONE);

        //添加顶部
        View tabMenuView = View.inflate(getActivity(), R.layout.conversation_bottom_tab_container_layout, null);
        tabMenu = (RadioGroup)tabMenuView.findViewById(R.id.tab_menu);
        msgBtn = (RadioButton)tabMenuView.findViewById(R.id.message);
        contactsBtn = (RadioButton)tabMenuView.findViewById(R.id.contacts);
        tabContainer.addView(tabMenuView);


        // Icon size is 24.5 dp converted to pixels for this screen; setCompoundDrawables draws
        // each drawable at its own bounds, so setBounds must run first or the icons have no size.
        int imgWidth = EaseCommonUtils.dp2px(24.5f, getActivity());

        //选择器，添加菜单图片
        StateListDrawable xiaoxiDrawable = createDrawableSelectorWithDrawable(getResources().getDrawable(R.drawable.ico_xiaoxi_normal), getResources().getDrawable(R.drawable.ico_xiaoxi_hl));
        StateListDrawable contactDrawable = createDrawableSelectorWithDrawable(getResources().getDrawable(R.drawable.ico_lianxiren_normal), getResources().getDrawable(R.drawable.ico_lianxiren_hl));
        contactDrawable.setBounds(0,0,imgWidth,imgWidth);
        xiaoxiDrawable.setBounds(0,0,imgWidth,imgWidth);
        msgBtn.setCompoundDrawables(null, xiaoxiDrawable, null, null);
        contactsBtn.setCompoundDrawables(null, contactDrawable, null, null);
        //默认是选中消息菜单项
        msgBtn.setChecked(true);


        // An empty login user means the IM SDK has no session yet, so a login is started before
        // listening for connection events.
        if(TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
            ChatHelper.getInstance().tryLoginChat();
        }
        //监听聊天连接状态
        ChatHelper.getInstance().addChatConnectionListener(this);

        //获取其他Activity传进来的参数
        Bundle args = getArguments();
        // Arguments are optional; only hideTitle set to true hides the title bar's left layout.
        if(args != null){
            //是否隐藏titlebar
            boolean hideTitle = args.getBoolean("hideTitle", false);
            if(hideTitle)
            {
                titleBar.setLeftLayoutVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onConnected() {
        // A successful connection is handed to the superclass's connected handling.
        onConnectionConnected();
    }

    @Override
    protected void onConnectionDisconnected() {
        //登录聊天
        if(tryLoginCount == 0){
            // First disconnect: retry the login silently and count it; from the second disconnect
            // on, the superclass handling runs and the error text depends on whether any network
            // is available.
            ChatHelper.getInstance().tryLoginChat();
            tryLoginCount ++;
        } else {
            super.onConnectionDisconnected();
            //set the network error message
            if(NetUtils.hasNetwork(getActivity())){
                errorText.setText("聊天账号登录失败，请稍后重试");
            }else{
                errorText.setText(R.string.the_current_network);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.delete_conversation) {
            handled = true;
            // Only conversation rows can be deleted, found by the long-pressed row's
            // AdapterContextMenuInfo position; the conversation is removed in the IM SDK, then the
            // local invite messages stored under the same peer, then the list is refreshed.
            if(conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position) instanceof TIMConversation){
                TIMConversation tobeDeleteCons = (TIMConversation) conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
                TIMManagerExt.getInstance().deleteConversation(tobeDeleteCons.getType(), tobeDeleteCons.getPeer());
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                inviteMessgeDao.deleteMessage(tobeDeleteCons.getPeer());
                refresh();
            }
        }
        // The delete item is consumed even when the row is not a conversation, so the superclass
        // sees only other menu items.
        return handled ? true : super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Every long-pressed row gets the delete menu, whatever type its item is.
            getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }


    @Override
    public void onDestroy() {
        // Removing the listener here pairs with the add in initView, so ChatHelper stops calling
        // into a destroyed fragment.
        super.onDestroy();
        //退出时移除连接监听
        ChatHelper.getInstance().removeChatConnectionListener(this);
    }

    /**
     * 消息列表每一项，点击时回调
     */
    @Override
    protected void setUpView() {
        super.setUpView();
        // 底部菜单点击切换联系人事件
        tabMenuItemClickEvent();
        // Long-pressing a list row opens the menu built in onCreateContextMenu.
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                //item可能是PushInfo（群，系统通知）和 TIMConversation
                Object item = conversationListView.getItem(position);

                // A notification item opens the message box and, when logged in, marks the C2C
                // conversation named by push.imUserName read and tells MessageHelper the unread
                // count changed, passing null as the user.
                if(item instanceof PushInfo){//如果是系统通知,进入消息盒子
                    PushInfo push = (PushInfo)item;
                    MessageBoxActivity.startMessageBoxActivity(getActivity(), push);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
                    //设置已读
                    if(!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
                        TIMConversation recentlyconversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, push.imUserName);
                        if(recentlyconversation != null){
                            //将这个会话的所有消息置为已读
                            new TIMConversationExt(recentlyconversation).setReadMessage(null,null);
                            //通知未读数改变
                            MessageHelper.getInstance().onMessageReaded(null);
                        }
                    }
                }
                //如果是会话item
                else if( item instanceof TIMConversation ){
                    // Messages are marked read before the self check, so tapping one's own
                    // conversation clears its unread state but opens no chat.
                    final TIMConversation conversation = (TIMConversation)item;
                    String username = conversation.getPeer();
                    //将这个会话的所有消息置为已读
                    new TIMConversationExt(conversation).setReadMessage(null,null);
                    if (username.equals(TIMManager.getInstance().getLoginUser())){
                        Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                    }else{
                        // 进入聊天页面
                        ChatActivity.startChatActivity(getActivity(), username, conversation.getType(), false);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
                        //通知未读数改变
                        MessageHelper.getInstance().onMessageReaded(username);
                    }
                }
                else if( item instanceof EaseUser ) //如果是用户
                {
                    String userName = ((EaseUser)item).getImUserName();

                }

            }
        });
    }

    /**
     * 底部菜单切换联系人
     */
    protected void tabMenuItemClickEvent(){
        // The contacts branch rebuilds recentUsers from the contact map on every switch, in the
        // map's iteration order, and hands it to the list view; the message branch sets the title
        // and reloads conversations through refresh(). Both branches set the two buttons' checked
        // state and swap their red and black text colours.
        tabMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 消息
                if(checkedId == R.id.message){
                    msgBtn.setChecked(true);
                    contactsBtn.setChecked(false);
                    msgBtn.setTextColor(getResources().getColor(R.color.red_2));
                    contactsBtn.setTextColor(getResources().getColor(R.color.black_2));
                    titleBar.setTitle("消息");
                    refresh();
                }
                // 联系人
                else if(checkedId == R.id.contacts){
                    titleBar.setTitle("最近联系人");

                    if (recentUsers == null){
                        recentUsers = new ArrayList<>();
                    }
                    if (recentUsers.size()>0){
                        recentUsers.clear();
                    }
                    contactList = ChatHelper.getInstance().getContactList();
                    for (String str : contactList.keySet()){
                        EaseUser easeUser = contactList.get(str);
                        recentUsers.add(easeUser);
                    }
                    conversationListView.setUsersData(recentUsers);

                    msgBtn.setTextColor(getResources().getColor(R.color.black_2));
                    contactsBtn.setTextColor(getResources().getColor(R.color.red_2));
                    msgBtn.setChecked(false);
                    contactsBtn.setChecked(true);
                }

            }
        });
    }


    /**
     * 保存联系人信息
     * @param easeUser
     */
    @Override
    protected void saveUser(EaseUser easeUser) {
        // Contacts handed over by the superclass are stored through ChatHelper.
        ChatHelper.getInstance().saveContact(easeUser);
    }
}
