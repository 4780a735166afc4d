/*
 * Screen that takes speech or typed text in a source language, translates it on a background
 * thread, stores each result in a local history list and reads the newest result aloud in the
 * target language. A touch on the microphone starts a SpeechKit dictation recognizer, whose
 * listener passes its first result to startTranslate; pressing Enter in the edit text feeds the
 * same method. startTranslate runs the request on httpManager, inserts a row through translateDAO
 * and then posts LOAD_MORE to handler, which reloads the history and calls startSpeechToText when
 * a row was added. Each side's language is held as parallel fields (speech code, text code,
 * translate code, icon id), which exchange and the language dialog keep in step and persist
 * through cfd. _currentRecognizer is shared by the touch handler, the recognizer listener, the
 * audio-level poll and the rotation hand-off, and setting it to null is what ends the polling.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nuance.nmdp.speechkit.Prompt;
import com.nuance.nmdp.speechkit.Recognition;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechError;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.nuance.nmdp.speechkit.Vocalizer;
import com.travel.koubei.R;
import com.travel.koubei.adapter.VoiceLanguageAdapter;
import com.travel.koubei.adapter.VoiceTranslateAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.VoiceTranslateDAO;
import com.travel.koubei.service.entity.VoiceLanguageEntity;
import com.travel.koubei.service.entity.VoiceTranslateEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.AppInfo;
import com.travel.koubei.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * activityName, windowWidth, httpManager and mHandler are not declared here and are inherited;
 * this class only reads or assigns them.
 */
public class VoiceTranslateActivity extends BaseActivity {
    private EditText keyEditText;
    private ImageView translateBackImageView, fromImageView, toImageView, exchangeImageView, voiceImageView, keyImageView, keyVoiceImageView;
    private ImageView recordCircleImageView;
    private ListView contentListView, choiceListView;
    private TextView fromTextView, toTextView, clearTextView;
    private ProgressBar progressBar;
    private TextView tv_tip;

    private RelativeLayout fromRelativeLayout, toRelativeLayout, recordRelativeLayout, voiceRelativeLayout, keyRelativeLayout,
            bottomRelativeLayout;

    /**
     * History rows as last read from translateDAO. Each reload replaces the list rather than
     * changing it, and its positions are the list view positions used by the item click and by
     * startSpeechToText.
     */
    private ArrayList<VoiceTranslateEntity> translateLists;
    private VoiceTranslateAdapter translateAdapter;
    private ArrayList<VoiceLanguageEntity> voiceLanguageList;
    private VoiceLanguageAdapter languageAdapter;
    private ArrayAdapter<String> _arrayAdapter;
    private AlertDialog alertDialog;
    private VoiceTranslateDAO translateDAO;
    /**
     * Set on the worker thread when a request begins and cleared by the LOAD_MORE branch of
     * handler; startTranslate returns early while it is true, so input arriving during a pending
     * request is dropped.
     */
    private boolean isLoading = false;
    /**
     * Chooses which side the language dialog edits: true after a tap on the source area, false
     * after a tap on the target area.
     */
    private boolean isFrom = true;
    private Animation operatingAnim;
    private CommonPreferenceDAO cfd;
    private boolean isCancel = false;

    /**
     * Drawable ids of the current source and target icons, resolved by name with getIdentifier;
     * exchange swaps them together with the codes so icon and language never drift apart.
     */
    private int resFromID = 0, resToID = 0;
    private String[] languageName;
    private String[] languagePic;
    private String[] languageCicloPic;
    private String[] languageSpeech;
    private String[] languageText;
    private String[] languageTranslate;
    /**
     * Row currently being spoken, passed to the adapter as its checked item; -1 means no row is
     * playing.
     */
    private int speechIndext = -1;

    private ProgressDialog pd;
    private final int LOAD_MORE = 0;

    private final String TTS_KEY = "com.nuance.nmdp.sample.tts";

    private SpeechKit _speechKit;
    private Handler _handler = null;
    private Recognizer _currentRecognizer;
    /**
     * Starts true, is set false once initSpeech has run, and is set back to true by a recognizer
     * error and by onDestroy.
     */
    private boolean _destroyed = true;
    /**
     * A new token is made for every speakString call. onSpeakingDone acts only when its context is
     * this token, so the end of an earlier, superseded utterance does not reset the playing icon
     * of the current one.
     */
    private Object _lastTtsContext = null;
    private Vocalizer _vocalizer;

    /**
     * Defaults used until initViews finds both saved languages. Each side keeps three codes: the
     * speech code goes to createRecognizer, the text code is stored on each row and later given to
     * Vocalizer.setLanguage, and the short code is sent to invokeTranslate.
     */
    private String fromSpeech = "cn_MA";// 中文标准音
    private String fromText = "zh_CN";// 中文标准音
    private String fromCode = "zh";
    private String toSpeech = "en_US";
    private String toText = "en_US";
    private String toTextName = "en_US";
    private String toCode = "en";

    // 语音
    private LinearLayout rcChat_popup;
    private ImageView volume_image;

    private String translateFrom = "";
    private String translateTo = "";
    /**
     * Latest recognizer level, written by the poll started in onRecordingBegin and read when
     * myHandler redraws; updateDisplay maps it to one of six images.
     */
    private float audioLevel = 0.0f;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MORE:
                    // Reloads the whole history from the DAO after every translation attempt. Only
                    // when at least one row exists does it scroll to the last one, and it speaks
                    // that row only when arg1 reports a new translation.
                    translateLists = translateDAO.query(null, "",
                            new String[] {}, null);
                    isLoading = false;
                    // The dialog stays up when a new row is about to be spoken, because
                    // onSpeakingBegin dismisses it; otherwise it is closed here. Example: arg1 = 0
                    // after a failed request with 3 stored rows closes it now, while arg1 = 1 with
                    // 4 rows leaves it open until speaking begins.
                    if (msg.arg1 == 0 || translateLists.size() == 0) {
                        pd.dismiss();
                    }
                    if (translateLists.size() > 0) {
                        // Index of the newest row; with 5 rows this is 4, which is both the scroll
                        // target and the row handed to startSpeechToText.
                        int count = translateLists.size() - 1;
                        translateAdapter.setDataSource(translateLists);
                        translateAdapter.notifyDataSetChanged();
                        contentListView.setSelection(count);
                        isCancel = true;
                        if (msg.arg1 == 1) {
                            startSpeechToText(count);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (rcChat_popup.getVisibility() == View.VISIBLE) {
                updateDisplay(audioLevel);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.voice_translate_view);
        activityName = "VoiceTranslateActivity";
        super.onCreate(savedInstanceState);
        keyEditText = (EditText) findViewById(R.id.keyEditText);
        translateBackImageView = (ImageView) findViewById(R.id.translateBackImageView);
        fromImageView = (ImageView) findViewById(R.id.fromImageView);
        toImageView = (ImageView) findViewById(R.id.toImageView);
        exchangeImageView = (ImageView) findViewById(R.id.exchangeImageView);
        voiceImageView = (ImageView) findViewById(R.id.voiceImageView);
        keyImageView = (ImageView) findViewById(R.id.keyImageView);
        keyVoiceImageView = (ImageView) findViewById(R.id.keyVoiceImageView);
        recordCircleImageView = (ImageView) findViewById(R.id.recordCircleImageView);
        contentListView = (ListView) findViewById(R.id.contentListView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fromRelativeLayout = (RelativeLayout) findViewById(R.id.fromRelativeLayout);
        toRelativeLayout = (RelativeLayout) findViewById(R.id.toRelativeLayout);
        recordRelativeLayout = (RelativeLayout) findViewById(R.id.recordRelativeLayout);
        voiceRelativeLayout = (RelativeLayout) findViewById(R.id.voiceRelativeLayout);
        keyRelativeLayout = (RelativeLayout) findViewById(R.id.keyRelativeLayout);
        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.bottomRelativeLayout);
        fromTextView = (TextView) findViewById(R.id.fromTextView);
        toTextView = (TextView) findViewById(R.id.toTextView);
        clearTextView = (TextView) findViewById(R.id.clearTextView);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        voiceLanguageList = new ArrayList<VoiceLanguageEntity>();
        translateDAO = new VoiceTranslateDAO(getApplicationContext());
        // Initial history load; the list is scrolled to its last row so the newest translation is
        // visible on entry.
        translateLists = translateDAO.query(null, "", new String[] {}, null);
        translateAdapter = new VoiceTranslateAdapter(this, translateLists);
        contentListView.setAdapter(translateAdapter);
        contentListView.setSelection(translateLists.size() - 1);
        cfd = new CommonPreferenceDAO(this);

        // 语音
        rcChat_popup = (LinearLayout)findViewById(R.id.rcChat_popup);
        volume_image = (ImageView)findViewById(R.id.volume_image);

        // One dialog is shared by the whole screen: startTranslate shows it, and the LOAD_MORE
        // branch, the vocalizer callbacks or the user (it is cancelable) close it. Its cancel
        // listener, attached in initClicks, also stops any speech in progress.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("翻译中");
        pd.setCancelable(true);

        // initSpeechText needs the _speechKit created by initSpeech, and initClicks needs pd to
        // exist before it attaches the cancel listener, so these calls keep this order.
        initSpeech();
        initSpeechText();

        initViews();
        initClicks();
    }

    private void initSpeech() {
        // The kit is initialized and connected only once per activity instance, and a beep prompt
        // plus a vibration prompt are set as the default recognizer prompts.
        if (_speechKit == null) {
            _speechKit = SpeechKit.initialize(getApplication().getApplicationContext(),
                    "YOUR_SPEECHKIT_APP_ID", "dlw.nmdp.nuancemobility.net",
                    443, false, AppInfo.SpeechKitApplicationKey);
            _speechKit.connect();

            Prompt beep = _speechKit.defineAudioPrompt(R.raw.beep);
            _speechKit.setDefaultRecognizerPrompts(beep, Prompt.vibration(100), null, null);
        }
        _destroyed = false;

        // After a rotation, takes back the recognizer and handler kept by
        // onRetainCustomNonConfigurationInstance. ss is non-null only when a recognizer was active, so
        // the listener must be reattached to it or its results would go to the old activity.
        SavedState ss = (SavedState)getLastCustomNonConfigurationInstance();
        if (ss == null) {
            // Without retained state a new main-thread Handler is made; it carries recognizer
            // callbacks and the audio-level poll.
            _handler = new Handler();
        } else {
            _currentRecognizer = ss.Recognizer;
            _handler = ss.Handler;

            // DialogRecording restarts the audio-level poll for the retained recognizer by
            // replaying onRecordingBegin.
            if (ss.DialogRecording)
                _listener.onRecordingBegin(_currentRecognizer);

            _currentRecognizer.setListener(_listener);
        }
    }

    private void initSpeechText() {
        // Marks the row being spoken while audio plays and clears the mark when playback of the
        // most recent request ends.
        Vocalizer.Listener listener = new Vocalizer.Listener() {

            public void onSpeakingBegin(Vocalizer vocalizer, String text, Object context) {
                pd.dismiss();

                // 播放中显示的图标
                translateAdapter.setCheckItem(speechIndext);
                translateAdapter.notifyDataSetChanged();
            }

            public void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context) {
                // A toast is shown only when the error exists and its string form is non-empty;
                // the playing icon is reset either way.
                if (error != null) {
                    if (!TextUtils.isEmpty(error.toString())) {
                        Toast.makeText(getApplicationContext(), R.string.network_bad_voice, Toast.LENGTH_SHORT).show();
                    }
                }
                if (context == _lastTtsContext) {
                    pd.dismiss();
                    // 播放完毕展开显示的图标
                    speechIndext = -1;
                    translateAdapter.setCheckItem(speechIndext);
                    translateAdapter.notifyDataSetChanged();
                }
            }

        };

        // The vocalizer starts in en_US, and startSpeechToText switches its language to each row's
        // saved text code before speaking. Its callbacks run on a Handler created here on the main
        // thread.
        _vocalizer = _speechKit.createVocalizerWithLanguage("en_US", listener, new Handler());
    }

    private void initViews() {
        clearTextView.setVisibility(View.VISIBLE);
        // The six resource arrays are read by the same index i in the loop below, so they must be
        // parallel and at least as long as languageName; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        languageName = getResources().getStringArray(R.array.voice_translate_language_name);
        languagePic = getResources().getStringArray(R.array.voice_translate_language_pic);
        languageCicloPic = getResources()
                .getStringArray(R.array.voice_translate_language_ciclo_pic);
        languageSpeech = getResources().getStringArray(R.array.voice_translate_language_speech);
        languageText = getResources().getStringArray(R.array.voice_translate_language_text);
        languageTranslate = getResources().getStringArray(R.array.voice_translate_language_baidu);

        VoiceLanguageEntity fromEntity = null;
        VoiceLanguageEntity toEntity = null;
        // These locals shadow the fromCode and toCode fields, which is why the fields are written
        // through this. further down.
        String fromCode = cfd.getTranslatorFrom();
        String toCode = cfd.getTranslatorTo();
        VoiceLanguageEntity entity = null;
        for (int i = 0; i < languageName.length; i++) {
            entity = new VoiceLanguageEntity();
            entity.setName(languageName[i]);
            entity.setPic(languagePic[i]);
            entity.setCicloPic(languageCicloPic[i]);
            entity.setSpeech(languageSpeech[i]);
            entity.setText(languageText[i]);
            entity.setTranslate(languageTranslate[i]);
            // The first entry whose translate code equals the saved code wins; an empty or
            // unmatched saved code leaves the entity null.
            if (fromEntity == null && !TextUtils.isEmpty(fromCode) && fromCode.equals(languageTranslate[i])) {
                fromEntity = entity;
            }
            if (toEntity == null && !TextUtils.isEmpty(toCode) && toCode.equals(languageTranslate[i])) {
                toEntity = entity;
            }
            voiceLanguageList.add(entity);
        }

        // A linear interpolator keeps the rotation of the recording ring at a constant speed
        // instead of easing in and out.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.voice_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        // 获取图片资源的路径
        ApplicationInfo appInfo = getApplicationInfo();
        // The saved pair is applied only when both codes matched. Otherwise only the icon ids are
        // resolved, from the drawables named language_icon_ciclo_china and
        // language_icon_ciclo_english, and the codes keep their declared defaults while the views
        // keep what the layout defines.
        if (fromEntity != null && toEntity != null) {
            resFromID = getResources().getIdentifier(fromEntity.getCicloPic(), "drawable",
                    appInfo.packageName);
            resToID = getResources().getIdentifier(toEntity.getCicloPic(), "drawable",
                    appInfo.packageName);

            fromImageView.setImageResource(resFromID);
            fromTextView.setText(fromEntity.getName());
            fromSpeech = fromEntity.getSpeech();
            fromText = fromEntity.getText();
            this.fromCode = fromEntity.getTranslate();
            toImageView.setImageResource(resToID);
            toTextView.setText(toEntity.getName());
            toSpeech = toEntity.getSpeech();
            toText = toEntity.getText();
            this.toCode = toEntity.getTranslate();
        } else {
            resFromID = getResources().getIdentifier("language_icon_ciclo_china", "drawable",
                    appInfo.packageName);
            resToID = getResources().getIdentifier("language_icon_ciclo_english", "drawable",
                    appInfo.packageName);
        }

    }

    private void initClicks() {
        translateBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fromRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFrom = true;
                showChoiceDialog();
            }
        });

        toRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFrom = false;
                showChoiceDialog();
            }
        });

        // Only ACTION_DOWN acts: it shows the recording layout, spins the ring and starts a
        // recognizer. Recording is stopped by a tap on recordRelativeLayout, not by lifting the
        // finger.
        voiceImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        isCancel = false;
                        recordRelativeLayout.setVisibility(View.VISIBLE);
                        voiceImageView.setVisibility(View.GONE);
                        if (operatingAnim != null) {
                            recordCircleImageView.startAnimation(operatingAnim);
                        }
                        setResults(new Recognition.Result[0]);

                        // 听写
                        _currentRecognizer = _speechKit.createRecognizer("dictation",
                                2, fromSpeech, _listener, _handler);
                        _currentRecognizer.start();

                        // 提示倾听内容
                        tv_tip.setText(getResources().getString(R.string.listening));
                        // 音量视图
                        displayVolume();
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        recordRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // stopRecording ends audio capture; the recognized text, if any, then arrives in
                // onResults, which starts the translation.
                isCancel = true;
                recordRelativeLayout.setVisibility(View.GONE);
                voiceImageView.setVisibility(View.VISIBLE);
                recordCircleImageView.clearAnimation();
                if (_currentRecognizer != null) {
                    _currentRecognizer.stopRecording();
                }

                // 倾听中提示
                tv_tip.setText(getResources().getString(R.string.clicktolisten));
                // 音量视图隐藏
                stopDisplayVolume();
                MobclickAgent.onEvent(getApplicationContext(), "fanyu");
            }
        });

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens VoiceSpeeckActivity with the row's translated text and the text code saved
                // on that row.
                String content = translateLists.get(position).getTo();
                String toTextString = translateLists.get(position).getToText();
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("toText", toTextString);
                intent.setClass(getApplicationContext(), VoiceSpeeckActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "fanfang");
            }
        });

        keyImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voiceRelativeLayout.setVisibility(View.GONE);
                keyRelativeLayout.setVisibility(View.VISIBLE);
                // Keyboard mode shrinks the bottom bar to 54 dp and voice mode restores it to 130
                // dp; dip2px converts dp to pixels for the layout params.
                ViewGroup.LayoutParams lParams = bottomRelativeLayout.getLayoutParams();
                lParams.height = DensityUtil.dip2px(getApplicationContext(), 54);
                bottomRelativeLayout.setLayoutParams(lParams);
                // The scroll to the last row is posted, so it runs after this click handler
                // returns and the new bar height has been requested.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        contentListView.setSelection(translateLists.size() - 1);
                    }
                });

                // 获取焦点, 弹出软键盘
                keyEditText.requestFocus();
                // showSoftInput is called from a Timer thread 500 ms after focus is requested;
                // each tap creates a new Timer.
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        methodManager.showSoftInput(keyEditText, 0);
                    }
                }, 500);
                MobclickAgent.onEvent(getApplicationContext(), "fanjian");
            }
        });

        keyEditText.setOnKeyListener(new View.OnKeyListener() {

            @SuppressLint("NewApi")

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits, so the matching key-up does not send a
                // second request. The field is cleared before the request, an empty entry is
                // dropped by startTranslate, and returning false leaves the key to the edit text
                // as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String result = keyEditText.getText().toString();
                    keyEditText.setText("");
                    startTranslate(result);
                }
                return false;
            }
        });

        keyVoiceImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voiceRelativeLayout.setVisibility(View.VISIBLE);
                keyRelativeLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams lParams = bottomRelativeLayout.getLayoutParams();
                lParams.height = DensityUtil.dip2px(getApplicationContext(), 130);
                bottomRelativeLayout.setLayoutParams(lParams);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        contentListView.setSelection(translateLists.size() - 1);
                    }
                });

                // 隐藏软键盘
                keyEditText.setText("");
                // getCurrentFocus() can return null; the resulting exception is caught and the
                // keyboard is then left as it is.
                try {
                    InputMethodManager imm = (InputMethodManager) keyEditText
                            .getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        });

        exchangeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exchange();
            }
        });

        clearTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes with an empty selection and no arguments, then reloads from the DAO so
                // the list shows whatever rows remain.
                translateDAO.delete("", new String[] {});
                translateLists = translateDAO.query(null, "", new String[] {}, null);
                translateAdapter.setDataSource(translateLists);
                translateAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(getApplicationContext(), "fanqing");
            }
        });

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog also stops any speech that is playing or queued.
                if (_vocalizer != null) {
                    _vocalizer.cancel();
                }
            }
        });
    }

    /**
     * Swaps every per-side value through temporaries: label, speech code, text code, translate
     * code and icon id. Example: from zh / to en becomes from en / to zh, and both new codes are
     * saved so the swap survives a restart.
     */
    private void exchange() {
        String midName = fromTextView.getText().toString();
        String midFromSpeech = fromSpeech;
        String midFromText = fromText;
        String midFromCode = fromCode;
        int midResId = resFromID;

        fromTextView.setText(toTextView.getText().toString());
        fromImageView.setImageResource(resToID);
        fromSpeech = toSpeech;
        fromText = toText;
        fromCode = toCode;
        resFromID = resToID;

        toTextView.setText(midName);
        toImageView.setImageResource(midResId);
        toSpeech = midFromSpeech;
        toText = midFromText;
        toCode = midFromCode;
        resToID = midResId;

        // 保存翻译查询语言
        cfd.setTranslatorFrom(fromCode);
        cfd.setTranslatorTo(toCode);
        MobclickAgent.onEvent(getApplicationContext(), "fanqie");
    }

    private void showChoiceDialog() {
        // The dialog is shown first and then its window is widened to windowWidth, pinned left and
        // given the language list layout; a new dialog and adapter are built on every open.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = windowWidth;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.LEFT);
        window.setContentView(R.layout.voice_translate_choice_language);
        ImageView choiceBackImageView = (ImageView) window.findViewById(R.id.choiceBackImageView);
        choiceListView = (ListView) window.findViewById(R.id.choiceListView);
        languageAdapter = new VoiceLanguageAdapter(getApplicationContext(), voiceLanguageList);
        choiceListView.setAdapter(languageAdapter);
        choiceBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoiceLanguageEntity entity = voiceLanguageList.get(position);
                String name = entity.getName();
                String speech = entity.getSpeech();
                String text = entity.getText();
                String code = entity.getTranslate();
                String cicloPic = entity.getCicloPic();

                // 获取图片资源的路径
                ApplicationInfo appInfo = getApplicationInfo();
                int resID = getResources().getIdentifier(cicloPic, "drawable", appInfo.packageName);

                String keyString;
                String fromString;
                // 替换相应图片和语言属性
                if (isFrom) {
                    keyString = "fanzhong";
                    fromString = fromTextView.getText().toString();
                    // Picking the name already shown on the other side swaps the two instead of
                    // copying it, so both sides cannot end up with the same language. The label on
                    // the other side is trimmed before comparing.
                    if (name.equals(toTextView.getText().toString().trim())) {
                        exchange();
                    } else {
                        fromImageView.setImageResource(resID);
                        fromTextView.setText(name);
                        fromSpeech = speech;
                        fromText = text;
                        fromCode = code;
                        resFromID = resID;
                    }

                    // 保存翻译查询语言
                    cfd.setTranslatorFrom(fromCode);
                } else {
                    keyString = "fanying";
                    fromString = toTextView.getText().toString();
                    if (name.equals(fromTextView.getText().toString().trim())) {
                        exchange();
                    } else {
                        toImageView.setImageResource(resID);
                        toTextView.setText(name);
                        toSpeech = speech;
                        toText = text;
                        toCode = code;
                        resToID = resID;
                    }

                    // 保存翻译查询语言
                    cfd.setTranslatorTo(toCode);
                }
                alertDialog.dismiss();

                // 统计事件
                String to = "翻译-" + fromString + "-切换为-" + name;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("to", to);
                MobclickAgent.onEvent(getApplicationContext(), keyString, map);
            }
        });
    }
    /**
     * Built during field initialization, so the listener already exists when onCreate calls
     * initSpeech and reattaches it to a retained recognizer.
     */
    private final Recognizer.Listener _listener = createListener();

    /**
     * Creates speechkit listener
     */
    private Recognizer.Listener createListener() {
        return new Recognizer.Listener() {
            public void onRecordingBegin(Recognizer recognizer) {
                // Polls the audio level every 100 ms on _handler for as long as _currentRecognizer
                // is non-null. onResults, onError and onRetainCustomNonConfigurationInstance set it to
                // null, which ends the loop.
                Runnable r = new Runnable() {
                    public void run() {
                        if (_currentRecognizer != null) {
                            // 录音的音量值
                            audioLevel = _currentRecognizer.getAudioLevel();
                            myHandler.sendEmptyMessage(1);
                            _handler.postDelayed(this, 100);
                        }
                    }
                };
                // Calling run directly takes the first sample at once; each later sample is
                // re-posted on _handler 100 ms after the previous one.
                r.run();
            }

            public void onRecordingDone(Recognizer recognizer) {

            }

            public void onError(Recognizer recognizer, SpeechError error) {
                // Errors from any recognizer other than the current one are ignored. Codes 2 and 3
                // show the recognizer_error message and every other code shows network_bad_voice.
                if (recognizer == _currentRecognizer) {
                    if (error.getErrorCode() == 3 || error.getErrorCode() == 2) {
                        Toast.makeText(getApplicationContext(), R.string.recognizer_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.network_bad_voice, Toast.LENGTH_SHORT).show();
                    }
                    isCancel = true;
                    recordRelativeLayout.setVisibility(View.GONE);
                    voiceImageView.setVisibility(View.VISIBLE);
                    // 倾听中字样提示
                    tv_tip.setText(getResources().getString(R.string.clicktolisten));
                    // 音量视图隐藏
                    stopDisplayVolume();
                    recordCircleImageView.clearAnimation();
                    _destroyed = true;

                    // Cancelling and clearing the recognizer also ends the audio-level poll, which
                    // checks _currentRecognizer before each sample.
                    if (_currentRecognizer != null) {
                        _currentRecognizer.cancel();
                        _currentRecognizer = null;
                    }

                    error.getErrorDetail();
                    error.getSuggestion();
                }
            }

            public void onResults(Recognizer recognizer, Recognition results) {
                // Cleared first so the audio-level poll stops as soon as results arrive.
                _currentRecognizer = null;

                int count = results.getResultCount();
                Recognition.Result[] rs = new Recognition.Result[count];
                for (int i = 0; i < count; i++) {
                    rs[i] = results.getResult(i);
                }

                setResults(rs);
            }
        };
    }

    private void setResult(String result) {
        // 保存翻译数据
        startTranslate(result);
    }

    /**
     * Only results[0] is translated. With zero results an empty string is passed on, which
     * startTranslate drops before touching the UI.
     */
    private void setResults(Recognition.Result[] results) {
        if (results.length > 0)
            setResult(results[0].getText());
        else
            setResult("");
    }

    /**
     * Saves the recognizer during rotation
     */
    private class SavedState {
        private Recognizer Recognizer;
        private Handler Handler;
        /**
         * Read by initSpeech to restart the audio-level poll for the retained recognizer.
         */
        private boolean DialogRecording;
    }

    /**
     * Saves the recognizer during rotation
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns null when nothing is recording. Otherwise the recognizer and its handler pass to
        // the next instance, and _currentRecognizer is cleared here, which stops this instance's
        // poll and keeps onDestroy from cancelling the recognizer that was handed off.
        SavedState ss = null;
        if (_currentRecognizer != null) {
            ss = new SavedState();
            ss.Recognizer = _currentRecognizer;
            ss.Handler = _handler;
            _currentRecognizer = null;
        }
        return ss;
    }

    private void startTranslate(final String result) {
        // Empty input and input arriving during a pending request both return before any UI
        // change, so the dialog is not shown for them.
        if (TextUtils.isEmpty(result) || isLoading) {
            return;
        }

        // Recognized speech also arrives here, so the recording UI is reset the same way as the
        // stop tap does.
        recordRelativeLayout.setVisibility(View.GONE);
        voiceImageView.setVisibility(View.VISIBLE);
        // 倾听中字样提示
        tv_tip.setText(getResources().getString(R.string.clicktolisten));
        // 音量视图隐藏
        stopDisplayVolume();
        recordCircleImageView.clearAnimation();

        // 翻译中提示
        pd.show();

        translateFrom = result;
        // The request runs off the main thread; everything that touches views afterwards goes back
        // through handler.
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                boolean translated = false;
                try {
                    isLoading = true;
                    VoiceTranslateEntity entity = new VoiceTranslateEntity();
                    TravelService service = new TravelService();
                    // The input is URL-encoded as UTF-8 and sent with the current source and
                    // target translate codes.
                    String translateString = service.invokeTranslate(
                            URLEncoder.encode(result, "utf8"), fromCode, toCode);
                    // Every literal null substring and every <b> and </b> tag is removed from the
                    // reply; for example "<b>Hello</b>null" becomes "Hello".
                    if (translateString.contains("null")) {
                        translateString = translateString.replaceAll("null", "");
                    }
                    if (translateString.contains("<b>")) {
                        translateString = translateString.replaceAll("<b>", "");
                    }
                    if (translateString.contains("</b>")) {
                        translateString = translateString.replaceAll("</b>", "");
                    }

                    translateTo = translateString;

                    // The row keeps the target text code in effect at this moment, so later
                    // playback uses that voice even after the languages are changed.
                    entity.setId(translateDAO.getNewLocalId());
                    entity.setFrom(result);
                    entity.setTo(translateString);
                    entity.setToText(toText);
                    translateDAO.insert(entity);
                    translated = true;
                } catch (ServiceException e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e) {

                } finally {
                    // Always posts LOAD_MORE, even when the translation failed or threw, so the
                    // list reloads from the DAO and isLoading is reset. arg1 tells whether a new
                    // row was inserted; only then is the latest row spoken.
                    handler.obtainMessage(LOAD_MORE, translated ? 1 : 0, 0).sendToTarget();
                }
            }
        });
    }

    /*
     * 朗读指定位置的翻译结果
     */
    public void startSpeechToText(final int pos) {
        // _vocalizer is null after onDestroy, and then nothing is spoken. pos must be a valid
        // index into translateLists; the LOAD_MORE branch passes the last one.
        if (_vocalizer == null) {
            return;
        }
        speechIndext = pos;
        String content = translateLists.get(pos).getTo();
        String toTextString = translateLists.get(pos).getToText();
        // The vocalizer language comes from the row's saved text code, and a new context token is
        // made before speaking so onSpeakingDone can tell this request apart from earlier ones.
        _vocalizer.setLanguage(toTextString);
        _lastTtsContext = new Object();
        _vocalizer.speakString(content, _lastTtsContext);
        MobclickAgent.onEvent(getApplicationContext(), "fanbo");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and clears the vocalizer so a late startSpeechToText call returns without
        // speaking.
        if (_vocalizer != null) {
            _vocalizer.cancel();
            _vocalizer = null;
        }
        // A translation still running posts its reload later; the dialog is closed now, while
        // its window is still attached.
        pd.dismiss();

        _destroyed = true;

        // A recognizer that was handed off in onRetainCustomNonConfigurationInstance is already
        // null here, so only one still owned by this instance is cancelled.
        if (_currentRecognizer != null) {
            _currentRecognizer.cancel();
            _currentRecognizer = null;
        }
    }

    // 语音，开始监听后显示的视图
    private void displayVolume() {
        // Only shows the popup; the images in it are redrawn by myHandler while the recognizer
        // poll runs.
        rcChat_popup.setVisibility(View.VISIBLE);
    }

    private void stopDisplayVolume() {
        // Removing pending message 1 keeps a queued level update from redrawing after the popup is
        // hidden.
        rcChat_popup.setVisibility(View.GONE);
        myHandler.removeMessages(1);
    }

    private void updateDisplay(float voiceValue) {
        // Levels below 50 show image 1, each band of width 7 from 50 to 78 shows images 2 to 5,
        // and 78 or more shows image 6; for example a level of 60 falls in 57 to 64 and shows
        // volume_img_03.
        if (voiceValue < 50) {
            volume_image.setImageResource(R.drawable.volume_img_01);
        } else if (voiceValue >= 50 && voiceValue < 57) {
            volume_image.setImageResource(R.drawable.volume_img_02);
        } else if (voiceValue >= 57 && voiceValue < 64) {
            volume_image.setImageResource(R.drawable.volume_img_03);
        } else if (voiceValue >= 64 && voiceValue < 71) {
            volume_image.setImageResource(R.drawable.volume_img_04);
        } else if (voiceValue >= 71 && voiceValue < 78) {
            volume_image.setImageResource(R.drawable.volume_img_05);
        } else if (voiceValue >= 78) {
            volume_image.setImageResource(R.drawable.volume_img_06);
        }

    }

}
