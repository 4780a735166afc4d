/*
 * Lists rental price quotes, one row per CompactQuoteBean, under a package heading that is shown
 * only where it differs from the row above. Each row joins the fuel policy title and the included
 * packages into one line and shows the daily price after the currency sign. Each row also tags its
 * order button with its quote, so one shared click listener can pass that quote to the registered
 * OnOrderClickListener. With showOne set, only the first quote is listed.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.rental.CompactQuoteBean;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RentalPriceAdapter extends CommonBaseAdapter<CompactQuoteBean> {


    /**
     * When true, getCount caps the list at one row; it stays false with the two-argument
     * constructor.
     */
    private boolean showOne;

    public RentalPriceAdapter(Context context, ArrayList<CompactQuoteBean> list) {
        super(context, list);
        RMB=context.getResources().getString(R.string.RMB_char);
    }
    public RentalPriceAdapter(Context context, ArrayList<CompactQuoteBean> list,boolean showOne) {
        super(context, list);
        this.showOne=showOne;
        RMB=context.getResources().getString(R.string.RMB_char);
    }

    @Override
    public int getCount() {
        // An empty list gives 0 rows whether or not showOne is set.
        return showOne? (list.size()==0?0:1):super.getCount();
    }

    @Override
    protected void drawView(int position, ViewSetter setter, CompactQuoteBean item) {
        CompactQuoteBean preItem=null;
        if(position>0){
            preItem = getItem(position-1);
        }

        // Adjacent rows with equal package0 share one visible heading; e.g. the sequence A, A, B
        // shows a heading on rows 0 and 2 only.
        if(preItem!=null&&item.getPackage0().equals(preItem.getPackage0())){
            setter.goneView(R.id.tvPackage0);
        }else{
            setter.showView(R.id.tvPackage0);
            setter.setText(R.id.tvPackage0,item.getPackage0());
        }
        setter.setText(R.id.tvPackage1,item.getPackage1());
        // Builds, e.g., title T with packages P1 and P2 into T，P1，P2, where each part is followed
        // by a full-width comma.
        StringBuffer buffer = new StringBuffer();
        if(item.getFuelPolicy()!=null){

            String title = item.getFuelPolicy().getPolicyTitle();
            if(!StringUtils.isEmpty(title)){
                buffer.append(title).append("，");
            }
        }
        List<String> packages = item.getPackages();
        for(String str:packages){
            buffer.append(str).append("，");
        }
        // drop the trailing separator
        if(buffer.length()>0){
            buffer.deleteCharAt(buffer.length()-1);
        }
        setter.setText(R.id.tvPackageContain,buffer.toString());
        setter.setText(R.id.tvPrice,RMB+item.getPayClassifyBean().getPricePerDay());
        // The tag carries the quote to onClickListener, since that one listener is shared by all
        // rows.
        View tvOrder = setter.getView(R.id.tvOrder);
        tvOrder.setTag(item);
        tvOrder.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CompactQuoteBean item= (CompactQuoteBean) v.getTag();
            // Clicks made before a listener is set, or on a button without a quote tag, do
            // nothing.
            if(onOrderClickListener!=null&&item!=null){
                onOrderClickListener.onOrderClick(item);
            }

        }
    };


    public interface OnOrderClickListener{
        void onOrderClick(CompactQuoteBean item);
    }
    private OnOrderClickListener onOrderClickListener;
    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener){
        this.onOrderClickListener=onOrderClickListener;
    }
    @Override
    protected int getParentLayoutId() {
        return R.layout.item_rental_price;
    }

    /**
     * Set in both constructors from the currency string resource and put in front of each daily
     * price.
     */
    private  final String RMB;
    @Override
    protected List<Integer> getTemplateViewIds() {
        // The ids of the row's views, handed to the base adapter. The initial capacity of 0 only
        // sizes the list, which grows as ids are added.
        List<Integer> ids=new ArrayList<>(0);
        ids.add(R.id.tvPackage0);
        ids.add(R.id.tvPackage1);
        ids.add(R.id.tvPackageContain);
        ids.add(R.id.tvPrice);
        ids.add(R.id.tvOrder);
        return ids;
    }
}
