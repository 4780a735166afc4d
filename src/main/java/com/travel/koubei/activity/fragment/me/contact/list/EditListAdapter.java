/*
 * Binds contacts to edit-list rows and tracks which row holds the default flag, so the activity
 * can move the flag and undo a failed move. selectedPosition is picked up while binding rows whose
 * isDefault is "1". changeSelected moves the flag by writing "0" and "1" into the data items and
 * redrawing the list.
 */
package com.travel.koubei.activity.fragment.me.contact.list;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ContactBean;

/**
 * Desc: 修改联系人列表 适配器
 */
public class EditListAdapter extends RecyclerViewAdapter<ContactBean.ContactsBean> {
    /**
     * Stays at -1 until a default row is bound or chosen.
     */
    private int selectedPosition = -1;
    /**
     * The previous selectedPosition, kept so a failed server update can be undone.
     */
    private int lastSelectedPosition = -1;

    public EditListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_contacts_edit_list_item);
    }

    public void changeSelected(int position) {
        lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        // -1 means no contact is (or was) the default one
        // The old flag is cleared before the new one is set, so when both positions are equal
        // (for example, 2 then 2) the row stays default.
        if (lastSelectedPosition >= 0) {
            getDatas().get(lastSelectedPosition).setIsDefault("0");
        }
        if (selectedPosition >= 0) {
            getDatas().get(selectedPosition).setIsDefault("1");
        }
        notifyDataSetChanged();
    }

    public int getLastPosition() {
        return lastSelectedPosition;
    }

    /**
     * Replaces the item in place; position must be a valid index in the current data.
     */
    public void changeEditContact(int position, ContactBean.ContactsBean contactsBean) {
        getDatas().set(position, contactsBean);
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, ContactBean.ContactsBean model) {
        helper.setText(R.id.name, model.getLastNameCn() + model.getFirstNameCn());
        helper.setText(R.id.phone, model.getContactMobile());
        // Binding updates selectedPosition, so after a full reload it points at the bound row
        // marked default.
        if ("1".equals(model.getIsDefault())) {
            selectedPosition = position;
            helper.getView(R.id.tag).setSelected(true);
        } else {
            helper.getView(R.id.tag).setSelected(false);
        }
        helper.setText(R.id.email, model.getContactEmail());
        helper.setText(R.id.address, model.getAddress());
        // Clicks on tag, edit and delete go to the activity's item-child listener.
        helper.setItemChildClickListener(R.id.tag);
        helper.setItemChildClickListener(R.id.edit);
        helper.setItemChildClickListener(R.id.delete);
    }
}
