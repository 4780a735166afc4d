/*
 * Displays a text and reads it aloud with the SpeechKit Vocalizer when the speaker image is
 * tapped. onCreate sets up the speech session and vocalizer first, then puts the animation
 * resource behind the speaking image, then wires the clicks. Each tap starts a request tagged with
 * a fresh context object. The listener swaps the idle image for a looping animation when speech
 * begins, and it restores the idle image only when the latest request finishes.
 */
package com.travel.koubei.activity;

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

import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.nuance.nmdp.speechkit.Vocalizer;
import com.travel.koubei.R;
import com.travel.koubei.utils.AppInfo;

public class VoiceSpeeckActivity extends BaseActivity {

	private ImageView translateBackImageView;
	private ImageView voiceNorImageView;
	private ImageView voiceImageView;
	private TextView contentTextView;
	private ProgressBar progressBar;

	private AnimationDrawable placeAnimaition;

	private SpeechKit _speechKit;
	private Vocalizer _vocalizer;
	private Object _lastTtsContext = null;

	private String content = "", toText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.voice_speech_view);
		activityName = "VoiceSpeeckActivity";
		super.onCreate(savedInstanceState);

		translateBackImageView = (ImageView) findViewById(R.id.translateBackImageView);
		translateBackImageView.setVisibility(View.VISIBLE);
		voiceNorImageView = (ImageView) findViewById(R.id.voiceNorImageView);
		voiceImageView = (ImageView) findViewById(R.id.voiceImageView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		contentTextView = (TextView) findViewById(R.id.contentTextView);

		contentTextView.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		content = getIntent().getStringExtra("content");
		toText = getIntent().getStringExtra("toText");

		initSpeechText();
		initViews();
		initClicks();
	}

	private void initSpeechText() {
		// The session is created and connected only while the field is still null; the beep and a
		// 100 ms vibration become the default recognizer prompts.
		if (_speechKit == null) {
			_speechKit = SpeechKit.initialize(getApplication()
					.getApplicationContext(), "YOUR_SPEECHKIT_APP_ID",
					"dlw.nmdp.nuancemobility.net", 443, false,
					AppInfo.SpeechKitApplicationKey);
			_speechKit.connect();

			Prompt beep = _speechKit.defineAudioPrompt(R.raw.beep);

			_speechKit.setDefaultRecognizerPrompts(beep, Prompt
					.vibration(100), null, null);

		}
		Vocalizer.Listener vocalizerListener = new Vocalizer.Listener() {
			@Override
			public void onSpeakingBegin(final Vocalizer vocalizer,
					final String text, final Object context) {
				progressBar.setVisibility(View.GONE);
				voiceImageView.setVisibility(View.VISIBLE);
				voiceNorImageView.setVisibility(View.GONE);

				// The cast relies on initViews having set the voice animation resource as the
				// background, and onCreate does that before any tap can start speech.
				placeAnimaition = (AnimationDrawable) voiceImageView
						.getBackground();
				placeAnimaition.setOneShot(false);
				placeAnimaition.start();

			}

			@Override
			public void onSpeakingDone(Vocalizer vocalizer, String text,
					SpeechError error, Object context) {
				// A non-empty error shows the network toast, and the code still continues to the
				// view reset below.
				if (error == null || TextUtils.isEmpty(error.toString())) {

				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_bad_voice, Toast.LENGTH_SHORT)
							.show();
				}

				// The identity check against the latest context means a request replaced by a
				// newer tap finishes without resetting the views that the newer request is using.
				if (context == _lastTtsContext) {
					progressBar.setVisibility(View.GONE);
				}

				if (context == _lastTtsContext && placeAnimaition != null) {
					placeAnimaition.stop();
					voiceImageView.setVisibility(View.GONE);
					voiceNorImageView.setVisibility(View.VISIBLE);
				}
			}
		};
		// The Handler is made on the main thread, which the listener needs because it changes
		// views.
		_vocalizer = _speechKit.createVocalizerWithLanguage("en_US",
				vocalizerListener, new Handler());
	}

	private void initViews() {
		voiceImageView.setBackgroundResource(R.anim.voice_speech_anim);
		contentTextView.setText(content);
	}

	private void initClicks() {
		translateBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceSpeeckActivity.this.finish();
			}
		});
		voiceNorImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				// Each request uses toText as the voice language, replacing the en_US chosen at
				// creation; a null extra is passed on as it is.
				_vocalizer.setLanguage(toText);
				_lastTtsContext = new Object();
				_vocalizer.speakString(content, _lastTtsContext);
			}
		});
	}
}
