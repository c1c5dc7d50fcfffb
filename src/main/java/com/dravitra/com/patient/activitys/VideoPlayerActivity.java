/*
 * Plays one video from a URL passed in the "data" extra, with a PLMediaPlayer drawing into a
 * SurfaceView. The player is built lazily when the surface is first created, prepared
 * asynchronously and started in its onPrepared callback, which also wires up the play/pause
 * button. When the surface is destroyed only the display is detached, and a later surfaceCreated
 * reattaches it to the same player. The paused flag is shared by the button and the
 * onPause/onResume pair, and onDestroy releases the player and abandons audio focus.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.ToastUtils;

import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity {

	/**
	 * Created in startPlayback and set back to null only by releasePlayer.
	 */
	private PLMediaPlayer player;
	private AVOptions options;
	/**
	 * Last surface size from surfaceChanged; the video-size listener fits the video inside it.
	 */
	private int surfaceWidth;
	private int surfaceHeight = 0;
	private String url;
	private SurfaceView surfaceView;
	private ImageView playButton;
	/**
	 * True while playback is paused, whether by the button or by onPause.
	 */
	private boolean paused = false;

	@Override
	public void onRestore(Bundle savedInstanceState, String params) {
		setContentView(R.layout.media_player);
	}

	@Override
	public void initViews() {
		playButton = (ImageView) findViewById(R.id.player_iv);
		surfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
		surfaceView.getHolder().addCallback(surfaceCallback);
	}

	@Override
	public void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("data")) {
			url = extras.getString("data");
		}
		options = new AVOptions();
		// Both timeouts are 10 * 1000 = 10000 milliseconds; with start-on-prepared at 0, playback
		// begins only through the start() call in onPrepared.
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("get-av-frame-timeout", 10 * 1000);
		options.setInteger("live-streaming", 0);
		options.setInteger("delay-optimization", 0);
		options.setInteger("start-on-prepared", 0);
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Requests lasting music-stream focus with no listener, so later focus changes from other
		// apps get no reaction here.
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	public void clearDisplay() {
		if (player != null) {
			player.setDisplay(null);
		}
	}

	/**
	 * 播放器播放状态视图回调
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {// SurfaceView显示
			startPlayback();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {// SurfaceView改变
			surfaceWidth = width;
			surfaceHeight = height;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {// SurfaceView销毁
			// Only the display is cleared; the player keeps its state and startPlayback reattaches
			// the new holder.
			clearDisplay();
		}
	};

	private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
			// A zero video width or height is skipped.
			if (width != 0 && height != 0) {
				// Scaling by the larger ratio fits the video inside the surface at its aspect
				// ratio: a 1280x720 video on a 1080x1920 surface gives scale max(1.185, 0.375) =
				// 1.185, so the view becomes 1080x608, centred.
				float scale = Math.max((float) width / surfaceWidth,
						(float) height / surfaceHeight);
				int scaledWidth = (int) Math.ceil((float) width / scale);
				int scaledHeight = (int) Math.ceil((float) height / scale);
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
						scaledWidth, scaledHeight);
				param.gravity = Gravity.CENTER;
				surfaceView.setLayoutParams(param);
			}
		}
	};

	public void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	private void startPlayback() {
		if (!TextUtils.isEmpty(url)) {
			// Built only once; a re-created surface just reattaches its display in the else
			// branch.
			if (player == null) {
				try {
					player = new PLMediaPlayer(options);
					player.setOnVideoSizeChangedListener(videoSizeListener);
					player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(PLMediaPlayer plMediaPlayer) {
							// The button gets its click handler and becomes visible only here,
							// once the player is prepared.
							player.start();
							paused = false;
							playButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (player != null) {
										if (paused) {
											player.start();
											paused = false;
										} else {
											player.pause();
											paused = true;
										}
									}
									// The icon shows start while paused and pause while playing.
									playButton
											.setImageResource(paused ? R.mipmap.video_start_ic
													: R.mipmap.video_pause_ic);
								}
							});
							playButton.setVisibility(View.VISIBLE);
						}
					});
					player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(PLMediaPlayer plMediaPlayer) {

						}
					});
					player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(PLMediaPlayer mp, int errorCode) {
							// Any playback error shows a toast and closes the screen; returning
							// true marks the error handled.
							ToastUtils.show(App.getInstance(), "视频播放失败");
							VideoPlayerActivity.this.finish();
							return true;
						}
					});
					// A partial wake lock keeps the CPU running during playback.
					player.setWakeMode(getApplicationContext(),
							PowerManager.PARTIAL_WAKE_LOCK);
					// Data source and display are set before prepareAsync, whose completion
					// arrives in onPrepared.
					player.setDataSource(url);
					player.setDisplay(surfaceView.getHolder());
					player.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				player.setDisplay(surfaceView.getHolder());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts a player paused by onPause or by the button, then clears the flag in every
		// case.
		if (paused && player != null) {
			player.start();
		}
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the player before giving up audio focus.
		releasePlayer();
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Pairs with the focus request in initData, which also passes a null listener.
		audioManager.abandonAudioFocus(null);
	}

	/*** 启动 */
	public static void start(Activity activity, String url) {
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("data", url);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
