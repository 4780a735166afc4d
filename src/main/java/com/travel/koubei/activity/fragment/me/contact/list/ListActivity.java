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
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

/**
 * Screen listing saved contacts; tapping one returns it to the caller with result code 998 and
 * closes this screen.
 */
public class ListActivity extends BaseActivity{

    protected ListAdapter adapter;
    private RelativeLayout.LayoutParams layoutParams;
    private Context context;
    private RequestCallBack<ContactBean> httpCallback;
    private WaitingLayout waitingLayout;
    private ContactDao contactCache;
    private ContactDao contactDao;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
        setContentView(R.layout.activity_list_with_bottom);
        context = this;
        // Views must be bound before setupList, which wires listeners onto waitingLayout and
        // recyclerView.
        initViews();
        contactDao = new ContactDao(this);
        contactCache = new ContactDao();
        // setupList creates httpCallback, so it has to run before loadContacts passes that
        // callback to the request.
        setupList();
        loadContacts();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        TitleBar titleBar = (TitleBar) findView(R.id.titleView);
        TextView bottom_text = (TextView) findView(R.id.bottom_text);
        // Held so the loading callbacks can change the waiting layout's bottom margin (0 dp while
        // loading, 50 dp on empty) without looking it up again.
        layoutParams = (RelativeLayout.LayoutParams) waitingLayout.getLayoutParams();
        titleBar.setTitle(getString(R.string.center_contact));
        titleBar.setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActivity.this, EditListActivity.class);
                intent.putExtra("contact_list_edit", true);
                // Request code 997 is matched in onActivityResult with result 996 to take the
                // edited list under "contact_list".
                ListActivity.this.startActivityForResult(intent, 997);
            }
        });
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                // An empty list still ends with result 998 but with no "contact" extra.
                if (adapter.getItemCount() == 0) {
                    Intent intent = new Intent();
                    ListActivity.this.setResult(998, intent);
                }
                ListActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });

        //新增常用联系人
        bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActivity.this, EditContactActivity.class);
                intent.putExtra("list", true);
                // Request code 995 is matched in onActivityResult with result 998 to take the new
                // list under "contacts".
                ListActivity.this.startActivityForResult(intent,995);
            }
        });

    }

    private void setupList() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

            @Override
            public void onRestart() {
                loadContacts();
            }
        });

        adapter = new ListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                Intent intent = new Intent();
                // The item is put in the Intent as Serializable, so the adapter's item type has to
                // be Serializable or this cast throws.
                intent.putExtra("contact", (Serializable) adapter.getItem(position));
                ListActivity.this.setResult(998, intent);
                ListActivity.this.finish();
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 5), Color.parseColor("#f4f4f4")));
        httpCallback = new RequestCallBack<ContactBean>() {
            @Override
            public void onSuccess(ContactBean bean) {
                showContacts(bean);
            }

            @Override
            public void onStart() {
                // Removes the 50 dp margin that an earlier empty result may have set.
                layoutParams.bottomMargin = DensityUtil.dip2px(context, 0);
                waitingLayout.startLoading();
            }


            public void showContacts(ContactBean bean) {
                List<ContactBean.ContactsBean> contacts = bean.getContacts();
                // A null or empty list shows the no-data state and leaves both the cache and the
                // adapter untouched.
                if (contacts == null || contacts.size() == 0) {
                    layoutParams.bottomMargin = DensityUtil.dip2px(context, 50);
                    waitingLayout.showNoData();
                    return;
                }
                // Clears the whole cache before writing, so afterwards it holds only this
                // response's contacts.
                contactCache.delete(null, null);
                contactCache.insert(contacts);

                adapter.setDatas(contacts);
                waitingLayout.successfulLoading();
            }

            @Override
            public void onException(Throwable e) {
                waitingLayout.showNoWifi();
            }
        };
    }

    private void loadContacts() {
        TravelApi.getContacts(commonPreferenceDAO.getSessionId(), httpCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, cancelled ones included, so the waiting layout is dismissed after
        // any return from a child screen.
        waitingLayout.successfulLoading();
        if (requestCode == 997 && resultCode == 996) {
            List<ContactBean.ContactsBean> list = (List<ContactBean.ContactsBean>) data.getSerializableExtra("contact_list");
            adapter.setDatas(list);
        }
        if (requestCode == 995 && resultCode == 998) {
            List<ContactBean.ContactsBean> contacts = (List<ContactBean.ContactsBean>) data.getSerializableExtra("contacts");
            adapter.setDatas(contacts);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling first keeps a late response from updating views of a destroyed activity.
        httpCallback.cancelRequest();
        super.onDestroy();
    }
}
