/*
 * Reads and sets the music stream volume relative to its maximum, and exposes one shared instance
 * that is created lazily through a private holder object.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.media.AudioManager

class AudioUtil {

    fun getVolumePercent(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVlome = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVlome = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Integer division truncates; for example, a volume of 7 out of 15 gives 46.
        return currentVlome * 100 / maxVlome
    }

    fun setVolumeFraction(context: Context, fraction: Float) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVlome = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // Truncated to a step; a fraction of 0.5 with a maximum of 15 gives 7, and flags 0
        // requests no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVlome * fraction).toInt(), 0)
    }

    companion object {
        val instance: AudioUtil by lazy {
            Holder.audioUtil
        }
    }

    private object Holder {
        val audioUtil = AudioUtil()
    }
}
