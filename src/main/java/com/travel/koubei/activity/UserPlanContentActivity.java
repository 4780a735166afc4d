/*
 * Shows one travel plan as a list whose first row is the plan and whose later rows are replies.
 * From it the viewer can post or reply, delete a reply through a row's slide-out holder, and edit
 * or delete the plan when they wrote it. Each call to TravelService runs as a task on httpManager,
 * and the screen updates on the main thread through mHandler or handler. A load stores
 * planContentEntity and always ends with MESSAGE_ALL, which rebuilds postList and mMessageItems in
 * step, with index 0 as the plan, so a list position maps straight into both. Results from the
 * edit screen come back through CommonPreferenceDAO flags that onResume reads.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.PlanContentEntity;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.ListViewTrip;
import com.travel.koubei.views.SlideTripView;
import com.travel.koubei.views.SlideTripView.OnSlideListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.travel.koubei.activity.center.LoginActivity;

/**
 * 用户的攻略内容页
 */
public class UserPlanContentActivity extends BaseActivity implements OnClickListener, OnSlideListener {

	/**
	 * Stops initData from queuing another load. It is set true inside the worker task and cleared
	 * only when handler processes MESSAGE_ALL.
	 */
	private boolean isLoading = false;
	/**
	 * Shared result flag for all three commit methods. Each resets it to false before calling the
	 * service, so a call that throws is read as a failure in its finally block.
	 */
	private boolean isCommitSuccess = false;
	private boolean isLogin = false;
	private Activity activity;
	private CommonPreferenceDAO preferenceDAO;
	/**
	 * Replaced by each successful load. It starts as an empty entity so that handler can still
	 * rebuild the rows when the first load throws.
	 */
	private PlanContentEntity planContentEntity;
	/**
	 * Row data in display order, with the plan at index 0 and the server's replies after it. It is
	 * kept index-for-index with mMessageItems.
	 */
	private ArrayList<PlanEntity> postList;
	private AlertDialog alertDialog;
	private AlertDialog delAlertDialog;
	/**
	 * Plan id from the "id" extra, or 0 when that extra is absent. It is sent to the service as a
	 * decimal string.
	 */
	private int planId = 0;
	/**
	 * Id of the reply to delete. onClick sets it just before calling commitDelPost.
	 */
	private int postId = 0;
	/**
	 * Author of the plan. initViews compares its string form with the logged-in user id.
	 */
	private int userId = 0;
	private final int MESSAGE_ALL = 0;

	private RelativeLayout planBackRel;
	private TextView contentTitleTextView;//攻略总标题
	private TextView dayTextView;//攻略日期
	private TextView contentTextView;//攻略内容
	private TextView titleTextView;//标题

	private ImageLoadView faceImageLoadView;
	private ImageView editImageView;
	private ListViewTrip planContentListView;
	private EditText addPlanEditText;
	private SlideAdapter slideAdapter;
	/**
	 * Backing list for SlideAdapter. Its size is the row count, and its order matches postList.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private String placeName = "";
	private String sessionId = "";
	/**
	 * Empty for a top-level post. It holds the id of the tapped reply's PlanEntity when the user
	 * is answering that reply.
	 */
	private String replyId = "";
	private String token = "";
	private String userName = "";
	private String userFace = "";
	/**
	 * Plan text from the last load or edit. It is handed to the editor so the editor opens with
	 * the current text.
	 */
	private String content = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_plan_content_view);
		activityName = "UserPlanContentActivity";
		super.onCreate(savedInstanceState);
		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		faceImageLoadView = (ImageLoadView) findViewById(R.id.faceImageLoadView);
		editImageView = (ImageView) findViewById(R.id.editImageView);
		addPlanEditText = (EditText) findViewById(R.id.addPlanEditText);
		planContentListView = (ListViewTrip) findViewById(R.id.planContentListView);
		planBackRel = (RelativeLayout) findViewById(R.id.planBackRel);
		contentTitleTextView = (TextView) findViewById(R.id.contentTitleTextView);
		dayTextView = (TextView) findViewById(R.id.dayTextView);
		contentTextView = (TextView) findViewById(R.id.contentTextView);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		postList = new ArrayList<PlanEntity>();
		// A missing int extra gives 0 and a missing string extra gives null. userName and userFace
		// feed row 0 and the header.
		planId = getIntent().getIntExtra("id", 0);
		userId = getIntent().getIntExtra("userId", 0);
		placeName = getIntent().getStringExtra("placeName");
		userName = getIntent().getStringExtra("userName");
		userFace = getIntent().getStringExtra("userFace");	
		planContentEntity = new PlanContentEntity();
		activity = this;
		// The adapter is attached while mMessageItems is still empty, so the list shows nothing
		// until the first MESSAGE_ALL rebuild.
		slideAdapter = new SlideAdapter();
		planContentListView.setAdapter(slideAdapter);
		initViews();
		initClicks();
		    initData();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set elsewhere after an edit succeeds. The row is patched in place instead of
		// reloading, and the flag is cleared only after the patch is applied.
		if(preferenceDAO.getEditPlanSucess()){
			content = preferenceDAO.getEditPlanContent();
			// Needs a load to have filled row 0 with the plan. If the flag is set before any
			// data arrives, the patch waits for a later resume.
			if(postList.isEmpty()){
				return;
			}
			PlanEntity entity = postList.get(0);
			entity.setContent(content);
			postList.remove(0);
			postList.add(0, entity);
			// Row 0 of mMessageItems must point at the same entity so that getView shows the new
			// text.
			mMessageItems.get(0).entity = entity;
			slideAdapter.notifyDataSetChanged();
			preferenceDAO.setEditPlanSucess(false);
		}
	}
	private void initViews(){
		// Compares as strings, so a missing userId extra becomes "0" and matches only a login id
		// of "0".
		if(preferenceDAO.getLoginUserId().equals(userId+"")){
			//如果是自己的攻略显示编辑按钮
			editImageView.setVisibility(View.VISIBLE);
		}else{
			editImageView.setVisibility(View.INVISIBLE);
		}
		contentTitleTextView.setText(userName);
	}
	private void initClicks(){
		planBackRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		addPlanEditText.setOnKeyListener(new OnKeyListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Requires ACTION_DOWN so that one Enter press posts once and not also on key-up.
				// Both branches return false, so the EditText still gets the key.
				if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					//如果没有登陆跳转到登录页面
					isLogin = preferenceDAO.isLogined();
					if(isLogin){
						 commitPosts();
					}else{
						//提示用户需要登陆
						Toast.makeText(getApplicationContext(), R.string.plan_add_content_login, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(UserPlanContentActivity.this,LoginActivity.class);
						intent.putExtra("type", 3);
						startActivity(intent);
					}
					return false;
				}else{
					return false;
				}
			}
		});
		
		
		planContentListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 //如果不是首行才能回复
				 if(position != 0){
					 PlanEntity entity = mMessageItems.get(position).entity;
					 // replyId stays set until a post succeeds and is sent with every post
					 // until then.
					 replyId = entity.getPlanId()+"";
					 
					 //回复****
					String userName = entity.getUserName();
					// The prefix becomes part of the posted text, because commitPosts sends the
					// whole field. For a user named X the field becomes "回复X : " with the cursor
					// after the space.
					String contentString = "回复"+userName+" : ";
					addPlanEditText.setText(contentString);
					addPlanEditText.requestFocus();
					addPlanEditText.setSelection(contentString.length());
					// Opens the keyboard 500 ms later on a Timer thread, after the focus request
					// above.
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager iMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							iMManager.showSoftInput(addPlanEditText, 0);
						}
					}, 500);
				 }
			}
		});
		
		editImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				showEditDialog();
			}

		});
	}
	/**
	 * 去其他用户的信息界面*/
	public void gotoSiliao(int position){
		// Posts to mHandler, so the lookup and startActivity run on the main thread. An
		// out-of-range position or a null entity field throws inside the try and is silently
		// ignored.
		final int pos = position;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try{
					PlanEntity entity = mMessageItems.get(pos).entity;
					

					// userId is sent to UserOtherInfoActivity as a String here, not an int.
					String userId = entity.getUserId()+"";
					String title = entity.getUserName();
					String mineId = preferenceDAO.getLoginUserId();
					//如果点击的是自己，不能进入，点击无反应
					if(!userId.equals(mineId)){
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), UserOtherInfoActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("userName", title);
						intent.putExtra("userFace", entity.getUserFace());
						startActivity(intent);
					}
				}catch(Exception ex){
				}
			}
		});
	}
	
	/**
	 * 显示底部的编辑/删除对话框
	 */
	private void showEditDialog() {
		// The content view is installed after show(), replacing the default AlertDialog layout.
		// The window is stretched to windowWidth and pinned to the bottom of the screen.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams parameters = window.getAttributes();
		parameters.width = windowWidth;
		window.setAttributes(parameters);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_plan_edit_view);
		
		TextView bianjiTextView = (TextView)window.findViewById(R.id.bianjiTextView);
		TextView deleteTextView = (TextView)window.findViewById(R.id.deleteTextView);
		TextView cancelTextView = (TextView)window.findViewById(R.id.cancelTextView);
		
		bianjiTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The editor gets planId as a string, flag 1 and the current content. Its result
				// comes back through the preference flags read in onResume.
				intent.putExtra("planId", planId+"");
				intent.putExtra("flag",1);
				intent.putExtra("content", content);
				intent.setClass(getApplicationContext(), UserPlanAddActivity.class);
				startActivity(intent);
				alertDialog.dismiss();
			}
			
		});
		deleteTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog is created first, and then the action sheet is closed.
				showDelDialog();
				alertDialog.dismiss();
			}
			
		});
		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
			
		});
	}

	private void showDelDialog() {
		// Reuses the log-out dialog layout and swaps its title text for the plan-delete question.
		delAlertDialog = new AlertDialog.Builder(this).create();
		delAlertDialog.show();
		Window window = delAlertDialog.getWindow();
		window.setContentView(R.layout.log_out_dialog_view);
		
		RelativeLayout okRelativeLayout = (RelativeLayout)window.findViewById(R.id.okRelativeLayout);
		RelativeLayout cancelRelativeLayout = (RelativeLayout)window.findViewById(R.id.cancelRelativeLayout);
		TextView titleTextView = (TextView)window.findViewById(R.id.tvText);
		
		titleTextView.setText(getResources().getString(R.string.plan_add_del_title));
		//确定按钮
		okRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitDelPlan();
				delAlertDialog.dismiss();
			}
		});
		//取消按钮
		cancelRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delAlertDialog.dismiss();
			}
		});
	}
	
	
	private void commitDelPlan(){
		// sessionId is read on the calling thread before the task is queued, and the task reads
		// the field later.
		sessionId = preferenceDAO.getSessionId();
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				isCommitSuccess = false;
				try {
					TravelService travelService = new TravelService();
					// On success the add-plan flag is raised for whichever screen checks it, and
					// this screen finishes. On failure, an exception toast can appear together
					// with the publish-error toast.
					isCommitSuccess =  travelService.invokeDelPlan(sessionId, planId+"");
				} catch (ServiceException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), getResources().getString(R.string.hotel_detail_intent_collect_fail));
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), R.string.network_bad);						}
					});
				} finally {
					// This toast is shown from the worker thread, not through mHandler.
					if (!isCommitSuccess) {
						ToastUtil.show(getApplicationContext(), R.string.plan_add_publish_error);
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								preferenceDAO.setAddPlanSucess(true);
								finish();
							}
						});
					}
				}
			}
		});
	}
	
	
	
	private void initData(){
		// Calls made while a load is pending are dropped, not queued.
		if(!isLoading){
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService travelService = new TravelService();
						// If this throws, planContentEntity keeps its previous value, either an
						// earlier result or the empty entity from onCreate, and the rebuild uses
						// that.
						planContentEntity = travelService.invokePlan(planId+"");
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();;						}
						});
					} finally {
						// Sent in finally so that isLoading is cleared and the list is rebuilt
						// whether or not the load succeeded.
						handler.sendEmptyMessage(MESSAGE_ALL);
					}
				}
			});
		}
	}
	
	private void commitPosts(){
		sessionId = preferenceDAO.getSessionId();
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				isCommitSuccess = false;
				try {
					TravelService travelService = new TravelService();
					// The text is read when the task runs, so it is whatever the field holds at
					// that moment, including any "回复" prefix.
					String content = addPlanEditText.getText().toString();
					// replyId goes with the post: empty for a new top-level post, or a reply's id.
					isCommitSuccess =  travelService.invokeAddPost(sessionId, planId+"",content,replyId);
				} catch (ServiceException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), getResources().getString(R.string.network_bad));
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), R.string.network_bad);						}
					});
				} finally {
					// Only success gets a follow-up. When the service returns false without
					// throwing, no toast is shown.
					if (isCommitSuccess) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								addPlanEditText.setText("");
								// Clearing replyId makes the next post top-level again until
								// another row is tapped.
								replyId = "";
								//提交成功，清空输入并刷新列表
								initData();
								preferenceDAO.setAddPlanSucess(true);
							}
						});
					}
				}
			}
		});
	}
	
	
	private void commitDelPost(){
		sessionId = preferenceDAO.getSessionId();
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				isCommitSuccess = false;
				try {
					TravelService travelService = new TravelService();
					// Uses the postId that onClick stored just before this call.
					isCommitSuccess =  travelService.invokeDelPost(sessionId, postId+"");
				} catch (ServiceException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), getResources().getString(R.string.hotel_detail_intent_collect_fail));
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), R.string.network_bad);						}
					});
				} finally {
					if (!isCommitSuccess) {
						ToastUtil.show(getApplicationContext(), R.string.plan_del_publish_error);
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// A successful delete reloads the whole plan, so the removed row
								// disappears after MESSAGE_ALL.
								initData();
							}
						});
					}
				}
			}
		});
	}
	
	private void initToken(){
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The token fetch runs on the worker. The connect in finally runs even when
					// the fetch failed, and in that case token keeps its previous value, which
					// starts as "".
					sessionId = preferenceDAO.getSessionId();
					TravelService travelService = new TravelService();
					token = travelService.invokeToken(sessionId);
				} catch (ServiceException e) {
					e.printStackTrace();
				} finally {
					//连接融云
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Both connect callbacks are empty, so neither success nor failure
								// changes this screen.
								RongIM.connect(token, new RongIMClient.ConnectCallback() {
									@Override
									public void onSuccess(String s) {
									}

									@Override
									public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Runs on the main thread. It is also handed to ImageLoadView, but only what == MESSAGE_ALL is
	 * acted on here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MESSAGE_ALL:
					isLoading = false;
					postList.clear();
					mMessageItems.clear();
					// The loaded replies are copied into postList, so a reload after a failed load
					// doesn't insert the plan row into the same list a second time.
					if (planContentEntity.getPostList() != null) {
						postList.addAll(planContentEntity.getPostList());
					}
					// Row 0 is built from the plan's own fields, with the name and face taken from
					// the intent, so it looks like a post at the head of the replies.
					PlanEntity entity1 = new PlanEntity();
					content = planContentEntity.getContent();
					entity1.setContent(content);
					entity1.setUserName(userName);
					entity1.setUserFace(userFace);
					try {
						// The plan's user id arrives in a form that is parsed to an int. If
						// parsing fails, entity1 keeps its default id.
						entity1.setUserId(Integer.valueOf(planContentEntity.getUserId()));
					} catch (Exception e) {
					}
					
					entity1.setCTime(planContentEntity.getCTime());
					entity1.setDay(planContentEntity.getDay());
					
					// Inserting at index 0 shifts every reply down by one, so list position p
					// matches postList index p.
					postList.add(0, entity1);
					for(int i=0; i<postList.size(); i++){
						PlanEntity entity = postList.get(i);
						MessageItem tempItem = new MessageItem();
						tempItem.entity = entity;
						mMessageItems.add(tempItem);
					}
					slideAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Every call inflates a fresh row and ignores convertView. It then wraps the row in a new
	 * SlideTripView and stores that view in the item.
	 */
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		SlideAdapter() {
			mInflater = getLayoutInflater();
		}
		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();

			MessageItem item = mMessageItems.get(position);
			PlanEntity entity = item.entity;
			SlideTripView slideView = (SlideTripView) convertView;
			
				 View itemView = null;
				 SlideTripView tempSlideView = null;
				 // Row 0 uses the plan header layout, and every other row uses the reply layout.
				 if(position == 0){
					 itemView = mInflater.inflate(R.layout.older_user_plan_content_first_view, null);
					 tempSlideView = new SlideTripView(activity);
					 tempSlideView.setContentView(itemView);
					 
					 ImageLoadView firstFaceImageLoadView = (ImageLoadView) tempSlideView.findViewById(R.id.faceImageLoadView);
					 TextView dayTextView = (TextView)tempSlideView.findViewById(R.id.dayTextView);//攻略日期
					 TextView contentTextView =(TextView)tempSlideView.findViewById(R.id.contentTextView);//攻略内容
					 TextView titleTextView = (TextView)tempSlideView.findViewById(R.id.titleTextView);//标题
					 // 52 dp is converted to pixels so that the avatar URL asks for an image of
					 // the displayed size.
					 int faceImageWidth = DensityUtil.dip2px(activity, 52);
					 int faceImageHeight = DensityUtil.dip2px(activity, 52);
					 try {
						 // The default head image is shown first and is replaced once the URL
						 // loads. An OutOfMemoryError while setting it is ignored.
						 firstFaceImageLoadView.setImageResource(R.drawable.head_sculpture);
					} catch (OutOfMemoryError e) {
					}
					 if(!TextUtils.isEmpty(entity.getUserFace())){
							String faceUrl = ImageUtils.converImageUrl(faceImageWidth,faceImageHeight, "f", entity.getUserFace());
							firstFaceImageLoadView.setImageUrlCircle(faceUrl,handler);
					 }
					 titleTextView.setText(entity.getUserName());
					 contentTextView.setText(entity.getContent());
					 String date = entity.getCTime();
					 // A value shaped "Y-M-D h:m:s" shows as "M月D日 h:m". A value shaped "Y-M-D
					 // h:m" shows only "M月D日", because the time needs three parts. A value with no
					 // space shows an empty string.
					 String[] dateTimeArray = date.split(" ");
					 String[] dates = null;
					 String[] times = null;
					 String showTime = "";
					 //详细时间，如 12月18日 17:55
					 if(dateTimeArray.length > 1){
						 date = dateTimeArray[0];
						 String time = dateTimeArray[1];
						 dates = date.split("-");
						 times = time.split(":");
						 if(dates.length > 2){
							 showTime = dates[1]+"月"+dates[2]+"日";
						 }
						 if(times.length > 2){
							 showTime = showTime+" "+times[0]+":"+times[1];
						 }
					 }
					 dayTextView.setText(showTime);
					 final int ipos = position;
					 // The tap opens the author's profile through gotoSiliao unless the author is
					 // the logged-in user.
					 firstFaceImageLoadView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoSiliao(ipos);
							}
						});
				 }else{
					 itemView = mInflater.inflate(R.layout.older_user_plan_content_item, null);
					 tempSlideView = new SlideTripView(activity);
					 tempSlideView.setContentView(itemView);
					 
					 ImageLoadView faceImageLoadView = (ImageLoadView) tempSlideView.findViewById(R.id.faceImageLoadView);
					 ImageView messageImageView = (ImageView)tempSlideView.findViewById(R.id.messageImageView);//回复图片提示
					 TextView userNameTextView = (TextView)tempSlideView.findViewById(R.id.userNameTextView);//用户名字
					 TextView userContentTextView =(TextView)tempSlideView.findViewById(R.id.userContentTextView);//回复内容
					 TextView userDateTextView = (TextView)tempSlideView.findViewById(R.id.userDateTextView);//回复时间
					 int faceImageWidth = DensityUtil.dip2px(activity, 52);
					 int faceImageHeight = DensityUtil.dip2px(activity, 52);
					try {
						faceImageLoadView.setImageResource(R.drawable.head_sculpture);
					} catch (OutOfMemoryError e) {
					}
					 if(!TextUtils.isEmpty(entity.getUserFace())){
							String faceUrl = ImageUtils.converImageUrl(faceImageWidth,faceImageHeight, "f", entity.getUserFace());
							faceImageLoadView.setImageUrlCircle(faceUrl,handler);
					 }
					 userNameTextView.setText(entity.getUserName());					
					 userContentTextView.setText(entity.getContent());
					 
					 String date = entity.getCTime();
					 // Same date formatting as the header row. For example, "Y-M-D h:m:s" shows as
					 // "M月D日 h:m".
					 String[] dateTimeArray = date.split(" ");
					 String[] dates = null;
					 String[] times = null;
					 String showTime = "";
					 //详细时间，如 12月18日 17:55
					 if(dateTimeArray.length > 1){
						 date = dateTimeArray[0];
						 String time = dateTimeArray[1];
						 dates = date.split("-");
						 times = time.split(":");
						 if(dates.length > 2){
							 showTime = dates[1]+"月"+dates[2]+"日";
						 }
						 if(times.length > 2){
							 showTime = showTime+" "+times[0]+":"+times[1];
						 }
					 }
					 userDateTextView.setText(showTime);
					 final int ipos = position;
					 faceImageLoadView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoSiliao(ipos);
							}
						});		
				 }
				 
				 
				 // The activity is the slide listener, and its onSlide does nothing.
				 tempSlideView.setOnSlideListener(UserPlanContentActivity.this);

				// The view with id holder inside the slide row is the delete target. Its clicks go
				// to this activity's onClick.
				holder.deleteHolder = (ViewGroup)tempSlideView.findViewById(R.id.holder);

				item.slideView = tempSlideView;
				// Each rebuilt row starts closed, even if the previous view for that position had
				// been slid open.
				item.slideView.reset();

				holder.deleteHolder.setOnClickListener(UserPlanContentActivity.this);
			return tempSlideView;
		}
	}
	
	/**
	 * Pairs a row's data with the SlideTripView most recently built for it.
	 */
	public class MessageItem {
		public SlideTripView slideView;
		public PlanEntity entity;
		
	}
	
	/**
	 * Only deleteHolder is filled, and it is used within getView alone.
	 */
	private class ViewHolder {
		public TextView tripTitleTextView;
		public ViewGroup deleteHolder;
	}
	@Override
	public void onSlide(View view, int status) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.holder) {
			// Uses the row position reported by planContentListView. A negative value means no row
			// applies, so nothing is deleted.
			int position = planContentListView.getPosition();
			if(position >= 0) {
				 PlanEntity entity = mMessageItems.get(position).entity;
				 // The reply's own id is used here, not the plan id that a reply tap stores in
				 // replyId.
				 postId = entity.getId();
				 commitDelPost();
			}
		} 
	}
	
}
