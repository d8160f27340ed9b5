/*
 * Plays the video whose URI arrives in the "webcontent" extra, with a media controller, and starts
 * playback at once. The "lastMessage" extra, false when absent, decides whether the end of
 * playback closes the activity.
 */
package com.mx.pelriza.comuxpress.activity.tae;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mx.pelriza.comuxpress.R;

public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		final boolean lastMessage = getIntent().getBooleanExtra("lastMessage", false);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("webcontent")));
		MediaController controller = new MediaController(this);
		// Anchoring to android.R.id.content places the controller against the screen's content
		// area rather than the video view alone.
		controller.setAnchorView(getWindow().getDecorView().findViewById(android.R.id.content));
		videoView.setMediaController(controller);
		// the last message closes the player when it ends
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (lastMessage) {
					finish();
				}
			}
		});
		videoView.requestFocus();
		videoView.start();
	}

}
