/*
 * Footer row shown under a list while more items load: setState picks the message and whether the
 * progress bar and the whole footer are visible. After STATE_ERROR, tapping the footer calls the
 * registered load-more listener so the user can retry; taps in other states do nothing.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.travel.koubei.R;

public class LoadingMoreFooter extends LinearLayout implements View.OnClickListener {

    public final static int STATE_LOADING = 0;
    public final static int STATE_COMPLETE = 1;
    public final static int STATE_NOMORE = 2;
    public final static int STATE_ERROR = 3;

    private ProgressBar progressCon;
    private TextView mText;
    /**
     * Set only by STATE_ERROR and cleared by every other known state; onClick retries only while
     * it is true.
     */
    private boolean isLoadError = false;
    private XRecyclerView.OnLoadMoreListener mOnLoadMoreListener;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public void setText(String strText) {
        mText.setText(strText);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_footer, this, false);
        progressCon = (ProgressBar) view.findViewById(R.id.listview_foot_progress);
        mText = (TextView) view.findViewById(R.id.listview_foot_more);
        addView(view);

        // The whole footer, not the inflated child, receives the taps.
        setOnClickListener(this);
    }

    public void setState(int state) {
        switch (state) {
            // Restores the progress bar, which NOMORE and ERROR hide.
            case STATE_LOADING:
                isLoadError = false;
                progressCon.setVisibility(View.VISIBLE);
                mText.setText(getContext().getText(R.string.tips_loading));
                setVisibility(View.VISIBLE);
                break;
            case STATE_COMPLETE:
                isLoadError = false;
                mText.setText(getContext().getText(R.string.xlistview_footer_hint_normal));
                // Hides the whole footer, so the progress bar's visibility is left as it was until
                // the next LOADING.
                setVisibility(View.GONE);
                break;
            case STATE_NOMORE:
                isLoadError = false;
                mText.setText(getContext().getText(R.string.no_more_data));
                progressCon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                isLoadError = true;
                mText.setText(getContext().getText(R.string.xlistview_footer_hint_net_error));
                progressCon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            // Unknown codes leave the text, the visibility and the error flag unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored without a listener or when the last state was not an error.
        if (mOnLoadMoreListener != null && isLoadError) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Takes the same listener type as XRecyclerView's load-more callback; its onLoadMore is the
     * retry action.
     */
    public void setOnFooterClickLinstener(XRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }


}
