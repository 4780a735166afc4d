/*
 * Shows the transfer FAQ as a vertical list of question-and-answer rows, with a title-bar button
 * that opens the customer service dialog. onCreate sets the layout and then wires the title and
 * the list. The list is built once from two string arrays that are paired by index.
 */
package com.travel.koubei.activity.transfer;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.dialog.TransferServiceDialog;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionActivity extends NewBaseActivity {

    private TransferServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--常见问题";
        setContentView(R.layout.activity_transfer_question);
        initTitleView();
        initRecycler();
    }


    private void initTitleView() {
        TitleView titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleRightTextButton(R.string.contact_customer_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused after that, so repeated taps
                // show the same instance.
                if (dialog == null)
                    dialog = new TransferServiceDialog(mContext, getWindow(), mHandler);
                dialog.show();
            }
        });
    }

    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<Pair<String, String>> source = new ArrayList<>();
        String[] questions = getResources().getStringArray(R.array.transfer_questions);
        String[] answers = getResources().getStringArray(R.array.transfer_answers);
        // The loop runs over questions.length, so transfer_answers needs at least as many entries.
        // Answer i goes with question i, and any extra answers are not shown.
        for (int i = 0; i < questions.length; i++) {
            source.add(new Pair<>(questions[i], answers[i]));
        }

        // Each row binds pair.first to the question view and pair.second to the answer view.
        RecyclerViewAdapter<Pair<String, String>> adapter = new RecyclerViewAdapter<Pair<String, String>>(recyclerView, R.layout.item_transfer_question) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<String, String> entity) {
                setter.setText(R.id.question, entity.first);
                setter.setText(R.id.answer, entity.second);
            }
        };
        adapter.setDatas(source);
        recyclerView.setAdapter(adapter);
    }

}
