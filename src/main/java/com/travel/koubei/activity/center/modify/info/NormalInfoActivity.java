/*
 * Edits either the user's nickname or email, chosen by the boolean intent extra "isName" (default
 * true, meaning nickname). The field starts with the stored value, and the confirm button is
 * enabled only while the text is non-empty. A click hands the text to InfoPresenter, whose
 * callbacks show and dismiss the waiting dialog. On success setUserInfo writes the new value to
 * preferences, and for a name also to RongIM, then closes the screen.
 */
package com.travel.koubei.activity.center.modify.info;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class NormalInfoActivity extends BaseActivity implements InfoContract.View {

    private Button button;
    /**
     * Holds the field's current text: afterTextChanged keeps it in sync and the click handler
     * submits it.
     */
    private String contentStr;
    private boolean isName;

    private CommonPreferenceDAO preferenceDAO;
    private InfoPresenter infoPresenter;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_modify);

        activityName = "修改昵称-邮箱";


        preferenceDAO = new CommonPreferenceDAO(this);
        isName = getIntent().getBooleanExtra("isName", true);//如果为true则为修改姓名，false为修改邮箱
        if (isName) {
            contentStr = preferenceDAO.getLoginUserName();
        } else {
            contentStr = preferenceDAO.getLoginUserEmail();
        }

        TitleView titleView = (TitleView) findView(R.id.titleview);
        EditText contentEdit = (EditText) findView(R.id.content);
        button = (Button) findView(R.id.confirm);
        button.setEnabled(false);

        if (isName) {
            titleView.setTitleName(getString(R.string.tips_Modify_nickname));
            // Nicknames are capped at 24 characters and emails at 50.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        } else {
            titleView.setTitleName(getString(R.string.tips_Modify_email));
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }

        contentEdit.setText(contentStr);
        contentEdit.setSelection(contentStr.length());

        //声明presenter
        infoPresenter = new InfoPresenter(this, preferenceDAO.getSessionId());


        // The watcher is registered after setText, so filling in the stored value does not enable
        // the button; only a user edit does.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentStr = s.toString();
                button.setEnabled(!StringUtils.isEmpty(contentStr));
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isName) {
                    infoPresenter.changeName(contentStr);
                } else {
                    // Only emails are checked for format here. A value that fails the check shows
                    // a toast, and no request is sent.
                    if (StringUtils.isEmail(contentStr)) {
                        infoPresenter.changeEmail(contentStr);
                    } else {
                        T.show(R.string.tips_check_email_error);
                    }
                }
            }
        });
    }

    @Override
    public void changeInfoStart() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.showDialog();
    }

    @Override
    public void setUserInfo(String userFace, String userName, String sex, String userEmail, String userPhone) {
        if (isName) {
            // Rebuilds the RongIM current user from the stored id and face plus the new name, so
            // the IM profile carries the new name as well as the preferences.
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(preferenceDAO.getLoginUserId(), userName,
                    Uri.parse(preferenceDAO.getLoginUserFace())));
            preferenceDAO.setLoginUserName(userName);
        } else {
            preferenceDAO.setLoginUserEmail(userEmail);
        }
        // setUserInfo runs before changeInfoSuccess, so the screen is already closing when the
        // empty success callback runs.
        waitingDialog.dismissDialog();
        finish();
    }

    @Override
    public void changeInfoSuccess(LoginBean loginBean) {
    }

    @Override
    public void changeInfoError(String message) {
        waitingDialog.dismissDialog();
        // The sentinel "ERROR_MODIFY" maps to the localized failure text. Any other message, such
        // as a server rejection, is shown as received.
        T.show(this,"ERROR_MODIFY".equals(message)?getString(R.string.tips_Modify_the_error_information):message);
    }
}
