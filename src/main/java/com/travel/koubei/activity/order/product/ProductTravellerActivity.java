/*
 * Collects one traveller's details for a product booking and hands them back to the caller.
 * onCreate reads three things from the intent extras: the sale item limits, an optional existing
 * traveller and an optional contact. initViews then hides every field the limits do not ask for,
 * and fills the rest from the traveller or, when it has no name, from the contact. Picker dialogs
 * for gender, card type, birthday and card expiry write into the text views, and identity_code
 * tracks the chosen card type. On save, complete validates the visible fields in a fixed order,
 * copies them into travellerEntity and returns it as the activity result.
 */
package com.travel.koubei.activity.order.product;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductTravellerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult when a traveller is saved; the result carries the traveller
     * under the "jump_to_platform_sitename" key.
     */
    private static final int RESULT_CODE = 666;
    private SaleItemLimitBean saleItemLimitBean;
    /**
     * Taken from saleItemLimitBean in onCreate. Its need_* flags decide which rows initViews hides
     * and which checks complete runs.
     */
    private SaleItemLimitBean.LimitEntity.TravelerLimitsEntity travelerLimitsEntity;
    private ContactBean.ContactsBean contactEntity;
    /**
     * The traveller being edited, or a fresh one when the caller passes none. complete writes
     * accepted values into this object and returns the same object.
     */
    private TravellersBean.TravellerEntity travellerEntity;
    private EditText traveller_last_name;
    private EditText traveller_first_name;
    private EditText traveller_last_nameEn;
    private EditText traveller_first_nameEn;
    private EditText traveller_nationality;
    private EditText traveller_card_no;
    private TextView traveller_card_type;
    private TextView traveller_card_date;
    private EditText traveller_phone;
    private TextView traveller_sex;
    private TextView traveller_birthday;
    private LinearLayout sex_layout;
    private LinearLayout birthday_layout;
    private LinearLayout card_type_layout;
    private LinearLayout card_date_layout;
    private TextInputLayout nationality_layout;
    private TextInputLayout card_no_layout;
    private TextInputLayout phone_layout;
    private View sex_line;
    private View nationality_line;
    private View birthday_line;
    private View card_type_line;
    private View card_date_line;
    private View card_no_line;
    private View phone_line;
    /**
     * Code of the selected card type. It is set in initViews and by the card type dialog, and
     * copied to the traveller on save. It stays null when no card types are offered.
     */
    private String identity_code;// 证件
    /**
     * True only when the limits list at least one card type; it makes the card number mandatory in
     * complete.
     */
    private boolean needCard = false;
    private AlertDialog.Builder sexDialog, cardtypeDialog;
    /**
     * One date picker shared by the birthday and card expiry fields. Each show method resets its
     * date and buttons before showing it.
     */
    private DatePickerDialog mDialog;
    private String[] sexString;
    /**
     * Allowed card types from the limits. When null or empty, the card rows are hidden, so the
     * card type dialog cannot be opened.
     */
    private List<SaleItemLimitBean.LimitEntity.TravelerLimitsEntity.IdentityTypesEntity.IdentityTypeEntity> cardTypeList;
    /**
     * Hold the last text read from the birthday and expiry views when their pickers open.
     */
    private String birth, cardDate;
    /**
     * From the "jump_to_platform_id" extra. Zero shows the phone row and makes the phone
     * mandatory; any other value hides the row and skips the phone check.
     */
    private int travel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_traveller);
        activityName = "商品预订--旅客信息填写";
        // Loaded before initViews because the gender default and the gender mapping index into
        // these labels.
        sexString = getResources().getStringArray(R.array.gender_choice);
        // Views are bound and click listeners set even when the extras are missing; in that case
        // initViews never runs and the fields keep their layout state.
        findViews();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Bundle.getInt returns 0 when this key is absent, which selects the phone-required
            // mode.
            travel = bundle.getInt("jump_to_platform_id");
            saleItemLimitBean = (SaleItemLimitBean) bundle.getSerializable("jump_to_platform");
            // Without limits the screen cannot decide which fields to show, so it closes before
            // initViews touches them.
            if (null == saleItemLimitBean) {
                finish();
                return;
            }
            // Everything in initViews and complete reads these traveller limits, so they are
            // resolved once here.
            travelerLimitsEntity = (saleItemLimitBean.getLimit().getTraveler_limits());
            travellerEntity = (TravellersBean.TravellerEntity) bundle.getSerializable("jump_to_platform_sitename");
            // A missing traveller is replaced by an empty one, so initViews and complete can read
            // and write it directly.
            if (null == travellerEntity) {
                travellerEntity = new TravellersBean.TravellerEntity();
            }
            // May be null; it is only used to prefill a traveller that has no name yet.
            contactEntity= (ContactBean.ContactsBean) bundle.getSerializable("jump_to_platform_name");
            initViews();
        }
    }

    /**
     * Clicks on the sex, card type and card date rows, the birthday text and the save button all
     * go to onClick.
     */
    private void findViews() {
        traveller_last_name = (EditText) findView(R.id.traveller_last_name);
        traveller_first_name = (EditText) findView(R.id.traveller_first_name);
        traveller_last_nameEn = (EditText) findView(R.id.traveller_last_nameEn);
        traveller_first_nameEn = (EditText) findView(R.id.traveller_first_nameEn);
        traveller_nationality = (EditText) findView(R.id.traveller_nationality);
        traveller_card_no = (EditText) findView(R.id.traveller_card_no);
        traveller_card_type = (TextView) findView(R.id.traveller_card_type);
        traveller_card_date = (TextView) findView(R.id.traveller_card_date);
        traveller_phone = (EditText) findView(R.id.traveller_phone);
        traveller_sex = (TextView) findView(R.id.traveller_sex);
        traveller_birthday = (TextView) findView(R.id.traveller_birthday);
        sex_line = findView(R.id.sex_line);
        nationality_line = findView(R.id.nationality_line);
        birthday_line = findView(R.id.birthday_line);
        card_type_line = findView(R.id.card_type_line);
        card_date_line = findView(R.id.card_date_line);
        card_no_line = findView(R.id.card_no_line);
        phone_line = findView(R.id.phone_line);
        sex_layout = (LinearLayout) findView(R.id.sex_layout);
        birthday_layout = (LinearLayout) findView(R.id.birthday_layout);
        nationality_layout = (TextInputLayout) findView(R.id.nationality_layout);
        card_type_layout = (LinearLayout) findView(R.id.card_type_layout);
        card_date_layout = (LinearLayout) findView(R.id.card_date_layout);
        card_no_layout = (TextInputLayout) findView(R.id.card_no_layout);
        phone_layout = (TextInputLayout) findView(R.id.phone_layout);
        sex_layout.setOnClickListener(this);
        traveller_birthday.setOnClickListener(this);
        card_type_layout.setOnClickListener(this);
        card_date_layout.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

    }

    private void initViews() {
        // Typing an all-Chinese surname overwrites the English surname with its pinyin, first
        // letter upper-cased. For example, if getPinYin returned "zhang", the field becomes
        // "Zhang". Mixed or non-Chinese text leaves the English field alone.
        traveller_last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
                    String t = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(t)) {
                        // substring(0, 1) is safe here because the pinyin was checked to be
                        // non-empty just above.
                        String firstS = t.substring(0, 1).toUpperCase();
                        traveller_last_nameEn.setText(firstS + t.substring(1));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same pinyin fill as the surname watcher, writing into traveller_first_nameEn.
        traveller_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
                    String t = PinyinUtils.getPinYin(s.toString());
                    if (!TextUtils.isEmpty(t)) {
                        String firstS = t.substring(0, 1).toUpperCase();
                        traveller_first_nameEn.setText(firstS + t.substring(1));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each need_* flag hides a row and its divider when false. When true, the row is prefilled
        // from the traveller, so an edit starts from the saved values.
        if (!travelerLimitsEntity.isNeed_birthday()) {
            birthday_layout.setVisibility(View.GONE);
            birthday_line.setVisibility(View.GONE);
        } else {
            traveller_birthday.setText(travellerEntity.getBirth());
        }

        if (!travelerLimitsEntity.isNeed_gender()) {
            sex_layout.setVisibility(View.GONE);
            sex_line.setVisibility(View.GONE);
        } else {
            String gender = travellerEntity.getGender();
            // With no stored gender, the first gender_choice label is shown, so the gender field
            // starts non-empty.
            if (TextUtils.isEmpty(gender)) {
                gender = sexString[0];
            } else {
                // "MALE" (any case) is shown as male. A value that is already a gender_choice label
                // is shown as is. Every other non-empty value is shown as female. On save, the
                // displayed text itself is stored, not "MALE".
                if ("MALE".equalsIgnoreCase(gender)) {
                    gender = "男";
                } else if (!Arrays.asList(sexString).contains(gender)) {
                    gender = "女";
                }
            }

            traveller_sex.setText(gender);
        }
        if (!travelerLimitsEntity.isNeed_nationality()) {
            nationality_layout.setVisibility(View.GONE);
            nationality_line.setVisibility(View.GONE);
        } else {
            // The stored nationality code is shown as typed text, and complete saves back whatever
            // text the field holds.
            traveller_nationality.setText(travellerEntity.getNationality_code());
        }
        // The phone row is hidden for nonzero travel, which matches the phone check in complete
        // that runs only when travel is 0.
        if (travel != 0) {
            phone_layout.setVisibility(View.GONE);
            phone_line.setVisibility(View.GONE);
        }
        SaleItemLimitBean.LimitEntity.TravelerLimitsEntity.IdentityTypesEntity entity = travelerLimitsEntity.getIdentity_types();
        // A missing identity_types object and an empty type list both hide the card type, number
        // and expiry rows, and needCard stays false in both cases.
        if (null == entity) {
            card_no_layout.setVisibility(View.GONE);
            card_type_layout.setVisibility(View.GONE);
            card_no_line.setVisibility(View.GONE);
            card_type_line.setVisibility(View.GONE);
            card_date_layout.setVisibility(View.GONE);
            card_date_line.setVisibility(View.GONE);
        } else {
            // Read again through the getter; entity holds the same object that was just checked
            // for null.
            cardTypeList = travelerLimitsEntity.getIdentity_types().getIdentity_type();
            if (null == cardTypeList || cardTypeList.size() < 1) {
                card_no_layout.setVisibility(View.GONE);
                card_type_layout.setVisibility(View.GONE);
                card_no_line.setVisibility(View.GONE);
                card_type_line.setVisibility(View.GONE);
                card_date_layout.setVisibility(View.GONE);
                card_date_line.setVisibility(View.GONE);
            } else {
                needCard = true;
                traveller_card_type.setText(travellerEntity.getIdentity_type());
                traveller_card_no.setText(travellerEntity.getIdentity_num());
                // This overwrites the label set two lines above. The card type starts at the saved
                // type when it is allowed, else at the first allowed entry, and identity_code
                // follows it.
                int cardIndex = 0;
                // With duplicate codes the last matching entry wins; with no match, cardIndex
                // stays 0.
                for (int i = 0; i < cardTypeList.size(); i++) {
                    if (TextUtils.equals(cardTypeList.get(i).getIdentity_code(), travellerEntity.getIdentity_type())) {
                        cardIndex = i;
                    }
                }
                traveller_card_type.setText(cardTypeList.get(cardIndex).getIdentity_name());
                identity_code = cardTypeList.get(cardIndex).getIdentity_code();
                // The expiry row follows its own flag, but only inside the branch where card types
                // exist.
                if (!travelerLimitsEntity.isNeed_identity_expire_date()) {
                    card_date_layout.setVisibility(View.GONE);
                    card_date_line.setVisibility(View.GONE);
                } else {
                    traveller_card_date.setText(travellerEntity.getIdentity_expire_date());
                }
            }

        }
        // These fills run after both watchers are attached. Setting a Chinese name fires its
        // watcher, which may overwrite the English field, so the English names are set last to
        // keep the stored values. The contact is used only when the traveller has neither a
        // surname nor a first name.
        if(null!=contactEntity&&TextUtils.isEmpty(travellerEntity.getFirstname())&&TextUtils.isEmpty(travellerEntity.getSurname())){
            traveller_phone.setText(contactEntity.getContactMobile());
            traveller_last_name.setText(contactEntity.getLastNameCn());
            traveller_first_name.setText(contactEntity.getFirstNameCn());
            traveller_last_nameEn.setText(contactEntity.getLastName());
            traveller_first_nameEn.setText(contactEntity.getFirstName());
        }else{
            // An existing traveller keeps its own phone and names, even when a contact was passed.
            traveller_phone.setText(travellerEntity.getPhone());
            traveller_last_name.setText(travellerEntity.getSurname_cn());
            traveller_first_name.setText(travellerEntity.getFirstname_cn());
            traveller_last_nameEn.setText(travellerEntity.getSurname());
            traveller_first_nameEn.setText(travellerEntity.getFirstname());
        }
    }
    /**
     * Validates the fields in screen order and stops at the first failure, either marking and
     * focusing that field or returning without saving. Each accepted value is written into
     * travellerEntity as it passes, so values checked before a failure are already stored. The
     * traveller is returned and the activity finished only when every check passes.
     */
    private void complete(){
        String text_last_name = traveller_last_name.getText().toString();
        if (TextUtils.isEmpty(text_last_name)) {
            traveller_last_name.setError(getString(R.string.product_blank_blank_last_tip));
            traveller_last_name.requestFocus();
            return;
        } else if (!PinyinUtils.isChinese(text_last_name)) {
            traveller_last_name.setError(getString(R.string.product_blank_blank_last_tip3));
            traveller_last_name.requestFocus();
            return;
        } else {
            travellerEntity.setSurname_cn(text_last_name);
        }
        String text_first_name = traveller_first_name.getText().toString();
        if (TextUtils.isEmpty(text_first_name)) {
            traveller_first_name.setError(getString(R.string.product_blank_blank_first_tip));
            traveller_first_name.requestFocus();
            return;
        } else if (!PinyinUtils.isChinese(text_first_name)) {
            traveller_first_name.setError(getString(R.string.product_blank_blank_first_tip3));
            traveller_first_name.requestFocus();
            return;
        } else {
            travellerEntity.setFirstname_cn(text_first_name);
        }
        String text_last_nameEn = traveller_last_nameEn.getText().toString();
        if (TextUtils.isEmpty(text_last_nameEn)) {
            traveller_last_nameEn.setError(getString(R.string.product_blank_blank_last_tip));
            traveller_last_nameEn.requestFocus();
            return;
        } else if (PinyinUtils.isChinese(text_last_nameEn)) {
            traveller_last_nameEn.setError(getString(R.string.product_blank_blank_last_tip2));
            traveller_last_nameEn.requestFocus();
            return;
        }else {
            travellerEntity.setSurname(text_last_nameEn);
        }
        String text_first_nameEn = traveller_first_nameEn.getText().toString();
        if (TextUtils.isEmpty(text_first_nameEn)) {
            traveller_first_nameEn.setError(getString(R.string.product_blank_blank_first_tip));
            traveller_first_nameEn.requestFocus();
            return;
        } else if (PinyinUtils.isChinese(text_first_nameEn)) {
            traveller_first_nameEn.setError(getString(R.string.product_blank_blank_first_tip2));
            traveller_first_nameEn.requestFocus();
            return;
        }else {
            travellerEntity.setFirstname(text_first_nameEn);
        }
        // Written even when needCard is false, in which case identity_code is still null.
        travellerEntity.setIdentity_type(identity_code);
        if (needCard) {
            String cardNo = traveller_card_no.getText().toString();
            // The card number is only checked for being non-empty; its format is not validated.
            if (TextUtils.isEmpty(cardNo)) {
                traveller_card_no.setError(getString(R.string.product_blank_card_no_tip));
                traveller_card_no.requestFocus();
                return;
            }else {
                travellerEntity.setIdentity_num(cardNo);
            }
        }
        // Pickers fill these text views, so they are read as shown: birthday and expiry hold
        // yyyy-MM-dd strings, and gender holds the displayed label.
        if (travelerLimitsEntity.isNeed_birthday()) {
            String text = traveller_birthday.getText().toString();
            if (TextUtils.isEmpty(text)) {
                T.showShort(this, R.string.product_blank_birthday);
                return;
            }else {
                travellerEntity.setBirth(text);
            }
        }
        if (travelerLimitsEntity.isNeed_gender()) {
            String sex = traveller_sex.getText().toString();
            if (TextUtils.isEmpty(sex)) {
                T.showShort(this, R.string.product_blank_gender);
                return;
            }else {
                travellerEntity.setGender(sex);
            }
        }
        if (travelerLimitsEntity.isNeed_identity_expire_date()) {
            String text = traveller_card_date.getText().toString();
            if (TextUtils.isEmpty(text)) {
                T.showShort(this, R.string.product_blank_end_time);
                return;
            }else {
                travellerEntity.setIdentity_expire_date(text);
            }
        }
        if (travelerLimitsEntity.isNeed_nationality()) {
            String country = traveller_nationality.getText().toString();
            if (TextUtils.isEmpty(country)) {
                traveller_nationality.setError(getString(R.string.product_blank_country));
                traveller_nationality.requestFocus();
                return;
            }else {
                travellerEntity.setNationality_code(country);
            }
        }
        // The phone is required and must pass StringUtils.isMobileNO only when travel is 0, the
        // case where its row is visible.
        if (travel == 0) {
            String phone = traveller_phone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                traveller_phone.setError(getString(R.string.confirm_tip_phone));
                traveller_phone.requestFocus();
                return;
            } else if (!StringUtils.isMobileNO(phone)) {
                traveller_phone.setError(getString(R.string.confirm_tip_phone_error));
                traveller_phone.requestFocus();
                return;
            }else {
                travellerEntity.setPhone(phone);
            }
        }
        // The same travellerEntity object, now updated, is returned under the key it was read
        // from.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("jump_to_platform_sitename", travellerEntity);
        intent.putExtras(bundle);
        setResult(RESULT_CODE, intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        // These ids match the listeners attached in findViews; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.traveller_birthday:
                showBirthDayDialog();
                break;
            case R.id.sex_layout:
                showSexDialog();
                break;
            case R.id.btnSave:
                complete();
                break;
            case R.id.card_type_layout:
                showCardtypeDialog();
                break;
            case R.id.card_date_layout:
                showCardDateDialog();
                break;
        }
    }

    /**
     * 证件类型
     */
    private void showCardtypeDialog() {
        // The builder is created once and reused. Its items and listener are set again on every
        // open, so they reflect the current list and selection.
        if (null == cardtypeDialog) {
            cardtypeDialog = new AlertDialog.Builder(ProductTravellerActivity.this);
        }
        int selectIndex = 0;
        final String[] typeString = new String[cardTypeList.size()];
        for (int i = 0; i < typeString.length; i++) {
            typeString[i] = cardTypeList.get(i).getIdentity_name();
        }
        // The current identity_code picks the checked item. If it is empty or matches nothing, the
        // first type is checked.
        if (!TextUtils.isEmpty(identity_code)) {
            for (int i = 0; i < cardTypeList.size(); i++) {
                String s = cardTypeList.get(i).getIdentity_code();
                if (identity_code.equals(s)) {
                    selectIndex = i;
                }
            }
        }
        cardtypeDialog.setTitle(getString(R.string.product_blank_choice_card));
        cardtypeDialog.setSingleChoiceItems(typeString, selectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label and the code change together, so the code that complete saves matches
                // the label on screen.
                traveller_card_type.setText(typeString[which]);
                identity_code = cardTypeList.get(which).getIdentity_code();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 选择性别，如果为空，默认选中第一项
     */
    private void showSexDialog() {
        int selectIndex = 0;
        if (null == sexDialog) {
            sexDialog = new AlertDialog.Builder(ProductTravellerActivity.this);
        }
        // The shown label decides the preselected item; text that is not one of the labels
        // preselects index 0.
        String sex=traveller_sex.getText().toString();
        if(!TextUtils.isEmpty(sex)){
            for(int i=0;i<sexString.length;i++){
                if(sex.equals(sexString[i])){
                    selectIndex=i;
                }
            }
        }
        sexDialog.setTitle(getString(R.string.product_blank_gender));
        sexDialog.setSingleChoiceItems(sexString, selectIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the label itself, which complete later saves as the gender.
                traveller_sex.setText(sexString[which]);
                dialog.dismiss();
            }
        }).show();
    }

    @SuppressLint("SimpleDateFormat")
    private void showBirthDayDialog() {
        // The picker is created without a date listener; the buttons set below handle confirm and
        // cancel.
        if (null == mDialog) {
            mDialog = new DatePickerDialog(ProductTravellerActivity.this, null, Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
        // An existing birthday is parsed back through DateUtils so the picker opens on it.
        // Otherwise it opens at a fixed default, where Calendar's month argument is zero-based.
        birth = traveller_birthday.getText().toString();
        if (!TextUtils.isEmpty(birth)) {
            Calendar calendar = DateUtils.getStringCalendar(birth);
            mDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            mDialog.updateDate(1990, 0, 1);
        }
        // The buttons are reset on each open because mDialog is shared with the expiry picker,
        // whose confirm listener would otherwise stay attached.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tips_complete), new BirthdayConfirmListener());
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Accepts only birthdays strictly before today.
     */
    private class BirthdayConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DatePicker datePicker = mDialog.getDatePicker();
            // The cutoff is now minus one day, and the chosen date keeps the current time of day.
            // Picking today gives a time exactly one day after the cutoff, so it is rejected.
            // Picking yesterday equals the cutoff, and since after is strict, it is accepted.
            Calendar t = Calendar.getInstance();
            t.add(Calendar.DATE, -1);
            Date todaly = t.getTime();
            t.set(Calendar.YEAR, datePicker.getYear());
            t.set(Calendar.MONTH, datePicker.getMonth());
            t.set(Calendar.DATE, datePicker.getDayOfMonth());
            Date date = t.getTime();
            // The pattern yyyy-MM-dd matches what DateUtils.getStringCalendar is given when the
            // picker is reopened.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(t.getTime());
            // A rejected date clears the field, so complete will then report the birthday as
            // missing.
            if (date.after(todaly)) {
                T.showShort(ProductTravellerActivity.this, R.string.birthday_choice_tips);
                traveller_birthday.setText("");
            } else {
                traveller_birthday.setText(time);
            }
            dialog.dismiss();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void showCardDateDialog() {
        if (null == mDialog) {
            mDialog = new DatePickerDialog(ProductTravellerActivity.this, null, Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
        // With no saved expiry, the picker opens at today.
        Calendar calendar = Calendar.getInstance();
        cardDate = traveller_card_date.getText().toString();
        if (!TextUtils.isEmpty(cardDate)) {
            calendar = DateUtils.getStringCalendar(cardDate);
        }
        mDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Replaces the birthday confirm listener if that picker was opened earlier on the shared
        // dialog.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tips_complete), new CardDateConfirmListener());
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Any picked date is accepted and written as yyyy-MM-dd, with no comparison against today.
     */
    private class CardDateConfirmListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DatePicker datePicker = mDialog.getDatePicker();
            // Starting from now and overwriting year, month and day leaves only the date in the
            // result, since the format pattern drops the time.
            Calendar t = Calendar.getInstance();

            t.set(Calendar.YEAR, datePicker.getYear());
            t.set(Calendar.MONTH, datePicker.getMonth());
            t.set(Calendar.DATE, datePicker.getDayOfMonth());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(t.getTime());
            traveller_card_date.setText(time);
            dialog.dismiss();
        }
    }
}
