/*
 * Binds contacts to read-only rows showing name, phone, email and address. The tag is shown only
 * for the contact whose isDefault is "1" and is removed from the layout otherwise.
 */
package com.travel.koubei.activity.fragment.me.contact.list;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ContactBean;

/**
 * Desc: 联系人列表 适配器
 */
public class ListAdapter extends RecyclerViewAdapter<ContactBean.ContactsBean> {


    public ListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_contacts_list_item);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, ContactBean.ContactsBean model) {
        // The last name and first name are joined with no separator.
        helper.setText(R.id.name, model.getLastNameCn() + model.getFirstNameCn());
        helper.setText(R.id.phone, model.getContactMobile());
        helper.setText(R.id.email, model.getContactEmail());
        helper.setText(R.id.address, model.getAddress());
        if ("1".equals(model.getIsDefault())) {
            helper.showView(R.id.tag);
        } else {
            helper.goneView(R.id.tag);
        }
    }
}
