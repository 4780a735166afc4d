/*
 * Shows a saved contact as a read-only summary and checks that it holds every field an order
 * needs. Each constructor inflates the contact details layout, shows its summary section, hides
 * its edit section and caches the text views. setContactEntity then fills those views from a bean
 * and keeps that bean. isAllFillIn validates the kept bean and shows a toast for the first problem
 * it finds.
 */
package com.travel.koubei.activity.order.product.fillin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

public class ContactView extends LinearLayout {

    private TextView nameCnText;
    private TextView nameEnText;
    private TextView emailText;
    private TextView phoneText;
    private TextView addressText;
    private TextView tag5;

    /**
     * Starts as an empty bean so isAllFillIn has a non-null object before any contact is set;
     * setContactEntity replaces it with the caller's own object rather than a copy.
     */
    private ContactBean.ContactsBean contactEntity = new ContactBean.ContactsBean();

    public ContactView(Context context) {
        super(context);
        initView(context);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // the single child of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_contacts_details, this, false);
        addView(view);
        // The shared layout holds both a summary and an edit section, and this view shows the
        // summary.
        view.findViewById(R.id.contactSummaryLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.contactEditLayout).setVisibility(View.GONE);
        nameCnText = (TextView) view.findViewById(R.id.nameCnText);
        nameEnText = (TextView) view.findViewById(R.id.nameEnText);
        emailText = (TextView) view.findViewById(R.id.emailText);
        phoneText = (TextView) view.findViewById(R.id.phoneText);
        addressText = (TextView) view.findViewById(R.id.addressText);
        tag5 = (TextView) view.findViewById(R.id.tag5);
    }

    public ContactBean.ContactsBean getContactEntity() {
        return contactEntity;
    }

    public void setContactEntity(ContactBean.ContactsBean contactsBean) {
        this.contactEntity = contactsBean;
        // The Chinese name is surname then given name with no separator, while the romanised name
        // is given name, a space, then surname, e.g. first John and last Smith give John Smith.
        nameCnText.setText(contactsBean.getLastNameCn() + contactsBean.getFirstNameCn());
        nameEnText.setText(contactsBean.getFirstName() + " " + contactsBean.getLastName());
        emailText.setText(contactsBean.getContactEmail());
        phoneText.setText(contactsBean.getContactMobile());
        // The address label (tag5) and its value are hidden together when the address is empty, so
        // a label never shows without a value.
        if (StringUtils.isEmpty(contactsBean.getAddress())) {
            tag5.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            tag5.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(contactsBean.getAddress());
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a single toast. Chinese
     * surname and given name, then romanised surname and given name, must each be non-empty and
     * contain no space. After that the email and mobile formats are checked through StringUtils.
     * Returns true only when every check passes, and a null bean returns false with no toast.
     */
    public boolean isAllFillIn() {
        boolean flag = false;
        if (contactEntity != null) {
            if (StringUtils.isEmpty(contactEntity.getLastNameCn())) {
                T.show(getContext(), R.string.confirm_tip_lastname);
            } else if (contactEntity.getLastNameCn().contains(" ")) {
                T.show(getContext(), R.string.confirm_tip_name_);
            } else if (StringUtils.isEmpty(contactEntity.getFirstNameCn())) {
                T.show(getContext(), R.string.confirm_tip_firstname);
            } else if (contactEntity.getFirstNameCn().contains(" ")) {
                T.show(getContext(), R.string.confirm_tip_name_);
            } else if (contactEntity.getLastName().length() <= 0) {
                T.show(getContext(), R.string.confirm_tip_lastname);
            } else if (contactEntity.getLastName().contains(" ")) {
                T.show(getContext(), R.string.confirm_tip_name_);
            } else if (contactEntity.getFirstName().length() <= 0) {
                T.show(getContext(), R.string.confirm_tip_firstname);
            } else if (contactEntity.getFirstName().contains(" ")) {
                T.show(getContext(), R.string.confirm_tip_name_);
            } else if (!StringUtils.isEmail(contactEntity.getContactEmail())) {
                T.show(getContext(), R.string.confirm_tip_email_error);
            } else if (!StringUtils.isMobileNO(contactEntity.getContactMobile())) {
                T.show(getContext(), R.string.confirm_tip_phone_error);
            } else {
                flag = true;
            }
        }
        return flag;
    }
}
