/*
 * A display-only row of five star images drawn as backgrounds, with star2 for empty and star1 for
 * filled. setevaluate redraws all five for a count of 1 to 5 and hides the row on 0. setEvaluate
 * only fills the first stars and leaves the others as they were.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.koubei.R;

/**
 * 自定义评星控件
 */
public class StarLinearView extends LinearLayout {

    private Context context;


    public StarLinearView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public StarLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 5; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not scaled by density.
			params.rightMargin = 5;
			params.leftMargin = 5;
            img.setLayoutParams(params);
            params.weight = 1;
            img.setBackgroundResource(R.drawable.star2);
            addView(img);
        }
    }

    /**
     * Nothing is cleared, so a lower count after a higher one leaves the extra stars filled.
     */
    public void setEvaluate(int evaluate) {
        for (int i = 0; i < evaluate; i++)
            getChildAt(i).setBackgroundResource(R.drawable.star1);
    }

    public void setevaluate(int evaluate) {
        if (evaluate == 0)
            setVisibility(View.GONE);

        else {
            for (int i = 0; i < evaluate; i++)
                getChildAt(i).setBackgroundResource(R.drawable.star1);

            for (int i = evaluate; i < 5; i++)
                getChildAt(i).setBackgroundResource(R.drawable.star2);
        }
    }
}
