package com.tuya.smart.album.adapter

import com.tuya.smart.album.view.AlbumVideoView
import java.lang.ref.WeakReference

/**
 * Posted when a seek drag ends and the video plays on;
 * tells the video's listener that it plays (which puts the viewer back into immersion mode).
 * The listener is held weakly so a pending post doesn't keep the page alive.
 */
class StartVideoWhenStopTrackingTouchRunnable(listener: AlbumVideoView.OnAlbumVideoViewListener) : Runnable {
    private val listenerRef = WeakReference(listener)

    override fun run() {
        listenerRef.get()?.onPlayStateChanged(true)
    }
}
