/*
 * Lists the steps for using the transfer or charter service, reusing the question screen layout
 * and row layout with the question part hidden. The isTransfer intent extra picks which string
 * array fills the list. Each step becomes a pair whose first half is empty, because only the
 * answer view is shown.
 */
package com.travel.koubei.activity.transfer;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.dialog.TransferServiceDialog;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class UseFlowActivity extends NewBaseActivity {

    private TransferServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--使用流程";
        setContentView(R.layout.activity_transfer_question);
        initTitleView();
        initRecycler();
    }

    private void initTitleView() {
        TitleView titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleName(R.string.use_flow);
    }

    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<Pair<String, String>> source = new ArrayList<>();
        String[] answers;
        // isTransfer defaults to true, so an intent without the extra shows the transfer steps;
        // only an explicit false shows charter_use_flow.
        if (getIntent().getBooleanExtra("isTransfer", true))
            answers = getResources().getStringArray(R.array.transfer_use_flow);
        else
            answers = getResources().getStringArray(R.array.charter_use_flow);
        for (int i = 0; i < answers.length; i++) {
            // The first element stays empty because fillData hides the question view and binds
            // only the second element.
            source.add(new Pair<>("", answers[i]));
        }

        RecyclerViewAdapter<Pair<String, String>> adapter = new RecyclerViewAdapter<Pair<String, String>>(recyclerView, R.layout.item_transfer_question) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<String, String> entity) {
                // Hidden in every row, since the steps have no question text.
                setter.goneView(R.id.question);
                setter.setText(R.id.answer, entity.second);
            }
        };
        adapter.setDatas(source);
        recyclerView.setAdapter(adapter);
    }

}
