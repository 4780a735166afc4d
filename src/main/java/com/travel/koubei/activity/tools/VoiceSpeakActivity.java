/*
 * Shows the text passed in the "content" extra and reads it aloud through a SpeechKit Vocalizer in
 * the language passed as "toText". onCreate reads both extras, then initViews binds the views and
 * shows the text, and initSpeechText builds the vocalizer and its listener. A tap on the idle
 * speaker image shows the progress bar and starts speech. The listener then swaps in the looping
 * speaker animation when speaking begins and restores the idle image when the latest request is
 * done.
 */
package com.travel.koubei.activity.tools;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.nuance.nmdp.speechkit.Vocalizer;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.SystemUtils;
import com.travel.koubei.utils.T;

/**
 * 发音
 * @packetName com.travel.koubei.activity.tools 
 * @fileName VoiceSpeakActivity.java
 */
public class VoiceSpeakActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView voiceNorImageView;
	private ImageView voiceImageView;
	private ProgressBar progressBar;
	private TextView contentTextView;
	
	/**
	 * Taken from voiceImageView's background in onSpeakingBegin, so it stays null until speech
	 * first starts.
	 */
	private AnimationDrawable placeAnimaition;	//语音的喇叭动画
	
	private String content = "";	//待读内容
	private String toText = "";		//发音语言
	
	//语音相关
	private SpeechKit _speechKit;
	/**
	 * Marks the most recent speak request: onClick makes a new Object per request, and
	 * onSpeakingDone resets the animation only when the finished request matches it, so an older
	 * request ending late does not stop the animation of a newer one.
	 */
	private java.lang.Object _lastTtsContext = null;
	private Vocalizer _vocalizer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.voice_speech_view);
		super.onCreate(savedInstanceState);
		activityName = "工具箱--语句发音";
		content = getIntent().getStringExtra("content");
		toText = getIntent().getStringExtra("toText");
		initViews();
		initSpeechText();
	}
	
	/**
	 * 初始化语音合成
	 */
	private void initSpeechText() {
		if (_speechKit == null) {
			_speechKit = SystemUtils.getSpeechKit();
		}
		Vocalizer.Listener vocalizerListener = new Vocalizer.Listener() {
			
			@Override
			public void onSpeakingBegin(Vocalizer vocalizer, String text,
					java.lang.Object context) {
				progressBar.setVisibility(View.GONE);
				voiceImageView.setVisibility(View.VISIBLE);
				voiceNorImageView.setVisibility(View.GONE);
				// The cast needs the background set in initViews (voice_speech_anim) to be an
				// AnimationDrawable; with one-shot off it loops until onSpeakingDone stops it.
				placeAnimaition = (AnimationDrawable) voiceImageView.getBackground();
				placeAnimaition.setOneShot(false);
				placeAnimaition.start();
			}
			
			@Override
			public void onSpeakingDone(Vocalizer vocalizer, String text,
					SpeechError error, java.lang.Object context) {
				// The error toast does not stop the cleanup below, which still runs for the latest
				// request.
				if (error != null && !TextUtils.isEmpty(error.toString())) {
					Toast.makeText(getApplicationContext(), R.string.network_bad_voice, Toast.LENGTH_SHORT).show();
				}
				if (context == _lastTtsContext) {
					if (placeAnimaition != null) {
						placeAnimaition.stop();
	        			voiceImageView.setVisibility(View.GONE);
	        			voiceNorImageView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		// The vocalizer starts with "en_US", but onClick sets the language from toText before
		// every request; the Handler is created on the thread running onCreate.
		_vocalizer = _speechKit.createVocalizerWithLanguage("en_US", vocalizerListener, new Handler());
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews() {
		voiceNorImageView = (ImageView) findViewById(R.id.voiceNorImageView);
		voiceImageView = (ImageView) findViewById(R.id.voiceImageView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		// The content text can be long, so it scrolls inside the TextView.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());	//为了内容更多时可以滚动
		voiceImageView.setBackgroundResource(R.drawable.voice_speech_anim);
		contentTextView.setText(content);
		voiceNorImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voiceNorImageView:
			// An empty or missing content extra shows a tip and never reaches the vocalizer.
			if (StringUtils.isEmpty(content)) {
				T.show(R.string.tool_bar_voice_none);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				_vocalizer.setLanguage(toText);
				_lastTtsContext = new Object();
				_vocalizer.speakString(content, _lastTtsContext);
			}
			break;

		default:
			break;
		}
	}
	
}
