/*
 * Shows one travel story with its paged list of replies, and lets the user like, reply to, share
 * or delete the story and its replies. onCreate reads the story, or a reply that carries its
 * story, from the intent, builds the header and list in initView, then gives the story id and
 * session to StoryDetailPresenter. The presenter reports back through the StoryDetailView
 * callbacks, which update the list, the reply count and the wait dialog. The fields replysBean,
 * currentReply and isReply are shared state: click handlers record which reply is targeted, and
 * the send button, the delete dialog and the like logic read it later. Likes change the local
 * beans and views first and are then handed to ZanService.
 */
package com.travel.koubei.activity.story.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.main.BrowserPhotoActivity;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.ShareDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.ZanService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.ResizeLayout;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, as the child-click listener for reply rows, as the load-more
 * listener for the list, and as the click listener for the header, the share overlay and the
 * bottom bar. Views with the same id are handled in two places: onItemChildClick handles them for
 * adapter rows, and onClick handles them for the reply block in the header.
 */
public class StoryDetailActivity extends BaseActivity implements StoryDetailView, OnItemChildClickListener, XRecyclerView.OnLoadMoreListener, View.OnClickListener {

    /**
     * Menu labels that also act as switch keys in the share menu's click handler, so the text
     * added to shareList must match these constants exactly.
     */
    private static final String SHARE_STR="分享";
    private static final String DELETE_STR="删除";

    private TitleView titleView;
    private ResizeLayout rootLayout;
    private EditText editText;
    private TextView sendText;
    /**
     * True when the send button should answer replysBean rather than post a top-level comment. It
     * is cleared after a successful send, and also when the keyboard closes while the input is
     * empty.
     */
    private boolean isReply=false;
    /**
     * Tracked from root-layout height changes in the resize listener, not queried from the input
     * method; showthisInput and hidethisInput rely on it.
     */
    private boolean isSoftInputShow = false;
    /**
     * Mirror of the edit text, kept up to date by the TextWatcher; the send button reads this
     * instead of the view.
     */
    private String contentStr="";

    private RecyclerView shareRecycler;
    private ShareAdapter shareAdapter;
    private List<String> shareList=new ArrayList<>();
    private RelativeLayout shareLayout;
    private ShareDialog shareDialog;
    /**
     * Rendered share card. Once it is set, later share taps go straight to the dialog without
     * rendering again.
     */
    private Bitmap sharedBitamp;
    /**
     * Inflated share card from the ViewStub, kept so the stub is inflated only once.
     */
    private View shareView;

    private StorysBean.StoryBean storyBean;
    /**
     * The reply this screen was opened from, shown in the header block. It is null when a story
     * was passed instead, and it is set back to null once that reply is deleted.
     */
    private StoryReplysBean.ReplysBean currentReply;
    private StoryDetailPresenter presenter;
    private StoryReplyAdapter adapter;
    private XRecyclerView recyclerView;
    //永远存在的控件
    private ImageView header;
    private TextView userName;
    private TextView createTime;
    private TextView content;
    private TextView review;
    private ImageView photo;
    private TextView storyPraiseCount;
    private ImageView storyPraise;
    //从评论进入时显示的当前评论
    private LinearLayout currentLayout;
    private ImageView currentPraise;
    private TextView currentPraiseCount;

    private CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Reply targeted by the latest row or header action. deleteSuccess and currentZan also reuse
     * it as a search variable, so its value changes after those run.
     */
    private StoryReplysBean.ReplysBean replysBean;
    /**
     * Reply total shown in the "评论(n)" label. It starts from the story, is replaced by each
     * presenter page, and is decremented locally after a delete.
     */
    private int replyCount;

    /**
     * Both confirm dialogs are created on first use and reused afterwards.
     */
    private LogOutDialog deleteDialog;
    private LogOutDialog deleteStoryDialog;

    /**
     * Like animation, loaded on first use and shared by the story and current-reply like icons.
     */
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName="旅行故事详情";
        setContentView(R.layout.activity_story_detail);
        setFilterSoftInput(false);
        shareList.add(SHARE_STR);
        // With no "story" extra, the caller is expected to pass a "reply" extra whose embedded
        // story is shown instead, and that reply becomes currentReply.
        storyBean = (StorysBean.StoryBean) getIntent().getSerializableExtra("story");
        if(storyBean==null) {
            currentReply=(StoryReplysBean.ReplysBean)getIntent().getSerializableExtra("reply");
            storyBean=currentReply.getStory();
        }
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        initView();
        // Created after initView; the presenter is bound to the story id plus the session id and
        // UUID read at this moment, and onLoginSuccess updates the session later.
        presenter=new StoryDetailPresenter(this,storyBean.getId(),commonPreferenceDAO.getSessionId(),commonPreferenceDAO.getUUID());
        // Needs adapter and shareAdapter, which exist only after initView has run.
        checkAdmin();
        // Puts the list into its loading state before any reply page has arrived; the pages come
        // back through the presenter callbacks.
        recyclerView.setLoading(true);
    }
    //判断当前用户是否是该故事的作者
    private void checkAdmin() {
        adapter.setLoginUserId(commonPreferenceDAO.getLoginUserId());
        if(commonPreferenceDAO.getLoginUserId().equals(storyBean.getUser().getId())) {
            adapter.setAdmin(true);
            if (!shareList.contains(DELETE_STR)) {
                shareList.add(DELETE_STR);
                shareAdapter.notifyDataSetChanged();
            }
        }else{
            adapter.setAdmin(false);
            if(shareList.contains(DELETE_STR)) {
                shareList.remove(DELETE_STR);
                shareAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(){
        //分享操作弹出框
        shareRecycler=(RecyclerView)findViewById(R.id.shareRecycler);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter=new ShareAdapter(shareRecycler);
        shareAdapter.setDatas(shareList);
        shareRecycler.setAdapter(shareAdapter);
        shareAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            // The overlay is closed first, then the action is chosen by the tapped label's text.
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                shareLayout.setVisibility(View.GONE);
                switch (shareAdapter.getItem(position)){
                    case SHARE_STR:
                        getShareBitmap();
                        break;
                    case DELETE_STR:
                        showDeleteStoryDialog();
                        break;
                }
            }
        });
        //分享Layout
        shareLayout =(RelativeLayout)findViewById(R.id.shareLayout);
        // Tapping the dimmed overlay outside the menu closes it through onClick.
        shareLayout.setOnClickListener(this);
        //显示数据的Recycler
        recyclerView = (XRecyclerView)findViewById(R.id.replyRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        //TopBar
        titleView=(TitleView)findViewById(R.id.titleView);
        titleView.setTitleName("旅行故事详情");
        titleView.setTitleRightImageButton(R.drawable.story_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLayout.setVisibility(View.VISIBLE);
            }
        });
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            // When the keyboard is up, the first press only closes it; a second press leaves with
            // the result set in back().
            @Override
            public void onClick(View v) {
                if(isSoftInputShow)
                    hidethisInput();
                else
                    back();
            }
        });

        //底部回复编辑栏
        editText = (EditText)findViewById(R.id.sendEdit);
        sendText = (TextView)findViewById(R.id.sendText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                contentStr=s.toString();
                if(s.length() > 0 && sendText.isEnabled() == false)
                    sendText.setEnabled(true);
                else if(s.length() == 0 && sendText.isEnabled() == true)
                    sendText.setEnabled(false);
            }
        });
        editText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        //data
        adapter = new StoryReplyAdapter(recyclerView);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        //header
        View headerView=getLayoutInflater().inflate(R.layout.activity_story_detail_header,null);
        header=(ImageView)headerView.findViewById(R.id.headImage);
        header.setOnClickListener(this);
        photo=(ImageView)headerView.findViewById(R.id.photo);
        userName=(TextView)headerView.findViewById(R.id.userName);
        createTime=(TextView)headerView.findViewById(R.id.createTime);
        content=(TextView)headerView.findViewById(R.id.content);
        review=(TextView)headerView.findViewById(R.id.review);
        storyPraiseCount=(TextView)headerView.findViewById(R.id.storyPraiseCount);
        storyPraise=(ImageView)headerView.findViewById(R.id.storyPraise);
        storyPraise.setSelected(storyBean.getZaned() == 1);
        storyPraiseCount.setSelected(storyBean.getZaned() == 1);
        storyPraiseCount.setText(String.valueOf(storyBean.getZanCount()));
        headerView.findViewById(R.id.storyPraiseArea).setOnClickListener(this);
        photo.setOnClickListener(this);
        // The current-reply block is filled only when the screen was opened from a reply. A status
        // other than 1 shows the deleteTip view instead of the reply body.
        if(currentReply!=null){
            currentLayout=(LinearLayout)headerView.findViewById(R.id.currentLayout);
            currentLayout.setVisibility(View.VISIBLE);
            if(currentReply.getStatus()==1){
                currentLayout.findViewById(R.id.deleteTip).setVisibility(View.GONE);
                currentLayout.findViewById(R.id.reply_layout).setVisibility(View.VISIBLE);
                ImageView currentHeader=(ImageView)currentLayout.findViewById(R.id.currentHeadImage);
                currentHeader.setOnClickListener(this);
                TextView currentUserName=(TextView)currentLayout.findViewById(R.id.currentUserName);
                currentPraise=(ImageView)currentLayout.findViewById(R.id.currentPraise);
                currentPraiseCount=(TextView)currentLayout.findViewById(R.id.currentPraiseCount);
                TextView currentCreateTime=(TextView)currentLayout.findViewById(R.id.currentCreateTime);
                TextView currentContent=(TextView)currentLayout.findViewById(R.id.currentContent);
                TextView reply=(TextView)currentLayout.findViewById(R.id.reply);
                // These header views are not adapter rows, so their clicks go to onClick, where
                // currentReply is the target.
                currentLayout.findViewById(R.id.praiseArea).setOnClickListener(this);
                currentLayout.findViewById(R.id.replyImage).setOnClickListener(this);
                currentLayout.findViewById(R.id.deleteText).setOnClickListener(this);
                currentLayout.findViewById(R.id.replyText).setOnClickListener(this);
                currentPraise.setSelected(currentReply.getZaned()==1);
                currentPraiseCount.setSelected(currentReply.getZaned()==1);
                SingleImageLoader.getInstance().setHeadImage(currentHeader,currentReply.getUser().getFace());
                currentUserName.setText(currentReply.getUser().getName());
                // Keeps only the text before the first space of the time string; for example "day
                // time" is shown as "day".
                currentCreateTime.setText(currentReply.getCTime().split(" ")[0]);
                currentPraiseCount.setText(currentReply.getZanCount()+"");
                currentContent.setText(currentReply.getContent());
                // The quoted line "@name: text" appears only when the reply answers another reply.
                if(StringUtils.isEmpty(currentReply.getReplyContent())){
                    reply.setVisibility(View.GONE);
                }else{
                    reply.setVisibility(View.VISIBLE);
                    reply.setText("@"+currentReply.getReplyUser().getName()+": "+currentReply.getReplyContent());
                }
            }else{
                currentLayout.findViewById(R.id.deleteTip).setVisibility(View.VISIBLE);
                currentLayout.findViewById(R.id.reply_layout).setVisibility(View.GONE);
            }
        }
        //动态设置故事图片大小
        if(TextUtils.isEmpty(storyBean.getCover()))
            photo.setVisibility(View.GONE);
        else{
            photo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)photo.getLayoutParams();
            lp.width= ScreenUtils.getScreenWidth(this)- DensityUtil.dip2px(this,68);
            lp.height=lp.width*storyBean.getHeight()/storyBean.getWidth();
            photo.setLayoutParams(lp);
            SingleImageLoader.getInstance().setImage(photo, storyBean.getCover(), R.drawable.hotel_bac, R.drawable.places_bac);
        }
        SingleImageLoader.getInstance().setHeadImage(header,storyBean.getUser().getFace());
        userName.setText(storyBean.getUser().getName());
        createTime.setText(storyBean.getCTime().split(" ")[0]);
        content.setText(storyBean.getContent());
        // Starts from the story's own count until the first page reports the server total.
        replyCount=storyBean.getReplyCount();
        review.setText("评论("+replyCount+")");
        recyclerView.addHeaderView(headerView);
        rootLayout = (ResizeLayout)findViewById(R.id.root_layout);
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A taller root means the keyboard closed. If the input is empty at that point,
                // any pending reply target is dropped and the hint is reset, but a draft with text
                // keeps its target.
                if (h > oldh) {
                    isSoftInputShow=false;
                    if(sendText.isEnabled()==false){
                        editText.setHint("发表评论");
                        isReply=false;
                    }
                }else if (oldh > h)
                    isSoftInputShow=true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list closes the keyboard.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if(isSoftInputShow)
                            hideSoftInput(editText);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back() sets the result and finishes before the default handling runs, so the caller
        // still receives the updated story.
        back();
        super.onBackPressed();
    }

    /**
     * Returns the story with its current like state under result code 10001, so the previous
     * screen can refresh its copy.
     */
    private void back(){
        Intent intent=new Intent();
        intent.putExtra("story",storyBean);
        setResult(10001,intent);
        finish();
    }

    /**
     * Builds the share card once and caches it in sharedBitamp. If the story has a photo, the card
     * uses a crop of the on-screen photo; otherwise it uses the place cover loaded through Glide.
     * The wait dialog stays up until the card has been captured on a later frame.
     */
    private void getShareBitmap(){
        if(sharedBitamp!=null)
            openShareDialog();
        else {
            showWaitDialog();
            // A ViewStub can be inflated only once, so the inflated card is kept and reused. Later
            // calls reach this branch only while sharedBitamp is still null, for example when the
            // Glide load has not yet finished.
            if (shareView == null) {
                final ViewStub viewStub = (ViewStub) findView(R.id.shareStub);
                shareView = viewStub.inflate();
            }
            final View view = shareView;
            // INVISIBLE rather than GONE, so the card still takes part in layout and can be drawn
            // into a bitmap without the user seeing it.
            view.setVisibility(View.INVISIBLE);
            String cityName=storyBean.getPlaceName();
            // Falls back to the stored place name when the story has none.
            if(TextUtils.isEmpty(cityName))
                cityName=commonPreferenceDAO.getPlaceNameHis();
            ((TextView) view.findViewById(R.id.city)).setText("【"+cityName+"】");
            ((TextView) view.findViewById(R.id.content)).setText(content.getText());
            final ImageView photoView = (ImageView) view.findViewById(R.id.cover);
            int screenWidth = ScreenUtils.getScreenWidth(StoryDetailActivity.this);
            if (photo.getVisibility() == View.VISIBLE) {
                //获取大图
                int w = screenWidth, h = screenWidth;
                // The card's image is square, or 4:3 for a wide cover; for example, a 1080 px
                // screen gives 1080×810 for a landscape cover.
                if (storyBean.getWidth() > storyBean.getHeight())
                    h = w * 3 / 4;
                photoView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                final Bitmap src = getViewDrawingCacheBitmap(photo);
                int w1 = src.getWidth();
                int h1 = src.getHeight();
                final Bitmap dst;
                // Wide captures are used whole, and tall or square ones are cut to a centred
                // square. For example, 876×1168 becomes 876×876 starting at y = (1168 − 876)/2 =
                // 146.
                if (w1 > h1)
                    dst = Bitmap.createBitmap(src, 0, 0, w1, h1);
                else
                    dst = Bitmap.createBitmap(src, 0, (h1 - w1) / 2, w1, w1);
                photoView.setImageBitmap(dst);
                // Posted so the card is captured after the new image has been laid out. src and
                // dst are recycled only after the capture.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        sharedBitamp = getViewDrawingCacheBitmap(view);
                        src.recycle();
                        dst.recycle();
                        hideWaitDialog();
                        openShareDialog();
                    }
                });
            } else {
                //获取地点的图片
                photoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
                String imgUrl = storyBean.getPlaceCover();
                if (TextUtils.isEmpty(imgUrl))
                    imgUrl = commonPreferenceDAO.getPlaceCover();
                // Glide centre-crops the place cover to a square of screen width before the card
                // is captured.
                Glide.with(this).load(imgUrl).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(screenWidth, screenWidth) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        photoView.setImageBitmap(resource);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                sharedBitamp = getViewDrawingCacheBitmap(view);
                                hideWaitDialog();
                                openShareDialog();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure only the wait dialog closes; sharedBitamp stays null, so the
                        // next share tap tries again.
                        hideWaitDialog();
                    }
                });
            }
        }
    }

    /**
     * The dialog takes the bitmap and text when it is first created and is reused afterwards;
     * because sharedBitamp is set only once, these stay consistent.
     */
    private void openShareDialog(){
        if(shareDialog==null){
            shareDialog=new ShareDialog(this,getWindow(),mHandler);
            shareDialog.setSharedBitmap(sharedBitamp);
            shareDialog.setSharedStory(storyBean.getContent());
        }
        shareDialog.show();
    }

    /**
     * The old cache is destroyed first so a fresh snapshot of the current content is drawn. The
     * result is taken from the cache, and caching is then switched off again.
     */
    public static Bitmap getViewDrawingCacheBitmap(View view) {
        if (!view.isDrawingCacheEnabled())
            view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache(true));
        view.setDrawingCacheEnabled(false);
        return bm;
    }

    @Override
    public void reviewsStart() { }

    @Override
    public void reviewsSuccess(List<StoryReplysBean.ReplysBean> list, int replyCount) {
        this.replyCount=replyCount;
        review.setText("评论("+replyCount+")");
        if (adapter.getItemCount()==0)
            adapter.setDatas(list);
        else
            adapter.addMoreDatas(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void reviewsError() {
        recyclerView.loadMoreError();
    }

    @Override
    public void reviewsNodata() {
        // Also turns off load-more, so no further pages are requested after an empty result.
        replyCount=0;
        review.setText("评论(0)");
        recyclerView.showNoData();
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void completeLoading() {
        recyclerView.noMoreLoading();
    }

    @Override
    public void deleteStart() {
        showWaitDialog();
    }

    @Override
    public void deleteSuccess(boolean isCurrent) {
        hideWaitDialog();
        T.show("删除评论成功");
        if(isCurrent){
            //对当前评论进行设置
            String id=currentReply.getId();
            // Each row that does not match resets replysBean to null, so after the loop it holds
            // either the matching row or null.
            for(int i=0;i<adapter.getItemCount();i++){
                replysBean=adapter.getItem(i);
                if(replysBean.getId().equals(id))
                    break;
                replysBean=null;
            }
            currentLayout.setVisibility(View.GONE);
            currentReply=null;
        }else{
            //对列表中某条评论进行删除操作，判断当前评论有没有被删
            if(currentReply!=null&&replysBean.getId().equals(currentReply.getId())){
                currentLayout.setVisibility(View.GONE);
                currentReply=null;
            }
        }
        if(replysBean!=null)
            adapter.removeItem(replysBean,recyclerView.getHeaderSize());
        if(adapter.getItemCount()==0)
            reviewsNodata();
        else
            review.setText("评论("+(--replyCount)+")");
    }

    @Override
    public void deleteError() {
        hideWaitDialog();
        T.show("删除评论失败");
    }

    @Override
    public void replyStart() {
        // The keyboard is closed before the wait dialog appears.
        hidethisInput();
        showWaitDialog();
    }

    @Override
    public void replySuccess() {
        T.show(this,"回复成功");
        successComment();
    }

    @Override
    public void replyError() {
        hideWaitDialog();
        T.show(this,"回复失败");
    }

    @Override
    public void commentStart() {
        hidethisInput();
        recyclerView.hasData();
        showWaitDialog();
    }

    @Override
    public void commentSuccess() {
        T.show(this,"评论成功");
        successComment();
    }

    /**
     * After a successful send, paging restarts from the first page and the list is cleared and
     * reloaded, so the new reply shows up. The editor goes back to top-level comment mode, and
     * replysBean is cleared so the next send cannot reach the old target.
     */
    private void successComment(){
        hideWaitDialog();
        presenter.reSetPage();
        adapter.clear();
        recyclerView.setLoading(true);
        editText.setHint("发表评论");
        editText.setText("");
        isReply=false;
        replysBean=null;
    }

    @Override
    public void commentError() {
        hideWaitDialog();
        T.show(this,"评论失败");
    }

    @Override
    public void deleteStoryStart() {
        showWaitDialog();
    }

    @Override
    public void deleteStorySuccess() {
        hideWaitDialog();
        T.show(this,"故事删除成功");
        // Result code 666 is distinct from back()'s 10001, so the caller can tell a deleted story
        // from an updated one.
        setResult(666);
        finish();
    }

    @Override
    public void deleteStoryError() {
        hideWaitDialog();
        T.show(this,"故事删除失败");
    }

    @Override
    public void onItemChildClick(ViewGroup recyclerView, View view, int position) {
        // Positions include the header rows; for example, with one header, row position 3 is
        // adapter item 2. replysBean is set before the switch, so the reply, delete and like
        // branches all act on this row.
        replysBean = adapter.getItem(position-this.recyclerView.getHeaderSize());
        switch (view.getId()){
            case R.id.headImage:
                //进入评论者的PersonInfo
                Intent intent=new Intent(this,UserTracksActivity.class);
                // The userId extra is added only for other users; for the logged-in user's own
                // profile it is omitted.
                if(!replysBean.getUserId().equals(commonPreferenceDAO.getLoginUserId()))
                    intent.putExtra("userId",replysBean.getUserId());
                intent.putExtra("isStory",true);
                intent.putExtra("userName",replysBean.getUser().getName());
                intent.putExtra("userFace",replysBean.getUser().getFace());
                startActivity(intent);
                break;
            case R.id.praiseArea:
            case R.id.praise:
            case R.id.praiseCount:
                zan(false,position - this.recyclerView.getHeaderSize());
                break;
            case R.id.replyImage:
            case R.id.replyText:
                if(!loginCheck())
                    break;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                showthisInput();
                // Only sets up reply mode; the reply is sent when the send button is tapped, using
                // replysBean.
                editText.setHint(" 回复 "+replysBean.getUser().getName()+":");
                isReply=true;
                break;
            case R.id.deleteText:
                showDeleteDialog(false);
                break;
        }
    }

    //点赞
    private synchronized void zan(boolean isCurrent,int position){
        if(isCurrent)
            currentZan();
        else
            listZan(position);
    }
    //点赞主评论
    private void currentZan(){
        if(currentReply!=null){
            if(animation==null)
                animation = AnimationUtils.loadAnimation(this, R.anim.anim_zan);
            if(currentReply.getZaned()==0) {
                currentReply.setZanCount(currentReply.getZanCount()+1);
                currentReply.setZaned(1);
                currentPraise.startAnimation(animation);
            }else{
                currentReply.setZanCount(currentReply.getZanCount()-1);
                currentReply.setZaned(0);
            }
            // The story is removed from the reply before it goes into the intent, so from here on
            // currentReply no longer carries its story.
            currentReply.setStory(null);
            Intent intent=new Intent(this, ZanService.class);
            intent.putExtra("reply",currentReply);
            startService(intent);
            currentPraise.setSelected(currentReply.getZaned()==1);
            currentPraiseCount.setSelected(currentReply.getZaned()==1);
            currentPraiseCount.setText(String.valueOf(currentReply.getZanCount()));
            //更改当前列表中对应的item
            String id=currentReply.getId();
            int position=0;
            for(;position<adapter.getItemCount();position++){
                replysBean=adapter.getItem(position);
                if(replysBean.getId().equals(id))
                    break;
                replysBean=null;
            }
            // The row is replaced by the currentReply object itself, so later toggles on either
            // view change the same bean.
            if(replysBean!=null){
                replysBean=currentReply;
                adapter.setXItem(position,replysBean,recyclerView.getHeaderSize());
            }
        }
    }
    //点赞列表中评论
    private void listZan(int position){
        if(replysBean!=null) {
            if(replysBean.getZaned()==0){
                replysBean.setZaned(1);
                replysBean.setZanCount(replysBean.getZanCount()+1);
                replysBean.setPlayAnimation(true);
            }else{
                replysBean.setZaned(0);
                replysBean.setZanCount(replysBean.getZanCount()-1);
                replysBean.setPlayAnimation(false);
            }
            Intent intent=new Intent(this, ZanService.class);
            intent.putExtra("reply",replysBean);
            startService(intent);
            // If the row is the header's reply, the header now shares this bean and its like views
            // are refreshed to match.
            if(currentReply!=null&&replysBean.getId().equals(currentReply.getId())){
                currentReply=replysBean;
                currentPraise.setSelected(currentReply.getZaned()==1);
                currentPraiseCount.setSelected(currentReply.getZaned()==1);
                currentPraiseCount.setText(String.valueOf(currentReply.getZanCount()));
            }
            adapter.setXItem(position,replysBean,recyclerView.getHeaderSize());
        }
    }

    /**
     * Read by the dialog listener when OK is tapped rather than captured when the dialog is built,
     * because the listener is created once and reused for both header and row deletes.
     */
    private boolean isCurrent=false;
    private void showDeleteDialog(boolean isCurrent){
        this.isCurrent=isCurrent;
        if(deleteDialog==null){
            deleteDialog=new LogOutDialog(this);
            deleteDialog.setText("确定删除这条评论吗？");
            deleteDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                    if(StoryDetailActivity.this.isCurrent) {
                        StoryDetailActivity.this.presenter.deleteReply(currentReply.getId(), StoryDetailActivity.this.isCurrent);
                    }else{
                        StoryDetailActivity.this.presenter.deleteReply(replysBean.getId(), StoryDetailActivity.this.isCurrent);
                    }
                }
            });
        }
        deleteDialog.show();
    }
    /**
     * The story delete goes through the presenter; deleteStorySuccess then finishes the screen.
     */
    private void showDeleteStoryDialog(){
        if(deleteStoryDialog==null){
            deleteStoryDialog=new LogOutDialog(this);
            deleteStoryDialog.setText("确定删除这条故事吗？");
            deleteStoryDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                   presenter.deleteStory();
                }
            });
        }
        deleteStoryDialog.show();
    }

    @Override
    public void onLoadMore() {
        presenter.getReplys();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sendEdit:
                if(!loginCheck())
                    break;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                showthisInput();
                break;
            case R.id.sendText:
                // Nothing is sent for empty text. In reply mode with no target nothing is sent
                // either. A top-level comment uses the same presenter call with an empty reply id.
                if(contentStr.length()!=0){
                    if(isReply){
                        if(replysBean!=null)
                            presenter.reply(replysBean.getId(),contentStr);
                    }else
                        presenter.reply("",contentStr);
                }
                break;
            case R.id.shareLayout:
                shareLayout.setVisibility(View.GONE);
                break;
            //OutStoryDetail-
            case R.id.headImage://进入故事主人的PersonInfo
                Intent intent=new Intent(this,UserTracksActivity.class);
                if(!storyBean.getUserId().equals(commonPreferenceDAO.getLoginUserId()))
                    intent.putExtra("userId",storyBean.getUserId());
                intent.putExtra("isStory",true);
                intent.putExtra("userName",storyBean.getUser().getName());
                intent.putExtra("userFace",storyBean.getUser().getFace());
                startActivity(intent);
                break;
            case R.id.storyPraiseArea://ZanStory
                // Story likes reuse the reply path: the story is wrapped in an otherwise empty
                // reply bean so ZanService receives it under the same "reply" extra.
                if(animation==null)
                    animation = AnimationUtils.loadAnimation(this, R.anim.anim_zan);
                if(storyBean.getZaned()==0) {
                    storyBean.setZaned(1);
                    storyBean.setZanCount(storyBean.getZanCount()+1);
                    storyPraise.startAnimation(animation);
                }else{
                    storyBean.setZaned(0);
                    storyBean.setZanCount(storyBean.getZanCount()-1);
                }
                Intent storyIntent=new Intent(this, ZanService.class);
                StoryReplysBean.ReplysBean reply=new StoryReplysBean.ReplysBean();
                reply.setStory(storyBean);
                storyIntent.putExtra("reply",reply);
                startService(storyIntent);
                storyPraiseCount.setText(String.valueOf(storyBean.getZanCount()));
                storyPraise.setSelected(storyBean.getZaned()==1);
                storyPraiseCount.setSelected(storyBean.getZaned()==1);
                break;
            case R.id.photo://浏览大图
                // Opens the viewer on a one-photo list holding the cover, at index 0.
                Intent photoIntent=new Intent(this, BrowserPhotoActivity.class);
                photoIntent.putExtra("index",0);
                photoIntent.putExtra("module",-1);
                ArrayList<PhotoBean.PhotosEntity> list=new ArrayList<>();
                PhotoBean.PhotosEntity entity=new PhotoBean.PhotosEntity();
                entity.setUrl(storyBean.getCover());
                list.add(entity);
                photoIntent.putParcelableArrayListExtra("photos",list);
                startActivity(photoIntent);
                overridePendingTransition(R.anim.photo_page_in,R.anim.photo_page_exit);
                break;
            //NestStoryDetail-
            case R.id.currentHeadImage://NestStoryDetail-HeadImage
                Intent currentIntent=new Intent(this,UserTracksActivity.class);
                if(!currentReply.getUserId().equals(commonPreferenceDAO.getLoginUserId()))
                    currentIntent.putExtra("userId",currentReply.getUserId());
                currentIntent.putExtra("isStory",true);
                currentIntent.putExtra("userName",currentReply.getUser().getName());
                currentIntent.putExtra("userFace",currentReply.getUser().getFace());
                startActivity(currentIntent);
                break;
            case R.id.praiseArea://点赞当前评论
                zan(true,-1);
                break;
            case R.id.replyText:
            case R.id.replyImage:
                if(!loginCheck())
                    break;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                showthisInput();
                // The header reply becomes the send target, the same way a list row does in
                // onItemChildClick.
                replysBean=currentReply;
                editText.setHint(" 回复 "+replysBean.getUser().getName()+":");
                isReply=true;
                break;
            case R.id.deleteText:
                showDeleteDialog(true);
                break;
        }
    }

    /**
     * With no session it opens the login screen and returns false, so callers stop before entering
     * reply mode.
     */
    private boolean loginCheck(){
        boolean isLogin=true;
        if(StringUtils.isEmpty(commonPreferenceDAO.getSessionId())){
            Intent intent=new Intent(this,LoginActivity.class);
            intent.putExtra("from_type","story_detail");
            IntentUtils.gotoLogin(this,intent);
            isLogin=false;
        }
        return isLogin;
    }

    @Override
    protected void onLoginSuccess(Intent data) {
        super.onLoginSuccess(data);
        presenter.setSessionId(commonPreferenceDAO.getSessionId());
        presenter.reSetPage();
        adapter.clear();
        recyclerView.setLoading(true);
        checkAdmin();
    }

    /**
     * Guarded by the tracked keyboard flag so that show and hide are not requested twice.
     */
    private void showthisInput(){
        if(!isSoftInputShow)
            showSoftInput(editText);
    }

    private void hidethisInput(){
        if(isSoftInputShow)
            hideSoftInput(editText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
