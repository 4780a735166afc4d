/*
 * Lets the user write a travel story, optionally attach one image from the gallery, and submit
 * both for the place given by the launching intent's "placeId" extra. The chosen image path is
 * kept in photoPath between onActivityResult and the submit click, and the remove button clears
 * it. A successful submit returns the created story to the caller as the "story" extra with
 * RESULT_OK and closes the screen.
 */
package com.travel.koubei.activity.story.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.bean.AddStoryBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.io.FileNotFoundException;

/**
 * 添加旅行故事
 * 
 * @ClassName: AddStoryActivity
 */
public class AddStoryActivity extends NewBaseActivity {

	private EditText editText;

	private ImageView photo;

	private View photoLayout;

	/**
	 * Set from the gallery result and cleared by remove, then passed unchanged to addStory, so
	 * null means the story is posted without a photo.
	 */
	private String photoPath;

	private PhotoObtainManger photoUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "添加旅行故事";
		setContentView(R.layout.activity_add_story);
		initView();
	}

	private void initView() {
		photo = (ImageView) findView(R.id.photo);
		photoLayout = findView(R.id.photoLayout);
		editText = (EditText) findView(R.id.editText);
		// The manager is given the preview view; it starts the gallery pick and later turns the
		// returned intent into a path in onActivityResult.
		photoUtil = new PhotoObtainManger(this, photo);
		findViewById(R.id.addPhoto).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoUtil.getPhotoFromGallery();
			}
		});
		findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the path, not only hiding the preview, is what keeps a removed photo
				// from being uploaded.
				photoPath = null;
				photoLayout.setVisibility(View.GONE);
			}
		});
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitleRightTextButton("发表", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// TextUtils.isEmpty is true only for null or zero length, so text made only of
				// spaces still passes to submit.
				if (TextUtils.isEmpty(text)) {
					T.show("请输入旅行故事");
				} else {
					try {
						// The session id is read from preferences at click time, so a login made
						// while this screen is open is used.
						TravelApi.addStory(new CommonPreferenceDAO(mContext).getSessionId(), getIntent()
								.getStringExtra("placeId"), text, photoPath,
								new RequestCallBack<AddStoryBean>() {

									@Override
									public void onSuccess(AddStoryBean entity) {
										Intent intent = new Intent();
										intent.putExtra("story", entity.getStory());
										setResult(RESULT_OK, intent);
										T.show("发表旅行故事成功");
										finish();
									}

									@Override
									public void onException(Throwable e) {
										// A RetZeroException carries a message that is shown as it
										// is; any other failure gets a fixed text.
										if (e instanceof RetZeroException) {
											T.show(e.getMessage());
										} else {
											T.show("发表旅行故事失败");
										}
									}
								});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful gallery result shows the preview and replaces the path; a cancelled
		// pick leaves the earlier state unchanged.
		if (requestCode == PhotoObtainManger.REQUEST_GALLERY && resultCode == RESULT_OK) {
			photoLayout.setVisibility(View.VISIBLE);
			photoPath = photoUtil.getGalleryResultWithoutCrop(requestCode, resultCode, intent);
		}
	}

}
