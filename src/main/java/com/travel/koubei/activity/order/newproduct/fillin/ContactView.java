/*
 * A compound LinearLayout that inflates a contact form of six text fields, fills them from a
 * ContactEntity, copies their text back on request and checks them before an order is submitted.
 * Two text watchers turn Chinese typed into the Cn name fields into pinyin through PinyinUtils and
 * write it, first letter upper-cased, into the matching Zn fields. setContactEntity swaps in the
 * held entity; getContactEntity then overwrites that same instance field by field and returns it.
 * validateInput stops at the first bad field, marking it with an error and moving focus to it.
 */
package com.travel.koubei.activity.order.newproduct.fillin;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils2;

public class ContactView extends LinearLayout {
    private EditText lastNameCn, firstNameCn;
    private EditText lastNameZn, firstNameZn;
    private EditText contactPhone, contactEmail;
    /**
     * Default instance, so getContactEntity works even if setContactEntity is never called;
     * setContactEntity replaces it with the caller's object.
     */
    private UserOrderBlankBean.ContactEntity contactEntity = new UserOrderBlankBean.ContactEntity();

    public ContactView(Context context) {
        super(context);
        initViews(context);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    //初始化视图
    private void initViews(Context context) {
        // Inflated with attachToRoot false and then added by addView, so the layout's root becomes
        // a single child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_contacts_details, this, false);
        addView(view);
        lastNameCn = (EditText) view.findViewById(R.id.contact_last_name_cn);
        firstNameCn = (EditText) view.findViewById(R.id.contact_first_name_cn);
        lastNameZn = (EditText) view.findViewById(R.id.contact_last_name_zn);
        firstNameZn = (EditText) view.findViewById(R.id.contact_first_name_zn);
        contactPhone = (EditText) view.findViewById(R.id.contact_phone);
        contactEmail = (EditText) view.findViewById(R.id.contact_email);
        lastNameCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only acts when StringUtils2.isChinese accepts the text; clearing the field
                // leaves the pinyin field as it was.
                if (!TextUtils.isEmpty(s) && StringUtils2.isChinese(s.toString())) {
                    String chineseStr = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(chineseStr)) {
                        // Upper-cases the first letter only, e.g. "zhang" becomes "Zhang"; the
                        // emptiness check above keeps substring(0, 1) from failing on an empty
                        // result.
                        chineseStr = chineseStr.substring(0, 1).toUpperCase() + chineseStr.substring(1);
                        // Replaces whatever was typed in the pinyin last-name field on every
                        // accepted change.
                        lastNameZn.setText(chineseStr);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same conversion as above, feeding the first-name pinyin field.
        firstNameCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && StringUtils2.isChinese(s.toString())) {
                    String chineseStr = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(chineseStr)) {
                        chineseStr = chineseStr.substring(0, 1).toUpperCase() + chineseStr.substring(1);
                        firstNameZn.setText(chineseStr);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Copies the raw, untrimmed text of all six fields into the held entity, so the object passed
     * earlier to setContactEntity is changed too.
     */
    public UserOrderBlankBean.ContactEntity getContactEntity() {
        contactEntity.setFirstNameCn(firstNameCn.getText().toString());
        contactEntity.setFirstName(firstNameZn.getText().toString());
        contactEntity.setLastNameCn(lastNameCn.getText().toString());
        contactEntity.setLastName(lastNameZn.getText().toString());
        contactEntity.setContactMobile(contactPhone.getText().toString());
        contactEntity.setContactEmail(contactEmail.getText().toString());
        return contactEntity;
    }

    public void setContactEntity(UserOrderBlankBean.ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
        // Cn fields are set before the Zn fields, so the pinyin their watchers write is then
        // replaced by the entity's stored Zn names.
        firstNameCn.setText(contactEntity.getFirstNameCn());
        lastNameCn.setText(contactEntity.getLastNameCn());
        firstNameZn.setText(contactEntity.getFirstName());
        lastNameZn.setText(contactEntity.getLastName());
        contactPhone.setText(contactEntity.getContactMobile());
        contactEmail.setText(contactEntity.getContactEmail());
    }

    //验证输入信息的合法性
    public boolean validateInput() {
        // Order of checks: last and first Cn name, last and first Zn name, email, then phone; text
        // is trimmed, so outer spaces pass but an inner one, as in "Li Na", fails the contains("
        // ") test.
        String firstNameCn = getTrimmedText(this.firstNameCn);
        String lastNameCn = getTrimmedText(this.lastNameCn);
        if (lastNameCn.length() <= 0) {
            this.lastNameCn.setError(getContext().getString(R.string.confirm_tip_lastname));
            this.lastNameCn.requestFocus();
            return false;
        } else if (lastNameCn.contains(" ")) {
            this.lastNameCn.setError(getContext().getString(R.string.confirm_tip_name_));
            this.lastNameCn.requestFocus();
            return false;
        }
        if (firstNameCn.length() <= 0) {
            this.firstNameCn.setError(getContext().getString(R.string.confirm_tip_firstname));
            this.firstNameCn.requestFocus();
            return false;
        } else if (firstNameCn.contains(" ")) {
            this.firstNameCn.setError(getContext().getString(R.string.confirm_tip_name_));
            this.firstNameCn.requestFocus();
            return false;
        }
        String firstNameZn = getTrimmedText(this.firstNameZn);
        String lastNameZn = getTrimmedText(this.lastNameZn);
        // The Zn fields reuse the same empty-name messages as the Cn fields.
        if (lastNameZn.length() <= 0) {
            this.lastNameZn.setError(getContext().getString(R.string.confirm_tip_lastname));
            this.lastNameZn.requestFocus();
            return false;
        } else if (lastNameZn.contains(" ")) {
            this.lastNameZn.setError(getContext().getString(R.string.confirm_tip_name_));
            this.lastNameZn.requestFocus();
            return false;
        }
        if (firstNameZn.length() <= 0) {
            this.firstNameZn.setError(getContext().getString(R.string.confirm_tip_firstname));
            this.firstNameZn.requestFocus();
            return false;
        } else if (firstNameZn.contains(" ")) {
            this.firstNameZn.setError(getContext().getString(R.string.confirm_tip_name_));
            this.firstNameZn.requestFocus();
            return false;
        }
        // Format is checked by StringUtils2.isEmail only once the field is non-empty, so each case
        // gets its own message.
        String email = getTrimmedText(this.contactEmail);
        if (email.length() <= 0) {
            this.contactEmail.setError(getContext().getString(R.string.confirm_tip_email));
            this.contactEmail.requestFocus();
            return false;
        } else if (!StringUtils2.isEmail(email)) {
            this.contactEmail.setError(getContext().getString(R.string.confirm_tip_email_error));
            this.contactEmail.requestFocus();
            return false;
        }
        // Phone is checked last, after email, so an empty phone is only reported once the email is
        // valid.
        String mobileNumber = getTrimmedText(this.contactPhone);
        if (mobileNumber.length() <= 0) {
            this.contactPhone.setError(getContext().getString(R.string.confirm_tip_phone));
            this.contactPhone.requestFocus();
            return false;
        } else if (!StringUtils2.isMobile(mobileNumber)) {
            this.contactPhone.setError(getContext().getString(R.string.confirm_tip_phone_error));
            this.contactPhone.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Trimming is used only for validation; getContactEntity stores the untrimmed text.
     */
    protected String getTrimmedText(TextView v) {
        return v.getText().toString().trim();
    }

}
