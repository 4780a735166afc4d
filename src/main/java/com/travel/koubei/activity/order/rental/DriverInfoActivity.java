/*
 * Collects the driver's details for a car-rental booking and forwards them to
 * RentalOrderConfirmActivity. On creation it fills the form from the saved default contact and
 * from stored driver preferences, sets up two wheel dialogs for age and licence, and then wires
 * the clicks. Typing a Chinese name fills the pinyin field automatically. The Next button runs
 * checkString, which reads every field into the member strings and validates them in a fixed
 * order. Only when all checks pass does it save age, licence, licence type and gender to
 * preferences, after which the extras are passed on.
 */
package com.travel.koubei.activity.order.rental;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.dialog.WheelDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.List;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtNameCn;
    private EditText edtNamePy;
    private EditText edtCell;
    private EditText edtEmail;
    private TextView tvAge;
    private TextView tvLicense;
    private RadioGroup rdgSex;

    private View[] views;

    private WheelDialog ageDialog;
    private WheelDialog licenseDialog;

    /**
     * Entries of the rental_license array, each read as display text and licence type joined by an
     * underscore: part 0 is shown and part 1 is the type.
     */
    private String[] licenses;
    private CommonPreferenceDAO dao;
    private String name;
    private String pinyin;
    private String phone;
    private String email;
    /**
     * Type part of the licence chosen in the dialog; it is set only by the licence dialog's OK
     * handler.
     */
    private String licenseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_info);
        activityName = "租车预订--驾驶人信息";
        dao = new CommonPreferenceDAO();
        // Views are looked up first because initView writes into them; initView also loads
        // licenses, which the licence adapter and onClick read.
        findViewById();
        initView();
        initDialog();
        initClick();
    }

    private void initDialog() {
        ageDialog = new WheelDialog(this);
        ageDialog.setTitle(getString(R.string.age_choose));
        ageDialog.setWheelAdapter(new WheelAdapter() {

            @Override
            public int getItemsCount() {
                // 83 rows: index 0 shows 18 and index 82 shows 100.
                return 100 - 17;
            }

            @Override
            public String getItem(int index) {
                return "" + (index + 18);
            }

            @Override
            public int getMaximumLength() {
                return 30;
            }
        });
        ageDialog.setOnOkClickListener(new WheelDialog.OnOkClickListener() {

            @Override
            public void onOkClick(int position, String item) {
                tvAge.setText(item);
                tvAge.setVisibility(View.VISIBLE);
            }
        });

        licenseDialog = new WheelDialog(this);
        licenseDialog.setTitle(getString(R.string.licenseChoose));
        licenseDialog.setWheelAdapter(new WheelAdapter() {

            @Override
            public int getItemsCount() {
                return licenses.length;
            }

            @Override
            public String getItem(int index) {
                // Shows only the text before the first underscore of each entry.
                return licenses[index].split("_")[0];
            }

            @Override
            public int getMaximumLength() {
                return 30;
            }
        });
        licenseDialog.setOnOkClickListener(new WheelDialog.OnOkClickListener() {

            @Override
            public void onOkClick(int position, String item) {
                tvLicense.setText(item);
                tvLicense.setVisibility(View.VISIBLE);
                // Keeps the matching type so it can be stored with the licence on submit.
                licenseType = licenses[position].split("_")[1];
            }
        });
    }

    private void initView() {
        ContactDao contactDao = new ContactDao();
        // Reads all saved contacts. The one whose isDefault is "1" wins, otherwise the first is
        // used, and with no contacts the fields stay empty.
        List<ContactBean.ContactsBean> list = contactDao.query(null, null, null, null);
        ContactBean.ContactsBean bean = null;
        for (ContactBean.ContactsBean contact : list) {
            if ("1".equals(contact.getIsDefault())) {
                bean = contact;
                break;
            }
        }

        if (bean == null && list.size() > 0) {
            bean = list.get(0);
        }

        if (bean != null) {
            // The Chinese name is surname then given name with no gap; the romanised one puts a
            // space between them.
            edtNameCn.setText(bean.getLastNameCn() + bean.getFirstNameCn());
            edtNamePy.setText(bean.getLastName() + " " + bean.getFirstName());
            edtEmail.setText(bean.getContactEmail());
            edtCell.setText(bean.getContactMobile());
        }


        // Age and licence come from preferences and are shown even when empty; the stored gender
        // flag picks the radio button.
        tvAge.setVisibility(View.VISIBLE);
        tvAge.setText(dao.getDriverAge());
        licenses = getResources().getStringArray(R.array.rental_license);
        tvLicense.setText(dao.getDriverLicense());
        tvLicense.setVisibility(View.VISIBLE);
        rdgSex.check(dao.getDriverGenderMale() ? R.id.rdbMale : R.id.rdbFemale);
    }

    private void findViewById() {
        rdgSex = (RadioGroup) findView(R.id.rdgSex);
        edtNameCn = (EditText) findView(R.id.edtNameCn);
        edtNamePy = (EditText) findView(R.id.edtNamePy);
        edtCell = (EditText) findView(R.id.edtCell);
        edtEmail = (EditText) findView(R.id.edtEmail);
        tvAge = (TextView) findView(R.id.tvAge);
        tvLicense = (TextView) findView(R.id.tvLicense);

        edtNameCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuffer buffer = new StringBuffer();
                String str = s.toString();
                // Only a non-empty, all-Chinese name rewrites the pinyin field. Mixed or Latin
                // input leaves whatever the user typed there, and clearing the name clears it.
                if (str.length() > 0 && StringUtils.isAllChinese(str)) {
                    // The first character is taken as the surname: its pinyin is capitalised and
                    // followed by a space. The rest are joined with only the second capitalised,
                    // so three characters with syllables a, b and c give "A Bc".
                    String pinyin = PinyinUtils.getPinYin(str.substring(0, 1));
                    buffer.append(PinyinUtils.firstToUpper(pinyin)).append(" ");
                    for (int i = 1; i < str.length(); i++) {
                        pinyin = PinyinUtils.getPinYin(str.substring(i, i + 1));
                        // the given name starts with a capital letter
                        if (i == 1) {
                            pinyin = PinyinUtils.firstToUpper(pinyin);
                        }
                        buffer.append(pinyin);
                    }
                    edtNamePy.setText(buffer);
                } else if (str.length() == 0) {
                    edtNamePy.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initClick() {
        findView(R.id.btnNext).setOnClickListener(this);
        findView(R.id.llAge).setOnClickListener(this);
        findView(R.id.llLicense).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String age;
        String license;
        switch (v.getId()) {
            case R.id.llAge:
                // Opens the age wheel at the currently shown value.
                ageDialog.setOpenString(tvAge.getText().toString());
                ageDialog.show();
                break;
            case R.id.llLicense:
                license = tvLicense.getText().toString();
                // Finds the first entry containing the shown licence text; if none matches or the
                // field is empty, the wheel opens at row 0.
                int pos = 0;
                if (!StringUtils.isEmpty(license)) {
                    for (int i = 0; i < licenses.length; i++) {
                        if (licenses[i].contains(license)) {
                            pos = i;
                            break;
                        }
                    }
                }
                licenseDialog.setOpenItem(pos);
                licenseDialog.show();
                break;
            case R.id.btnNext:
                if (checkString()) {
                    Intent intent = new Intent(this, RentalOrderConfirmActivity.class);
                    intent.putExtra("isFromFillIn", true);
                    // Reuses the extras this screen was started with and adds the driver fields on
                    // top, so booking data from earlier screens reaches the confirmation page.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("nameCn", name);
                    bundle.putString("pinyin", pinyin);
                    bundle.putString("phone", phone);
                    bundle.putString("email", email);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closes this form, so Back from the confirmation page does not return to it.
                    finish();
                    EventManager.getInstance().onEvent(this, "order_rental_submit");
                }
                break;
        }

    }

    private boolean checkString() {
        // The members are overwritten on every call, whether or not validation passes; the Next
        // handler sends them only after a true result.
        name = getEdtString(edtNameCn);
        pinyin = getEdtString(edtNamePy);
        phone = getEdtString(edtCell);
        email = getEdtString(edtEmail);
        String age = getEdtString(tvAge);
        String license = getEdtString(tvLicense);

        // Checks run in a fixed order and stop at the first failure. Each text field is first
        // checked for emptiness, then age and licence for visibility, then name, pinyin, phone and
        // email for format. Last comes whether age or licence is still blank, which opens the
        // matching dialog instead of showing an error.
        if (StringUtils.isEmpty(name)) {
            edtNameCn.setError(getString(R.string.confirm_tip_name));
            edtNameCn.requestFocus();
        } else if (StringUtils.isEmpty(pinyin)) {
            edtNamePy.setError(getString(R.string.confirm_tip_name_pinyin));
            edtNamePy.requestFocus();
        } else if (StringUtils.isEmpty(phone)) {
            edtCell.setError(getString(R.string.confirm_tip_phone));
            edtCell.requestFocus();
        } else if (StringUtils.isEmpty(email)) {
            edtEmail.setError(getString(R.string.confirm_tip_email));
            edtEmail.requestFocus();
        } else if (tvAge.getVisibility() == View.GONE) {
            T.show(this, getString(R.string.confirm_tip_age));
        } else if (tvLicense.getVisibility() == View.GONE) {
            T.show(this, getString(R.string.confirm_tip_license));
        } else if (!StringUtils.isAllChinese(name)) {
            edtNameCn.setError(getString(R.string.confirm_tip_name_error));
            edtNameCn.requestFocus();
        } else if (!StringUtils.isPinyin(pinyin)) {
            edtNamePy.setError(getString(R.string.confirm_tip_name_pinyin_error));
            edtNamePy.requestFocus();
        } else if (!StringUtils.isMobileNO(phone)) {
            edtCell.setError(getString(R.string.confirm_tip_phone_error));
            edtCell.requestFocus();
        } else if (!StringUtils.isEmail(email)) {
            edtEmail.setError(getString(R.string.confirm_tip_email_error));
            edtEmail.requestFocus();
        } else if (TextUtils.isEmpty(age)) {
            ageDialog.show();
        } else if (TextUtils.isEmpty(license)) {
            licenseDialog.setOpenItem(0);
            licenseDialog.show();
        } else {
            // Only a fully valid form is saved, so the next visit prefills the last accepted age,
            // licence, type and gender.
            dao.setDriverAge(age);
            dao.setDriverLicense(license);
            dao.setDriverLicenseType(licenseType);
            dao.setDriverGenderMale(rdgSex.getCheckedRadioButtonId() == R.id.rdbMale);

            return true;
        }
        return false;
    }

}
