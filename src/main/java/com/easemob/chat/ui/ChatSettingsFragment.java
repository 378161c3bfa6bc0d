/*
 * Shows the message-notification settings screen and keeps its toggles in step with the
 * ChatUserManager taken from ChatHelper. initView finds every row and switch, loads the saved
 * values into the toggles and routes row taps to onClick, which flips a toggle and writes the new
 * value to the model at once. updateNotifyView shows or hides the sound and vibrate rows with
 * their two labels as notification is switched. backPressed copies the notification, sound,
 * vibrate and speaker toggles back into the model before the title bar's back action closes the
 * activity.
 */
package com.easemob.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.ChatUserManager;
import com.easemob.chat.R;
import com.easemob.easeui.ui.EaseBaseFragment;
import com.easemob.easeui.widget.ToggleButton;

/**
 * 聊天消息通知相关的设置
 *
 */
public class ChatSettingsFragment extends EaseBaseFragment implements View.OnClickListener{

    /**
     * Clickable rows: a tap anywhere on a row goes to onClick, which flips the matching toggle
     * declared below.
     */
    private RelativeLayout rl_switch_notification;
    private RelativeLayout rl_switch_sound;
    private RelativeLayout rl_switch_vibrate;
    private RelativeLayout rl_switch_speaker;
    
    /**
     * 聊天室创建者离开的开关
     */
    private RelativeLayout rl_switch_chatroom_leave;
    
    /**
     * Toggles whose on/off state mirrors one setting each in settingsModel.
     */
    private ToggleButton notifiSwitch;
    private ToggleButton soundSwitch;
    private ToggleButton vibrateSwitch;
    private ToggleButton speakerSwitch;
    private ToggleButton ownerLeaveSwitch;
    
    private LinearLayout blacklistContainer;
    private LinearLayout userProfileContainer;
    private Button logoutBtn;
    private LinearLayout llDiagnose;
    private LinearLayout pushNick;

    /**
     * Labels shown and hidden together with the sound and vibrate rows by updateNotifyView.
     */
    private TextView textview1;

    private TextView textview2;
    /**
     * Settings store assigned in initView; every setting read or write here goes through it, so it
     * must be set before onClick or backPressed run.
     */
    private ChatUserManager settingsModel;
    
    @Override
    protected void setUpView() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container (false), because the fragment framework adds the
        // returned view itself.
        return inflater.inflate(R.layout.em_fragment_conversation_settings, container,false);
    }

    @Override
    protected void initView() {
        // Every lookup goes through getView(), so initView needs the layout returned by
        // onCreateView to be in place already.
        rl_switch_notification = (RelativeLayout) getView().findViewById(R.id.rl_switch_notification);
        rl_switch_sound = (RelativeLayout) getView().findViewById(R.id.rl_switch_sound);
        rl_switch_vibrate = (RelativeLayout) getView().findViewById(R.id.rl_switch_vibrate);
        rl_switch_speaker = (RelativeLayout) getView().findViewById(R.id.rl_switch_speaker);
        rl_switch_chatroom_leave = (RelativeLayout) getView().findViewById(R.id.rl_switch_chatroom_owner_leave);
        
        notifiSwitch = (ToggleButton) getView().findViewById(R.id.switch_notification);
        soundSwitch = (ToggleButton) getView().findViewById(R.id.switch_sound);
        vibrateSwitch = (ToggleButton) getView().findViewById(R.id.switch_vibrate);
        speakerSwitch = (ToggleButton) getView().findViewById(R.id.switch_speaker);
        ownerLeaveSwitch = (ToggleButton)getView().findViewById(R.id.switch_owner_leave);

        textview1 = (TextView) getView().findViewById(R.id.textview1);
        textview2 = (TextView) getView().findViewById(R.id.textview2);

        blacklistContainer = (LinearLayout) getView().findViewById(R.id.ll_black_list);
        userProfileContainer = (LinearLayout) getView().findViewById(R.id.ll_user_profile);
        
        llDiagnose = (LinearLayout)getView().findViewById(R.id.ll_diagnose);
        pushNick = (LinearLayout) getView().findViewById(R.id.ll_set_push_nick);
        // Fetched before the saved values are read below, since the toggle start states come from
        // it.
        settingsModel = ChatHelper.getInstance().getModel();
        rl_switch_notification.setOnClickListener(this);
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);
        rl_switch_speaker.setOnClickListener(this);
        rl_switch_chatroom_leave.setOnClickListener(this);

        // Tapping the notification switch itself only shows or hides the dependent rows; the new
        // value reaches the model later, through backPressed.
        notifiSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            
            @Override
            public void onToggle(boolean on) {
                if(on){
                    updateNotifyView(true);
                }else{
                    updateNotifyView(false);
                }
            }
        });
        // initialize state based on saved preferences
        if(settingsModel.getSettingMsgNotification()){
            // updateNotifyView runs as well as the toggle so the dependent rows match the saved
            // value on first display; a saved false hides sound, vibrate and both labels straight
            // away.
            notifiSwitch.toggleOn();
            updateNotifyView(true);
        }else{
            notifiSwitch.toggleOff();
            updateNotifyView(false);
        }
        
        // Sound, vibrate and speaker toggles just take their saved value and change no visibility.
        if(settingsModel.getSettingMsgSound()){
            soundSwitch.toggleOn();
        }else{
            soundSwitch.toggleOff();
        }

        if(settingsModel.getSettingMsgVibrate()){
            vibrateSwitch.toggleOn();
        }else{
            vibrateSwitch.toggleOff();
        }

        if(settingsModel.getSettingMsgSpeaker()){
            speakerSwitch.toggleOn();
        }else{
            speakerSwitch.toggleOff();
        }
        
        
        // backPressed runs first so that toggles changed by tapping the switch itself, which
        // onClick never saw, are written to the model before the activity finishes with a
        // slide-out animation.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_right);

            }
        });
    }
    
    /**
     * true shows the sound and vibrate rows and both labels; false uses GONE, so they take no
     * space and the remaining rows close up.
     */
    private void updateNotifyView(boolean on){
        if(on){
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);

            textview1.setVisibility(View.VISIBLE);
            textview2.setVisibility(View.VISIBLE);
        }else{
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);

            textview1.setVisibility(View.GONE);
            textview2.setVisibility(View.GONE);
        }
    }


    /**
     * Writes each of the four toggle states into the model whether or not it changed, and
     * re-applies the notification visibility; ownerLeaveSwitch is not copied here, so its value
     * reaches the model only through onClick.
     */
    public void backPressed(){
        if(notifiSwitch.isToggleOn()){
            updateNotifyView(true);
            settingsModel.setSettingMsgNotification(true);
            
        }else{
            updateNotifyView(false);
            settingsModel.setSettingMsgNotification(false);
        }
        if(soundSwitch.isToggleOn()){
            settingsModel.setSettingMsgSound(true);
        }else{
            settingsModel.setSettingMsgSound(false);
        }
        if(vibrateSwitch.isToggleOn()){
            settingsModel.setSettingMsgVibrate(true);
        }else{
            settingsModel.setSettingMsgVibrate(false);
        }
        if(speakerSwitch.isToggleOn()){
            settingsModel.setSettingMsgSpeaker(true);
        }else{
            settingsModel.setSettingMsgSpeaker(false);
        }
      
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; each branch reads the toggle's current state, flips
        // it and stores the new value at once, e.g. a tap on the sound row while it is on turns
        // soundSwitch off and calls setSettingMsgSound(false).
        int id = v.getId();
        // Turning notification off also hides the sound and vibrate rows, but their own stored
        // values stay as they were.
        if (id == R.id.rl_switch_notification){
                if (notifiSwitch.isToggleOn()) {
                    notifiSwitch.toggleOff();
                    updateNotifyView(false);
                    settingsModel.setSettingMsgNotification(false);
                } else {
                    notifiSwitch.toggleOn();
                    updateNotifyView(true);
                    settingsModel.setSettingMsgNotification(true);
                }

        } else if (id == R.id.rl_switch_sound){
                if (soundSwitch.isToggleOn()) {
                    soundSwitch.toggleOff();
                    settingsModel.setSettingMsgSound(false);
                } else {
                    soundSwitch.toggleOn();
                    settingsModel.setSettingMsgSound(true);
                }

        } else if (id == R.id.rl_switch_vibrate){
                if (vibrateSwitch.isToggleOn()) {
                    vibrateSwitch.toggleOff();
                    settingsModel.setSettingMsgVibrate(false);
                } else {
                    vibrateSwitch.toggleOn();
                    settingsModel.setSettingMsgVibrate(true);
                }
        } else if (id == R.id.rl_switch_speaker){
                if (speakerSwitch.isToggleOn()) {
                    speakerSwitch.toggleOff();
                    settingsModel.setSettingMsgSpeaker(false);
                } else {
                    speakerSwitch.toggleOn();
                    settingsModel.setSettingMsgSpeaker(true);
                }
        } else if (id == R.id.rl_switch_chatroom_owner_leave){
            // The chatroom owner-leave flag goes through allowChatroomOwnerLeave rather than a
            // setSetting method.
            if (ownerLeaveSwitch.isToggleOn()) {
                ownerLeaveSwitch.toggleOff();
                settingsModel.allowChatroomOwnerLeave(false);
            } else {
                ownerLeaveSwitch.toggleOn();
                settingsModel.allowChatroomOwnerLeave(true);
            }

        }
    }

    
    
}
