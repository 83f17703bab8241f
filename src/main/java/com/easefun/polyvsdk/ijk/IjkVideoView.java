/*
 * Plays on-demand video, with an optional pre-roll ad before the feature, or live streams on an
 * Android SurfaceView, and acts as the MediaController's player. setVid picks local playback when
 * a downloaded MP4 or valid M3U8 exists. Otherwise it loads the Video description on a background
 * thread and continues in onVideoLoaded on the handler. setLivePlay builds the live URL directly.
 * Every route ends in localSetVideoURI and openVideo, which recreate the player and prepare it
 * asynchronously. mCurrentState tracks the player, and mTargetState tracks what the caller asked
 * for. Work from timer or loader threads is routed to the handler's thread.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;

import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.easefun.polyvsdk.srt.PolyvSRTVO;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器视图：点播(片头广告、正片、片尾广告，或已下载的视频)和直播，以及字幕、问答和手势。
 * <br>
 * 状态：-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放完成。
 * <br>
 * 播放阶段：3 片头广告，4 正片或直播，5 片尾广告。
 * <br>
 * Its handler, listeners and timer tasks are top-level classes of this package (VideoViewHandler,
 * VideoPreparedListener and the others) that reach its fields through their owner.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private static final String TAG = "IjkVideoView";
	/**
	 * Formatted with uid first, then cid.
	 */
	private static final String LIVE_URL = "http://live-play.example/live/%s/%s.m3u8";

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	Context mContext;
	Uri mUri;
	IMediaPlayer mMediaPlayer;
	SurfaceHolder mSurfaceHolder;
	/**
	 * Holds the state codes listed above and starts idle.
	 */
	int mCurrentState = 0;
	/**
	 * The state the caller requested, kept even while the player cannot act on it yet.
	 */
	int mTargetState = 0;
	/**
	 * The playback stage, which is 3, 4 or 5 as listed above.
	 */
	int mPlayStage;
	int mVideoWidth;
	int mVideoHeight;
	int mVideoSarNum;
	int mVideoSarDen;
	int mSurfaceWidth;
	int mSurfaceHeight;
	/**
	 * Holds one of the VIDEO_LAYOUT_ constants, scale by default.
	 */
	int mVideoLayout = VIDEO_LAYOUT_SCALE;
	/**
	 * Position in milliseconds to seek to once the player is prepared, where 0 means no pending
	 * seek.
	 */
	long mSeekWhenPrepared;
	int mCurrentBufferPercentage;

	MediaController mMediaController;
	View mMediaBufferingIndicator;
	TextView mAdCountDown;
	String mAdCountDownOriginalText;
	/**
	 * Seconds left on an image ad's countdown, starting from the ad's timeSize.
	 */
	int adCountDownNum;

	String currentVid;
	int currentBitrate;
	Video video;
	PolyvSRTVO currSRTVO;
	/**
	 * A fresh random UUID for each playback, set by newPlay and also passed into the local M3U8
	 * URI.
	 */
	String pid;
	String liveUid;
	String liveCid;
	boolean isLocalPlay;
	boolean isLivePlay;
	boolean isVideoAd;
	boolean isSendLoading;
	boolean isBuffering;
	/**
	 * Set by newPlay and set again by playNext when the feature starts after an ad.
	 */
	long startLoaderTime;
	int stayTimeDuration;
	int watchTimeDuration;

	boolean isOpenAd;
	boolean isOpenSRT;
	boolean isBlackBackground;

	Timer playTimer;
	Timer questionTimer;
	Timer errorReloadingTimer;
	TimerTask errorTimerTask;
	/**
	 * Questions already shown in this playback. newPlay clears it, so each question appears once
	 * per playback.
	 */
	private final Set<Video.Question> askedQuestions = new HashSet<Video.Question>();

	IMediaPlayer.OnPreparedListener mOnPreparedListener;
	IMediaPlayer.OnCompletionListener mOnCompletionListener;
	IMediaPlayer.OnErrorListener mOnErrorListener;
	IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	OnPlayPauseListener onPlayPauseListener;
	OnAdvertisementOutListener onAdvertisementOutListener;
	OnVideoSRTListener onVideoSRTListener;
	OnQuestionOutListener onQuestionOutListener;

	int eventType;
	OnGestureCallback mClick;
	OnGestureCallback mLeftUp;
	OnGestureCallback mLeftDown;
	OnGestureCallback mRightUp;
	OnGestureCallback mRightDown;
	OnGestureCallback mSwipeLeft;
	OnGestureCallback mSwipeRight;
	private GestureDetector mGestureDetector;

	final Handler handler = new VideoViewHandler(this);
	private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new VideoSizeChangedListener(this);
	private final IMediaPlayer.OnPreparedListener mPreparedListener = new VideoPreparedListener(this);
	private final IMediaPlayer.OnCompletionListener mCompletionListener = new VideoCompletionListener(this);
	private final IMediaPlayer.OnErrorListener mErrorListener = new VideoErrorListener(this);
	private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new VideoBufferingUpdateListener(this);
	/**
	 * The buffering indicator is shown from buffering start until buffering end. Other info codes
	 * change nothing, yet true is still returned for them.
	 */
	private final IMediaPlayer.OnInfoListener mInfoListener = (mp, what, extra) -> {
		if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
			isBuffering = what == IMediaPlayer.MEDIA_INFO_BUFFERING_START;
			setMediaBufferingIndicatorVisibility(isBuffering ? View.VISIBLE : View.GONE);
		}
		return true;
	};

	public IjkVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	/**
	 * Both constructors end here. The surface callback and gesture detector are registered once
	 * per view, and focus is requested so input reaches the view.
	 */
	private void initVideoView(Context context) {
		mContext = context;
		getHolder().addCallback(new VideoSurfaceCallback(this));
		mGestureDetector = new GestureDetector(context, new VideoGestureListener(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * 播放点播视频：已下载的视频在本地播放，否则从视频平台读取视频描述后在线播放
	 * @param vid 视频的ID
	 * @param bitrate 码率
	 */
	public void setVid(String vid, int bitrate) {
		// newPlay stops the current playback and resets the per-playback state before the new vid
		// and bitrate are stored.
		newPlay(false);
		currentVid = vid;
		currentBitrate = bitrate;
		File mp4 = IjkUtil.validateMP4Video(vid, bitrate);
		// A found MP4 skips the M3U8 check and counts as 1. For the M3U8 result, 1 plays locally,
		// a value above 2 reports a damaged file with that code, and any other value falls through
		// to online playback.
		int m3u8 = mp4 == null ? IjkUtil.validateM3U8Video(vid, bitrate) : 1;
		if (m3u8 == 1) {
			isLocalPlay = true;
			mPlayStage = 4;
			// Local files play straight as the feature, so the stage is 4 and ads are never
			// considered.
			localSetVideoURI(mp4 != null ? IjkUtil.getLocalMP4Uri(mp4) : IjkUtil.getLocalM3U8Uri(pid, vid, bitrate));
		} else if (m3u8 > 2) {
			showMessage("本地视频文件已损坏，请重新下载(" + m3u8 + ")");
		} else {
			setMediaBufferingIndicatorVisibility(View.VISIBLE);
			// The description loads on a new thread because loadVideo blocks on the network. The
			// result is posted back so onVideoLoaded runs on the handler's thread.
			new Thread(() -> {
				Video loaded = Video.loadVideo(vid);
				handler.post(() -> onVideoLoaded(loaded));
			}).start();
		}
	}

	/**
	 * Enters stage 3. An image pre-roll ad starts a countdown by sending message 3 one second
	 * later, and a video ad plays through the player. With no ad, ads switched off, or an ad URL
	 * that is neither image nor video, playNext goes straight to the feature.
	 */
	private void onVideoLoaded(Video loaded) {
		if (loaded == null) {
			setMediaBufferingIndicatorVisibility(View.GONE);
			showMessage("视频信息加载失败");
			return;
		}
		video = loaded;
		currSRTVO = loaded.getSRT();
		mPlayStage = 3;
		// Only slot "1", the pre-roll, is looked at here.
		Video.ADMatter ad = isOpenAd ? loaded.getAdMatterMap().get("1") : null;
		if (ad != null && isImageUrl(ad.getMatterUrl())) {
			isVideoAd = false;
			if (onAdvertisementOutListener != null)
				onAdvertisementOutListener.onOut(ad);
			adCountDownNum = ad.getTimeSize();
			if (mAdCountDown != null) {
				// Example: if the view's text is "Ad %d s" and timeSize is 5, the view shows "Ad 5
				// s".
				mAdCountDown.setText(String.format(mAdCountDownOriginalText, adCountDownNum));
				setAdCountDownVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessageDelayed(3, 1000);
		} else if (ad != null && isVideoUrl(ad.getMatterUrl())) {
			isVideoAd = true;
			localSetVideoURI(Uri.parse(ad.getMatterUrl()));
		} else {
			playNext();
		}
	}

	/**
	 * 播放直播
	 */
	public void setLivePlay(String uid, String cid) {
		// When called off the handler's thread, the call is re-posted there and this invocation
		// returns.
		if (runOnHandler(() -> setLivePlay(uid, cid)))
			return;
		newPlay(true);
		liveUid = uid;
		liveCid = cid;
		mPlayStage = 4;
		// Example: uid "u1" and cid "c1" fill LIVE_URL's path as live/u1/c1.m3u8.
		localSetVideoURI(Uri.parse(String.format(LIVE_URL, uid, cid)));
	}

	private void newPlay(boolean live) {
		// Stopping first cancels the old timers and pending messages 3 and 4 and releases the
		// player, so nothing from the previous playback runs on.
		stopPlayback();
		isLivePlay = live;
		isLocalPlay = false;
		isSendLoading = false;
		video = null;
		currSRTVO = null;
		askedQuestions.clear();
		// Each playback gets a new pid.
		pid = UUID.randomUUID().toString();
		startLoaderTime = System.currentTimeMillis();
		stayTimeDuration = 0;
		watchTimeDuration = 0;
		mSeekWhenPrepared = 0;
	}

	/**
	 * 片头广告结束后播放正片；片尾广告之后没有下一项
	 */
	void playNext() {
		// Only the pre-roll stage advances. In stage 4 or 5 this does nothing.
		if (mPlayStage == 3) {
			mPlayStage = 4;
			// Restarts the load clock when the feature begins.
			startLoaderTime = System.currentTimeMillis();
			localSetVideoURI(Uri.parse(video.getPlayUrl(currentBitrate)));
		}
	}

	void localSetVideoURI(Uri uri) {
		mUri = uri;
		openVideo();
		requestLayout();
		invalidate();
	}

	void openVideo() {
		// Nothing opens until both a URI and a surface exist. Without a surface, the URI stays
		// stored until openVideo runs again.
		if (runOnHandler(this::openVideo) || mUri == null || mSurfaceHolder == null)
			return;
		// The earlier player is released but mTargetState is kept, so a start already requested
		// still applies to the new player.
		release(false);
		try {
			mMediaPlayer = new AndroidMediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mContext, mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			// prepareAsync returns at once, and preparation is reported later to
			// mPreparedListener.
			mMediaPlayer.prepareAsync();
			mCurrentState = 1;
			attachMediaController();
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
			// Setup failures go through the same error listener as playback errors. mMediaPlayer
			// may be the half-configured player here.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Runs the task on the handler's thread instead when called from another thread, such as a
	 * timer's; returns whether it did.
	 */
	private boolean runOnHandler(Runnable task) {
		// The loopers are compared, so on the handler's own thread this returns false and the
		// caller carries on directly.
		if (Looper.myLooper() == handler.getLooper())
			return false;
		handler.post(task);
		return true;
	}

	private void showMessage(String msg) {
		// Message 2 carries the text under the key "msg". Going through the handler lets any
		// thread call this.
		Message message = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("msg", msg);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * clearTargetState true also drops the requested state, as stopPlayback does, while openVideo
	 * passes false. With no player, nothing changes.
	 */
	void release(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = 0;
			if (clearTargetState)
				mTargetState = 0;
		}
	}

	/**
	 * 停止播放，并结束所有计时
	 */
	public void stopPlayback() {
		// Every timer is cancelled and its field cleared, so later code creates new timers rather
		// than scheduling on cancelled ones.
		for (Timer timer : new Timer[] { playTimer, questionTimer, errorReloadingTimer }) {
			if (timer != null)
				timer.cancel();
		}
		playTimer = null;
		questionTimer = null;
		errorReloadingTimer = null;
		// Removes pending messages 3 and 4, including a queued image-ad countdown tick.
		handler.removeMessages(3);
		handler.removeMessages(4);
		release(true);
	}

	/**
	 * 在暂停前的位置重新打开视频
	 */
	public void resume() {
		// Recreates the player from the stored mUri, so it needs both a URI and a surface.
		openVideo();
	}

	void beginDemandPlayPolling() {
		beginPolling(new DemandPlayPollingTask(this));
	}

	void beginLivePlayPolling() {
		beginPolling(new LivePlayPollingTask(this));
	}

	/**
	 * Replaces any running play timer. The task first runs after one second and then repeats every
	 * second.
	 */
	private void beginPolling(TimerTask task) {
		if (playTimer != null)
			playTimer.cancel();
		playTimer = new Timer();
		playTimer.schedule(task, 1000, 1000);
	}

	/**
	 * 到了问题的秒数时暂停播放并弹出问题，每个问题一次；还有未弹出的问题时一秒后再查
	 */
	void executeQuestionOut() {
		// Runs on the handler's thread because it can pause the player. It does nothing until a
		// Video is loaded.
		if (runOnHandler(this::executeQuestionOut) || video == null)
			return;
		// Whole seconds only: 12,800 ms gives 12.
		int second = getCurrentPosition() / 1000;
		for (Video.Question question : video.getQuestions()) {
			// Set.add is false for a question already asked, so each call shows at most one new
			// question, the first due in list order. Example: with questions at 5 s and 10 s and a
			// position of 12 s, this call shows the 5 s one, and the check a second later shows
			// the 10 s one.
			if (question.getSecond() <= second && askedQuestions.add(question)) {
				pause();
				if (onQuestionOutListener != null)
					onQuestionOutListener.onOut(question);
				break;
			}
		}
		// Checking stops once every question has been asked. Until then the check repeats a second
		// later as a new one-shot task.
		if (askedQuestions.size() < video.getQuestions().size()) {
			if (questionTimer == null)
				questionTimer = new Timer();
			questionTimer.schedule(new QuestionOutTask(this), 1000);
		}
	}

	/**
	 * 按视频尺寸和宽高比设置画面大小，并请求重新布局
	 */
	public void setVideoLayout(int layout) {
		mVideoLayout = layout;
		ViewGroup.LayoutParams lp = getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Display aspect is width over height, corrected by the sample aspect ratio when both
		// parts are positive. Example: 720x576 with a SAR of 16:15 gives 1.25 × 16/15 ≈ 1.333.
		float videoRatio = (float) mVideoWidth / mVideoHeight;
		if (mVideoSarNum > 0 && mVideoSarDen > 0)
			videoRatio = videoRatio * mVideoSarNum / mVideoSarDen;
		// Original size is used only when the video fits on screen. Otherwise the layout falls
		// through to the fit branch below.
		if (layout == VIDEO_LAYOUT_ORIGIN && mVideoWidth <= dm.widthPixels && mVideoHeight <= dm.heightPixels) {
			lp.width = (int) (mVideoHeight * videoRatio);
			lp.height = mVideoHeight;
		} else if (layout == VIDEO_LAYOUT_STRETCH) {
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
		} else {
			// When the screen is narrower than the video, the width is filled and the height
			// scaled; otherwise the height is filled. Example: on a 1080x1920 screen with a 16:9
			// video, 0.5625 < 1.778, so the result is 1080 wide and 607 high.
			boolean fitWidth = (float) dm.widthPixels / dm.heightPixels < videoRatio;
			lp.width = fitWidth ? dm.widthPixels : (int) (dm.heightPixels * videoRatio);
			lp.height = fitWidth ? (int) (dm.widthPixels / videoRatio) : dm.heightPixels;
		}
		setLayoutParams(lp);
		// The surface buffer keeps the video's pixel size, and the layout size scales it on
		// screen.
		getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		handler.sendEmptyMessage(1);
	}

	boolean isImageUrl(String url) {
		// The extension match ignores case and allows a query string: "A.PNG?x=1" counts as an
		// image, but "a.png#f" does not.
		return url.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|bmp)(\\?.*)?");
	}

	boolean isVideoUrl(String url) {
		return url.toLowerCase(Locale.US).matches(".*\\.(mp4|m3u8|flv|3gp|mov)(\\?.*)?");
	}

	void setMediaBufferingIndicatorVisibility(int visibility) {
		// Posted so it can be called from player callbacks or loader threads. Without an indicator
		// it does nothing.
		if (mMediaBufferingIndicator != null)
			handler.post(new BufferingIndicatorVisibilityTask(this, visibility));
	}

	void setAdCountDownVisibility(int visibility) {
		if (mAdCountDown != null)
			handler.post(new AdCountDownVisibilityTask(this, visibility));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so eventType is set before the release is handled.
		mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// eventType as VideoGestureListener sets it: 1 right down, 2 right up, 3 left down, 4 left up, 5 left, 6 right
			OnGestureCallback[] callbacks = { null, mRightDown, mRightUp, mLeftDown, mLeftUp, mSwipeLeft, mSwipeRight };
			// Index 0 holds no callback, so a release with eventType 0 triggers nothing. eventType
			// must stay between 0 and 6.
			if (callbacks[eventType] != null)
				callbacks[eventType].callback(false, true);
		}
		// The event is always consumed, so the rest of each gesture keeps arriving at this view.
		return true;
	}

	private void attachMediaController() {
		if (mMediaPlayer != null && mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			// Anchors to the parent view when there is one, otherwise to this view. The controller
			// is enabled only once playback is possible.
			mMediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
			mMediaController.setEnabled(isInPlaybackState());
		}
	}

	private boolean isInPlaybackState() {
		// True for prepared, playing, paused and completed (states 2 to 5). False while idle,
		// preparing, after an error, or with no player.
		return mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = 3;
		}
		// The target is recorded even when the player is not ready, so a start requested during
		// preparation stays on record.
		mTargetState = 3;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = 4;
		}
		mTargetState = 4;
	}

	@Override
	public int getDuration() {
		// Returns -1 while the duration is unknown, that is, before the player is prepared.
		return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		seekTo((long) msec);
	}

	/**
	 * 未准备好时记下位置，准备好后再跳转
	 */
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			// Example: seekTo(30000) during preparation stores 30000 instead of seeking.
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// openVideo resets the percentage to 0 for each new player.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	public void setMediaController(MediaController controller) {
		// The old controller is hidden before it is replaced.
		if (mMediaController != null)
			mMediaController.hide();
		mMediaController = controller;
		attachMediaController();
	}

	public void setMediaBufferingIndicator(View indicator) {
		mMediaBufferingIndicator = indicator;
	}

	/**
	 * 广告倒计时视图，其文字是带%d的格式
	 */
	public void setAdCountDown(TextView adCountDown) {
		mAdCountDown = adCountDown;
		// The text is read now, so it must be set before this call. It is reused as the format for
		// every countdown value.
		mAdCountDownOriginalText = adCountDown.getText().toString();
	}

	public void setOpenAd(boolean isOpenAd) {
		this.isOpenAd = isOpenAd;
	}

	public void setOpenSRT(boolean isOpenSRT) {
		this.isOpenSRT = isOpenSRT;
	}

	public void setBlackBackground(boolean isBlackBackground) {
		this.isBlackBackground = isBlackBackground;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPlayPauseListener(OnPlayPauseListener l) {
		onPlayPauseListener = l;
	}

	public void setOnAdvertisementOutListener(OnAdvertisementOutListener l) {
		onAdvertisementOutListener = l;
	}

	public void setOnVideoSRTListener(OnVideoSRTListener l) {
		onVideoSRTListener = l;
	}

	public void setOnQuestionOutListener(OnQuestionOutListener l) {
		onQuestionOutListener = l;
	}

	public void setClick(OnGestureCallback l) {
		mClick = l;
	}

	public void setLeftUp(OnGestureCallback l) {
		mLeftUp = l;
	}

	public void setLeftDown(OnGestureCallback l) {
		mLeftDown = l;
	}

	public void setRightUp(OnGestureCallback l) {
		mRightUp = l;
	}

	public void setRightDown(OnGestureCallback l) {
		mRightDown = l;
	}

	public void setSwipeLeft(OnGestureCallback l) {
		mSwipeLeft = l;
	}

	public void setSwipeRight(OnGestureCallback l) {
		mSwipeRight = l;
	}

	public interface OnPlayPauseListener {
		void onCompletion();
	}

	public interface OnAdvertisementOutListener {
		void onOut(Video.ADMatter adMatter);
	}

	public interface OnVideoSRTListener {
		void onVideoSRT(PolyvSRTItemVO subtitle);
	}

	public interface OnQuestionOutListener {
		void onOut(Video.Question question);
	}

	/**
	 * 手势回调：手势开始时(true, false)，手指抬起时(false, true)，单击时(true, true)
	 */
	public interface OnGestureCallback {
		void callback(boolean start, boolean end);
	}
}
