/*
 * Binds story replies into item_story rows: author, date, text, quoted reply, praise state and
 * count, and a delete button. The setters for the login user id and the admin flag redraw every
 * row, because delete visibility depends on them. Clicks on the head image, praise and reply
 * controls are registered as item child clicks through the base adapter. addMoreDatas appends a
 * page with a range-insert notification.
 */
package com.travel.koubei.activity.story.detail;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

public class StoryReplyAdapter extends RecyclerViewAdapter<StoryReplysBean.ReplysBean> {

	/**
	 * Compared with each reply's user id; while it is null, only admins see the delete button.
	 */
	private String loginUserId;

	private boolean isAdmin = false;

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
		notifyDataSetChanged();
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
		notifyDataSetChanged();
	}

	/**
	 * Loaded on first use and then reused for every row.
	 */
	private Animation animation;

	public StoryReplyAdapter(RecyclerView mRecyclerView) {
		super(mRecyclerView, R.layout.item_story);
	}

	@Override
	public void addMoreDatas(List<StoryReplysBean.ReplysBean> datas) {
		if (datas != null) {
			// New items go at the end; e.g. 20 existing plus 10 new gives an insert range starting
			// at 20 with count 10.
			mDatas.addAll(mDatas.size(), datas);
			// Notifies from the first inserted position.
			notifyItemRangeInserted(mDatas.size() - datas.size(), datas.size());
		}
	}

	@Override
	protected void fillData(ViewHolderHelper viewHolderHelper, int position, StoryReplysBean.ReplysBean model) {
		viewHolderHelper.goneView(R.id.photo);
		// The text is also cleared so a recycled row keeps no earlier quote.
		if (model.getReplyContent() == null) {
			viewHolderHelper.goneView(R.id.reply);
			viewHolderHelper.setText(R.id.reply, "");
		} else {
			viewHolderHelper.showView(R.id.reply);
			// The quoted reply is shown as "@name：content".
			viewHolderHelper.setText(R.id.reply, "@" + model.getReplyUser().getName() + "：" + model.getReplyContent());
		}

		// A zaned value of 1 marks the reply as praised; the icon and the count are both selected
		// together.
		viewHolderHelper.getImageView(R.id.praise).setSelected(model.getZaned() == 1);
		viewHolderHelper.getTextView(R.id.praiseCount).setSelected(model.getZaned() == 1);
		viewHolderHelper.setText(R.id.userName, model.getUser().getName());
		// Keeps only the part of cTime before the first space, e.g. the date of a "date time"
		// value.
		viewHolderHelper.setText(R.id.createTime, model.getCTime().split(" ")[0]);
		viewHolderHelper.setText(R.id.content, model.getContent());
		SingleImageLoader.getInstance().setHeadImage(viewHolderHelper.getImageView(R.id.headImage),
				model.getUser().getFace());

		viewHolderHelper.setText(R.id.praiseCount, model.getZanCount() + "");
		viewHolderHelper.setItemChildClickListener(R.id.headImage);
		viewHolderHelper.setItemChildClickListener(R.id.praise);
		viewHolderHelper.setItemChildClickListener(R.id.praiseCount);
		viewHolderHelper.setItemChildClickListener(R.id.replyImage);
		viewHolderHelper.setItemChildClickListener(R.id.replyText);
		viewHolderHelper.setItemChildClickListener(R.id.praiseArea);
		// The flag is cleared after the animation starts so rebinding the row doesn't play it
		// again.
		if (model.isPlayAnimation()) {
			if (animation == null) {
				animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_zan);
			}
			viewHolderHelper.getView(R.id.praise).startAnimation(animation);
			model.setPlayAnimation(false);
		}
		// The click listener is registered only when the button is shown.
		if (isAdmin || model.getUser().getId().equals(loginUserId)) {
			viewHolderHelper.setItemChildClickListener(R.id.deleteText);
			viewHolderHelper.showView(R.id.deleteText);
		} else {
			viewHolderHelper.goneView(R.id.deleteText);
		}

		// The first row has no divider, so dividers appear only between replies.
		if (position == 0) {
			viewHolderHelper.goneView(R.id.divider);
		} else {
			viewHolderHelper.showView(R.id.divider);
		}

	}

}
