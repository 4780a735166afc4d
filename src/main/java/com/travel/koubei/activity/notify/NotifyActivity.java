/*
 * Shows the signed-in user's notifications, first from the local store and then from the server.
 * Refresh and load-more both ask NotifyPresenter for the server list. The presenter calls
 * notifySuccess, which merges that list into NotifyDAO and rebinds the adapter from the store,
 * newest first. Tapping an item marks it read on the server and in the store when it is unread.
 * The tap then opens a screen chosen by the item's module: a story, a story reply, or a user's
 * tracks. Any other module shows a dialog asking the user to upgrade.
 */
package com.travel.koubei.activity.notify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.activity.story.list.StoryListActivity;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.NotifyBean;
import com.travel.koubei.bean.StoryCheckBean;
import com.travel.koubei.bean.StoryDetailBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.NotifyDAO;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

public class NotifyActivity extends BaseActivity implements XRecyclerView.OnRefreshListener, XRecyclerView.OnLoadMoreListener, NotifyView {

    private TitleView titleView;
    private XRecyclerView recyclerView;
    private NotifyAdapter notifyAdapter;
    /**
     * Local copy of notifications, keyed by userId and id. Both the initial list and every
     * refreshed list are read from here, not straight from the server reply.
     */
    private NotifyDAO notifyDAO;
    private CommonPreferenceDAO commonPreferenceDAO;

    private NotifyPresenter presenter;

    /**
     * Device UUID, sent only with the story detail request.
     */
    private String deviceId;

    private LogOutDialog logOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "通知列表";
        setContentView(R.layout.activity_notify);
        notifyDAO = new NotifyDAO();
        commonPreferenceDAO = new CommonPreferenceDAO();
        deviceId = commonPreferenceDAO.getUUID();
        initView();
        // The session id is read once here and kept by the presenter for every later request.
        presenter = new NotifyPresenter(this, commonPreferenceDAO.getSessionId());
        // Puts the list into its loading state right after the cached rows are bound, so the
        // server list can replace them.
        recyclerView.setLoading(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity is brought back with a new intent, the list enters the loading
        // state again instead of keeping what it showed.
        recyclerView.setLoading(true);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleName("我的通知");
        recyclerView = (XRecyclerView) findViewById(R.id.notifyRecycler);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(NotifyActivity.this));
        notifyAdapter = new NotifyAdapter(recyclerView);
        recyclerView.setAdapter(notifyAdapter);
        // The stored rows are shown at once, before any network reply arrives, filtered to the
        // logged-in user and sorted by cTime descending.
        notifyAdapter.setDatas(notifyDAO.query(null, "userId=?", new String[]{commonPreferenceDAO.getLoginUserId()}, "cTime DESC"));
        notifyAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // The data index is one less than the click position, so a click at position 1
                // reads item 0.
                final NotifyBean.NotifyEntity entity = notifyAdapter.getItem(position - 1);
                // Status "0" is unread and "1" is read, the value the adapter styles as selected.
                // The row is redrawn as read at once. It is written to the store and the unread
                // counter drops only after the server accepts. If the call fails nothing is
                // stored, so the next reload from the store shows the row unread again.
                if ("0".equals(entity.getStatus())) {
                    entity.setStatus("1");
                    notifyAdapter.notifyItemChanged(position);
                    TravelApi.notifyRead(commonPreferenceDAO.getSessionId(), entity.getId(), new RequestCallBack<BaseEntity>() {

                        @Override
                        public void onSuccess(BaseEntity baseEntity) {
                            notifyDAO.update(entity, "id=?", new String[]{entity.getId()});
                            // The counter goes down by exactly one per accepted read. The
                            // broadcast lets other screens pick up the new count.
                            commonPreferenceDAO.setNotifyNo(commonPreferenceDAO.getNotifyNo() - 1);
                            Intent intent = new Intent();
                            intent.setAction("ACTION_NOTIFY_MESSAGE");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onException(Throwable e) {

                        }
                    });
                }
                // Navigation starts right away and does not wait for the read request to finish.
                switch (entity.getModule()) {
                    case "story":
                        TravelApi.storyDetail(entity.getRecordId(), commonPreferenceDAO.getSessionId(), deviceId, new RequestCallBack<StoryDetailBean>() {

                            @Override
                            public void onStart() {
                                showWaitDialog();
                            }

                            @Override
                            public void onSuccess(StoryDetailBean storyDetailBean) {
                                // Story status 0 sends the user to that place's story list with
                                // the nostory flag. Any other status opens the story itself. The
                                // wait dialog is closed on both success and error.
                                if (storyDetailBean.getStory().getStatus() == 0) {
                                    Intent intent = new Intent(NotifyActivity.this, StoryListActivity.class);
                                    intent.putExtra("placeId", storyDetailBean.getStory().getPlaceId());
                                    intent.putExtra("coverUrl", storyDetailBean.getStory().getPlaceCover());
                                    intent.putExtra("nostory", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(NotifyActivity.this, StoryDetailActivity.class);
                                    intent.putExtra("story", storyDetailBean.getStory());
                                    startActivity(intent);
                                }
                                hideWaitDialog();
                            }

                            @Override
                            public void onException(Throwable e) {
                                if (e instanceof RetZeroException) {
                                }
                                hideWaitDialog();
                            }
                        });
                        break;

                    case "storyreply":
                        TravelApi.storyCheck(commonPreferenceDAO.getSessionId(), entity.getRecordId(), new RequestCallBack<StoryCheckBean>() {

                            @Override
                            public void onStart() {
                                showWaitDialog();
                            }

                            @Override
                            public void onSuccess(StoryCheckBean storyCheckBean) {
                                // Same routing as for stories, but the story comes from the
                                // checked reply, and the detail screen gets the whole reply.
                                if (storyCheckBean.getReply().getStory().getStatus() == 0) {
                                    Intent intent = new Intent(NotifyActivity.this, StoryListActivity.class);
                                    intent.putExtra("placeId", storyCheckBean.getReply().getStory().getPlaceId());
                                    intent.putExtra("coverUrl", storyCheckBean.getReply().getStory().getPlaceCover());
                                    intent.putExtra("nostory", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(NotifyActivity.this, StoryDetailActivity.class);
                                    intent.putExtra("reply", storyCheckBean.getReply());
                                    startActivity(intent);
                                }
                                hideWaitDialog();
                            }

                            @Override
                            public void onException(Throwable e) {
                                T.show("网络错误，请稍候再试");
                                hideWaitDialog();
                            }
                        });
                        break;

                    case "follow":
                        Intent intent = new Intent(NotifyActivity.this, UserTracksActivity.class);
                        // When the sender is the logged-in user, no userId extra is passed. Sender
                        // name and face are passed either way.
                        if (!entity.getRecordId().equals(commonPreferenceDAO.getLoginUserId())) {
                            intent.putExtra("userId", entity.getRecordId());
                        }
                        intent.putExtra("isStory", true);
                        intent.putExtra("userName", entity.getFromUserName());
                        intent.putExtra("userFace", entity.getFromUserFace());
                        startActivity(intent);
                        break;

                    default:
                        // Modules this screen does not handle fall through to the upgrade notice.
                        showUpdateDialog();
                        break;
                }
            }
        });
    }

    /**
     * The dialog is built once, on first use, and the same instance is shown on later taps.
     */
    private void showUpdateDialog() {
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(this);
            logOutDialog.setOkTextColor(Color.parseColor("#3ad2a2"));
            logOutDialog.setOkText("知道了");
            logOutDialog.setText("升级版本后才能查看");
        }
        logOutDialog.show();
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both run the same request. It sends only the session id, so each
        // one fetches the whole list again.
        presenter.request();
    }

    @Override
    public void onLoadMore() {
        presenter.request();
    }

    @Override
    public void notifyStart() {

    }

    @Override
    public void notifySuccess(List<NotifyBean.NotifyEntity> list) {
        // Unread rows for this user are dropped and replaced by the server list. Read rows already
        // stored are kept.
        notifyDAO.delete("userId=? and status=?", new String[]{commonPreferenceDAO.getLoginUserId(), "0"});
        notifyDAO.insert(list);
        List<NotifyBean.NotifyEntity> list2 = notifyDAO.query(null, "userId=?", new String[]{commonPreferenceDAO.getLoginUserId()}, "cTime DESC");
        // Both completions are called because this one handler serves both refresh and load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // An empty result shows "no notifications" in the footer. Otherwise load-more is switched
        // off, since one response holds the full list.
        if (list2.size() == 0) {
            recyclerView.setFooterText("暂无通知");
        } else {
            recyclerView.noMoreLoading();
        }
        notifyAdapter.setDatas(list2);
    }

    @Override
    public void notifyError() {

    }
}
