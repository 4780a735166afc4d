/*
 * Shows the signed-in user's contacts, loading them from the server on creation and again on
 * retry. Each non-empty server reply is copied into the local contact store before it is shown.
 * Row buttons set the default contact, open the edit screen, or confirm and delete a contact. Each
 * server call uses a callback held in a field, so onDestroy can cancel it. Results come back
 * through onActivityResult: request code 994 replaces the row saved in editPosition, and 995
 * replaces the whole list. When started with contact_list_edit, the back button returns the
 * current list with result code 996.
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
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人列表
 */
public class EditListActivity extends BaseActivity {
    private WaitingLayout waitingLayout;
    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * Callback for loading the full list. It is built in initViews, so requestData and onDestroy
     * depend on initViews having run first.
     */
    private RequestCallBack<ContactBean> request;
    /**
     * Created on the first default change and reused for every later one.
     */
    private RequestCallBack<ContactBean> defaultRequest;
    private CommonPreferenceDAO preferenceDAO;
    /**
     * Created on the first delete and reused for every later one.
     */
    private RequestCallBack<ContactBean> deleteRequest;
    /**
     * Row index saved when the edit screen opens. onActivityResult reads it for request code 994
     * to know which row to replace.
     */
    private int editPosition;
    /**
     * The waitingLayout's own params, changed in place: the bottom margin is set to 0 while
     * loading and to 50dp when there is no data.
     */
    private RelativeLayout.LayoutParams layoutParams;
    protected EditListAdapter mAdapter;
    /**
     * Shared by the default and delete callbacks and created by whichever onStart runs first.
     */
    private WaitingDialog waitingDialog;
    private ContactDao contactDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "联系人列表";
        setContentView(R.layout.activity_list_with_bottom);
        mContext = this;
        // This must run before initViews, which uses waitingLayout, recyclerView and layoutParams.
        // initViews must in turn run before requestData, because it creates request.
        findViewById();
        // Supplies the session id sent with every server call in this screen.
        preferenceDAO = new CommonPreferenceDAO(this);
        contactDao = new ContactDao();
        initViews();
        requestData();
    }

    private void findViewById() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        TitleBar titleBar = (TitleBar) findView(R.id.titleView);
        TextView textView = (TextView) findView(R.id.bottom_text);
        layoutParams = (RelativeLayout.LayoutParams) waitingLayout.getLayoutParams();

        titleBar.setTitle(getString(R.string.center_contact));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                // The list is returned only to callers that set contact_list_edit; otherwise the
                // screen closes without a result. The adapter's list is cast to Serializable to
                // fit in the Intent.
                if (getIntent().getBooleanExtra("contact_list_edit", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("contact_list", (Serializable) mAdapter.getDatas());
                    setResult(996, intent);
                }
                EditListActivity.this.finish();
            }

            @Override
            public void rightClick() {
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditListActivity.this, EditContactActivity.class);
                // The reply to this launch comes back under request code 995, and with result 998
                // it replaces the whole list.
                intent.putExtra("list",true);
                startActivityForResult(intent, 995);
            }
        });
    }

    /**
     * 初始化recyclerview布局
     */
    private void initViews() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                requestData();
            }
        });
        mAdapter = new EditListAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 5dp light-grey gap between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(1, DensityUtil.dip2px(this, 5), Color.parseColor("#f4f4f4")));

        //设置非RVItem里的事件
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup recyclerView, View view, final int position) {
                switch (view.getId()) {
                    case R.id.tag:
                        // A selected tag already marks the default contact, so tapping it again
                        // sends no request.
                        if (!view.isSelected()) {
                            setDefault(mAdapter.getItem(position).getId(), position);
                        }
                        break;
                    case R.id.edit:
                        //弹起编辑界面
                        editPosition = position;
                        Intent intent = new Intent(EditListActivity.this, EditContactActivity.class);
                        intent.putExtra("contactsBean", mAdapter.getItem(position));
                        // A reply with result code 998 replaces the row at editPosition with the
                        // returned contact.
                        startActivityForResult(intent, 994);
                        break;
                    case R.id.delete:
                        LogOutDialog logOutDialog = new LogOutDialog(EditListActivity.this);
                        logOutDialog.setText("确定删除该联系人？");
                        logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                            @Override
                            public void onOkClicked(View view) {
                                // position was fixed when the row was tapped; the id removed is
                                // read from that index when OK is pressed.
                                L.e("-----position----->>" + position);
                                //删除当前联系人
                                deleteContact(mAdapter.getItem(position).getId());
                            }
                        });
                        logOutDialog.show();
                        break;
                }
            }
        });

        //设置RVItem点击事件
        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                //弹起编辑界面
                editPosition = position;
                Intent intent = new Intent(EditListActivity.this, EditContactActivity.class);
                intent.putExtra("contactsBean", mAdapter.getItem(position));
                startActivityForResult(intent, 994);
            }
        });

        request = new RequestCallBack<ContactBean>() {
            @Override
            public void onStart() {
                // Clears the 50dp margin that an earlier no-data state may have set.
                layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 0);
                waitingLayout.startLoading();
            }


            @Override
            public void onSuccess(ContactBean contactBean) {
                List<ContactBean.ContactsBean> result = contactBean.getContacts();
                if (result != null && result.size() != 0) {
                    // Wipes the local store and refills it, so it holds exactly the latest
                    // non-empty reply. A null or empty reply leaves the store and adapter as they
                    // were and shows the no-data view.
                    contactDao.delete(null, null);
                    contactDao.insert(result);
                    mAdapter.setDatas(result);
                    waitingLayout.successfulLoading();
                } else {
                    layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 50);
                    waitingLayout.showNoData();
                }
            }

            @Override
            public void onException(Throwable e) {
                // Any failure shows the no-network view, whose restart listener calls requestData
                // again.
                waitingLayout.showNoWifi();
            }
        };
    }

    private void requestData() {
        TravelApi.getContacts(preferenceDAO.getSessionId(), request);
    }

    /**
     * 设置默认联系人
     */
    private void setDefault(String id, final int position) {
        // 修改本地状态
        mAdapter.changeSelected(position);
        // The row is marked as default before the server answers. onException undoes this by
        // selecting getLastPosition again.
        if (defaultRequest == null) {
            defaultRequest = new RequestCallBack<ContactBean>() {
                @Override
                public void onStart() {
                    if (waitingDialog == null) {
                        waitingDialog = new WaitingDialog(EditListActivity.this);
                    }
                    waitingDialog.showDialog();
                }

                @Override
                public void onSuccess(ContactBean contactBean) {
                    List<ContactBean.ContactsBean> result = contactBean.getContacts();
                    // On success the adapter is not reloaded, because the local flag change is
                    // already on screen. Only the store is refreshed, and only for a non-empty
                    // reply.
                    if (result != null && result.size() != 0) {
                        contactDao.delete(null,null);
                        contactDao.insert(result);
                    }
                    T.show(EditListActivity.this, "设置默认联系人成功");
                    waitingDialog.dismissDialog();
                }

                @Override
                public void onException(Throwable e) {
                    // Example: the default is row 1 and the user taps row 3. changeSelected(3)
                    // sets last=1 and selected=3. On failure, changeSelected(1) sets last=3 and
                    // selected=1, which clears row 3 and flags row 1 again.
                    mAdapter.changeSelected(mAdapter.getLastPosition());
                    T.show(EditListActivity.this, "设置默认联系人失败，请稍后再试！");
                    waitingDialog.dismissDialog();
                }

            };

        }
        TravelApi.defaultContact(preferenceDAO.getSessionId(), id, defaultRequest);
    }

    /**
     * 删除联系人
     */
    private void deleteContact(String id) {
        if (deleteRequest == null) {
            deleteRequest = new RequestCallBack<ContactBean>() {
                @Override
                public void onStart() {
                    if (waitingDialog == null) {
                        waitingDialog = new WaitingDialog(EditListActivity.this);
                    }
                    waitingDialog.showDialog();
                }

                @Override
                public void onSuccess(ContactBean contactBean) {
                    List<ContactBean.ContactsBean> result = contactBean.getContacts();
                    // Unlike the load and default paths, the store is cleared even when the reply
                    // is empty, so deleting the final contact leaves the store empty. The adapter
                    // receives the reply list as it is.
                    contactDao.delete(null,null);
                    if (result != null && result.size() != 0) {
                        contactDao.insert(result);
                    }
                    mAdapter.setDatas(result);
                    T.show(EditListActivity.this, "删除联系人成功");
                    waitingDialog.dismissDialog();
                }

                @Override
                public void onException(Throwable e) {
                    // On failure the list and the store stay unchanged.
                    T.show(EditListActivity.this, "删除联系人失败，请稍后再试！");
                    waitingDialog.dismissDialog();
                }

            };

        }

        TravelApi.deleteContact(preferenceDAO.getSessionId(), id, deleteRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a child screen, including a cancelled one, switches waitingLayout to its
        // content state.
        waitingLayout.successfulLoading();
        // data is read only when the child screen answered 998, so a cancelled edit changes
        // nothing.
        if (requestCode == 994 && resultCode == 998) {
            ContactBean.ContactsBean contactsBean = (ContactBean.ContactsBean) data.getSerializableExtra("contact");
            mAdapter.changeEditContact(editPosition, contactsBean);
        }
        if (requestCode == 995 && resultCode == 998) {
            // Unchecked cast: the child screen must put a list of ContactsBean under "contacts".
            List<ContactBean.ContactsBean> contactsBeans = (List<ContactBean.ContactsBean>) data.getSerializableExtra("contacts");
            mAdapter.setDatas(contactsBeans);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request always exists after onCreate. The other two are null unless the user set a
        // default or deleted a contact.
        request.cancelRequest();
        if (deleteRequest != null) {
            deleteRequest.cancelRequest();
        }
        if (defaultRequest != null) {
            defaultRequest.cancelRequest();
        }
    }
}
