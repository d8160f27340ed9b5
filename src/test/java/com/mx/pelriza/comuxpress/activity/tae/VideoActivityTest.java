/*
 * Opens the video screen with an intent that names a video path and sets the lastMessage flag. It
 * checks that the view got that path and was started, and that the end of playback finishes the
 * activity.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.mx.pelriza.comuxpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * El tutorial (lastMessage) se reproduce y al terminar regresa a la pantalla anterior
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void reproduceLaUrlYCierraAlTerminar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("webcontent", "android/pago_servicios.mp4");
        intent.putExtra("lastMessage", true);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("android/pago_servicios.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Robolectric plays no media, so the completion callback is fired by hand. It receives
        // null as the player, so the listener must not use it.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
