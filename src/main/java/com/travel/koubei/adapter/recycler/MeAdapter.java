/*
 * Lists entries that each have a title string, an icon and an optional badge count, mixed with
 * blank spacer rows. An entry whose titleId is -1 is a spacer: getItemViewType marks it TYPE_TWO.
 * onCreateViewHolder inflates the blank layout for it with the same click wiring as normal rows,
 * and fillData leaves it untouched. setUnreadCount writes a count into the private-chat entries
 * and rebinds the list.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewHolder;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.LocalItemBean;

public class MeAdapter extends RecyclerViewAdapter<LocalItemBean> {
    public static final int TYPE_ONE = 11, TYPE_TWO = 22;

    public MeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_center_list_item);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTitleId() == -1 ? TYPE_TWO : TYPE_ONE;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder;
        if (viewType == TYPE_ONE) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Built by hand from the base adapter's recycler view and item listeners, with child
            // listeners registered, so blank rows are wired the same way as rows from the default
            // layout.
            viewHolder = new RecyclerViewHolder(mRecyclerView, LayoutInflater.from(mContext).inflate(R.layout.fragment_me_blank, parent, false), mOnRVItemClickListener, mOnRVItemLongClickListener);
            setItemChildListener(viewHolder.getViewHolderHelper());
        }
        return viewHolder;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, LocalItemBean entity) {
        if (getItemViewType(position) == TYPE_ONE) {
            setter.setText(R.id.item, entity.getTitleId())
                    .setBackgroundRes(R.id.item_image, entity.getImageId());
            // A count of 0 hides the badge; counts above 99 show 99+, so 120 shows 99+ and 42
            // shows 42.
            if (entity.getCount() != 0) {
                setter.setVisibility(R.id.number_num, View.VISIBLE);
                if (entity.getCount() > 99) {
                    setter.setText(R.id.number_num, "99+");
                } else {
                    setter.setText(R.id.number_num, entity.getCount() + "");
                }
            } else {
                setter.setVisibility(R.id.number_num, View.GONE);
            }
        }
    }

    /**
     * 私聊条目显示的未读消息数（旧版“我的”页）
     */
    public void setUnreadCount(int count) {
        // Every entry whose title is the private-chat string gets the count, then the whole list
        // rebinds.
        for (LocalItemBean item : getDatas()) {
            if (item.getTitleId() == R.string.center_private_chat) {
                item.setCount(count);
            }
        }
        notifyDataSetChanged();
    }
}
