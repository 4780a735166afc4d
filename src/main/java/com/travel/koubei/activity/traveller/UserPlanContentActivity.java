/*
 * Shows one travel plan with its posts in a list. Index 0 holds the plan itself, built locally,
 * and the server's posts follow it. Pressing Enter in the input field sends a post or a reply, or
 * sends the user to login first. Swipe-delete removes one post. For the plan's owner, a title-bar
 * dialog opens UserPlanAddActivity in edit mode or deletes the plan. Every request callback is
 * created lazily, kept in a field for reuse, and cancelled in onDestroy. The content field and the
 * preference flags carry edit results between this screen and the editor.
 */
package com.travel.koubei.activity.traveller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.adapter.PlanContentAdapter;
import com.travel.koubei.bean.PlanContentEntity;
import com.travel.koubei.bean.PlanDetailBean;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.TrackEditDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UserPlanContentActivity extends BaseActivity {
    private ListView mListView;
    private PlanContentAdapter mContentAdapter;
    private ArrayList<PlanEntity> postList;
    private RequestCallBack<PlanDetailBean> request;
    /**
     * isLoading is set by the load request's onStart and cleared in finishLoading, which stops
     * initData from starting a second load while one is running.
     */
    private boolean isLoading = false, isLogin = false;
    private PlanContentEntity planContentEntity;
    private int planId = 0, postId = 0, userId = 0;
    private int deletePostPosition = 0;
    private CommonPreferenceDAO preferenceDAO;
    /**
     * replyId keeps the id set by the last tapped post, or the empty string if none was tapped,
     * and it is sent with every later post.
     */
    private String sessionId = "", replyId = "";
    private EditText addPlanEditText;
    private RequestCallBack<BaseEntity> commitPostRequest;
    private RequestCallBack<BaseEntity> deleteRequest;
    private RequestCallBack<BaseEntity> deletePostRequest;
    private String userName = "", userFace = "";
    private TitleView titleView;
    /**
     * Plan text last loaded or returned by the editor, passed to the editor as its starting
     * content.
     */
    private String content = "";
    private TrackEditDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_plan_content_view);
        super.onCreate(savedInstanceState);
        activityName = "旅行约伴--计划详情";
        preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        addPlanEditText = (EditText) findView(R.id.addPlanEditText);
        mListView = (ListView) findView(R.id.planContentListView);
        titleView = (TitleView) findView(R.id.titleView);
        planId = getIntent().getIntExtra("id", 0);
        userId = getIntent().getIntExtra("userId", 0);
        userName = getIntent().getStringExtra("userName");
        userFace = getIntent().getStringExtra("userFace");
        planContentEntity = new PlanContentEntity();
        // The adapter starts empty, and finishLoading replaces its data when the first load ends.
        mContentAdapter = new PlanContentAdapter(this, new ArrayList<PlanEntity>());
        mListView.setAdapter(mContentAdapter);
        initViews();
        initClicks();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //编辑过计划了，重新赋值
        if (preferenceDAO.getEditPlanSucess()) {
            content = preferenceDAO.getEditPlanContent();
            PlanEntity entity = postList.get(0);
            entity.setContent(content);
            postList.remove(0);
            postList.add(0, entity);
            preferenceDAO.setEditPlanSucess(false);
        }
    }

    private void initViews() {
        // The edit menu is added only when the logged-in user's id string equals the plan owner's
        // userId extra.
        if (preferenceDAO.getLoginUserId().equals("" + userId)) {
            titleView.setTitleRightImageButton(R.drawable.sangedian, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog();
                }
            });
        }
        titleView.setTitleName(userName);
    }

    private void initClicks() {
        addPlanEditText.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter. Returning false leaves the event unconsumed,
                // so the field still handles the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isLogin = preferenceDAO.isLogined();
                    if (isLogin) {
                        commitPosts();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.plan_add_content_login, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UserPlanContentActivity.this, LoginActivity.class);
                        IntentUtils.gotoLogin(UserPlanContentActivity.this, intent);
                    }
                }
                return false;
            }
        });
        mContentAdapter.setOnContentClick(new PlanContentAdapter.OnContentClick() {
            @Override
            public void headerClick(View v) {
                // Adapter rows store their position under R.id.tag_position.
                int pos = (Integer) v.getTag(R.id.tag_position);
                gotoSiliao(pos);
            }

            @Override
            public void deleteClick(final View v) {
                int position = (int) v.getTag(R.id.tag_position);
                // A negative tag position is ignored and no delete request is sent.
                if (position >= 0) {
                    postId = mContentAdapter.getItem(position).getId();
                    commitDelPost(position);
                }
            }

            @Override
            public void contentClick(View v) {
                // Tapping a post prefills a reply prompt naming its author and records the id used
                // as replyId. The keyboard is requested from a Timer thread 500 ms after focus
                // moves.
                PlanEntity entity = (PlanEntity) v.getTag();
                replyId = "" + entity.getPlanId();
                String userNameString = entity.getUserName();
                String contentString = getString(R.string.reply_someone, userNameString);
                addPlanEditText.setText(contentString);
                addPlanEditText.requestFocus();
                addPlanEditText.setSelection(contentString.length());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        methodManager.showSoftInput(addPlanEditText, 0);
                    }
                }, 500);
            }
        });
    }

    /*进入对方的足迹页面*/
    public void gotoSiliao(final int position) {
        // The work is posted through mHandler. Any exception thrown while reading the entry or
        // starting the activity is swallowed, so the tap just does nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    PlanEntity entity = mContentAdapter.getItem(position);
                    String userId = entity.getUserId() + "";
                    String title = entity.getUserName();
                    String mineId = preferenceDAO.getLoginUserId();
                    // Tapping one's own avatar does nothing, and other users open their tracks
                    // page.
                    if (!userId.equals(mineId)) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), UserTracksActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", title);
                        intent.putExtra("userFace", entity.getUserFace());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void showEditDialog() {
        if (dialog == null) {
            // The dialog is created once. The TrackEntity argument of both callbacks is not used
            // here.
            dialog = new TrackEditDialog(this, getWindow(), new Handler(), new TrackEditDialog.OnTrackOperateListener() {
                @Override
                public void onEdit(TrackEntity entity) {
                    Intent intent = new Intent();
                    // flag 1 puts UserPlanAddActivity into edit mode, and content gives it the
                    // current plan text.
                    intent.putExtra("planId", planId + "");
                    intent.putExtra("flag", 1);
                    intent.putExtra("content", content);
                    intent.setClass(getApplicationContext(), UserPlanAddActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onDelete(TrackEntity entity) {
                    commitDelPlan();
                }
            });
        }
        dialog.show();
    }

    private void commitDelPlan() {
        if (deleteRequest == null) {
            deleteRequest = new RequestCallBack<BaseEntity>() {

                @Override
                public void onStart() {
                    // The screen finishes as soon as the delete request starts, before any result.
                    // onSuccess repeats the flag and the finish call.
                    preferenceDAO.setAddPlanSucess(true);
                    finish();
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    T.show(UserPlanContentActivity.this, getString(R.string.delete_plan_successfully));
                    preferenceDAO.setAddPlanSucess(true);
                    finish();
                }

                @Override
                public void onException(Throwable e) {
                    if (e instanceof RetZeroException) {
                        T.show(UserPlanContentActivity.this, getString(R.string.delete_plan_failed));
                    }
                }
            };
        }
        sessionId = preferenceDAO.getSessionId();
        TravelApi.deletePlan(sessionId, planId + "", deleteRequest);
    }

    private void initData() {
        if (request == null) {
            request = new RequestCallBack<PlanDetailBean>() {
                @Override
                public void onStart() {
                    isLoading = true;
                }

                @Override
                public void onSuccess(PlanDetailBean planDetailBean) {
                    planContentEntity = planDetailBean.getPlan();
                    finishLoading();
                }

                @Override
                public void onException(Throwable e) {
                    finishLoading();
                }
            };
        }
        // The callback is reused for every reload, for example after a new post succeeds.
        if (!isLoading) {
            TravelApi.plan(planId + "", request);
        }
    }

    /**
     * Runs after both success and failure. After a failure, planContentEntity keeps its previous
     * value, which is initially an empty entity. A fresh list is built each time, with the server
     * posts first and then the plan entry inserted at index 0.
     */
    private void finishLoading() {
        isLoading = false;
        postList = new ArrayList<PlanEntity>();
        if (planContentEntity.getPosts() != null) {
            postList.addAll(planContentEntity.getPosts());
        }
        PlanEntity entity = new PlanEntity();
        content = planContentEntity.getContent();
        entity.setContent(content);
        entity.setUserName(userName);
        entity.setUserFace(userFace);
        // Any exception from copying the owner id is ignored, and the entry keeps its default
        // userId.
        try {
            entity.setUserId(planContentEntity.getUserId());
        } catch (Exception e) {
        }
        entity.setcTime(planContentEntity.getcTime());
        entity.setDay(planContentEntity.getDay());
        // Example: 3 server posts produce a 4-item list whose first item is the plan entry.
        postList.add(0, entity);
        mContentAdapter.setData(postList);
    }

    private void commitPosts() {
        if (commitPostRequest == null) {
            commitPostRequest = new RequestCallBack<BaseEntity>() {

                @Override
                public boolean isToast() {
                    return false;
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    addPlanEditText.setText("");
                    // A successful post clears the input and reloads the whole plan, instead of
                    // adding the post locally.
                    initData();
                    preferenceDAO.setAddPlanSucess(true);
                }

                @Override
                public void onException(Throwable e) {
                    T.show(getApplicationContext(), R.string.plan_add_publish_error);
                }
            };
        }
        sessionId = preferenceDAO.getSessionId();
        // The text is sent as typed, including any reply prompt inserted by contentClick.
        String content = addPlanEditText.getText().toString();
        TravelApi.addPost(sessionId, planId + "", content, replyId, commitPostRequest);
    }

    private void commitDelPost(final int position) {
        // the callback is created once, so the position of the current deletion is kept in a field
        deletePostPosition = position;
        if (deletePostRequest == null) {
            deletePostRequest = new RequestCallBack<BaseEntity>() {

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    // The opened swipe row is closed before the item at the stored position is
                    // removed and the list refreshed.
                    mContentAdapter.closeOpenedSwipeItemLayoutWithAnim();
                    mContentAdapter.removeItem(deletePostPosition);
                    mContentAdapter.notifyDataSetChanged();
                }

                // A failed post delete leaves the list unchanged and shows nothing.
                @Override
                public void onException(Throwable e) {

                }
            };
        }
        sessionId = preferenceDAO.getSessionId();
        TravelApi.deletePost(sessionId, postId + "", deletePostRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each callback is created only on first use, so the null checks skip requests that were
        // never made.
        if (commitPostRequest != null) {
            commitPostRequest.cancelRequest();
        }
        if (deleteRequest != null) {
            deleteRequest.cancelRequest();
        }
        if (deletePostRequest != null) {
            deletePostRequest.cancelRequest();
        }
        if (request != null) {
            request.cancelRequest();
        }
    }
}
