/*
 * Shows a bottom-anchored dialog for choosing one sale item from a list passed in the launching
 * intent, and returns the choice as the activity result. initData groups the items by their
 * localized name in a TreeMap. If any group holds more than one item, a main tag row lists the
 * group names and a sub row lists the chosen group's sub names. Otherwise only one row of all
 * items is shown. Each tap updates the selected item and the price label, and the OK button sends
 * the item's id, names and both positions back to the caller.
 */
package com.travel.koubei.activity.order.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.DialogActivity;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.tagflow.FlowLayout;
import com.travel.koubei.widget.tagflow.TagAdapter;
import com.travel.koubei.widget.tagflow.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductSaleItemActivity extends DialogActivity implements View.OnClickListener
{
    private TagFlowLayout mainTagFlowLayout, subTagFlowLayout;

    private List<SaleItemDetailBean.SaleItemBean> saleItemList;

    private List<String> mainTags;

    /**
     * Keys are localized item names and values keep input order within a group; the TreeMap sorts
     * the keys, so the main row order, and thus mainPos, follows key order, not list order.
     */
    private Map<String, List<SaleItemDetailBean.SaleItemBean>> saleItemMap;

    private TextView tvPrice;

    private TextView subTitle;

    private DecimalFormat format;

    /**
     * True when at least one name group has two or more items; it switches between the two-row and
     * the single-row layout and decides whether subName is returned.
     */
    private boolean isHaveSub = false;

    private int mainPos;

    /**
     * Index into the current group's items in two-row mode, or into the whole saleItemList in
     * single-row mode.
     */
    private int subPos;

    private SaleItemAdapter subItemAdapter;

    private MainSaleItemAdapter mainItemAdapter;

    /**
     * Natural height of the decor view, taken in onCreate before initDialog clamps it.
     */
    private int height;

    /**
     * Item reported on OK; initData sets it from the incoming positions, so pressing OK before any
     * tap still returns the preselected item.
     */
    private SaleItemDetailBean.SaleItemBean selectItem;

    @Override
    protected void ok()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_saleitem);
        activityName = "商品预订--套餐选择";
        View v = getWindow().getDecorView();
        // Measure specs of 0 mean unspecified, so the view reports the height its content wants
        // with no parent limit.
        v.measure(0, 0);
        height = v.getMeasuredHeight();
        initDialog();
        // Views must be looked up before initData, which writes into tvPrice and subTitle.
        findViewById();
        initData();
        initListeners();
    }

    private void initListeners()
    {
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    private void initData()
    {
        format = new DecimalFormat("0.00");
        Bundle bundle = getIntent().getExtras();
        saleItemList = (List<SaleItemDetailBean.SaleItemBean>) bundle.getSerializable("list");
        // The caller can pass back the firstPos and secondPos it received from an earlier result,
        // so reopening restores the previous selection.
        mainPos = bundle.getInt("firstPos", 0);
        subPos = bundle.getInt("secondPos", 0);
        saleItemMap = new TreeMap<>();
        if (saleItemList != null)
            for (SaleItemDetailBean.SaleItemBean s : saleItemList)
            {
                // Example: items A and B named X and C named Y give {X=[A,B], Y=[C]}, and the loop
                // below then sets isHaveSub.
                String mainName = StringUtils.getLanguageString(s.getName_cn(), s.getName());
                List<SaleItemDetailBean.SaleItemBean> subList;
                if (!saleItemMap.containsKey(mainName))
                {
                    subList = new ArrayList<>();
                    saleItemMap.put(mainName, subList);
                }
                else
                {
                    subList = saleItemMap.get(mainName);
                }
                subList.add(s);
            }

        // One group with more than one entry is enough, so the scan stops at the first match.
        for (List<SaleItemDetailBean.SaleItemBean> saleItemBeen : saleItemMap.values())
        {
            if (saleItemBeen.size() > 1)
            {
                isHaveSub = true;
                break;
            }
        }
        String title = bundle.getString("title");
        String subTitleText = bundle.getString("subTitle");
        if (!TextUtils.isEmpty(title))
        {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        if (!TextUtils.isEmpty(subTitleText))
        {
            subTitle.setText(subTitleText);
        }
        mainTagFlowLayout = (TagFlowLayout) findViewById(R.id.com_tag_layout);
        subTagFlowLayout = (TagFlowLayout) findViewById(R.id.gvSub);
        mainTagFlowLayout.setMaxSelectCount(1);

        subTagFlowLayout.setMaxSelectCount(1);
        // Single-row mode: the sub row shows every item by localized name, and the main row and
        // subtitle are hidden.
        if (!isHaveSub)
        {
            subItemAdapter = new ProductSaleItemActivity.SaleItemAdapter(this, saleItemList, false);
            subTagFlowLayout.setAdapter(subItemAdapter);
            subTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
            {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent)
                {
                    subPos = position;
                    selectItem = saleItemList.get(position);
                    tvPrice.setText(getString(R.string.RMB_char) + format.format(selectItem.getPrice()));

                    return false;
                }
            });
            subItemAdapter.setSelectedList(subPos);
            selectItem = saleItemList.get(subPos);

            tvPrice.setText(getString(R.string.RMB_char) + format.format(selectItem.getPrice()));
            mainTagFlowLayout.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);

        }
        else
        {
            mainTags = new ArrayList<>();
            for (String string : saleItemMap.keySet())
            {
                mainTags.add(string);
            }

            mainItemAdapter = new MainSaleItemAdapter(this, mainTags);
            mainTagFlowLayout.setAdapter(mainItemAdapter);
            mainItemAdapter.setSelectedList(mainPos);
            mainTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
            {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent)
                {
                    mainPos = position;
                    // Switching groups swaps the sub row's data and resets the sub selection and
                    // price to the group's first item, since the old subPos may not exist in the
                    // new group.
                    subItemAdapter.setDatas(saleItemMap.get(mainTags.get(position)));
                    subPos = 0;
                    subItemAdapter.setSelectedList(0);
                    selectItem = saleItemMap.get(mainTags.get(position)).get(0);
                    tvPrice.setText(getString(R.string.RMB_char) + format.format(selectItem.getPrice()));
                    return false;
                }
            });
            // The sub adapter is created after the main listener is set, but before any tap can
            // happen, so the listener's subItemAdapter reference is always filled.
            subItemAdapter = new ProductSaleItemActivity.SaleItemAdapter(this, saleItemMap.get(mainTags.get(mainPos)), true);
            subTagFlowLayout.setAdapter(subItemAdapter);
            subItemAdapter.setSelectedList(subPos);
            subTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
            {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent)
                {
                    subPos = position;
                    // Reads mainPos at tap time, so it resolves against whichever group is
                    // currently shown.
                    selectItem = saleItemMap.get(mainTags.get(mainPos)).get(position);
                    tvPrice.setText(getString(R.string.RMB_char) + format.format(selectItem.getPrice()));

                    return false;
                }
            });
            selectItem = saleItemMap.get(mainTags.get(mainPos)).get(subPos);

            tvPrice.setText(getString(R.string.RMB_char) + format.format(selectItem.getPrice()));
        }
    }

    @Override
    protected void initDialog()
    {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        // Example: on a 1920 pixel screen the bounds are 960 and 1440, so a measured height of 500
        // becomes 960 and 1600 becomes 1440.
        int minHeight = screenHeight / 2;
        int maxHeight = (screenHeight * 3) / 4;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // keep the dialog between half and three quarters of the screen height
        params.height = height < minHeight ? minHeight : (height > maxHeight ? maxHeight : height);
        getWindow().setAttributes(params);
        // Full width and bottom gravity make the window appear as a sheet rising from the bottom
        // edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialogstyle);
    }

    private void findViewById()
    {
        tvPrice = (TextView) findView(R.id.tvPrice);
        subTitle = (TextView) findView(R.id.subTitle);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.btnOk:
                intent = new Intent();
                intent.putExtra("selectId", selectItem.getId());
                intent.putExtra("selectName", StringUtils.getLanguageString(selectItem.getName_cn(), selectItem.getName()));
                // In single-row mode no sub name applies, so an empty string is sent instead.
                intent.putExtra("subName", isHaveSub ? selectItem.getSubName() : "");
                // Both positions go back so the caller can pass them in again as firstPos and
                // secondPos.
                intent.putExtra("firstPos", mainPos);
                intent.putExtra("secondPos", subPos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private class SaleItemAdapter extends TagAdapter<SaleItemDetailBean.SaleItemBean>
    {

        private Context mContext;

        private boolean isSub;

        /**
         * isSub picks the label: sub name in the two-row layout, localized item name in the
         * single-row layout.
         */
        public SaleItemAdapter(Context mContext, List<SaleItemDetailBean.SaleItemBean> datas, boolean isSub)
        {
            super(datas);
            this.mContext = mContext;
            this.isSub = isSub;
        }

        @Override
        public void setDatas(List<SaleItemDetailBean.SaleItemBean> datas)
        {
            // Replaces the tag data in place and calls notifyDataChanged so the flow layout
            // rebuilds its tags from the new group.
            this.mTagDatas = datas;
            notifyDataChanged();
        }

        @Override
        public View getView(FlowLayout parent, int position, SaleItemDetailBean.SaleItemBean bean)
        {
            // Each tag is a freshly inflated label view, attached to parent only for layout
            // parameters.
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.filter_label_view, parent, false);
            if (isSub)
            {
                tv.setText(bean.getSubName());
            }
            else
            {
                tv.setText(StringUtils.getLanguageString(bean.getName_cn(), bean.getName()));
            }

            return tv;
        }
    }

    /**
     * Renders the sorted group names of the main row as plain labels.
     */
    private class MainSaleItemAdapter extends TagAdapter<String>
    {

        private Context mContext;

        public MainSaleItemAdapter(Context mContext, List<String> datas)
        {
            super(datas);
            this.mContext = mContext;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s)
        {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.filter_label_view, parent, false);
            tv.setText(s);
            return tv;
        }
    }
}
