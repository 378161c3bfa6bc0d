/*
 * A chat row for a voice message. It picks the received or sent layout from the message's
 * direction, shows the duration followed by a double quote, and plays the sound file on a bubble
 * tap. Each tap creates its own MediaPlayer, which is released when playback completes or when
 * loading the file throws.
 */
package com.easemob.easeui.widget.baseMessageChatRow;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.R;

import java.io.IOException;

/**
 * A voice message: its length in seconds; a tap plays it once it is downloaded.
 */
public class BaseVoiceRow extends BaseChatRow {
    private TextView lengthView;

    public BaseVoiceRow(Context context, BaseMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct == BaseMessage.Direct.RECEIVE ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice, this);
    }

    @Override
    protected void onFindViewById() {
        lengthView = (TextView) findViewById(R.id.tv_length);
    }

    @Override
    protected void onSetUpView() {
        // A soundDuration of 5 shows as 5".
        lengthView.setText(message.soundDuration + "\"");
    }

    @Override
    protected void onBubbleClick() {
        // With no local file path the tap does nothing.
        if (message.soundPath == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(message.soundPath);
            // prepare() loads synchronously on the calling thread before start.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (IOException e) {
            player.release();
        }
    }
}
