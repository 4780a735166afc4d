/*
 * Shows a rental car offer passed in through intent extras: vehicle facts, pick-up and drop-off
 * details, fuel policy, appendix summaries and the supplier's score. onCreate reads the extras and
 * fills the screen, then starts the supplier company request; its success handler shows the score
 * and chains a review-tag request, whose result is later handed to the review screen.
 * compactQuotes merges the supplier's raw quotes into one entry per package pair, and those
 * entries back the lazily built package list. Ordering a package either goes straight to driver
 * info or, without a session, through login first, with the chosen price kept in a field until
 * onLoginSuccess resumes the flow.
 */
package com.travel.koubei.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.main.review.RentalReviewActivity;
import com.travel.koubei.activity.order.rental.DriverInfoActivity;
import com.travel.koubei.activity.order.rental.FuelPolicyActivity;
import com.travel.koubei.activity.order.rental.InsuranceExplainActivity;
import com.travel.koubei.activity.order.rental.LicenseActivity;
import com.travel.koubei.activity.order.rental.OrderClauseActivity;
import com.travel.koubei.activity.order.rental.RentalDetailMapActivity;
import com.travel.koubei.activity.order.rental.RentalNoteActivity;
import com.travel.koubei.adapter.RentalPriceAdapter;
import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.bean.rental.CompactQuoteBean;
import com.travel.koubei.bean.rental.CompanyDataBean;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.FuelPolicyBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.bean.rental.appendix.InsuranceExplainBean;
import com.travel.koubei.bean.rental.appendix.LicenseRequirementBean;
import com.travel.koubei.bean.rental.appendix.OrderConditionBean;
import com.travel.koubei.bean.rental.appendix.RentalNoteBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.dialog.PackageChooseDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RentalDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Vehicle and location data from the "RENTALDETAIL" extra; the screen closes in onCreate if it
     * is missing.
     */
    private RentalItemBean rentalEntity;
    private ImageView rightContentImageView;
    private RelativeLayout otherContentRelativeLayout;
    /**
     * Stays 0 until the company request succeeds, and the review row ignores taps while it is 0.
     */
    private int reviewCount = 0;
    /**
     * Package panel inflated from its ViewStub on the first tap of more_meal; it stays null until
     * then.
     */
    private LinearLayout morePackage;
    /**
     * Merged quotes built by compactQuotes, one per distinct package pair; the package list
     * adapter is built from it.
     */
    private List<CompactQuoteBean> quotes;
    /**
     * Pay option chosen while no session existed, kept so onLoginSuccess can continue to driver
     * info after login.
     */
    private CompactQuoteBean.PayClassifyBean price;
    private ListView listView;
    private WaitingLayout waitingLayout;
    /**
     * Set only by a successful company request; the review screen reads its id, name and review
     * count.
     */
    private CompanyDataBean.CompanyBean company;
    /**
     * Company request callback; success fills the score row and starts the tag request, failure
     * only hides the loading layer.
     */
    private RequestCallBack<CompanyDataBean> request = new RequestCallBack<CompanyDataBean>() {

        @Override
        public void onStart() {
            // The loading layer is inflated from its stub once, on the first request, and reused
            // on retries.
            if (waitingLayout == null) {
                ViewStub waiStub = (ViewStub) findViewById(R.id.waitingLayout);
                waitingLayout = (WaitingLayout) waiStub.inflate();
                waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
                    @Override
                    public void onRestart() {
                        // Retrying reruns the whole company request, so a failed load can be
                        // repeated from the loading layer.
                        initCompanyInfo();
                    }
                });
            }
            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(CompanyDataBean data) {
            company = data.getCompany();
            // Sets reviewCount as well, which is what later allows the review row to open the
            // review screen.
            setScoreAndReview(company.getScore(), company.getReviewCount());
            // The tag request needs the company id, so it can only start after company is set
            // here.
            initReviewLabelData();
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable e) {
            // 获取失败
            waitingLayout.successfulLoading();// 当请求错误时隐藏加载层
        }

        @Override
        public boolean isMsgToast() {
            return false;
        }

    };
    /**
     * Supplier's quotes, addresses, coordinates and logo from the "supplierPrice" extra;
     * initViews, compactQuotes and the company request all read it.
     */
    private RentalItemBean.SupplierPrice supplierPrice;
    private CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Fuel policies keyed by the policy key each quote carries; a key with no entry leaves that
     * quote's fuel policy null.
     */
    private Map<String, FuelPolicyBean> fuelPolicyMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.rental_detail_simple_view);
        super.onCreate(savedInstanceState);
        // Screen name kept in the base activity's activityName field.
        activityName = "租车详情";
        rightContentImageView = (ImageView) findView(R.id.rightContentImageView);
        otherContentRelativeLayout = (RelativeLayout) findView(R.id.otherContentRelativeLayout);
        commonPreferenceDAO = new CommonPreferenceDAO(
                getApplicationContext());
        // Starts as an empty list so the review screen gets a list even if the tag request has not
        // finished or has failed.
        reviewLabelList = new ArrayList<ReviewLabelEntity>();
        rentalEntity = (RentalItemBean) getIntent().getExtras().getSerializable(
                "RENTALDETAIL");
        // All later steps read rentalEntity, so the screen closes instead of rendering without it.
        if (rentalEntity == null) {
            finish();
            return;
        }
        supplierPrice = (RentalItemBean.SupplierPrice) getIntent().getExtras().getSerializable("supplierPrice");
        // Both extras are read before initViews, because initViews uses supplierPrice and its call
        // to compactQuotes looks up fuelPolicyMap.
        fuelPolicyMap = (Map<String, FuelPolicyBean>) getIntent().getExtras().getSerializable("fuelPolicy");
        initViews();
        // The "appendix" extra must be present, since setAppendixTitle reads its sections without
        // a null check on the bean itself.
        setAppendixTitle((AppendixBean) getIntent().getExtras().getSerializable("appendix"));
        initCompanyInfo();
        initClicks();
    }

    /**
     * Forwards the incoming "locations" extra unchanged, together with the chosen quote id and
     * supplierPrice, to the driver info screen.
     */
    private void goToDriverInfo(CompactQuoteBean.PayClassifyBean price) {
        Intent intent = new Intent(RentalDetailActivity.this, DriverInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("locations", getIntent().getExtras().getSerializable("locations"));
        bundle.putString("quoteId", price.getId());
        bundle.putSerializable("supplierPrice", supplierPrice);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess(Intent data) {
        // Resumes the order that was interrupted by login, using the price stored when the login
        // screen was opened.
        goToDriverInfo(price);
    }


    private void initCompanyInfo() {
        // The company is looked up by supplier name; the result arrives in the request callback
        // above.
        TravelApi.rentalCompany(supplierPrice.getSupplierName(), request);
    }

    // Groups quotes with the same package pair into one entry holding several pay options
    private void compactQuotes() {
        // Each raw quote first becomes its own CompactQuoteBean holding a single pay option;
        // merging happens after sorting.
        List<QuoteBean> quoteBeans = supplierPrice.getQuoteList();
        List<CompactQuoteBean> quotes = new ArrayList<CompactQuoteBean>();
        for (QuoteBean quoteBean : quoteBeans) {
            CompactQuoteBean quote = new CompactQuoteBean();
            quote.setPackage0(quoteBean.getPackageName0());
            quote.setPackage1(quoteBean.getPackageName1());
            List<DescBean> packages = quoteBean.getPackages();
            List<String> packageStrs = new ArrayList<String>();
            for (DescBean packageBean : packages) {
                packageStrs.add(packageBean.getName());
            }
            quote.setPackages(packageStrs);
            String fuelKey = quoteBean.getFuelPolicy();
            // A key missing from fuelPolicyMap gives a null fuel policy, which initViews checks
            // for on the first quote.
            quote.setFuelPolicy(fuelPolicyMap.get(fuelKey));

            CompactQuoteBean.PayClassifyBean classify = new CompactQuoteBean.PayClassifyBean();
            classify.setId(quoteBean.getId());
            QuoteBean.PriceInfoBean priceInfo = quoteBean.getPriceInfo();
            String payTypeStr = priceInfo.getPaymentType();
            // Payment type strings other than prepaid, postpaid and partpaid, null included, fall
            // to Unknown.
            if ("prepaid".equals(payTypeStr)) {
                classify.setPayType(CompactQuoteBean.PayType.Pre);
            } else if ("postpaid".equals(payTypeStr)) {
                classify.setPayType(CompactQuoteBean.PayType.Post);
            } else if ("partpaid".equals(payTypeStr)) {
                classify.setPayType(CompactQuoteBean.PayType.Part);
            } else {
                classify.setPayType(CompactQuoteBean.PayType.Unknown);
            }
            classify.setPriceTotal(priceInfo.getTotalPriceRMB());
            classify.setPricePrePaid(priceInfo.getPrepaidPriceRMB());
            classify.setPricePerDay(priceInfo.getUnitPriceRMB());
            quote.setPayClassifyBean(classify);

            quotes.add(quote);
        }
        // Orders by package0, then package1, so the merged list comes out sorted by package names;
        // the merge below scans all later items, so it does not depend on this order.
        Collections.sort(quotes, new Comparator<CompactQuoteBean>() {
            @Override
            public int compare(CompactQuoteBean lhs, CompactQuoteBean rhs) {
                int compare0 = lhs.getPackage0().compareTo(rhs.getPackage0());
                if (compare0 == 0) {
                    compare0 = lhs.getPackage1().compareTo(rhs.getPackage1());
                }
                return compare0;
            }
        });
        // Example: A(basic,none,prepaid), B(full,none), C(basic,none,postpaid) sort to A, C, B; A
        // takes C's pay option and C is flagged, so the result is [A with prepaid and postpaid,
        // B].
        this.quotes = new ArrayList<CompactQuoteBean>();
        for (int i = 0; i < quotes.size(); i++) {
            CompactQuoteBean first = quotes.get(i);
            // Flagged quotes are skipped as group heads, so every duplicate pair is folded into
            // the earliest matching quote only once.
            if (!first.isSecondCompact()) {
                for (int j = i + 1; j < quotes.size(); j++) {
                    CompactQuoteBean second = quotes.get(j);
                    if (first.getPackage0().equals(second.getPackage0()) && first.getPackage1().equals(second.getPackage1())) {
                        second.setSecondCompact(true);
                        first.addPayBean(second.getPayClassifyBean());
                    }
                }
            }
        }
        // Only group heads are kept; the flagged quotes survive only as pay options inside their
        // head.
        for (CompactQuoteBean quoteBean : quotes) {
            if (!quoteBean.isSecondCompact()) {
                this.quotes.add(quoteBean);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        ((TitleView)findViewById(R.id.titleView)).setTitleName(R.string.product_detail_);
        TextView baseTitleTextView = (TextView) findViewById(R.id.baseTitleTextView);
        baseTitleTextView.setText(rentalEntity.getVehicleName());
        ImageView coverImageLoadView = (ImageView) findView(R.id.coverImageLoadView);
        try {
            // The placeholder is set inside a catch for OutOfMemoryError, so a failed decode still
            // lets the remote cover load below.
            coverImageLoadView.setImageResource(R.drawable.hotel_bac);
        } catch (OutOfMemoryError e) {
        }
        SingleImageLoader.getInstance().setImageFix(coverImageLoadView, rentalEntity.getImgUrl());
        SingleImageLoader.getInstance().setNormalImage((ImageView) findViewById(R.id.labelImageLoadView), supplierPrice.getLogoUrl());
        String rantalClass = rentalEntity.getTypeStr();
        TextView classTextView = (TextView) findViewById(R.id.classTextView);
        classTextView.setText(rantalClass);
        // Seat count is shown with a suffix from resources; doors are shown as a bare number.
        String rantalSeats = rentalEntity.getSeatNum() + getString(R.string.order_rental_seats);
        TextView seatsTextView = (TextView) findViewById(R.id.seatsTextView);
        seatsTextView.setText(rantalSeats);
        String transmission = rentalEntity.getTransmission();
        TextView transmissionTextView = (TextView) findViewById(R.id.transmissionTextView);
        transmissionTextView.setText(transmission);
        String rantalDoors = rentalEntity.getDoor() + "";
        TextView doorsTextView = (TextView) findViewById(R.id.doorsTextView);
        doorsTextView.setText(rantalDoors);

        ((TextView)findViewById(R.id.characterTextView)).setText(rentalEntity.getVehicleCharacter());
        ((TextView)findViewById(R.id.similarTypeTextView)).setText(rentalEntity.getSimilarType());
        ((TextView)findViewById(R.id.loadVolumeTextView)).setText(rentalEntity.getSuggestLoadVolume());


        TextView tvPickUpPlace = (TextView) findViewById(R.id.tvPickUpPlace);
        // City from the extras joined with a location name that StringUtils.getLanguageString
        // picks from the Chinese and English names.
        tvPickUpPlace.setText(getIntent().getExtras().getString("pickUpCity") + "·" + StringUtils.getLanguageString(rentalEntity.getPickUpNameCn(), rentalEntity.getPickupNameEn()));
        // Both the place line and the address line open the pick-up map through this activity's
        // onClick.
        tvPickUpPlace.setOnClickListener(this);
        TextView tvPickUpAddress = (TextView) findViewById(R.id.tvPickUpAddress);
        tvPickUpAddress.setText(supplierPrice.getPickUpAddress());
        tvPickUpAddress.setOnClickListener(this);
        ((TextView)findViewById(R.id.top_tvPickUpPlace)).setText(rentalEntity.getPickUpNameCn());
        TextView tvDropOffPlace = (TextView) findViewById(R.id.tvDropOffPlace);
        tvDropOffPlace.setText(getIntent().getExtras().getString("dropOffCity") + "·" + StringUtils.getLanguageString(rentalEntity.getDropOffNameCn(), rentalEntity.getDropoffNameEn()));
        tvDropOffPlace.setOnClickListener(this);
        TextView tvDropOffAddress = (TextView) findViewById(R.id.tvDropOffAddress);
        tvDropOffAddress.setText(supplierPrice.getDropOffAddress());
        tvDropOffAddress.setOnClickListener(this);
        ((TextView)findViewById(R.id.top_tvDropOffPlace)).setText(rentalEntity.getDropOffNameCn());
        ((TextView)findViewById(R.id.tvPickUpTime)).setText(getIntent().getExtras().getString("pickUpTime"));
        ((TextView)findViewById(R.id.tvDropOffTime)).setText(getIntent().getExtras().getString("dropOffTime"));
        ((TextView)findViewById(R.id.top_tvPickUpTime)).setText(getIntent().getExtras().getString("pickUpTime"));
        ((TextView)findViewById(R.id.top_tvDropOffTime)).setText(getIntent().getExtras().getString("dropOffTime"));
        // Must run before the check below, since it creates the quotes list that the check reads.
        compactQuotes();
        if (quotes.size() > 0) {
            // Only the first merged quote's fuel policy is shown, that is the one with the lowest
            // package names after sorting.
            final FuelPolicyBean fuelPolicy = quotes.get(0).getFuelPolicy();
            if (fuelPolicy != null) {
                TextView tvFuelPolicy = (TextView) findView(R.id.tvFuelPolicy);
                tvFuelPolicy.setText(fuelPolicy.getPolicyTitle());
                tvFuelPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RentalDetailActivity.this, FuelPolicyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("policy", fuelPolicy);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Builds the score row text. Example: empty score with 12 reviews gives "12" plus the review
     * suffix and shows the arrow; a score with 0 reviews shows only the score text and hides the
     * arrow.
     */
    private void setScoreAndReview(String scoreString, int totalcount) {
        reviewCount = totalcount;
        String scoreAndReview = "";
        if (!TextUtils.isEmpty(scoreString)) {
            // Score text comes from StringUtils.initScore and gets a resource suffix; the same
            // formatted value feeds the star rating.
            String s = StringUtils.initScore(scoreString);
            scoreAndReview += (s + getString(R.string.hotel_end_scroe));
            // A failure converting the score to stars is swallowed, leaving the rating bar
            // unchanged while the text still shows.
            try {
                float score = StringUtils.getStarScore(s);
                ((RatingBar) findViewById(R.id.reviewRatingBar)).setRating(score);
            } catch (Exception e) {

            }
        }
        // The arrow is shown only when there are reviews to open, matching the reviewCount check
        // in the row's click handler.
        if (totalcount > 0) {
            if (!TextUtils.isEmpty(scoreAndReview)) {
                scoreAndReview += (" / " + totalcount + getString(R.string.place_product_review_1));
            } else {
                scoreAndReview += (totalcount + getString(
                        R.string.place_product_review_1));
            }
            rightContentImageView.setVisibility(View.VISIBLE);
        } else {
            rightContentImageView.setVisibility(View.GONE);
        }
        TextView scoreContentTextView = (TextView) findView(R.id.scoreContentTextView);
        // With neither a score nor reviews the whole row is hidden.
        if (TextUtils.isEmpty(scoreAndReview)) {
            otherContentRelativeLayout.setVisibility(View.GONE);
            scoreContentTextView.setVisibility(View.GONE);
        } else {
            otherContentRelativeLayout.setVisibility(View.VISIBLE);
            scoreContentTextView.setVisibility(View.VISIBLE);
            scoreContentTextView.setText(scoreAndReview);
        }


    }

    private void initClicks() {
        findViewById(R.id.more_meal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap inflates the panel and wires its list and close views; later taps only
                // show the panel again.
                if (morePackage == null) {
                    ViewStub searchStub = (ViewStub) findView(R.id.more_package);
                    morePackage = (LinearLayout) searchStub.inflate();
                    listView = (ListView) morePackage.findViewById(R.id.lv_more_package);
                    // The cast holds because compactQuotes always builds quotes as an ArrayList.
                    RentalPriceAdapter rentalPriceAdapter = new RentalPriceAdapter(RentalDetailActivity.this, (ArrayList<CompactQuoteBean>) quotes);
                    rentalPriceAdapter.setOnOrderClickListener(new RentalPriceAdapter.OnOrderClickListener() {
                        @Override
                        public void onOrderClick(CompactQuoteBean item) {
                            PackageChooseDialog dialog = new PackageChooseDialog(RentalDetailActivity.this, getWindow(), mHandler, item) {
                                @Override
                                protected void onOrderClicked(CompactQuoteBean.PayClassifyBean price) {
                                    // No session id means not logged in: the price is stored and
                                    // login is opened, and onLoginSuccess later continues to
                                    // driver info.
                                    if (StringUtils.isEmpty(commonPreferenceDAO.getSessionId())) {
                                        RentalDetailActivity.this.price = price;
                                        Intent intent = new Intent(RentalDetailActivity.this,
                                                LoginActivity.class);
                                        IntentUtils.gotoLogin(RentalDetailActivity.this, intent);
                                    } else {
                                        goToDriverInfo(price);
                                    }
                                }
                            };
                            dialog.show();
                        }
                    });
                    listView.setAdapter(rentalPriceAdapter);
                    // Both view_bac and hiding_view only hide the panel; it stays inflated and is
                    // shown again on the next tap.
                    findViewById(R.id.view_bac).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePackage.setVisibility(View.GONE);
                        }
                    });
                    findViewById(R.id.hiding_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePackage.setVisibility(View.GONE);
                        }
                    });
                }
                morePackage.setVisibility(View.VISIBLE);
            }
        });
        otherContentRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reviewCount is above 0 only after a successful company request, so company is
                // set whenever the review screen opens.
                if (reviewCount > 0) {
                    gotoReviewActivity();
                }
            }
        });

    }

    @SuppressLint("NewApi")
    private void gotoReviewActivity() {
        Intent intent = new Intent();
        // The company id is passed as a string, and the labels are whichever list reviewLabelList
        // holds at tap time.
        intent.putExtra("companyId", company.getId() + "");
        intent.putExtra("hotelName", company.getName());
        intent.putExtra("module", "rental");
        intent.putExtra("reviewCount", company.getReviewCount());
        intent.putParcelableArrayListExtra("REVIEW_LABEL", reviewLabelList);
        intent.setClass(this, RentalReviewActivity.class);
        startActivity(intent);
    }

    /**
     * Fills four appendix rows (rental notes, insurance, licenses, order conditions); a row whose
     * data is null is neither filled nor made clickable.
     */
    private void setAppendixTitle(AppendixBean data) {
        // Ordinal labels taken in order; cursor advances only for note sections that are present,
        // so numbering has no gaps.
        String[] sequenceCn = getResources().getStringArray(R.array.order_detail_appendix);
        int cursor = 0;

        final RentalNoteBean rentalNote = data.getRentalNotes();
        StringBuffer strBuffer = new StringBuffer();
        if (rentalNote != null) {
            String[] noteItems = getResources().getStringArray(R.array.rental_detail_note_item);
            // The first three note sections are checked for null, the last two for empty strings.
            if (rentalNote.getReady() != null) {
                // Example: with no ready section but pickup and use-car present, the text is
                // sequenceCn[0] with noteItems[1], then sequenceCn[1] with noteItems[2].
                strBuffer.append(sequenceCn[cursor++]).append("、")
                        .append(noteItems[0]).append("  ");
            }
            if (rentalNote.getPickup() != null) {
                strBuffer.append(sequenceCn[cursor++]).append("、")
                        .append(noteItems[1]).append("  ");
            }
            if (rentalNote.getUseCar() != null) {
                strBuffer.append(sequenceCn[cursor++]).append("、")
                        .append(noteItems[2]).append("  ");
            }
            if (!StringUtils.isEmpty(rentalNote.getDropoff())) {
                strBuffer.append(sequenceCn[cursor++]).append("、")
                        .append(noteItems[3]).append("  ");
            }
            if (!StringUtils.isEmpty(rentalNote.getEnd())) {
                // No cursor increment here because this is the last note section.
                strBuffer.append(sequenceCn[cursor]).append("、")
                        .append(noteItems[4]).append("  ");
            }
            TextView tvRentalNote = (TextView) findView(R.id.tvTip);
            tvRentalNote.setText(strBuffer.toString());
            tvRentalNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentalDetailActivity.this, RentalNoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("note", rentalNote);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        strBuffer = new StringBuffer();
        final List<InsuranceExplainBean> insuranceExplains = data.getInsuranceExplain();
        if (insuranceExplains != null) {
            for (InsuranceExplainBean bean : insuranceExplains) {
                // Names are joined with a one-character separator after each, and the trailing one
                // is removed below.
                strBuffer.append(bean.getName()).append("、");
            }
            // An empty list leaves the text empty, and the row stays clickable and passes the
            // empty list on.
            if (strBuffer.length() > 0) {
                strBuffer.deleteCharAt(strBuffer.length() - 1);
            }
            TextView tvInsurance = (TextView) findView(R.id.tvInsurance);
            tvInsurance.setText(strBuffer.toString());
            tvInsurance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentalDetailActivity.this, InsuranceExplainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("insurance", (Serializable) insuranceExplains);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        if (data.getLicenseRequirements() != null && data.getLicenseRequirements().getLicenseSupport() != null) {
            final List<LicenseRequirementBean.LicenseSupportBean> licenseSupports = data.getLicenseRequirements().getLicenseSupport();
            strBuffer = new StringBuffer();
            for (LicenseRequirementBean.LicenseSupportBean licenseSupport : licenseSupports) {
                // Each entry is the first license name, plus "+" and the second name when present;
                // an entry with neither still adds a separator.
                if (licenseSupport.getFirstLicense() != null) {
                    strBuffer.append(licenseSupport.getFirstLicense().getName());
                }
                if (licenseSupport.getSecondLicense() != null) {
                    strBuffer.append('+').append(licenseSupport.getSecondLicense().getName());
                }
                strBuffer.append("、");
            }
            if (strBuffer.length() > 0) {
                strBuffer.deleteCharAt(strBuffer.length() - 1);
            }
            TextView tvLicense = (TextView) findView(R.id.tvLicense);
            tvLicense.setText(strBuffer.toString());
            tvLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentalDetailActivity.this, LicenseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("license", (Serializable) licenseSupports);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        strBuffer = new StringBuffer();
        final Map<String, OrderConditionBean> orderConditionMap = data.getOrderConditionMap();
        if (orderConditionMap != null) {
            // Titles follow the map's own iteration order, and null values are skipped.
            for (String key : orderConditionMap.keySet()) {
                OrderConditionBean orderCondition = orderConditionMap.get(key);
                if (orderCondition != null) {
                    strBuffer.append(orderCondition.getTitle()).append("、");
                }
            }
            if (strBuffer.length() > 0) {
                strBuffer.deleteCharAt(strBuffer.length() - 1);
            }
            TextView tvOrderClause = (TextView) findView(R.id.tvOrderClause);
            tvOrderClause.setText(strBuffer.toString());
            tvOrderClause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentalDetailActivity.this, OrderClauseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clause", (Serializable) orderConditionMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Tag request callback; success replaces reviewLabelList with the server's rental tags,
     * failure keeps the current list.
     */
    private RequestCallBack<ReviewTagsBean> tagsRequest = new RequestCallBack<ReviewTagsBean>() {
        @Override
        public void onSuccess(ReviewTagsBean reviewTags) {
            reviewLabelList = reviewTags.getRentalTags();
        }

        @Override
        public void onException(Throwable e) {

        }
    };
    private ArrayList<ReviewLabelEntity> reviewLabelList;
    /**
     * Requests the rental review tags for the company; company must already be set, so it is only
     * called from the company success handler.
     */
    private void initReviewLabelData() {
        final int companyId = company.getId();
        TravelApi.reviewTags(companyId + "", "rental", tagsRequest);
    }

    @Override
    protected void onDestroy() {
        // Both requests are cancelled so their callbacks stop touching this activity's views after
        // it is destroyed.
        super.onDestroy();
        request.cancelRequest();
        tagsRequest.cancelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Place and address lines share one map view built from the supplier's coordinates and
            // the rental's location names.
            case R.id.tvPickUpPlace:
            case R.id.tvPickUpAddress:
                SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
                // Coordinates are turned into strings by concatenation, since the search entity
                // takes latitude and longitude as strings.
                entity.setLat("" + supplierPrice.getPickUpLat());
                entity.setLng("" + supplierPrice.getPickUpLng());
                entity.setName_cn(rentalEntity.getPickUpNameCn());
                entity.setName(rentalEntity.getPickupNameEn());
                Intent intent = new Intent(this, RentalDetailMapActivity.class);
                Bundle bundle = new Bundle();
                // The map screen gets a SearchEntity under the "RENTALDETAIL" key, a different
                // type from the RentalItemBean this activity receives under the same key.
                bundle.putSerializable("RENTALDETAIL", entity);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvDropOffPlace:
            case R.id.tvDropOffAddress:
                entity = new SearchBean.SearchEntity();
                entity.setLat("" + supplierPrice.getDropOffLat());
                entity.setLng("" + supplierPrice.getDropOffLng());
                entity.setName_cn(rentalEntity.getDropOffNameCn());
                entity.setName(rentalEntity.getDropoffNameEn());
                intent = new Intent(this, RentalDetailMapActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("RENTALDETAIL", entity);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
