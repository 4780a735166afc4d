/*
 * Shows the user's booking contacts from TravelApi.getContacts and lets them pick one, which is
 * returned to the caller under result code 998. A successful non-empty fetch replaces the
 * ContactDao cache and fills the adapter. An empty result shows the no-data view, a failure shows
 * the no-network view, and that view's restart listener fetches again. The bottom button opens
 * EditContactActivity in list mode with request 995, the title's right text opens EditListActivity
 * with request 997, and onActivityResult loads the list either screen returns.
 */
package com.travel.koubei.activity.fragment.me.contact.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.fragment.me.contact.edit.EditContactActivity;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;

import java.util.List;

public class ContactListActivity extends BaseActivity {
    private Context mContext;
    /**
     * Layout params of waitingLayout; onStart sets its bottom margin to 0 and the empty-result
     * case sets it to 50dp.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private RecyclerView recyclerView;
    private WaitingLayout waitingLayout;

    protected ListAdapter mAdapter;
    private CommonPreferenceDAO preferenceDAO;
    private RequestCallBack<ContactBean> request;
    private ContactDao contactDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "预订联系人列表";
        setContentView(R.layout.activity_list_with_bottom);
        mContext = this;
        findViewById();
        preferenceDAO = new CommonPreferenceDAO(this);
        contactDao = new ContactDao();
        initViews();
        requestData();
    }

    private void findViewById() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        TitleBar titleView = (TitleBar) findView(R.id.titleView);
        TextView bottomText = (TextView) findView(R.id.bottom_text);
        layoutParams = (RelativeLayout.LayoutParams) waitingLayout.getLayoutParams();
        titleView.setTitle(getString(R.string.center_contact));
        titleView.setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactListActivity.this, EditListActivity.class);
                intent.putExtra("contact_list_edit", true);
                // EditListActivity answers with result code 996 and a "contact_list" extra, which
                // onActivityResult handles.
                startActivityForResult(intent, 997);
            }
        });
        titleView.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                // Leaving with an empty list still sets result 998, but the intent carries no
                // "contact" extra.
                if (mAdapter.getItemCount() == 0) {
                    Intent intent = new Intent();
                    setResult(998, intent);
                }
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactListActivity.this, EditContactActivity.class);
                // The "list" flag makes EditContactActivity return the full server list under
                // "contacts" after an add.
                intent.putExtra("list", true);
                startActivityForResult(intent, 995);
            }
        });
    }

    private void initViews() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                requestData();
            }
        });
        mAdapter = new ListAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewgroup, View view, int position) {
                Intent intent = new Intent();
                // Returns the tapped contact under "contact" with the same 998 code that the back
                // path uses.
                intent.putExtra("contact", mAdapter.getItem(position));
                setResult(998, intent);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                1, DensityUtil.dip2px(this, 5), Color.parseColor("#f4f4f4")));
        // The callback is built once, before onCreate calls requestData, and is reused by the
        // restart listener.
        request = new RequestCallBack<ContactBean>() {
            @Override
            public void onStart() {
                layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 0);
                waitingLayout.startLoading();
            }

            @Override
            public void onSuccess(ContactBean result) {
                List<ContactBean.ContactsBean> list = result.getContacts();
                // With no contacts, the cache and the adapter are left unchanged.
                if (list == null || list.size() == 0) {
                    layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 50);
                    waitingLayout.showNoData();
                } else {
                    // The cache is cleared with delete(null, null) and refilled from the server
                    // list before the adapter is updated.
                    contactDao.delete(null, null);
                    contactDao.insert(list);
                    mAdapter.setDatas(list);
                    waitingLayout.successfulLoading();
                }
            }

            @Override
            public void onException(Throwable ex) {
                waitingLayout.showNoWifi();
            }
        };
    }

    private void requestData() {
        TravelApi.getContacts(preferenceDAO.getSessionId(), request);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading view is marked successful on every return from a child screen, whatever the
        // result was.
        waitingLayout.successfulLoading();
        // Result 996 from the edit-list screen carries the updated list under "contact_list".
        if (requestCode == 997 && resultCode == 996) {
            List<ContactBean.ContactsBean> list = (List<ContactBean.ContactsBean>) data.getSerializableExtra("contact_list");
            mAdapter.setDatas(list);
        }
        // Result 998 from EditContactActivity in list mode carries the server's list under
        // "contacts", which may be null.
        if (requestCode == 995 && resultCode == 998) {
            List<ContactBean.ContactsBean> contactsBeans = (List<ContactBean.ContactsBean>) data.getSerializableExtra("contacts");
            mAdapter.setDatas(contactsBeans);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending fetch before the base class tears down.
        request.cancelRequest();
        super.onDestroy();
    }
}
