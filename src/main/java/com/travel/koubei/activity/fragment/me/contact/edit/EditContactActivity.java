/*
 * Lets the user create a new travel contact or edit an existing one, then sends it to the server.
 * When a ContactsBean arrives as the "contactsBean" extra the fields are prefilled and saving
 * edits it; without one the form starts blank and saving adds a contact. Typing an all-Chinese
 * surname or given name fills the matching romanized field with pinyin. On save, checkContact
 * validates the fields in a fixed order and copies them into the shared contactsBean; a bean with
 * no id goes to TravelApi.addContact and one with an id goes to TravelApi.editContact. A
 * successful request can replace the local ContactDao cache with the server's list, and the
 * activity returns a result under code 998 and finishes.
 */
package com.travel.koubei.activity.fragment.me.contact.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

public class EditContactActivity extends BaseActivity {
    /**
     * Result code passed to setResult after every successful save; ContactListActivity matches 998
     * as the result code for the add flow.
     */
    private final int CON_CODE = 998;
    private EditText cnLastName;
    private EditText cnFirstName;
    private EditText znLastName;
    private EditText znFirstName;
    private EditText connectPhone;//联系手机
    private EditText connectEmail;//联系邮箱
    private EditText connectAddress;//街道地址
    /**
     * Contact being edited, sent in the request and returned in the result intent; null means a
     * new contact until checkContact creates an empty bean.
     */
    private ContactBean.ContactsBean contactsBean;
    private TitleBar titleBar;
    private WaitingDialog waitingDialog;
    /**
     * Both callbacks are created on the first save and reused by later saves; onDestroy cancels
     * whichever ones exist.
     */
    private RequestCallBack<ContactBean> addRequest;
    private RequestCallBack<ContactBean> editRequest;
    private CommonPreferenceDAO preferenceDAO;
    private ContactDao contactDao;
    /**
     * Read from the "list" extra; only the add-success path uses it, to choose between returning
     * the server's whole list under "contacts" or the single bean under "contact".
     */
    private boolean isFromList;//是否是在联系人列表点击进来得

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        initViews();
        contactDao = new ContactDao();
        // A missing extra gives null, which puts the screen into new-contact mode.
        contactsBean = (ContactBean.ContactsBean) getIntent().getSerializableExtra("contactsBean");
        isFromList = getIntent().getBooleanExtra("list", false);
        preferenceDAO = new CommonPreferenceDAO(this);
        if (contactsBean == null) {
            titleBar.setTitle("新建联系人");
            activityName = "新建联系人";
        } else {
            titleBar.setTitle("编辑联系人");
            activityName = "编辑联系人";
            // The text watchers are already attached at this point, so setting the Chinese names
            // overwrites the romanized fields with generated pinyin. The romanized names are set
            // after them so that the stored values win.
            cnFirstName.setText(contactsBean.getFirstNameCn());
            cnLastName.setText(contactsBean.getLastNameCn());
            znFirstName.setText(contactsBean.getFirstName());
            znLastName.setText(contactsBean.getLastName());
            connectPhone.setText(contactsBean.getContactMobile());
            connectEmail.setText(contactsBean.getContactEmail());
            connectAddress.setText(contactsBean.getAddress());
        }
    }

    private void initViews() {
        connectPhone = (EditText) findView(R.id.contact_phone);
        connectEmail = (EditText) findView(R.id.contact_email);
        cnLastName = (EditText) findView(R.id.contact_last_name_cn);
        cnFirstName = (EditText) findView(R.id.contact_first_name_cn);
        znLastName = (EditText) findView(R.id.contact_last_name_zn);
        znFirstName = (EditText) findView(R.id.contact_first_name_zn);
        connectAddress = (EditText) findView(R.id.contact_address);
        titleBar = (TitleBar) findView(R.id.titleView);
        TextView save = (TextView) findView(R.id.save);
        cnLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text that is entirely Chinese is converted; Latin or mixed input leaves the
                // romanized field as it is. For example, if getPinYin returns "zhang", the surname
                // field becomes "Zhang".
                if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
                    String pinyin = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(pinyin)) {
                        // The empty check above keeps substring(0, 1) in range; only the first
                        // letter is upper-cased.
                        String shouzimu = pinyin.substring(0, 1).toUpperCase();
                        // Runs on every change, so each edit to the Chinese surname replaces
                        // whatever the user typed in the romanized surname field.
                        znLastName.setText(shouzimu + pinyin.substring(1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same conversion as the surname watcher, but it feeds the romanized given-name field.
        cnFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
                    String pinyin = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(pinyin)) {
                        String shouzimu = pinyin.substring(0, 1).toUpperCase();
                        znFirstName.setText(shouzimu + pinyin.substring(1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkContact creates and fills contactsBean before it returns true, so getId is
                // never read from a null bean. An empty id means the contact does not exist on the
                // server yet.
                if (checkContact()) {
                    if (StringUtils.isEmpty(contactsBean.getId())) {
                        addUserContact();
                    } else {
                        editUserContact();
                    }
                }
            }
        });
    }

    // 添加联系人
    private void addUserContact() {
        if (addRequest == null) {
            addRequest = new RequestCallBack<ContactBean>() {
                @Override
                public void onStart() {
                    // The waiting dialog is created lazily and shared by the add and edit
                    // callbacks.
                    if (waitingDialog == null)
                        waitingDialog = new WaitingDialog(EditContactActivity.this);
                    waitingDialog.showDialog();
                }

                @Override
                public void onSuccess(ContactBean result) {
                    waitingDialog.dismissDialog();
                    List<ContactBean.ContactsBean> list;
                    // Opened from the contact list, the add path returns the full list from the
                    // server, because the caller reloads its adapter from "contacts".
                    if (isFromList) {
                        list = result.getContacts();
                        if (list != null && list.size() != 0) {
                            // The cache is cleared with delete(null, null) and the server list is
                            // then inserted; a null or empty list leaves the cache untouched, but
                            // the result is still sent.
                            contactDao.delete(null, null);
                            contactDao.insert(list);
                        }
                        Intent intent = new Intent();
                        // The list is cast to Serializable to fit putExtra; it may be null here if
                        // the server sent none.
                        intent.putExtra("contacts", (Serializable) list);
                        setResult(CON_CODE, intent);
                    } else {
                        Intent intent = new Intent();
                        // Returns the locally built bean, which still has no id, instead of data
                        // from the server response.
                        intent.putExtra("contact", contactsBean);
                        setResult(CON_CODE, intent);
                    }
                    finish();
                }

                @Override
                public void onException(Throwable ex) {
                    // On failure only the dialog closes; the form and its data stay on screen so
                    // the user can save again.
                    waitingDialog.dismissDialog();
                }
            };
        }
        // Sends the values that checkContact just copied into the bean, together with the session
        // id stored in preferences.
        TravelApi.addContact(preferenceDAO.getSessionId(), contactsBean.getFirstNameCn(), contactsBean.getLastNameCn(),
                contactsBean.getFirstName(), contactsBean.getLastName(), contactsBean.getContactEmail(),
                contactsBean.getContactMobile(), contactsBean.getAddress(), addRequest);

    }

    private void editUserContact() {
        if (editRequest == null) {
            editRequest = new RequestCallBack<ContactBean>() {
                @Override
                public void onStart() {
                    if (waitingDialog == null)
                        waitingDialog = new WaitingDialog(EditContactActivity.this);
                    waitingDialog.showDialog();
                }

                @Override
                public void onSuccess(ContactBean result) {
                    waitingDialog.dismissDialog();
                    // Unlike the add path, the edit path refreshes the cache whatever isFromList
                    // is, as long as the list is non-empty.
                    List<ContactBean.ContactsBean> list = result.getContacts();
                    if (list != null && list.size() != 0) {
                        contactDao.delete(null, null);
                        contactDao.insert(list);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("contact", contactsBean);
                    setResult(CON_CODE, intent);
                    finish();
                }

                @Override
                public void onException(Throwable ex) {
                    waitingDialog.dismissDialog();
                }
            };
        }
        // The contact id tells the server which contact to update; all other fields come from
        // checkContact.
        TravelApi.editContact(preferenceDAO.getSessionId(), contactsBean.getId(), contactsBean.getFirstNameCn(), contactsBean.getLastNameCn(),
                contactsBean.getFirstName(), contactsBean.getLastName(), contactsBean.getContactEmail(),
                contactsBean.getContactMobile(), contactsBean.getAddress(), editRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending when the screen is destroyed.
        if (addRequest != null)
            addRequest.cancelRequest();
        if (editRequest != null) {
            editRequest.cancelRequest();
        }
    }

    /**
     * 创建联系人，检查各输入框是否合法
     */
    private boolean checkContact() {

        // Checks run in a fixed order: Chinese surname, Chinese given name, romanized surname,
        // romanized given name, phone, then email. The first failure sets an error on that field,
        // moves focus to it, and returns false. Each group is copied into the bean only after the
        // earlier groups pass, so a failed check can leave the bean partly updated.
        boolean isSuccess = false;
        if (contactsBean == null) {
            contactsBean = new ContactBean.ContactsBean();
        }
        contactsBean.setFirstNameCn(getEdtString(cnFirstName));
        contactsBean.setLastNameCn(getEdtString(cnLastName));
        if (contactsBean.getLastNameCn().length() <= 0) {
            cnLastName.setError(getString(R.string.confirm_tip_lastname));
            cnLastName.requestFocus();
        } else if (contactsBean.getLastNameCn().contains(" ")) {
            cnLastName.setError(getString(R.string.confirm_tip_name_));
            cnLastName.requestFocus();
        } else if (contactsBean.getFirstNameCn().length() <= 0) {
            cnFirstName.setError(getString(R.string.confirm_tip_firstname));
            cnFirstName.requestFocus();
        } else if (contactsBean.getFirstNameCn().contains(" ")) {
            cnFirstName.setError(getString(R.string.confirm_tip_name_));
            cnFirstName.requestFocus();
        } else {
            // Checked only after both Chinese names pass, so these fields may have been filled by
            // the pinyin watchers.
            contactsBean.setFirstName(getEdtString(znFirstName));
            contactsBean.setLastName(getEdtString(znLastName));
            if (contactsBean.getLastName().length() <= 0) {
                znLastName.setError(getString(R.string.confirm_tip_lastname));
                znLastName.requestFocus();
            } else if (contactsBean.getLastName().contains(" ")) {
                znLastName.setError(getString(R.string.confirm_tip_name_));
                znLastName.requestFocus();
            } else if (contactsBean.getFirstName().length() <= 0) {
                znFirstName.setError(getString(R.string.confirm_tip_firstname));
                znFirstName.requestFocus();
            } else if (contactsBean.getFirstName().contains(" ")) {
                znFirstName.setError(getString(R.string.confirm_tip_name_));
                znFirstName.requestFocus();
            } else {
                contactsBean.setContactMobile(getEdtString(connectPhone));
                if (contactsBean.getContactMobile().length() <= 0) {
                    connectPhone.setError(getString(R.string.confirm_tip_phone));
                    connectPhone.requestFocus();
                } else if (!StringUtils.isMobileNO(contactsBean.getContactMobile())) {
                    connectPhone.setError(getString(R.string.confirm_tip_phone_error));
                    connectPhone.requestFocus();
                } else {
                    contactsBean.setContactEmail(getEdtString(connectEmail));
                    if (contactsBean.getContactEmail().length() <= 0) {
                        connectEmail.setError(getString(R.string.confirm_tip_email));
                        connectEmail.requestFocus();
                    } else if (!StringUtils.isEmail(contactsBean.getContactEmail())) {
                        connectEmail.setError(getString(R.string.confirm_tip_email_error));
                        connectEmail.requestFocus();
                    } else {
                        // The address is optional and is copied without any check, so it may be
                        // empty.
                        contactsBean.setAddress(getEdtString(connectAddress));
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }
}
