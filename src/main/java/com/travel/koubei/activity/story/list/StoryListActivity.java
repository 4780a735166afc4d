/*
 * Shows one place's wall of travel stories as a paged list, handing all loading, paging and close
 * decisions to StoryListPresenter and carrying out the IStoryListView callbacks that presenter
 * makes. onCreate runs initView before initData, because the presenter's first load immediately
 * calls back into the recycler view and waiting layout. The listeners set up in initView reach the
 * presenter only on user action, after initData has created it. Row taps open the detail page and
 * the add button opens the add page, both for a result. onActivityResult passes those results back
 * to the presenter or the adapter. Praise taps are applied to the row locally and also sent to
 * ZanService.
 */
package com.travel.koubei.activity.story.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.main.BrowserPhotoActivity;
import com.travel.koubei.activity.story.add.AddStoryActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.service.ZanService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StoryListActivity extends NewBaseActivity implements IStoryListView {

    /**
     * Adapter item indices leave out the recycler view's header rows, so every click position is
     * reduced by getHeaderSize before getItem.
     */
    private StoryListAdapter adapter;

    private XRecyclerView recyclerView;

    private WaitingLayout waitingLayout;

    private StoryListPresenter presenter;

    /**
     * ADD_STORY_REQUEST and DETAIL_REQUEST let onActivityResult tell a result from the add page
     * apart from a result from the detail page.
     */
    private final int ADD_STORY_REQUEST = 100;

    private final int DETAIL_REQUEST = 101;

    /**
     * Adapter index, headers excluded, of the story last opened in detail, kept so that a 10001
     * result replaces that same row.
     */
    private int pos = 0;

    /**
     * Used only to check whether a tapped author is the logged-in user.
     */
    private CommonPreferenceDAO commonPreferenceDAO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityName = "旅行故事列表";

        setContentView(R.layout.activity_story_list);

        commonPreferenceDAO = new CommonPreferenceDAO();

        initView();

        initData();

    }


    private void initView() {

        recyclerView = findView(R.id.recyclerView);

        waitingLayout = findView(R.id.waitingLayout);

        // A retry after a failed or empty load restarts from page 1 through the presenter.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.firstLoad();
            }
        });

        waitingLayout.setNoDataText("无故事，不旅行。\n\n在这面独一无二的旅行墙上，\n\n留下你最深刻的回忆和感动吧。");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new StoryListAdapter(recyclerView);

        recyclerView.setAdapter(adapter);

        // Reaching the end of the list asks the presenter for the next page. The presenter answers
        // through refreshList, completeLoading or loadMoreFailed.
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup mrecyclerView, View view, int position) {

                // Click positions count header rows. With one cover header, position 3 maps to
                // adapter item 2.
                StorysBean.StoryBean storyBean = adapter.getItem(position - recyclerView.getHeaderSize());

                switch (view.getId()) {

                    // The praise toggle changes the row at once. For example, zaned 0 with count 4
                    // becomes zaned 1 with count 5 and the animation flag set, and undoing it
                    // reverses both. The story is then wrapped in a ReplysBean and handed to
                    // ZanService.
                    case R.id.praiseArea:
                        if (storyBean.getZaned() == 0) {
                            storyBean.setZaned(1);
                            storyBean.setZanCount(storyBean.getZanCount() + 1);
                            storyBean.setPlayAnimation(true);
                        } else {
                            storyBean.setZaned(0);
                            storyBean.setPlayAnimation(false);
                            storyBean.setZanCount(storyBean.getZanCount() - 1);
                        }

                        Intent intent = new Intent(StoryListActivity.this, ZanService.class);
                        StoryReplysBean.ReplysBean intentReply = new StoryReplysBean.ReplysBean();
                        intentReply.setStory(storyBean);
                        intent.putExtra("reply", intentReply);
                        startService(intent);
                        // The raw position, headers included, is notified here because the
                        // recycler view counts headers. Rebinding plays the animation once, since
                        // fillData clears the flag.
                        adapter.notifyItemChanged(position);
                        break;

                    // Opens the photo viewer on a one-entry list that holds only this story's
                    // cover, starting at index 0.
                    case R.id.photo:
                        Intent photoIntent = new Intent(StoryListActivity.this, BrowserPhotoActivity.class);
                        photoIntent.putExtra("index", 0);
                        photoIntent.putExtra("module", -1);
                        ArrayList<PhotoBean.PhotosEntity> photoList = new ArrayList<>();
                        PhotoBean.PhotosEntity photosEntity = new PhotoBean.PhotosEntity();
                        photosEntity.setUrl(adapter.getItem(position - recyclerView.getHeaderSize()).getCover());
                        photoList.add(photosEntity);
                        photoIntent.putParcelableArrayListExtra("photos", photoList);
                        startActivity(photoIntent);
                        overridePendingTransition(R.anim.photo_page_in, R.anim.photo_page_exit);
                        break;

                    case R.id.headImage:

                        Intent userIntnet = new Intent(StoryListActivity.this, UserTracksActivity.class);
                        // A userId extra is added only when the author is someone other than the
                        // logged-in user. The name, face and isStory extras are always passed.
                        if (!storyBean.getUserId().equals(commonPreferenceDAO.getLoginUserId())) {
                            userIntnet.putExtra("userId", storyBean.getUserId());
                        }
                        userIntnet.putExtra("isStory", true);
                        userIntnet.putExtra("userName", storyBean.getUser().getName());
                        userIntnet.putExtra("userFace", storyBean.getUser().getFace());
                        startActivity(userIntnet);
                        break;

                }

            }
        });

        findViewById(R.id.addStory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place id goes to the add page. Its result comes back under
                // ADD_STORY_REQUEST.
                Intent intent = new Intent(mContext, AddStoryActivity.class);
                intent.putExtra("placeId", presenter.getPlaceId());
                startActivityForResult(intent, ADD_STORY_REQUEST);
            }
        });


        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup mrecyclerView, View view, int position) {
                // Saved before the detail page opens, so onActivityResult can locate the row to
                // update.
                pos = position - recyclerView.getHeaderSize();
                StorysBean.StoryBean storyBean = adapter.getItem(pos);
                Intent intent = new Intent(StoryListActivity.this, StoryDetailActivity.class);
                intent.putExtra("story", storyBean);
                startActivityForResult(intent, DETAIL_REQUEST);
            }
        });


    }

    private void initData() {

        Intent intent = getIntent();

        // The caller can set "nostory" to show a toast saying the story was deleted; the list
        // still loads.
        if (intent.getBooleanExtra("nostory", false)) {
            T.show("该故事已被删除");
        }

        // The activity is passed both as the view and as the Context the presenter uses for
        // network checks. firstLoad runs before the title is set.
        presenter = new StoryListPresenter(this, intent.getStringExtra("placeId"),
                intent.getStringExtra("coverUrl"), this);
        presenter.firstLoad();

        String city = intent.getStringExtra("city");

        TitleView titleView = (TitleView) findViewById(R.id.titleView);

        // The title arrow closes through the presenter, the same way the back key does, so a
        // changed wall still reports result 666.
        titleView.setTitleName(city + "旅行墙").setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closePage();
            }
        });

    }


    @Override
    public void setCover(String url) {

        // Inflates the top_story layout with no parent and adds it as a list header. The presenter
        // calls this at most once, because it clears its cover URL after the first call.
        View top = LayoutInflater.from(this).inflate(R.layout.top_story, null);

        recyclerView.addHeaderView(top);

    }


    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }


    @Override
    public void finishLoading() {
        waitingLayout.successfulLoading();
    }


    @Override
    public void loadingFailed() {
        waitingLayout.showNoWifi();
    }


    @Override
    public void empty() {

        waitingLayout.showNoData();

    }

    @Override
    public void setList(List<StorysBean.StoryBean> list) {
        // Hands the presenter's list instance to the adapter and resets the load-more footer.
        adapter.setDatas(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void completeLoading() {
        // Marks the footer as having no more pages, so further load-more requests stop.
        recyclerView.noMoreLoading();
    }

    @Override
    public void refreshList() {
        // Used after the presenter has changed the shared list in place, such as after an append
        // or prepend.
        recyclerView.loadMoreComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreFailed() {
        recyclerView.loadMoreError();
    }

    @Override
    public void showToast(String message) {
        T.show(message);
    }

    @Override
    public void praiseAnimation() {

    }

    @Override
    public void refreshIndex() {
        // Result 666 tells the opening screen that stories changed. It is the same code the detail
        // page sends back to this screen.
        setResult(666);
        finish();
    }

    @Override
    public void finishPage() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through the presenter so that it can choose between a plain finish and
        // the 666 result.
        presenter.closePage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any add-page result that carries data prepends the returned story. Detail result 666
        // makes the presenter reload from page 1. Detail result 10001 replaces the row at pos with
        // the returned story, and the header size is passed along with it.
        if (requestCode == ADD_STORY_REQUEST && data != null) {
            presenter.addNewStory((StorysBean.StoryBean) data.getSerializableExtra("story"));
        } else if (requestCode == DETAIL_REQUEST && resultCode == 666) {
            presenter.addNewStory(null);
        } else if (requestCode == DETAIL_REQUEST && resultCode == 10001) {

            StorysBean.StoryBean storyBean = (StorysBean.StoryBean) data.getSerializableExtra("story");

            adapter.setXItem(pos, storyBean, recyclerView.getHeaderSize());
        }

    }


}
