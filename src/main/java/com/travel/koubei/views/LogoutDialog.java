/*
 * Connects the OK button of LogOutDialog to CommonPreferenceDAO.Logout and then finishes the given
 * activity. The activity serves both as the dialog's context and as the screen to close.
 */
package com.travel.koubei.views;

import android.app.Activity;
import android.view.View;

import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

/**
 * 设置页的退出登录对话框：确认后清除本机登录信息并关闭设置页
 */
public class LogoutDialog extends LogOutDialog {

	public LogoutDialog(final Activity activity) {
		super(activity);
		setOnOkClickedListener(new OnOkClickedListener() {
			@Override
			public void onOkClicked(View view) {
				new CommonPreferenceDAO(activity).Logout();
				activity.finish();
			}
		});
	}
}
