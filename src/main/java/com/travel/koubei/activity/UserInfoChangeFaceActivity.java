/*
 * Lets the signed-in user pick a preset avatar from a grid and save it. onCreate wires the adapter
 * to an empty list, initViews shows the currently stored face and fills that list from two
 * parallel string-array resources, and iniClicks attaches the listeners. Tapping a cell previews
 * its drawable and records its id and cover name in fields. Tapping complete sends the id on a
 * background thread, then writes the returned face URL into the local user row and preferences
 * before closing the screen.
 */
package com.travel.koubei.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ChangeFaceAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.bean.ChangeFaceEntity;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class UserInfoChangeFaceActivity extends BaseActivity{
	private GridView faceGridView;
	private ChangeFaceAdapter faceAdapter;
	private RelativeLayout changeFaceBackRel;
	private ImageLoadView userIconImageLoadView;
	private CommonPreferenceDAO commonPreferenceDAO;
	private UserDAO userDAO;
	private String userFace = "";
	private TextView completeTextView;
	private String faceId = "";
	private String faceUrl = "";
	private String faceDefaultUrl = "";
	private String[] faceIds;
	private ArrayList<ChangeFaceEntity> faceList;
	private String[] faceCovers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activityName is assigned before super.onCreate, so anything the base class does with it
		// during creation already sees this value.
		activityName = "UserInfoChangeFaceActivity";
		setContentView(R.layout.older_user_info_change_face_view);
		super.onCreate(savedInstanceState);
		faceGridView = (GridView) findViewById(R.id.faceGridView);
		userIconImageLoadView = (ImageLoadView) findViewById(R.id.userIconImageLoadView);
		changeFaceBackRel = (RelativeLayout) findViewById(R.id.changeFaceBackRel);
		completeTextView = (TextView) findViewById(R.id.completeTextView);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		userDAO = new UserDAO(getApplicationContext());
		faceList = new ArrayList<ChangeFaceEntity>();
		// faceList is the same list object that initViews fills later, so the adapter and this
		// activity share it.
		faceAdapter = new ChangeFaceAdapter(getApplicationContext(), faceList);
		faceGridView.setAdapter(faceAdapter);
		initViews();
		iniClicks();
	}

	private void initViews(){
		userFace = commonPreferenceDAO.getLoginUserFace();
		// Both sides are 50dp converted to pixels, giving a square size for the stored face image
		// request.
		int imageWidth = DensityUtil.dip2px(getApplicationContext(), 50);
		int imageHeight = DensityUtil.dip2px(getApplicationContext(), 50);
		if(!TextUtils.isEmpty(userFace)){
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userFace);
			userIconImageLoadView.setImageUrlCircle(imageUrl, mHandler);
		}
		faceIds = getResources().getStringArray(R.array.face_id);
		faceCovers = getResources().getStringArray(R.array.face_cover);
		// Entry i of face_id pairs with entry i of face_cover, so the cover array needs at least
		// as many entries as the id array or indexing throws.
		for(int i = 0; i < faceIds.length; i ++){
			ChangeFaceEntity entity = new ChangeFaceEntity();
			entity.setId(faceIds[i]);
			entity.setCover(faceCovers[i]);
			faceList.add(entity);
		}
		faceAdapter.setList(faceList);
		faceAdapter.notifyDataSetChanged();
	}
	private void iniClicks(){
		changeFaceBackRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's list, which is the list built in initViews in
				// resource order.
				ChangeFaceEntity entity = faceAdapter.getList().get(position);
				String labelImageString = entity.getCover();
				ApplicationInfo appInfo = getApplicationInfo();  
		        // The cover string is looked up as a drawable resource name in this package;
		        // getIdentifier returns 0 when no such drawable exists.
		        int resID = getResources().getIdentifier(labelImageString, "drawable", appInfo.packageName);
				userIconImageLoadView.setImageResource(resID);
				faceId = entity.getId();
				// faceDefaultUrl holds the cover resource name, not a URL, and is later stored as
				// the default face in preferences.
				faceDefaultUrl = entity.getCover();
			}
		});
		
		completeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitUserFace();
			}
		});
	}
	
	/**
	 * 修改用户头像
	 */
	private void commitUserFace(){
		// The session id is read on the calling thread and captured as final for the worker
		// runnable.
		final String sessionId = commonPreferenceDAO.getSessionId();
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService service = new TravelService();
					// If no grid cell was tapped, faceId still holds its initial value when sent.
					// The returned URL goes into a field so the posted runnable can read it.
					faceUrl = service.invokeSetDefaultFace(sessionId, faceId);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							String uid = commonPreferenceDAO.getLoginUserId();
							// Only the first row matching the logged-in user id is updated; with
							// no matching row the preferences are still written and the screen
							// still closes.
							ArrayList<UserBean> userEntities = userDAO.query(null, "id=?", new String[]{uid}, null);
							if(userEntities.size() > 0){
								UserBean entity = userEntities.get(0);
								entity.setFace(faceUrl);
								userDAO.update(entity, "id=?", new String[]{uid});
							}
							commonPreferenceDAO.setLoginUserFace(faceUrl);
							commonPreferenceDAO.setDefaultUserFace(faceDefaultUrl);
							finish();
						}
					});
				} catch (final ServiceException e) {
					final String msg = e.getMessage();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(UserInfoChangeFaceActivity.this, msg);
						}
					});
				}catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(UserInfoChangeFaceActivity.this, R.string.network_bad);
						}
					});
				}
			}
		});
	}
	
	
}
