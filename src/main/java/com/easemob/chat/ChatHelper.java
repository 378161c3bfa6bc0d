/*
 * Acts as a single application-wide bridge between the IM SDK (TIMManager), the EaseUI layer and
 * the app's own data. init must run first: it configures and starts the SDK and registers
 * listeners that forward kicks, read receipts, group membership changes and new messages, mostly
 * to MessageHelper. After that, init installs the EaseUI settings, emoji and notification
 * providers, creates ChatUserManager, the DAOs and the seller broadcast receiver, and loads the
 * shared preferences. While a user is logged in, the contact and robot maps are loaded lazily from
 * ChatUserManager and cached. logout and reset clear those caches, close the database and reset
 * the notifier.
 */
package com.easemob.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.db.ChatDBManager;
import com.easemob.chat.db.DbOpenHelper;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.RobotUser;
import com.easemob.chat.messagebox.MessageBoxService;
import com.easemob.chat.ui.ChatActivity;
import com.easemob.easeui.utils.PreferenceManager;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.MessageHelper;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.FileUtil;
import com.easemob.easeui.utils.PathUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChatHelper implements MessageHelper.SyncGetEaseUserInfo, EaseUI.EaseUserProfileProvider{

	protected static final String TAG = "ChatHelper";
	protected static final String tag = "ChatHelper";
	/**
	 * Created eagerly with every field empty; appContext, easeUI, chatUserManager, sp and the DAOs
	 * are only set by init, so most methods depend on init having run.
	 */
	private static final ChatHelper instance = new ChatHelper();
	/**
	 * data sync listener
	 */
	public interface DataSyncListener {
		/**
		 * sync complete
		 * @param success true：data sync successful，false: failed to sync data
		 */
		void onSyncComplete(boolean success);
	}
	
	private EaseUI easeUI;
	private Context appContext;
	
	/**
	 * Cache of contacts keyed by IM user name; it starts as a Hashtable, so a null key or value
	 * would throw, but setContactList can replace it with any caller-supplied map.
	 */
	private Map<String, EaseUser> contactList = new Hashtable<String, EaseUser>();
	/**
	 * Stays null until getRobotList loads it while logged in; reset sets it back to null so the
	 * next call reloads it.
	 */
	private Map<String, RobotUser> robotList;

	private UserDao userDao;
	private ChatUserManager chatUserManager = null;
	private MobAgentChatConnectionListener mobAgentChatConnectionListener;
	
	/**
	 * Each sync listener list is kept free of duplicates and nulls by its add and remove methods.
	 */
	private List<DataSyncListener> syncGroupsListeners = new ArrayList<>();
	private List<DataSyncListener> syncContactsListeners = new ArrayList<>();
	private List<DataSyncListener> syncBlackListListeners = new ArrayList<>();
	
	private boolean isSyncingGroupsWithServer = false;
	private boolean isSyncingContactsWithServer = false;
	private boolean isSyncingBlackListWithServer = false;
	private boolean isGroupsSyncedWithServer = false;
	private boolean isContactsSyncedWithServer = false;
	private boolean isBlackListSyncedWithServer = false;
	
	private boolean alreadyNotified = false;
	
	private String username;

	private SharedPreferences sp;

	private EMDisconnectedListener mDisconnectedListener;
	public boolean isVoiceCalling;
	public boolean isVideoCalling;
	private IntentFilter filter = new IntentFilter("isSeller");

	private BroadcastReceiver loginSucceedReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it tracks registration across the singleton; unRegisterReceiver checks it so it
	 * never unregisters the same receiver twice.
	 */
	private static boolean isBroadcastRegisted;
	private BroadcastReceiver broadCastReceiver;

	public static boolean isDatabaseUpdate = false;
	/**
	 * True once contactList has been loaded from ChatUserManager; setContactList(null) clears it,
	 * and the next getContactList call while logged in then reloads the map.
	 */
	private boolean hasContactList = false;

	private InviteMessgeDao inviteMessgeDao;

	/**
	 * Registered with MessageHelper in init both as the query-message listener and as a
	 * need-network listener.
	 */
	private final MessageBoxService messageBoxService = new MessageBoxService();

	private TryLoginChat tryLoginChat;

	/**
	 * Created lazily on the first add; it stays null until then, and the connection callback
	 * checks for that.
	 */
	private List<ChatConnectionListener> chatConnectionListeners;

	private boolean isGroupAndContactListenerRegisted;

	private ChatHelper(){
		
		
	}
	
	synchronized public static ChatHelper getInstance(){
		return instance;
	}

	/**
	 * Init database access objects
	 */
	private void initDbDao() {
		// Both DAOs take appContext, so this must run after init has assigned it.
		inviteMessgeDao = new InviteMessgeDao(appContext);
		userDao = new UserDao(appContext);
	}

	private TIMFriendshipSettings initFriendshipSettings() {
		TIMFriendshipSettings settings = new TIMFriendshipSettings();

		return settings;
	}

	private TIMGroupSettings initGroupSettings() {
		TIMGroupSettings settings = new TIMGroupSettings();

		return settings;
	}

	/**
	 * Builds the SDK config from sdkId with crash reporting off, a log listener and DEBUG level,
	 * then starts TIMManager before applying the user config. After that it prepares the app's
	 * file directories and FileUtil.
	 */
	private void initTIM(Context context, EaseUI.EaseUserProfileProvider easeUIUserProvider, int sdkId) {
		TIMSdkConfig timSdkConfig = new TIMSdkConfig(sdkId);
		timSdkConfig.enableCrashReport(false);
		timSdkConfig.setLogListener(new TIMLogListener() {
					@Override
					public void log(int level, String tag, String msg) {
					}
				});
		timSdkConfig.setLogLevel(TIMLogLevel.DEBUG);

		TIMManager.getInstance().init(context, timSdkConfig);
		initUserConfig();
		PathUtils.getInstance().initDirs("galbeto", "fauna", context);
		FileUtil.getIns().init(context);
	}

	/**
	 * Each extension wraps the previous config: message ext around the base, SNS ext around the
	 * message ext, and group ext around the SNS ext. The last wrapper is what gets passed to
	 * setUserConfig.
	 */
	private void initUserConfig() {
		// 用户相关配置
		TIMUserConfig userConfig = new TIMUserConfig()
				//               设置群组资料拉取字段
				.setGroupSettings(initGroupSettings())
				//               设置资料关系链拉取字段
				.setFriendshipSettings(initFriendshipSettings())
				//               设置用户状态变更事件监听器
				.setUserStatusListener(new TIMUserStatusListener() {
					@Override
					public void onForceOffline() {
						// On a forced offline, the conflict listener gets the fixed code 9109 and
						// message first, and MessageHelper is told afterwards; if no conflict
						// listener is set, only MessageHelper hears about it.
						onMobAgentChatConnectionConflict(getAppContext(), 9109, "被其他终端踢下线");
						MessageHelper.getInstance().onAccountLoginOtherDevices();
					}

					// An expired signature triggers the re-login callback set through
					// setTryLoginChat; if none is set, nothing happens.
					@Override
					public void onUserSigExpired() {
						//票据过期，需要重新登录
						tryLoginChat();
					}
				})
				//               设置群关系监听器
				.setGroupEventListener(new TIMGroupEventListener() {
					@Override
					public void onGroupTipsEvent(TIMGroupTipsElem elem) {
						String log = "onGroupTipsEvent, type: " + elem.getTipsType();
					}
				})
				//               设置会话刷新监听器
				.setRefreshListener(new TIMRefreshListener() {
					@Override
					public void onRefreshConversation(List<TIMConversation> conversations) {
						String log = "onRefreshConversation, conversation size: " + conversations.size();
					}

					@Override
					public void onRefresh() {
					}
				});
		// Enables local message storage, read receipts and recent contacts, and sends every batch
		// of receipts on to MessageHelper.
		TIMUserConfigMsgExt configMsgExt = new TIMUserConfigMsgExt(userConfig)
				.enableStorage(true)
				.enableReadReceipt(true)
				.enableRecentContact(true)
				.setMessageReceiptListener(new TIMMessageReceiptListener() {
					@Override
					public void onRecvReceipt(List<TIMMessageReceipt> receiptList) {
						MessageHelper.getInstance().onRecvReceipt(receiptList);
					}
				});
		TIMUserConfigSnsExt configSnsExt = new TIMUserConfigSnsExt(configMsgExt)
				.enableFriendshipStorage(true)
				.setFriendshipProxyListener(new TIMFriendshipProxyListener() {
					@Override
					public void OnAddFriends(List<TIMUserProfile> users) {

					}

					@Override
					public void OnDelFriends(List<String> identifiers) {

					}

					@Override
					public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {

					}

					@Override
					public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {

					}
				});
		// Reassigning userConfig to the outermost wrapper makes setConnectionListener and the
		// final setUserConfig call act on the config that carries all three extensions.
		userConfig = new TIMUserConfigGroupExt(configSnsExt)
				.enableGroupStorage(true)
				.setGroupAssistantListener(new TIMGroupAssistantListener() {
					@Override
					public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
						MessageHelper.getInstance().onMemberJoined(groupId, memberInfos);
					}

					@Override
					public void onMemberQuit(String groupId, List<String> members) {
						MessageHelper.getInstance().onMemberExited(groupId, members);
					}

					@Override
					public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {

					}

					@Override
					public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {

					}

					@Override
					public void onGroupDelete(String groupId) {
						MessageHelper.getInstance().onChatRoomDelete(groupId);

					}

					@Override
					public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {

					}
				});

		// 设置连接状态事件监听器
		userConfig.setConnectionListener(new TIMConnListener() {
			@Override
			public void onConnected() {
				// Listeners are notified in the order they were added; a null list means none have
				// been registered yet.
				if(chatConnectionListeners != null){
					for(ChatConnectionListener listener : chatConnectionListeners){
						listener.onConnected();
					}
				}
			}

			@Override
			public void onDisconnected(int code, String desc) {
				String log = "连接断开 ----- 》" + desc;
			}

			@Override
			public void onWifiNeedAuth(String name) {
				String log = "wifi 需要验证 ------ 》 " + name;
			}
		});
		// 设置新消息监听器
		TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
			@Override
			public boolean onNewMessages(List<TIMMessage> list) {
				// Every message in the batch is wrapped in BaseMessage on its own, so one batch
				// can lead to several notifyOnNewMessageReceive calls.
				for (TIMMessage message : list) {
					BaseMessage msg = new BaseMessage(message);
					// Only messages whose conversation still reports unread messages are
					// forwarded; for example, a message in a conversation with an unread count of
					// 0 is dropped here.
					if (msg.conExt.getUnreadMessageNum()>0){
						Log.e("tgb","在聊天界面中收到信息是否执行chathelper中的回调");
						notifyOnNewMessageReceive(msg);
					}
				}

				return false;
			}
		});
		TIMManager.getInstance().setUserConfig(userConfig);
	}
	
	/**
	 * Unlike the sync listener methods, this one does not check for duplicates, so adding the same
	 * listener twice gives two onConnected calls.
	 */
	public void addChatConnectionListener(ChatConnectionListener listener){
		if(listener == null){
			return;
		}
		if(chatConnectionListeners == null){
			chatConnectionListeners = new ArrayList<>();
		}
		chatConnectionListeners.add(listener);
	}

	public void addSyncBlackListListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		// The contains check keeps each listener at most once, so a repeated add has no effect.
		if(!syncBlackListListeners.contains(listener)){
			syncBlackListListeners.add(listener);
		}
	}
	
	public void addSyncContactListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		if(!syncContactsListeners.contains(listener)){
			syncContactsListeners.add(listener);
		}
	}
	
	public void addSyncGroupListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		if(!syncGroupsListeners.contains(listener)){
			syncGroupsListeners.add(listener);
		}
	}


	/**
	 * after a database update, reload the profiles of contacts that have no user type
	 */
	public void checkShouldUpdateUserInfo() {
		// Runs only when logged in and when init copied a true database-update flag from
		// DbOpenHelper. It reads contacts from userDao, not from the in-memory cache, and calls
		// the profile provider for each user whose userType is null, ignoring the value it
		// returns.
		if (isLoggedIn()) {
			if(isDatabaseUpdate) {
				Map<String, EaseUser> contactList = userDao.getContactList();
				for (String key : contactList.keySet()) {
					EaseUser user = contactList.get(key);
					if (user != null && user.userType == null) {
						easeUI.getUserProfileProvider().getEaseUser(key);
					}
				}
			}
		}
	}
	
	public void clearChatSoundConfig(){
		if(sp != null){
			// Clears every key in the "chatConfig" preferences, including the isSeller flag
			// written by the seller receiver.
			sp.edit().clear().apply();
		}
	}
	
	protected void onCurrentAccountRemoved() {
		if (mDisconnectedListener != null) {
			mDisconnectedListener.onCurrentAccountRemoved();
		}
	}

	public void onMobAgentChatConnectionConflict(Context context, final int error, String message) {
		// If no conflict listener has been set, the conflict is silently dropped.
		if (mobAgentChatConnectionListener != null) {
			mobAgentChatConnectionListener.onConnectionChatConflict(context, error, message);
		}
	}
	
	public Context getAppContext() {
		return appContext;
	}
	
	/**
	 * get contact list
	 * 
	 * @return
	 */
	public Map<String, EaseUser> getContactList() {
		// Loads once per login: the first call while logged in fetches the map from
		// ChatUserManager and sets hasContactList. After reset, setContactList(null) clears the
		// flag, so the next call reloads. When not logged in, it returns the cached map as it is,
		// which may be empty.
		if (isChatLogin() && (contactList == null || !hasContactList)) {
			hasContactList = true;
			contactList = chatUserManager.getContactList();
		}
		return contactList;
	}

	/**
	 * Get current logged in user name
	 * @return
	 */
	public String getCurrentUserName() {
		// The name is cached after the first non-null result; reset does not clear it, only
		// setCurrentUserName changes it.
		if (username == null) {
			username = chatUserManager.getCurrentUserName();
		}
		return username;
	}
	
	public EaseUser getEaseUser(String username){
		// Goes through getContactList, so this lookup can trigger the lazy contact load.
		Map<String, EaseUser> contactList = getContactList();
		if(contactList != null){
			return contactList.get(username);
		}else{
			return null;
		}
	}
	
	public ChatUserManager getModel() {
		return chatUserManager;
	}
	

	/**
	 * get notification manager
	 * 
	 * @return
	 */
	public EaseNotifier getNotifier(){
		// easeUI is assigned in init, so this needs init to have succeeded.
		return easeUI.getNotifier();
	}
	
	
    /**
     * get chat robot list
     * @return
     */
    public Map<String, RobotUser> getRobotList() {
    	// Loaded at most once while the list is null; it is not loaded when no user is logged in.
    	if(isChatLogin() && robotList == null){
    		robotList = chatUserManager.getRobotList();
    	}
        return robotList;
    }
    
    @Deprecated
    public EaseUser getToChatUser(String username){
        return chatUserManager.getToChatUser(username);
    }

	/**
	 * init chat environment
	 * @param context
	 */
	public void init(Context context, EaseUI.EaseUserProfileProvider easeUIUserProvider, int sdkId) {
		// MessageHelper and the SDK are initialised before EaseUI. The rest of the setup runs only
		// if EaseUI.init returns true; otherwise appContext, easeUI, sp and chatUserManager stay
		// null.
		MessageHelper.init();
		initTIM(context, easeUIUserProvider, sdkId);
		if (EaseUI.getInstance().init(context)) {
			// The same "chatConfig" preferences are shared by the notifier, the seller receiver
			// and clearChatSoundConfig.
			sp = context.getSharedPreferences("chatConfig", Context.MODE_PRIVATE);
			appContext = context;
			easeUI = EaseUI.getInstance();
			// Without a provider from the app, profiles come from the contacts (getEaseUser).
			easeUI.setUserProfileProvider(easeUIUserProvider != null ? easeUIUserProvider : this);
			
			// The installed providers call getModel() only when they are invoked, so creating
			// chatUserManager on the following line is early enough.
			setEaseUIProviders();
			
			chatUserManager = new ChatUserManager(appContext);
			//set chat options
			setChatoptions();
			
			PreferenceManager.init(context);
			broadcastManager = LocalBroadcastManager.getInstance(appContext);
			initDbDao();
			// registerReceiver uses appContext and the notifier, so it has to run after both are
			// available.
			registerReceiver();
			// config notification sound and vibrant
			getNotifier().setSharedPreference(sp);

			MessageHelper.getInstance().setSyncGetEaseUserInfo(this);
			MessageHelper.getInstance().setNotifyQueryMessageListener(messageBoxService);
			MessageHelper.getInstance().addNeedNetworkListener(messageBoxService);
			com.easemob.easeui.utils.PreferenceManager.init(context);
			// Takes a snapshot of the database helper's flag for checkShouldUpdateUserInfo.
			isDatabaseUpdate = DbOpenHelper.isDatabaseUpdate;
		}
	}
	
	/**
	 * return boolean if the blacklist has been synced from server
	 * @return
	 */
	public boolean isBlackListSyncedWithServer() {
		return isBlackListSyncedWithServer;
	}

	public boolean isChatLogin(){
		// The SDK reports a non-empty login user only while a session exists; isLoggedIn uses the
		// same test.
		return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
	}
	
	/**
	 * return boolean if the contactlist has been synced from server
	 * @return
	 */
	public boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}
	
	/**
	 * return boolean if grouplist has been synced from server
	 * @return
	 */
	public boolean isGroupsSyncedWithServer() {
		return isGroupsSyncedWithServer;
	}

	/**
	 * Is logged in
	 * @return
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
	}
	
	/**
	 * mark that receiving events has been notified
	 */
	synchronized public void notifyForRecevingEvents() {
		// Once set, the flag stays true until reset or logout clears it.
		if (alreadyNotified) {
			return;
		}

		alreadyNotified = true;
	}

	public void notifyOnNewMessageReceive(BaseMessage message){
		// Null messages, group messages and system messages are ignored. Command messages are
		// always marked read. If a command message comes from MessageHelper's command user, it
		// goes only to handleCmdMsg. A command message from anyone else falls through and is
		// broadcast like a normal message.
		if(message == null || message.chatType == TIMConversationType.Group){
			return;
		} else if(message.msgType == BaseMessage.BaseMessageType.SYSTEM){
			return;
		}else{
            if (message.isCmdMsg()){
                message.readMessage();
                if (TextUtils.equals(message.getSender(), MessageHelper.getInstance().getCmdUserName())){
                    MessageHelper.getInstance().handleCmdMsg(message);
                    return;
                }
            }
			// Broadcasting and notifying need the context and EaseUI from init; before that, the
			// message is dropped.
			if(appContext == null || easeUI == null){
				return;
			}
			Intent onNewMessageIntent = new Intent();
			onNewMessageIntent.setAction("broadcast_chat_new_msg_action");
			onNewMessageIntent.setPackage(appContext.getPackageName());
			// The message is serialised to JSON with Gson and sent as a broadcast limited to the
			// app's own package, and then passed to the notifier.
			onNewMessageIntent.putExtra("recvNewMsg",new Gson().toJson(message));
			appContext.sendBroadcast(onNewMessageIntent);
			getNotifier().onNewMsg(message);
		}
	}

	/**
	 * Log out
	 */
	public void logout() {
		// Logs out of the SDK without a callback, then clears the local caches and closes the
		// database through reset.
		TIMManager.getInstance().logout(null);

		reset();
		alreadyNotified = false;
	}

	public void popActivity(Activity activity) {
		easeUI.popActivity(activity);
	}
	
	public void pushActivity(Activity activity) {
		easeUI.pushActivity(activity);
	}

	/**
	 * Each call registers a new receiver for the "isSeller" action and keeps only the latest one
	 * for unRegisterReceiver.
	 */
	public void registerReceiver(){
		BroadcastReceiver sellerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(TextUtils.equals("isSeller", intent.getAction())) {
					if(sp != null){
						// commit writes the flag synchronously, so the preferences handed to the
						// notifier below already contain the new value.
						sp.edit().putBoolean("isSeller", true).commit();
					}
					getNotifier().setIsSeller(true);
				}else{
					if(sp != null){
						sp.edit().putBoolean("isSeller", false).commit();
					}
					getNotifier().setIsSeller(false);
				}
				getNotifier().setSharedPreference(sp);
			}
		};
		appContext.registerReceiver(sellerReceiver, filter);
		loginSucceedReceiver = sellerReceiver;
		isBroadcastRegisted = true;
	}
	/**
	 * remove chat connection listeners
	 */
	public void removeChatConnectionListener(ChatConnectionListener listener){
		// A null list or a listener that is not present leaves the list unchanged.
		if(listener != null && chatConnectionListeners != null && !chatConnectionListeners.isEmpty()){
			chatConnectionListeners.remove(listener);
		}
	}
	public void removeSyncBlackListListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		if(syncBlackListListeners.contains(listener)){
			syncBlackListListeners.remove(listener);
		}
	}

	public void removeSyncContactListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		if(syncContactsListeners.contains(listener)){
			syncContactsListeners.remove(listener);
		}
	}
	
	public void removeSyncGroupListener(DataSyncListener listener){
		if(listener == null){
			return;
		}
		if(syncGroupsListeners.contains(listener)){
			syncGroupsListeners.remove(listener);
		}
	}
	
	/**
	 * Clears the contact cache in place and re-enables lazy loading, drops the robot list, closes
	 * the database and resets the notifier. It does not log out of the SDK.
	 */
	synchronized public void reset() {
		alreadyNotified = false;

		setContactList(null);
		setRobotList(null);

		ChatDBManager.getInstance().closeDB();


		getNotifier().reset();
	}
	
	/**
	 * Users with an empty IM name are skipped completely; otherwise the cache is updated first and
	 * then ChatUserManager saves the user.
	 */
	public void saveContact(EaseUser user){
		if(!TextUtils.isEmpty(user.getImUserName())){
			contactList.put(user.getImUserName(), user);
			chatUserManager.saveContact(user);
		}
	}
	
	/**
	 * Passing null clears the current map in place and allows a reload. Passing a map replaces the
	 * reference without copying it and leaves hasContactList unchanged; if that flag is false, the
	 * next logged-in getContactList call replaces the map again with a fresh load.
	 */
	public void setContactList(Map<String, EaseUser> aContactList) {
		if (aContactList == null) {
			hasContactList = false;
			contactList.clear();
		} else {
			contactList = aContactList;
		}
	}
	
	public void setCurrentUserName(String username) {
		this.username = username;
		chatUserManager.setCurrentUserName(username);
	}

	protected void setEaseUIProviders(){
        //set options
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            
            @Override
            public boolean isSpeakerOpened() {
                // Every setting is read from ChatUserManager at each call, so changes take effect
                // without reinstalling the provider.
                return getModel().getSettingMsgSpeaker();
            }
            
            @Override
            public boolean isMsgVibrateAllowed(BaseMessage message) {
                return getModel().getSettingMsgVibrate();
            }
            
            @Override
            public boolean isMsgSoundAllowed(BaseMessage message) {
                return getModel().getSettingMsgSound();
            }
            
            @Override
            public boolean isMsgNotifyAllowed(BaseMessage message) {
                // Without a message, only the global notification switch decides.
                if(message == null){
                    return getModel().getSettingMsgNotification();
                }
                if(!getModel().getSettingMsgNotification()){
                    return false;
                }else{
                    String chatUsename = null;
                    List<String> notNotifyIds = null;
					// The disabled-id list is used only for one-to-one chats. For any other type,
					// both locals stay null and the method returns true; for example, a C2C sender
					// listed in getDisabledIds returns false, while the same sender in another
					// chat type returns true.
					if (message.chatType == TIMConversationType.C2C) {
						chatUsename = message.getSender();
						notNotifyIds = getModel().getDisabledIds();
					}

                    if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
                        return true;
                    } else {
                        return false; 
                    }
                }
            }
        });
        //set emoji icon provider
        easeUI.setEmojiconInfoProvider(new EaseUI.EaseEmojiconInfoProvider() {

            @Override
            public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
                return null;
            }
            
            @Override
            public Map<String, Object> getTextEmojiconMapping() {
                return null;
            }
        });
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            
            @Override
            public String getDisplayedText(BaseMessage message) {
                // be used on notification bar, different text according to the message type.
                String ticker = EaseCommonUtils.getMessageDigest(message.getMessage(), appContext);
                if(message.msgType == BaseMessage.BaseMessageType.TEXT){
                    // For text messages, every bracketed token of two or three characters, such as
                    // "[ab]" or "[abc]", is replaced with the fixed placeholder; "[a]" and
                    // "[abcd]" are left unchanged.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                String nickName;
                nickName = "";
                if (MessageHelper.getInstance().checkIsNotifyMsg(message)){
                    if (TextUtils.isEmpty(nickName)){
                        return "示例推送";
                    }else {
                        return nickName;
                    }
                }else{
                    // The lookup uses whichever profile provider init installed, either the app's
                    // or this helper's getEaseUser. An empty digest gives a shorter sentence built
                    // from the nickname.
                    EaseUser user = easeUI.getUserProfileProvider().getEaseUser(message.getSender());
                    if(user != null){
                        return TextUtils.isEmpty(ticker)?user.nickName + "发来了新的消息" : user.nickName + "发来了: " + ticker;
                    }else{
                        return "你的好友发来了" + ticker;
                    }
                }

            }
            
            @Override
            public String getLatestText(BaseMessage message, int fromUsersNum, int messageNum) {
                // Both counts are inserted as they are, so 2 senders and 5 messages produce a
                // sentence that says two friends sent five messages.
                return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
            }
            
            @Override
            public int getSmallIcon(BaseMessage message) {
                // here can change notification small icon
                return 0;
            }
            
            @Override
            public Intent getLaunchIntent(BaseMessage message) {
                // you can set what activity you want display when user click the notification
                Intent intent = null;
                // Text notify messages get the launch intent that MessageHelper builds from the
                // message's ext map. Every other message opens ChatActivity with isNewChat false,
                // and only C2C messages also carry the sender id, chatType 1 and isBackToMain.
                if (message.msgType == BaseMessage.BaseMessageType.TEXT){
                    if (MessageHelper.getInstance().checkIsNotifyMsg(message)){
                        intent = MessageHelper.getInstance().getLaunchIntent(appContext,message.extMap);
                    }else {
                        intent = new Intent(appContext, ChatActivity.class);
                        intent.putExtra("isNewChat",false);
                        if (message.chatType == TIMConversationType.C2C){
                            intent.putExtra("userId",message.getSender());
                            intent.putExtra("chatType",1);
                            intent.putExtra("isBackToMain", true);
                        }
                    }
                }else {
                    intent = new Intent(appContext, ChatActivity.class);
                    intent.putExtra("isNewChat",false);
                    if (message.chatType == TIMConversationType.C2C){
                        intent.putExtra("userId",message.getSender());
                        intent.putExtra("chatType",1);
                        intent.putExtra("isBackToMain", true);
                    }
                }

                
                return intent;
            }

			@Override
			public String getTitle(BaseMessage message) {
				return null;
			}
		});
    }

	public void setMobAgentChatConnectionListener(
			MobAgentChatConnectionListener mobAgentChatConnectionListener) {
		this.mobAgentChatConnectionListener = mobAgentChatConnectionListener;
	}
	
	public void setRobotList(Map<String, RobotUser> robotList) {
        this.robotList = robotList;
    }

	public void setTryLoginChat(TryLoginChat tryLoginChat){
		this.tryLoginChat = tryLoginChat;
	}

	public void setmDisconnectedListener(EMDisconnectedListener mDisconnectedListener){
		this.mDisconnectedListener=mDisconnectedListener;
	}


	public void tryLoginChat(){
		// Does nothing until setTryLoginChat has supplied a callback.
		if(tryLoginChat != null){
			tryLoginChat.tryLoginChat();
		}
	}

	public void unRegisterReceiver(){
		// The static flag stops a second unregister of the same receiver, which Android rejects
		// with an IllegalArgumentException.
		if (loginSucceedReceiver != null && isBroadcastRegisted){
			appContext.unregisterReceiver(loginSucceedReceiver);
			isBroadcastRegisted = false;
		}
	}
	
	/**
	 * update user list to cache and database
	 */
	public void updateContactList(List<EaseUser> contactInfoList) {
		// Merges the given users into the cache by IM name, replacing existing entries, and then
		// saves the whole cache rather than only the new users; an empty list still re-saves every
		// cached contact.
		for (EaseUser u : contactInfoList) {
			contactList.put(u.getImUserName(), u);
		}
		ArrayList<EaseUser> mList = new ArrayList<EaseUser>();
		mList.addAll(contactList.values());
		chatUserManager.saveContactList(mList);
	}

	/**
	 * set global setting for chat
	 */
	private void setChatoptions() {
	}

	@Override
	public void onSyncGetEaseUserInfo(EaseUser easeUser) {
	}

	/**
	 * chat connection listener
	 */
	public interface ChatConnectionListener {
		/**
		 * connected to the chat server
		 */
		void onConnected();
	}

	/**
	 * user logged out of account
	 */
	public interface EMDisconnectedListener {
		/**
		 * 用户在其他地方登录，断开连接
		 */
		void onCurrentAccountRemoved();
	}

	/**
	 * connection conflict listener
	 */
	public interface MobAgentChatConnectionListener {
		/**
		 * method on connection chat conflict
		 */
		void onConnectionChatConflict(Context context, int error, String message);
	}

	/**
	 * User needs to log in to the chat.
	 */
	public interface TryLoginChat {
		/**
		 * Called through the helper's tryLoginChat, which the SDK's signature-expiry callback
		 * reaches.
		 */
		void tryLoginChat();
	}

}
