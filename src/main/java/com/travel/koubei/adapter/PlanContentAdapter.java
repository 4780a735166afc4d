/*
 * Shows a plan's comment thread. Position 0 uses a header layout with the plan author's face,
 * name, content and time, and every later position is a comment row. A comment row can be swiped
 * open to reveal a delete action only when it belongs to the logged-in user. The face, delete and
 * content click handlers are built by setOnContentClick and attached on each bind. The face and
 * delete views carry their position under R.id.tag_position, and the content area carries its
 * whole entity, so the host can tell which row was clicked. One shared swipe delegate tracks
 * opened rows, so opening a row closes any other that is open.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.CircleImageView;
import com.travel.koubei.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class PlanContentAdapter extends CusAdapter<PlanEntity> {
    private View.OnClickListener headerClick;
    private View.OnClickListener deleteClick;
    private View.OnClickListener contentClick;
    private OnContentClick mOnContentClick;
    /**
     * Comment rows currently swiped open. The delegate adds a row when it opens and removes it
     * when it closes, and it clears the list before each add, so after an open it holds just that
     * row.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    private SwipeItemLayout.OnSwipeItemLayoutDelegate mOnSwipeItemLayoutDelegate;
    /**
     * Supplies the logged-in user id that getView compares with each comment's author to decide
     * whether the row may be swiped.
     */
    private CommonPreferenceDAO commonPreferenceDAO;

    @Override
    public int getViewTypeCount() {
        // Two types, matching getView's split at position 0, so ListView only passes a header view
        // back for the header and a comment view for comments, and the holder casts in getView
        // stay valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public PlanContentAdapter(Context context, List<PlanEntity> data) {
        super(context, data);
        commonPreferenceDAO = new CommonPreferenceDAO(context);
        mOnSwipeItemLayoutDelegate = new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                // Other open rows are closed before the new one is recorded, so the list ends up
                // holding only this row.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                // Rows already open start closing as soon as another row begins to open, not only
                // once it has fully opened.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        };
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanEntity item = getItem(position);
        if (position == 0) {
            ViewHolder1 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_plan_content_first_view, parent, false);
                holder = new ViewHolder1(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            SingleImageLoader.getInstance().setHeadImage(holder.faceImageLoadView, item.getUserFace());
            holder.titleTextView.setText(item.getUserName());
            holder.contentTextView.setText(item.getContent());
            // The time is expected as "date time", e.g. "2016-05-03 14:20:09". That gives the
            // month and day arguments "05" and "03" and then " 14:20". With no space in the value,
            // or no value, as in the header of a plan that failed to load, the text stays empty.
            String[] dateArray = item.getCTime() == null ? new String[0] : item.getCTime().split(" ");
            String day = "";
            if (dateArray.length > 1) {
                String dateString = dateArray[0];
                String timeString = dateArray[1];
                String[] dayArray = dateString.split("-");
                String[] timeArray = timeString.split(":");
                if (dayArray.length > 2) {
                    day = mContext.getString(R.string.plan_mouth_day,
                            dayArray[1], dayArray[2]);
                }
                if (timeArray.length > 2) {
                    day = day + " " + timeArray[0] + ":" + timeArray[1];
                }
            }
            holder.dayTextView.setText(day);
            holder.faceImageLoadView.setTag(R.id.tag_position, position);
            holder.faceImageLoadView.setOnClickListener(headerClick);
        } else {
            ViewHolder2 holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.user_plan_content_item, parent, false);
                holder = new ViewHolder2(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            SingleImageLoader.getInstance().setHeadImage(holder.faceImageLoadView, item.getUserFace());
            holder.userNameTextView.setText(item.getUserName());
            holder.userContentTextView.setText(item.getContent());
            // Unlike the header, this call needs a non-null time; the text is built the same way
            // as the header's.
            String[] dateArray = item.getCTime().split(" ");
            String day = "";
            if (dateArray.length > 1) {
                String dateString = dateArray[0];
                String timeString = dateArray[1];
                String[] dayArray = dateString.split("-");
                String[] timeArray = timeString.split(":");
                if (dayArray.length > 2) {
                    day = mContext.getString(R.string.plan_mouth_day,
                            dayArray[1], dayArray[2]);
                }
                // Hour and minute are appended only when the time has three colon-separated parts,
                // so "14:20" alone is dropped. A date without three dash parts leaves just the
                // time with a leading space, e.g. " 14:20".
                if (timeArray.length > 2) {
                    day = day + " " + timeArray[0] + ":" + timeArray[1];
                }
            }
            holder.userDateTextView.setText(day);
            holder.faceImageLoadView.setTag(R.id.tag_position, position);
            holder.faceImageLoadView.setOnClickListener(headerClick);
            holder.delete.setTag(R.id.tag_position, position);
            holder.delete.setOnClickListener(deleteClick);
            // The content area is tagged with the entity itself, not its position, unlike the face
            // and delete views.
            holder.userRelativeLayout.setTag(item);
            holder.userRelativeLayout.setOnClickListener(contentClick);
            // The numeric id is turned into text by concatenation to match the stored login id,
            // e.g. 42 becomes "42"; only the author's own comments can be swiped to delete.
            if (("" + item.getUserId()).equals(commonPreferenceDAO.getLoginUserId())) {
                holder.swipeLayout.setSwipeAble(true);
            } else {
                holder.swipeLayout.setSwipeAble(false);
            }
            holder.swipeLayout.setDelegate(mOnSwipeItemLayoutDelegate);
        }
        return convertView;
    }

    public void setOnContentClick(OnContentClick mOnContentClick) {
        // getView attaches whatever these listener fields hold when a row is bound, so rows bound
        // before this call get no click handling. The wrappers read mOnContentClick each time they
        // fire.
        this.mOnContentClick = mOnContentClick;
        if (this.mOnContentClick != null) {
            headerClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanContentAdapter.this.mOnContentClick.headerClick(v);
                }
            };
            deleteClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanContentAdapter.this.mOnContentClick.deleteClick(v);
                }
            };
            contentClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanContentAdapter.this.mOnContentClick.contentClick(v);
                }
            };
        }
    }

    /**
     * Holder for the header layout used only at position 0.
     */
    class ViewHolder1 {
        CircleImageView faceImageLoadView;
        TextView dayTextView;
        TextView contentTextView;
        TextView titleTextView;

        public ViewHolder1(View convertView) {
            faceImageLoadView = (CircleImageView) convertView.findViewById(R.id.faceImageLoadView);
            dayTextView = (TextView) convertView.findViewById(R.id.dayTextView);
            contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        }
    }

    /**
     * Holder for a comment row, including the swipe container and its hidden delete action.
     */
    class ViewHolder2 {
        RelativeLayout userRelativeLayout;
        TextView delete;
        CircleImageView faceImageLoadView;
        TextView userNameTextView;
        TextView userContentTextView;
        TextView userDateTextView;
        SwipeItemLayout swipeLayout;

        public ViewHolder2(View convertView) {
            userRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.userRelativeLayout);
            faceImageLoadView = (CircleImageView) convertView.findViewById(R.id.faceImageLoadView);
            userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
            userContentTextView = (TextView) convertView.findViewById(R.id.userContentTextView);
            userDateTextView = (TextView) convertView.findViewById(R.id.userDateTextView);
            swipeLayout = (SwipeItemLayout) convertView.findViewById(R.id.swipe_layout);
            delete = (TextView) convertView.findViewById(R.id.delete);
        }
    }

    public interface OnContentClick {
        void headerClick(View v);

        void deleteClick(View v);

        void contentClick(View v);
    }

    /**
     * 关闭当前打开的SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Rows are closed in the loop and the list is cleared afterwards, since removing from the
        // list inside a for-each over it would throw ConcurrentModificationException.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }

        mOpenedSil.clear();
    }
}
