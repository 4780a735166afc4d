/*
 * Shows a product's booking questions. A question with a non-empty answer list becomes a tappable
 * row that opens a single-choice dialog, and any other question becomes a text input with the
 * question as its hint. The chosen answer index is kept per question in selections, so a recycled
 * row shows the right answer again. On the name TextView, the index goes under the
 * R.id.traveller_name tag key and the answer code into the plain tag. One click listener and one
 * dialog builder are created lazily and shared by all choice rows.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.product.SaleItemLimitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductQuestionAdapter extends CusAdapter<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> {

    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;

    private View.OnClickListener onClickListener;
    private AlertDialog.Builder singleDialog;
    /**
     * Chosen answer index per question object. It lives outside the row views, so a choice is not
     * lost when its row is recycled.
     */
    private final Map<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity, Integer> selections = new HashMap<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity, Integer>();

    public ProductQuestionAdapter(Context context, List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the question has at least one answer, and it must agree
        // with getView's branch, which calls this again.
        if (getItem(position).getAnswer_list() != null && getItem(position).getAnswer_list().getAnswer() != null && getItem(position).getAnswer_list().getAnswer()
                .size() > 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity item = getItem(position);
        if (getItemViewType(position) == FIRST_TYPE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_question_have_ans, parent, false);
            }
            // Created on the first choice-row bind and reused by every later one.
            if (onClickListener == null) {
                onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The clicked view is the row layout, which getView tags with its
                        // question.
                        final SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity item = (SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity) view
                                .getTag();
                        if (singleDialog == null) {
                            singleDialog = new AlertDialog.Builder(mContext);
                        }
                        List<String> strings = new ArrayList<String>();
                        for (SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity.AnswerListEntity.AnswerEntity answerEntity : item.getAnswer_list()
                                .getAnswer()) {
                            strings.add(answerEntity.getAnswer_content());
                        }
                        // The name TextView is looked up inside the clicked layout, so it must be
                        // a child of R.id.layout.
                        TextView traveller_name = (TextView) view.findViewById(R.id.traveller_name);
                        Integer select = (Integer) traveller_name.getTag(R.id.traveller_name);
                        // With no earlier choice the dialog preselects the first answer, index 0.
                        if (select == null) {
                            select = 0;
                        }
                        // The builder is shared, so each click sets fresh items, checked index and
                        // choice listener before showing.
                        singleDialog.setSingleChoiceItems(strings.toArray(new String[strings.size()]), select, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, choosing the third answer stores 2 in the map and
                                // under the keyed tag, its answer code in the plain tag, and its
                                // content as the text.
                                selections.put(item, which);
                                traveller_name.setTag(R.id.traveller_name, which);
                                traveller_name.setTag(item.getAnswer_list().getAnswer().get(which).getAnswer_code());
                                traveller_name.setText(item.getAnswer_list().getAnswer().get(which).getAnswer_content());
                                dialog.dismiss();
                            }
                        }).show();
                    }
                };
            }

            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
            layout.setOnClickListener(onClickListener);
            layout.setTag(item);
            TextView traveller_name = (TextView) convertView.findViewById(R.id.traveller_name);
            // The row view may have shown another question before, so the tags and text are
            // cleared when this question has no saved choice.
            Integer chosen = selections.get(item);
            if (chosen == null) {
                traveller_name.setTag(R.id.traveller_name, null);
                traveller_name.setTag(null);
                traveller_name.setText(null);
            } else {
                traveller_name.setTag(R.id.traveller_name, chosen);
                traveller_name.setTag(item.getAnswer_list().getAnswer().get(chosen).getAnswer_code());
                traveller_name.setText(item.getAnswer_list().getAnswer().get(chosen).getAnswer_content());
            }
            TextView travel = (TextView) convertView.findViewById(R.id.travel);
            travel.setText(item.getContent());
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_blank_question, parent, false);
            }
            TextInputLayout tips = (TextInputLayout) convertView.findViewById(R.id.tips);
            // The question text becomes the input's hint.
            tips.setHint(item.getContent());
        }

        return convertView;
    }
}
