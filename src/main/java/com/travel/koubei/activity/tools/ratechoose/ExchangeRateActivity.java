/*
 * Two-way currency converter screen whose figures come from RateConvertPresenter through the
 * IRateConvertView callbacks. Tapping either currency header opens ExchangeRateChooseActivity with
 * flag 1 for the source side or 2 for the target side; on return the presenter reloads the
 * currencies and the chosen side is reset to 1. Focusing an amount field highlights its side and
 * tells the presenter which side is being edited through setFrom or setTo. Every text change of a
 * field is handed to the presenter, which writes amounts back through onFromMoneyChanged and
 * onToMoneyChanged. Views must be bound before listeners are set, and the presenter must exist
 * before any amount text is set.
 */
package com.travel.koubei.activity.tools.ratechoose;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.tools.ratechoose.presenter.RateConvertPresenter;
import com.travel.koubei.activity.tools.ratechoose.view.IRateConvertView;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.widget.WaitingLayout;

/**
 * 汇率界面
 *
 */
public class ExchangeRateActivity extends NewBaseActivity implements IRateConvertView {
    private EditText fromNumEditText;//输入的原币值
    private EditText toNumEditText;//转换后的货币值
    private RateConvertPresenter presenter;
    private WaitingLayout waitingLayout;
    /**
     * One request code serves both pickers; the returned intent's flag tells which side was
     * chosen.
     */
    private final int CHOOSE_REQUEST = 100;

    private View fromContentRelativeLayout, toContentRelativeLayout;//整体的布局
    private View fromNumRelativeLayout, toNumRelativeLayout;//输入货币值的布局
    private TextView fromNameTextView, fromLetterTextView;//原币名称
    private TextView fromNumNameTextView;//原币输入框名称
    private TextView toNameTextView, toLetterTextView;//转换币种名称
    private TextView toNumNameTextView;//转换输入框名称
    private TextView updateTimeTextView;//更新时间

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_rate_view);
        activityName = "工具箱--汇率转换";
        findViewById();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_REQUEST && resultCode == RESULT_OK) {
            presenter.setCurrency();
            // The picker returns the intent it was launched with, so the flag is the one put in by
            // the header listener. For example, a target-side tap puts 2, so this branch resets
            // the target amount to "1". A missing flag is also treated as the target side.
            if (data.getIntExtra("flag", 2) == 2) {
                presenter.setTo();
                toNumEditText.setText("1");
                presenter.setToMoney("1");
            } else {
                presenter.setFrom();
                fromNumEditText.setText("1");
                presenter.setFromMoney("1");
            }
        }
    }

    private void initData() {
        // The presenter is created before any setText on the amount fields, because setText fires
        // the TextWatcher, which calls the presenter.
        presenter = new RateConvertPresenter(this);
        presenter.getRateData();
        presenter.setCurrency();
        // On first open the target field starts at 1, so the source field shows what one unit of
        // the target currency costs once the presenter answers.
        toNumEditText.setText("1");
        presenter.setToMoney("1");
    }

    private void initView() {
        /**
         * 转换币种的选择
         */
        findViewById(R.id.fromRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side being chosen is shown in white and the other side in gray, the same
                // highlight the focus listeners use.
                fromContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
                toContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
                Intent intent = new Intent();
                intent.putExtra("flag", 1);
                intent.setClass(getApplicationContext(), ExchangeRateChooseActivity.class);
                startActivityForResult(intent, CHOOSE_REQUEST);
            }
        });
        findViewById(R.id.toRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
                fromContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
                Intent intent = new Intent();
                intent.putExtra("flag", 2);
                intent.setClass(getApplicationContext(), ExchangeRateChooseActivity.class);
                startActivityForResult(intent, CHOOSE_REQUEST);
            }
        });
        /**
         * 原币的输入布局
         */
        fromNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromNumEditText.requestFocus();
            }
        });
        fromNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fromContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
                    toContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
                    presenter.setFrom();
                    // The cursor move is posted instead of run at once, so it happens after the
                    // current focus event has been handled and lands at the end of the text.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromNumEditText.setSelection(fromNumEditText.getText().toString().length());
                        }
                    }, 10);
                }
            }
        });
        fromNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText calls also arrive here, including the reset in
                // onActivityResult and values pushed back in onFromMoneyChanged.
                presenter.setFromMoney(s.toString());
            }
        });
        /**
         * 目标币的编辑布局
         */
        toNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNumEditText.requestFocus();
            }
        });
        toNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
                    fromContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
                    presenter.setTo();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toNumEditText.setSelection(toNumEditText.getText().toString().length());
                        }
                    }, 10);
                }
            }
        });
        toNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.setToMoney(s.toString());
            }
        });
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // The retry button on the waiting layout asks the presenter to refresh rates,
                // passing true.
                presenter.updateRate(true);
            }
        });
    }

    /**
     * 初始化
     */
    private void findViewById() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        fromNumEditText = (EditText) findView(R.id.fromNumEditText);
        toNumEditText = (EditText) findView(R.id.toNumEditText);
        fromContentRelativeLayout = findView(R.id.fromContentRelativeLayout);
        toContentRelativeLayout = findView(R.id.toContentRelativeLayout);
        fromNumRelativeLayout = findView(R.id.fromNumRelativeLayout);
        toNumRelativeLayout = findView(R.id.toNumRelativeLayout);
        fromNameTextView = (TextView) findView(R.id.fromNameTextView);
        fromLetterTextView = (TextView) findView(R.id.fromLetterTextView);
        fromNumNameTextView = (TextView) findView(R.id.fromNumNameTextView);
        toNameTextView = (TextView) findView(R.id.toNameTextView);
        toLetterTextView = (TextView) findView(R.id.toLetterTextView);
        toNumNameTextView = (TextView) findView(R.id.toNumNameTextView);
        updateTimeTextView = (TextView) findViewById(R.id.update_time);
    }

    @Override
    public void showUpdateRate(String date) {
        // The rate date from the presenter is appended to the localized label.
        updateTimeTextView.setText(getString(R.string.rateupdatetime) + date);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        waitingLayout.successfulLoading();
        // Once loading succeeds, the amount already in the target field is handed to the presenter
        // again.
        presenter.setToMoney(toNumEditText.getText().toString());
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void onFromMoneyChanged(String money) {
        fromNumEditText.setText(money);
    }

    @Override
    public void onToMoneyChanged(String money) {
        toNumEditText.setText(money);
    }

    @Override
    public void setCurrencyText(String fromCn, String fromEn, String toCn,
                                String toEn) {
        fromNameTextView.setText(fromCn);
        fromLetterTextView.setText(fromEn);
        fromNumNameTextView.setText(fromCn);
        toNameTextView.setText(toCn);
        toLetterTextView.setText(toEn);
        toNumNameTextView.setText(toCn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Network work owned by the presenter is cancelled when the screen is destroyed.
        presenter.cancelNet();
    }

}
