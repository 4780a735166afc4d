package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.tools.ratechoose.ExchangeRateChooseActivity;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecyclerAdapterElement;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecylerViewAdapter;
import com.travel.koubei.bean.entity.ExchangeNameEntity;

import java.util.ArrayList;
import java.util.List;

public class RateChooseAdapter extends ComplexRecylerViewAdapter {

    private ExchangeRateChooseActivity.OnRateNameSelectListener onRateNameSelectListener;
    /**
     * Each header pairs its letter with the number of currency rows before it. Each name pairs its
     * currency with the number of headers at or before it. getParentPosition adds that number, one
     * for the title row, and the child index.
     */
    private ComplexRecyclerAdapterElement<Pair<String,Integer>> charElement;
    private ComplexRecyclerAdapterElement<Pair<ExchangeNameEntity,Integer>> exchangeNameElement;

    public RateChooseAdapter(RecyclerView recyclerView) {
        super(recyclerView);

        List<String> titleStrings = new ArrayList<String>();
        titleStrings.add(mContext.getString(R.string.tool_bar_rate_choice_currency));
        addElement(new ComplexRecyclerAdapterElement<String>(R.layout.item_common_currency) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, String entity) {
                setter.setText(R.id.sectionTextView, entity);
            }

            @Override
            protected int getParentPosition(int childPosition) {
                // The single title row is always at adapter position 0.
                return 0;
            }
        }.setDatas(titleStrings));

        charElement = new ComplexRecyclerAdapterElement<Pair<String,Integer>>(R.layout.item_rate_char) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<String, Integer> entity) {
                setter.setText(R.id.sectionTextView, entity.first);
            }

            @Override
            protected int getParentPosition(int childPosition) {
                // With 2 common currencies and A1, A2, B1, the headers are (A,2) and (B,4). A maps
                // to 2+1+0 = 3, and B maps to 4+1+1 = 6.
                return getItem(childPosition).second+1+childPosition;
            }
        };

        addElement(charElement);


        // One listener serves every currency row. The row's entity is read back from the view tag
        // set in fillData.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRateNameSelectListener !=null){
                    ExchangeNameEntity nameEntity = (ExchangeNameEntity) v.getTag();
                    onRateNameSelectListener.onRateNameSelect(nameEntity.getNameCn(),nameEntity.getName());
                }
            }
        };

        exchangeNameElement = new ComplexRecyclerAdapterElement<Pair<ExchangeNameEntity,Integer>>(R.layout.exchange_rate_currency_item) {
            @Override
            protected void fillData(ViewHolderHelper setter, int position, Pair<ExchangeNameEntity, Integer> entity) {
                ExchangeNameEntity nameEntity = entity.first;
                View convertView = setter.getConvertView();
                convertView.setTag(nameEntity);
                convertView.setOnClickListener(onClickListener);
                setter.setText(R.id.currencyTextView,nameEntity.getNameCn()+"    "+nameEntity.getName());
            }

            @Override
            protected int getParentPosition(int childPosition) {
                // In the same example, B1 is child 4 with pair value 2, so it lands at 2+1+4 = 7,
                // just below its header at 6.
                return getItem(childPosition).second+1+childPosition;
            }
        };

        addElement(exchangeNameElement);

    }


    public void setData(List<ExchangeNameEntity> commonList,List<ExchangeNameEntity> allList){
        List<Pair<String,Integer>> charPositions = new ArrayList<>();
        List<Pair<ExchangeNameEntity,Integer>> namePositions = new ArrayList<>();
        // Entries of the full list are numbered after the common ones, so header counts start from
        // the common-list size.
        int startPosition = commonList.size();

        for(ExchangeNameEntity entity:commonList){
            namePositions.add(new Pair<>(entity,0));
        }

        // The first entry of allList always opens a header, so its name pair counts one header. An
        // empty allList throws here.
        String preChar = allList.get(0).getPre();
        namePositions.add(new Pair<ExchangeNameEntity, Integer>(allList.get(0),1));
        charPositions.add(new Pair<>(preChar,startPosition));
        for(int i=1;i<allList.size();i++){
            String tempChar = allList.get(i).getPre();
            // A header starts only where getPre differs from the previous entry, so entries
            // sharing a prefix must be adjacent.
            if(!tempChar.equals(preChar)){
                preChar = tempChar;
                charPositions.add(new Pair<String, Integer>(preChar,startPosition+i));
            }
            namePositions.add(new Pair<>(allList.get(i),charPositions.size()));
        }

        charElement.setDatas(charPositions);
        exchangeNameElement.setDatas(namePositions);
        notifyDataSetChanged();
    }

    /**
     * The arrow returns the top. A letter starts from its alphabet offset as a header index,
     * clamped to the last header, then steps back while that header's first letter is after the
     * requested one. With headers A, C and F, the letter D starts at 3, clamps to 2 (F), then
     * steps back to 1 (C). The result is C's count plus 1 plus 1, which is the header's adapter
     * position.
     */
    public int getCharPosition(String letter){
        if ("↑".equals(letter)) {
            return 0;
        } else{
            int s = letter.toUpperCase().charAt(0) - 'A';
            int i = s+'A';
            if (s >= charElement.getSize()) {
                s = charElement.getSize() - 1;
            }
            while (i - charElement.getItem(s).first.toUpperCase().charAt(0) < 0) {
                s--;
            }
          Pair<String,Integer> p =  charElement.getItem(s);
            return p.second+s+1;
        }
    }

    public void setOnRateNameSelectListener(ExchangeRateChooseActivity.OnRateNameSelectListener onRateNameSelectListener) {
        this.onRateNameSelectListener = onRateNameSelectListener;
    }
}
