/*
 * Collects a mobile number, prefilled from the stored login cell, and passes it to PasswdActivity
 * once it is exactly eleven characters long and passes StringUtils.isMobileNO. A broadcast
 * receiver closes the screen when the "codeactivity" action arrives, which PasswdActivity sends
 * after a successful reset.
 */
package com.travel.koubei.activity.center.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

public class CodeActivity extends BaseActivity {
    private TextView country,countryCode;
    private EditText phoneEdit;
    private Button button;
    private CommonPreferenceDAO preferenceDAO;
    /**
     * Registered in onCreate and unregistered in onDestroy, so any "codeactivity" broadcast in
     * between finishes this screen.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName="绑定手机号页";
        setContentView(R.layout.activity_code);
        preferenceDAO=new CommonPreferenceDAO(CodeActivity.this);
        findViewById(R.id.minebackImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        country=findView(R.id.country);
        countryCode=findView(R.id.country_code);
        phoneEdit=findView(R.id.phone_edit);
        button=findView(R.id.button);
        // Enables the button at exactly 11 characters, so 10 or 12 leave it disabled; only the
        // length is checked here, and the format is checked on click.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==11){
                    button.setEnabled(true);
                }else {
                    button.setEnabled(false);
                }
            }
        });

        // Comes after the watcher is attached, so the prefilled number also sets the button state;
        // the cursor is then moved to the end of that number.
        phoneEdit.setText(preferenceDAO.getLoginUserCell());
        phoneEdit.setSelection(preferenceDAO.getLoginUserCell().length());
        registerReceiver(receiver,new IntentFilter("codeactivity"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr= phoneEdit.getText().toString();
                // Whitespace-only input counts as empty; otherwise the untrimmed text must pass
                // isMobileNO before it is forwarded as the "phone" extra.
                if(phoneStr.trim().length()==0){
                    T.show(R.string.tips_check_phone_empty);
                }else if(!StringUtils.isMobileNO((phoneStr))){
                    T.show(R.string.tips_check_phone_error);
                }
                else{
                    Intent intent=new Intent(CodeActivity.this,PasswdActivity.class);
                    intent.putExtra("phone",phoneStr);
                    startActivity(intent);
                    // Finishing here drops this screen from the back stack, so pressing back in
                    // PasswdActivity does not return to it.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(receiver);
    }
}
