/*
 * Lets the user pick a gender from a three-row list and saves it through InfoPresenter. Each row
 * pairs a code string ("0" secret, "1" male, "2" female) with its label, and each row's position
 * equals its numeric code, so the stored gender selects the matching row. Tapping a row highlights
 * it and sends its code at once. On success the returned sex is parsed back into an int for
 * preferences and the screen closes; on error a toast is shown.
 */
package com.travel.koubei.activity.center.modify.info;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.T;

import java.util.ArrayList;
import java.util.List;

public class SexInfoActivity extends BaseActivity implements InfoContract.View {

    private TypeAdapter typeAdapter;
    private CommonPreferenceDAO dao;
    private InfoPresenter infoPresenter;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_info);

        activityName = "修改性别页面";


        ListView listView = (ListView) findView(R.id.list_view);
        // The order matters: positions 0, 1 and 2 must line up with codes "0", "1" and "2",
        // because the stored gender int is used directly as the selected position. For example, a
        // stored 2 highlights the female row.
        List<Pair<String,String>> list = new ArrayList<>();
        Pair<String, String> pair = new Pair<>("0", getString(R.string.gender_secrecy));
        list.add(pair);
        pair = new Pair<>("1", getString(R.string.gender_male));
        list.add(pair);
        pair = new Pair<>("2", getString(R.string.gender_female));
        list.add(pair);
        typeAdapter = new TypeAdapter(this, list);
        dao = new CommonPreferenceDAO(this);
        typeAdapter.setSelected(dao.getUserGender());
        listView.setAdapter(typeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelected(position);
                // The highlight changes before the request is sent, so after a failure the tapped
                // row stays selected although nothing was saved.
                infoPresenter.changeSex(typeAdapter.getItem(position).first);
            }
        });

        //声明presenter
        infoPresenter = new InfoPresenter(this, dao.getSessionId());
    }

    @Override
    public void changeInfoStart() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.showDialog();
    }

    @Override
    public void setUserInfo(String userFace, String userName, String sex, String userEmail, String userPhone) {
        waitingDialog.dismissDialog();
        // The returned sex must be a numeric code string, because it is parsed into the stored int
        // gender.
        dao.setLoginUserGender(Integer.parseInt(sex));
        finish();
    }

    @Override
    public void changeInfoSuccess(LoginBean loginBean) {

    }

    @Override
    public void changeInfoError(String meeage) {
        waitingDialog.dismissDialog();
        // Maps the "ERROR_MODIFY" sentinel to localized text and shows any other message
        // unchanged.
        T.show(this,"ERROR_MODIFY".equals(meeage)?getString(R.string.tips_Modify_the_error_information):meeage);
    }

    /**
     * Renders the options and shows the check icon only on the selected row; -1 means no row is
     * selected.
     */
    class TypeAdapter extends CusAdapter<Pair<String,String>> {

        private int selected = -1;

        public void setSelected(int position) {
            this.selected = position;
            // Redraws all rows so the previously selected row loses its highlight.
            notifyDataSetChanged();
        }

        public TypeAdapter(Context context, List<Pair<String, String>> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_city_choose_item_2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(getItem(position).second);
            if (selected == position) {
                holder.tv.setSelected(true);
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.tv.setSelected(false);
                holder.iv.setVisibility(View.GONE);
            }
            // The divider in the shared row layout is hidden on every row of this list.
            holder.line.setVisibility(View.GONE);
            return convertView;
        }
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
        View line;

        ViewHolder(View view) {
            tv = (TextView) view.findViewById(R.id.text);
            iv = (ImageView) view.findViewById(R.id.image);
            line = view.findViewById(R.id.line);
        }
    }
}
