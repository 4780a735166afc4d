/*
 * Form step for booking an insurance product: it shows a summary table and a list with one row per
 * insured person, and confirm submits the order. fillBlankData fills the first row from the
 * contact's Chinese names and mobile number. It then adds empty entries until the list holds as
 * many rows as the "people" extra, which defaults to 1. Tapping a row opens InsurantBlackActivity
 * with that entry and its position, and the edited entry comes back to replace that slot. The
 * adapter exists only after fillBlankData has run, and both confirm and the row result read it.
 */
package com.travel.koubei.activity.order.insur;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductBlankBaseActivity;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TwoColumnTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsurBlankActivity extends ProductBlankBaseActivity {

    /**
     * Request code for the row editor, matched in onActivityResult.
     */
    private static final int INSURANT_REQUEST = 100;
    private CommonBaseAdapter<TravellersBean.TravellerEntity> adapter;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with this
        // layout already in place.
        setContentView(R.layout.activity_insur_blank);
        super.onCreate(savedInstanceState);
        activityName = "保险商品预订--信息填写";
        initData();
    }

    @Override
    protected void confirm() {
        // Returns null, after showing a toast, when any row lacks a surname; in that case nothing
        // is sent.
        TravellersBean event = validateListView();
        if (event != null) {
            // The whole traveller list is sent as one JSON string inside a TravellersBean.
            String people = JSON.toJSONString(event);
            if (contactView.isAllFillIn()) {
                ContactBean.ContactsBean bean = contactView.getContactEntity();
                String name = saleItemBean.getName_cn();
                // The Chinese item name is used when present; otherwise the English name is sent.
                if (TextUtils.isEmpty(name)) {
                    name = saleItemBean.getName();
                }
                TravelApi.productOrderCreate(
                        preferenceDAO.getSessionId(),
                        saleItemBean.getId(),
                        saleItemBean.getSiteName(),
                        name,
                        dateString,
                        saleItemBean.getPrice(),
                        totalPrice,
                        optionString,
                        bean.getFirstNameCn(),
                        bean.getLastNameCn(),
                        bean.getFirstName(),
                        bean.getLastName(),
                        bean.getContactMobile(),
                        bean.getContactEmail(),
                        "", "", "", people, couponId, "", "", "", "", "",
                        request);
            }
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The "day" extra, default 0, is combined with dateString by StringUtils.getWifiPeriod to
        // show the insured period.
        setTopTable(productNameString, saleItemBean, dateString, bundle.getInt("day", 0));
        getBlankData();
        confirmPrice.setText(getString(R.string.koubei_policy_form_price, "" + totalPrice));
    }

    private void setTopTable(String productNameString, SaleItemDetailBean.SaleItemBean saleItemBean, String dateString, int days) {
        TwoColumnTable table = (TwoColumnTable) findView(R.id.table);
        List<TwoColumnTable.Item> items = new ArrayList<TwoColumnTable.Item>();
        addItem(items, getString(R.string.product_name), productNameString);
        addItem(items, getString(R.string.product_blank_combo), StringUtils.getLanguageString(saleItemBean.getName_cn(), saleItemBean.getName()));
        addItem(items, getString(R.string.product_blank_insure_date), StringUtils.getWifiPeriod(days, dateString));
        table.setItems(items);
    }

    /**
     * Builds size entries with the given entity first; size 3 gives [entity, empty, empty], and
     * size 0 gives an empty list. Each call replaces the adapter.
     */
    private void setPeopleList(int size, TravellersBean.TravellerEntity entity) {
        final ArrayList<TravellersBean.TravellerEntity> list = new ArrayList<TravellersBean.TravellerEntity>();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                list.add(entity);
            } else {
                list.add(new TravellersBean.TravellerEntity());
            }
        }

        listView = (ListView) findView(R.id.personListView);
        adapter = new CommonBaseAdapter<TravellersBean.TravellerEntity>(this, list) {
            private int colorA3 = Color.parseColor("#a3a3a3");
            private int color43 = Color.parseColor("#434343");

            @Override
            protected void drawView(int position, ViewSetter setter, TravellersBean.TravellerEntity data) {
                // A row counts as unfilled when surname plus first name is empty; its label,
                // numbered position + 1, is then drawn in the lighter grey.
                String name = data.getSurname() + data.getFirstname();
                setter.setText(R.id.traveller_name, name);
                setter.setText(R.id.travel, getString(R.string.insurant, String.valueOf(position + 1)));
                if (TextUtils.isEmpty(name)) {
                    setter.setTextColor(R.id.travel, colorA3);
                } else {
                    setter.setTextColor(R.id.travel, color43);
                }
            }

            @Override
            protected int getParentLayoutId() {
                return R.layout.activity_product_blank_traveller_items;
            }

            @Override
            protected List<Integer> getTemplateViewIds() {
                List<Integer> list = new ArrayList<Integer>();
                list.add(R.id.travel);
                list.add(R.id.traveller_name);
                return list;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InsurBlankActivity.this, InsurantBlackActivity.class);
                Bundle bundle = new Bundle();
                // The position travels with the entity so the result can go back into the same
                // slot.
                bundle.putSerializable("entity", (Serializable) adapter.getItem(position));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, INSURANT_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSURANT_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                TravellersBean.TravellerEntity entity = (TravellersBean.TravellerEntity) data.getExtras().getSerializable("entity");
                // The position defaults to 0 if missing, and set replaces the entry rather than
                // inserting, so the row count never changes.
                int position = data.getIntExtra("position", 0);
                adapter.getList().set(position, entity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private TravellersBean validateListView() {
        TravellersBean bean;
        List<TravellersBean.TravellerEntity> list = adapter.getList();
        boolean isOk = true;
        // Only the surname is checked; the first row with an empty one stops the loop and fails
        // validation. An empty list passes.
        for (TravellersBean.TravellerEntity entity : list) {
            if (TextUtils.isEmpty(entity.getSurname())) {
                isOk = false;
                break;
            }
        }
        if (isOk) {
            bean = new TravellersBean();
            bean.setTraveller(list);
            return bean;
        } else {
            T.show(getString(R.string.fill_insurer_info));
            return null;
        }
    }

    @Override
    protected void fillBlankData(ContactBean.ContactsBean bean) {
        super.fillBlankData(bean);
        TravellersBean.TravellerEntity entity = new TravellersBean.TravellerEntity();
        // The contact's Chinese first name becomes firstname and the Chinese last name becomes
        // surname, along with the mobile number.
        entity.setFirstname(bean.getFirstNameCn());
        entity.setSurname(bean.getLastNameCn());
        entity.setPhone(bean.getContactMobile());
        setPeopleList(getIntent().getExtras().getInt("people", 1), entity);
    }

}
