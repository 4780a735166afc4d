/*
 * Profile screen that shows the stored face, name, sex, email and phone, plus three switches for
 * WeChat, Weibo and QQ binding, and leaves data work to ModifyPresenter. A switch's selected state
 * mirrors whether that platform is bound: clicking a selected one opens a confirm dialog, and
 * clicking an unselected one starts OAuth through UMShareAPI. Sina and QQ results come to
 * umAuthListener, while WeChat results come as a broadcast to wxReceiver. Portrait changes start
 * from a dialog and return through onActivityResult, which routes camera, gallery and crop results
 * to PhotoObtainManger and passes the cropped path on to the presenter's upload.
 */
package com.travel.koubei.activity.center.modify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.UserInfoChangeFaceActivity;
import com.travel.koubei.activity.center.account.CodeActivity;
import com.travel.koubei.activity.center.modify.info.NormalInfoActivity;
import com.travel.koubei.activity.center.modify.info.SexInfoActivity;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.entity.MergeUserEntity;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.LogoutService;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.CircleImageView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ModifyInfoActivity extends BaseActivity implements ModifyContract.View, View.OnClickListener {
	/**
	 * Built in intLinstener around ivUserFace. The camera, gallery and crop steps it starts report
	 * back through onActivityResult by request code.
	 */
	private PhotoObtainManger photoUtil;


	// 更换用户头像dialog
	private AlertDialog faceDialog;

	/**
	 * Assigned in intLinstener. Both onClick and onActivityResult call it, so it must be set
	 * before the switches become clickable.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Platform user id from the latest Sina or QQ authorization (uid or openid) or from a WeChat
	 * merge broadcast. The MERGE dialog's confirm button sends it to thirdBind.
	 */
	private String uid;
	private String token;
	private String expiresTime;

	private View nsWx;
	private View nsWb;
	private View nsQq;

	/**
	 * Platform keys handed to the presenter and matched in bindError. ModifyPresenter.unbind
	 * switches on the same literals, so the two must stay equal.
	 */
	private final static String WX_PLATFORM = "wx";
	private final static String SINA_PLATFORM = "sina";
	private final static String QQ_PLATFORM = "qq";

	/**
	 * Request code that lets onActivityResult tell the preset-face picker apart from share and
	 * photo results.
	 */
	private final static int FACE_REQUEST = 888;
	/**
	 * Broadcast action that wxReceiver listens for while a WeChat authorization is pending.
	 */
	private final static String THIRD_LOGIN_ACTION = "third_login.success";

	private TextView tvName;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvSex;

	private NormalDialog normalDialog;
	private CircleImageView ivUserFace;
	/**
	 * Kept across calls. showMergeDialog overwrites the message and both buttons each time before
	 * showing it.
	 */
	private AlertDialog.Builder mergeBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_modify_personinfo);
		activityName = "修改个人资料";
		// initViews must run first, because intLinstener attaches listeners to the fields it fills
		// and the presenter's start() pushes state into those views.
		initViews();
		intLinstener();

	}

	private void initViews() {
		ivUserFace = (CircleImageView) findView(R.id.user_face);
		tvName = (TextView) findView(R.id.name_text);
		tvEmail = (TextView) findView(R.id.email_text);
		tvPhone = (TextView) findView(R.id.phone_text);
		tvSex = (TextView) findView(R.id.sex_text);
		nsWx = findView(R.id.wx_switch);
		nsWb = findView(R.id.wb_switch);
		nsQq = findView(R.id.qq_switch);
	}


	/**
	 * Turns the switch of a failed or cancelled authorization back off. Platforms other than these
	 * three are ignored.
	 */
	private void authError(SHARE_MEDIA platform) {
		switch (platform) {
			case SINA:
				nsWb.setSelected(false);
				break;
			case QQ:
				nsQq.setSelected(false);
				break;
			case WEIXIN:
				nsWx.setSelected(false);
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads preferences on every return, so anything stored while the name, email, sex or
		// phone screens were open is shown. preferenceDAO already exists here because onCreate ran
		// start().
		mPresenter.updateUserInfo();
		mPresenter.updateBindInfo();
	}

	/**
	 * 注销提示
	 */
	private void logoutAlert() {
		// The dialog and its listener are built once and reused on later logout clicks.
		if (normalDialog == null) {
			normalDialog = new NormalDialog(this);
			normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
				@Override
				public void onOkClicked() {
					// On confirm, announces the logout by broadcast, starts LogoutService and
					// closes this screen.
					sendBroadcast(new Intent("LOGOUT_SUCCESS"));
					Intent intent = new Intent(ModifyInfoActivity.this, LogoutService.class);
					startService(intent);
					finish();
				}

				@Override
				public void onCancelClicked() {

				}
			});
		}
		normalDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user_face:
			case R.id.user_edit:
				showEditFaceDialog();
				break;
			case R.id.name_layout:
				Intent intent = new Intent(ModifyInfoActivity.this, NormalInfoActivity.class);
				intent.putExtra("isName", true);
				startActivity(intent);
				break;
			case R.id.email_layout:
				Intent intent1 = new Intent(ModifyInfoActivity.this, NormalInfoActivity.class);
				intent1.putExtra("isName", false);
				startActivity(intent1);
				break;
			case R.id.phone_layout:
				changePhone();
				break;
			case R.id.sex_layout:
				Intent sexIntent = new Intent(ModifyInfoActivity.this, SexInfoActivity.class);
				startActivity(sexIntent);
				break;
			case R.id.wx_switch:
				// Selected means bound (as set by setBindInfo), so this branch offers unbinding.
				// The isWxLastBind check swaps in the NOBINDMORE prompt when the account lacks a
				// phone or password and no other platform id is stored. Weibo and QQ below follow
				// the same pattern.
				if (view.isSelected()) {
					if (mPresenter.isWxLastBind()) {
						showMergeDialog(ModifyInfoActivity.WX_PLATFORM, ActionStates.NOBINDMORE);
					} else {
						showMergeDialog(ModifyInfoActivity.WX_PLATFORM, ActionStates.UNBIND);
					}
				} else {
					// Only WeChat is checked for an installed client before authorizing.
					if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
						T.show(this, R.string.not_install_wx);
						return;
					}
					EventManager.getInstance().onEvent(ModifyInfoActivity.this, "info_bind_wechat");
					// The WeChat result comes as a THIRD_LOGIN_ACTION broadcast rather than
					// through umAuthListener.onComplete, which handles only Sina and QQ. The
					// receiver must therefore be registered before authorization starts, and it
					// unregisters itself after the first broadcast.
					IntentFilter filter = new IntentFilter();
					filter.addAction(THIRD_LOGIN_ACTION);
					registerReceiver(wxReceiver, filter);
					mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
				}
				break;
			case R.id.wb_switch:
				if (view.isSelected()) {
					if (mPresenter.isSinaLastBind()) {
						showMergeDialog(ModifyInfoActivity.SINA_PLATFORM, ActionStates.NOBINDMORE);
					} else {
						showMergeDialog(ModifyInfoActivity.SINA_PLATFORM, ActionStates.UNBIND);
					}
				} else {
					EventManager.getInstance().onEvent(ModifyInfoActivity.this, "info_bind_weibo");
					// The result lands in umAuthListener.onComplete, which binds with mergeTag
					// "0".
					mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
				}
				break;
			case R.id.qq_switch:
				if (view.isSelected()) {
					if (mPresenter.isQQLastBind()) {
						showMergeDialog(ModifyInfoActivity.QQ_PLATFORM, ActionStates.NOBINDMORE);
					} else {
						showMergeDialog(ModifyInfoActivity.QQ_PLATFORM, ActionStates.UNBIND);
					}
				} else {
					EventManager.getInstance().onEvent(ModifyInfoActivity.this, "info_bind_qq");
					mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
				}
				break;
			case R.id.logout_btn:
				logoutAlert();
				break;
			case R.id.recommendTextView:
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(),
						UserInfoChangeFaceActivity.class);
				// Opens the preset-face picker. Its chosen image comes back in onActivityResult
				// under FACE_REQUEST.
				startActivityForResult(intent2, FACE_REQUEST);
				faceDialog.dismiss();
				break;
			case R.id.tackPhotoTextView:
				// An exception thrown while starting the camera is caught here and skips the
				// dismiss below, leaving the dialog open.
				try {
					if (ExistSDCard()) {
						photoUtil
								.startCameraForPhoto();
						// 调用系统拍照程序
					} else {
						T.show(
								R.string.modify_no_sd);
					}

					faceDialog.dismiss();
				} catch (Exception e) {
				}
				break;
			case R.id.galleryTextView:
				// Without mounted external storage only a toast is shown. The dialog closes either
				// way.
				if (ExistSDCard()) {
					photoUtil.getPhotoFromGallery(); // 从本机相册获取头像
				} else {
					T
							.show(R.string.modify_no_sd);
				}
				faceDialog.dismiss();
				break;
			case R.id.cancelTextView:
				faceDialog.dismiss();
				break;
			default:
				break;
		}
	}


	private void intLinstener() {
		ivUserFace.setOnClickListener(this);
		findViewById(R.id.user_edit).setOnClickListener(this);
		findViewById(R.id.name_layout).setOnClickListener(this);
		findViewById(R.id.email_layout).setOnClickListener(this);
		findViewById(R.id.phone_layout).setOnClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(this);

		findViewById(R.id.wx_layout).setOnClickListener(this);
		findViewById(R.id.wb_layout).setOnClickListener(this);
		findViewById(R.id.qq_layout).setOnClickListener(this);

		nsWx.setOnClickListener(this);
		nsWb.setOnClickListener(this);
		nsQq.setOnClickListener(this);

		findViewById(R.id.logout_btn).setOnClickListener(this);

		mShareAPI = UMShareAPI.get(this);
		// The presenter is created and started after the views and listeners, because start()
		// creates its preferences object and immediately pushes bind and user info to this view.
		mPresenter = new ModifyPresenter(this, this);
		mPresenter.start();

		// Created last. showEditFaceDialog and onActivityResult use it, and both are reachable
		// only after onCreate.
		photoUtil = new PhotoObtainManger(ModifyInfoActivity.this,
				ivUserFace);

	}

	private ModifyPresenter mPresenter;

	@Override
	public void setUserInfo(String userFace, String userName, String userSex, String userEmail, String userPhone) {
		// An empty face URL leaves the current image in place instead of loading one.
		if (!TextUtils.isEmpty(userFace)) {
			SingleImageLoader.getInstance().setHeadImage(ivUserFace, userFace);
		}
		tvName.setText(userName);
		tvPhone.setText(userPhone);
		tvEmail.setText(userEmail);
		tvSex.setText(userSex);
	}

	@Override
	public void setBindInfo(boolean isWxBind, boolean isWbBind, boolean isQqBind) {
		// This selected state is what onClick reads to choose between unbinding and authorizing.
		nsWb.setSelected(isWbBind);
		nsWx.setSelected(isWxBind);
		nsQq.setSelected(isQqBind);
	}

	@Override
	public void bindSuccess(LoginBean loginBean, String platform) {
		(new UserDAO()).setLogin(loginBean);
	}

	@Override
	public void bindError(String platformStr) {

		// Only the switch of the failed platform is turned off. An unknown platform string still
		// gets the toast.
		switch (platformStr) {
			case ModifyInfoActivity.SINA_PLATFORM:
				nsWb.setSelected(false);
				break;
			case ModifyInfoActivity.WX_PLATFORM:
				nsWx.setSelected(false);
				break;
			case ModifyInfoActivity.QQ_PLATFORM:
				nsQq.setSelected(false);
				break;
		}
		T.show(getString(R.string.bing_platform_error, platformStr));
	}

	@Override
	public void idBinded(String platform) {
		// Offers a merge. Confirming calls thirdBind again with the same uid and mergeTag "1".
		showMergeDialog(platform, ActionStates.MERGE);
	}

	@Override
	public void changeInfoSuccess(LoginBean loginBean) {

	}

	@Override
	public void changeInfoError() {

	}

	@Override
	public void unbindSuccess(String platform) {
		// Re-reading preferences turns the switch off, since the presenter cleared the stored id
		// before calling this.
		mPresenter.updateBindInfo();
	}

	@Override
	public void unbindError(String platform) {
		// Restores the switch from the unchanged stored id.
		mPresenter.updateBindInfo();
	}

	@Override
	public void updatePortraitSuccess(String faceUrl) {
		if (!TextUtils.isEmpty(faceUrl)) {
			SingleImageLoader.getInstance().setHeadImage(ivUserFace, faceUrl);
		}
		T.show(R.string.tips_upload_success);
	}

	@Override
	public void updatePortraitError() {
		T.show(R.string.tips_upload_failed);
	}

	@Override
	public void updatePortraitstart() {
		T.show(R.string.tips_start_uploading);
	}


	/**
	 * 更换用户头像
	 */
	private void showEditFaceDialog() {
		// The dialog view is inflated once. Its four options route back into onClick by view id.
		if (faceDialog == null) {
			faceDialog = (new AlertDialog.Builder(this)).create();
			View dialog = getLayoutInflater().inflate(R.layout.modify_persion_info_face_dialog, null);

			TextView tackPhotoTextView = (TextView) dialog.findViewById(R.id.tackPhotoTextView);
			TextView galleryTextView = (TextView) dialog.findViewById(R.id.galleryTextView);
			TextView recommendTextView = (TextView) dialog.findViewById(R.id.recommendTextView);
			TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);

			tackPhotoTextView.setOnClickListener(this);
			galleryTextView.setOnClickListener(this);
			recommendTextView.setOnClickListener(this);
			cancelTextView.setOnClickListener(this);
			faceDialog.setView(dialog);
		}
		// Called on every show, before the user picks camera or gallery.
		photoUtil.setIsPortrait();
		faceDialog.show();
	}

	/**
	 * Chooses the dialog message and the positive button's action: MERGE binds with merging,
	 * NOBINDMORE opens phone setup, and UNBIND unbinds.
	 */
	enum ActionStates {
		MERGE, NOBINDMORE, UNBIND;
	}


	private void showMergeDialog(final String platformStr, final ActionStates states) {
		if (mergeBuilder == null) {
			mergeBuilder = new AlertDialog.Builder(this);
		}
		String tips;
		switch (states) {
			case MERGE:
				mergeBuilder.setMessage(R.string.merge_user_tip);
				tips = getString(R.string.merge);
				break;
			case NOBINDMORE:
				mergeBuilder.setMessage(getString(R.string.unbind_not_allow));
				tips = getString(R.string.bind_setting_immediately);

				break;
			case UNBIND:
				mergeBuilder.setMessage(getString(R.string.unbind_question));
				tips = getString(R.string.tips_sure);
				break;
			default:
				mergeBuilder.setMessage(getString(R.string.unbind_question));
				tips = getString(R.string.tips_sure);
				break;
		}
		// Cancel re-reads bind state, so the switch returns to the stored value.
		mergeBuilder.setNegativeButton(getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPresenter.updateBindInfo();
				dialog.dismiss();
			}
		});

		mergeBuilder.setPositiveButton(tips, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (states) {
					case MERGE:
						// Sends the uid captured by the last authorization or merge broadcast,
						// with mergeTag "1" where the first attempt used "0".
						mPresenter.thirdBind(platformStr, uid, "", "1");
						break;
					case NOBINDMORE:
						changePhone();
						break;
					case UNBIND:
						mPresenter.unbind(platformStr);
						break;
				}
				// Runs right away, before the request finishes. The switch shows the stored state
				// until the request's callbacks update it again.
				mPresenter.updateBindInfo();
				dialog.dismiss();
			}
		});
		mergeBuilder.show();
	}

	private void changePhone() {
		Intent intent = new Intent(ModifyInfoActivity.this, CodeActivity.class);
		startActivity(intent);
	}

	/**
	 * Handles Sina and QQ only. It stores the token, expiry and platform id, then asks the
	 * presenter to bind with mergeTag "0". A "binded" reply later leads to the merge dialog
	 * through idBinded.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			switch (platform) {
				case SINA:
					token = data.get("access_token");
					expiresTime = data.get("expires_in");
					uid = data.get("uid");
					mPresenter.thirdBind(SINA_PLATFORM, uid, "", "0");
					break;
				case QQ:
					token = data.get("access_token");
					expiresTime = data.get("expires_in");
					// QQ identifies the user by openid rather than uid.
					uid = data.get("openid");
					mPresenter.thirdBind(ModifyInfoActivity.QQ_PLATFORM, uid, "", "0");
					break;
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			authError(platform);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			authError(platform);
		}
	};

	/**
	 * True only when external storage reports MEDIA_MOUNTED. This gates both camera and gallery.
	 */
	private boolean ExistSDCard() { // 判断SD卡是否存在
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A preset face comes back as a drawable resource id in "imageID", defaulting to head_1.
		if (requestCode == FACE_REQUEST && resultCode == RESULT_OK && data != null) {
			ivUserFace.setImageResource(data.getIntExtra("imageID",
					R.drawable.head_1));
		} else {
			// Every other result is first handed to UMShareAPI so its OAuth callbacks fire, then
			// to the photo helper by request code.
			mShareAPI.onActivityResult(requestCode, resultCode, data);
			if (requestCode == PhotoObtainManger.REQUEST_CAMERA) {
				photoUtil.getCameraResult(requestCode,
						resultCode, data);
			} else if (requestCode == PhotoObtainManger.REQUEST_GALLERY) {
				photoUtil.getGalleryResult(requestCode,
						resultCode, data);
			} else if (requestCode == PhotoObtainManger.REQUEST_CROP) {
				// The crop step yields the local image path to upload. updateFace skips an empty
				// path.
				String imagePath = photoUtil.getCropCoverResult(
						requestCode, resultCode, data);
				mPresenter.updateFace(imagePath);
			}
		}
	}

	/**
	 * One-shot receiver for the WeChat bind result, keyed by the int "flag" extra, which reads as
	 * 0 when absent.
	 */
	private BroadcastReceiver wxReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", 0);
			// Flag 1 carries a MergeUserEntity. Its site user id becomes uid before the merge
			// prompt opens.
			if (flag == 1) {
				nsWx.setSelected(false);

				MergeUserEntity mergeUserData = (MergeUserEntity) intent.getSerializableExtra("mergeUser");
				uid = mergeUserData.getSiteUserId();
				showMergeDialog(ModifyInfoActivity.WX_PLATFORM, ActionStates.MERGE);
			} else if (flag == 2) {
				// Flags 2, 3 and 4 only turn the switch off. Any other flag leaves it unchanged.
				nsWx.setSelected(false);
			} else if (flag == 3) {
				nsWx.setSelected(false);
			} else if (flag == 4) {
				nsWx.setSelected(false);
			}
			// Unregisters after any broadcast, matching the single registerReceiver call made per
			// WeChat bind attempt.
			unregisterReceiver(wxReceiver);
		}
	};

}
