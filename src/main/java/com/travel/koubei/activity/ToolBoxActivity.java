/*
 * Tool-box screen shown as one tab of the sliding main layout. It sets its title and wires two
 * rows: one opens the exchange-rate screen, the other opens voice translation.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;

public class ToolBoxActivity extends SlideMainActivity
{
    private RelativeLayout voiceRelativeLayout;

    private RelativeLayout rateRelativeLayout;

    private TextView nameTabTextView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout and curPos 4 are set before super.onCreate runs, so they are already in place
		// when the SlideMainActivity setup executes.
		setContentView(R.layout.tool_bar_view);
		curPos = 4;
		
		activityName="ToolBoxActivity";
		super.onCreate(savedInstanceState);

		// Both rows must be found after setContentView, since initClicks attaches listeners to
		// them.
		voiceRelativeLayout = (RelativeLayout) findViewById(R.id.voiceRelativeLayout);

		rateRelativeLayout = (RelativeLayout) findViewById(R.id.rateRelativeLayout);

        nameTabTextView= (TextView) this.findViewById(R.id.nameTabTextView);

		initViews();
		initClicks();
	}
    
    private void initViews()
    {
        nameTabTextView.setText(getResources().getString(R.string.tool_bar_title));
    }

    private void initClicks()
	{
		// Each row builds an explicit Intent with the application context and starts the target
		// activity, leaving this screen open underneath.
		rateRelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ExchangeRateActivity.class);
				startActivity(intent);

			}
		});

		voiceRelativeLayout.setOnClickListener(new View.OnClickListener()
		{// 语音翻译的点击响应

			@Override
			public void onClick(View arg0)
			{

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VoiceTranslateActivity.class);
				startActivity(intent);
			}
		});
	}

}
