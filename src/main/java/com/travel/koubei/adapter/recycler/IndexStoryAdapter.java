/*
 * Shows a city's stories followed by one footer row inviting the user to view that city's whole
 * travel wall. Row type is chosen by position: indices below the list size bind a story (optional
 * cover, author avatar and name, text), and the index equal to the size binds the footer. Story
 * taps call onItemClick with the tapped story and footer taps call onAllClick, both on the single
 * OnItemClickListener. refresh swaps in a new list and rebinds every row, while cityName stays as
 * given at construction.
 */
package com.travel.koubei.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

public class IndexStoryAdapter extends RecyclerView.Adapter{

    private int count;
    private String cityName;
    /**
     * Two distinct view-type ids, one for story rows and one for the footer.
     */
    private static final int TYPE_ONE = 111,TYPE_TWO = 222;
    private List<StorysBean.StoryBean> storyList;
    private LayoutInflater layoutInflater;
    private SingleImageLoader imageLoader;
    private OnItemClickListener onItemClickListener;

    public IndexStoryAdapter(Context context,List<StorysBean.StoryBean> storyList,int count,String cityName){
        this.storyList = storyList;
        this.count = count;
        this.cityName = cityName;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = SingleImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ONE gets the footer layout.
        return viewType==TYPE_ONE?new StoryHolder(layoutInflater.inflate(R.layout.item_story_index,parent,false))
                :new AllViewHolder(layoutInflater.inflate(R.layout.item_story_index_end,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the branch, matching what onCreateViewHolder built for the
        // type getItemViewType returned.
        if(holder instanceof StoryHolder){
            StoryHolder storyHolder = (StoryHolder)holder;
            StorysBean.StoryBean entity = storyList.get(position);
            // An empty cover hides the image view; visibility is set on both branches because
            // holders are recycled.
            if(TextUtils.isEmpty(entity.getCover())){
                storyHolder.cover.setVisibility(View.GONE);
            }else{
                storyHolder.cover.setVisibility(View.VISIBLE);
                imageLoader.setNormalImage( storyHolder.cover, entity.getCover());
            }
            imageLoader.setHeadImage(storyHolder.headImage,entity.getUser().getFace());
            storyHolder.userName.setText(entity.getUser().getName());
            storyHolder.content.setText(entity.getContent());

            // The story rides on the root view's tag so the single shared listener knows which one
            // was tapped.
            storyHolder.root.setTag(entity);
            storyHolder.root.setOnClickListener(onAllClick);
        }else{
            AllViewHolder allHolder = (AllViewHolder)holder;
            allHolder.city.setText("查看"+cityName+"旅行墙");
        }
    }

    private View.OnClickListener onAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until setOnItemClickListener has been called.
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick((StorysBean.StoryBean)v.getTag());
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        // One past the last story is the footer: with 3 stories, positions 0 to 2 are stories and
        // 3 is the footer.
        if(position == storyList.size()){
            return TYPE_TWO;
        }else{
            return TYPE_ONE;
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the story count, so an empty list still shows the footer alone.
        return storyList.size()+1;
    }

    /**
     * Stores the given list reference itself, so later changes to storys appear on the next bind.
     */
    public void refresh(int count,List<StorysBean.StoryBean> storys){
        this.count = count;
        this.storyList = storys;
        notifyDataSetChanged();
    }

    private class StoryHolder extends RecyclerView.ViewHolder{
        private View root;
        private ImageView cover;
        private ImageView headImage;
        private TextView userName,content;

        public StoryHolder(View itemView) {
            super(itemView);
            root = itemView;
            cover = (ImageView)itemView.findViewById(R.id.cover);
            headImage = (ImageView)itemView.findViewById(R.id.headImage);
            userName = (TextView)itemView.findViewById(R.id.userName);
            content = (TextView)itemView.findViewById(R.id.content);
        }
    }

    private class AllViewHolder extends RecyclerView.ViewHolder{
        TextView city;
        public AllViewHolder(View itemView) {
            super(itemView);
            city = (TextView)itemView.findViewById(R.id.city);
            // The footer's listener is attached once when the holder is created, since its action
            // does not depend on the bound position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onAllClick();
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onAllClick();
        void onItemClick(StorysBean.StoryBean entity);
    }
}
