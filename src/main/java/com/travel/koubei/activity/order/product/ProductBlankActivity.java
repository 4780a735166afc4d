/*
 * Collects the contact person's details, one entry per purchased ticket and optional question
 * answers, then submits a product order. onCreate builds the traveller entries from the sale
 * item's options, pre-fills the contact fields from stored data and, when the item needs limits,
 * fetches them; the limit result decides how many traveller rows and which question rows are
 * shown. Tapping a traveller row opens ProductTravellerActivity, and its result is copied back
 * into the entry at selectedTravellerIndex. confirm validates the fields in a fixed order, builds
 * the traveller, leader and answer strings only for the "lixing" site, and sends the order. Edits
 * to the contact fields set flags that are reported to Umeng on back, title-back and submit.
 */
package com.travel.koubei.activity.order.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ProductQuestionAdapter;
import com.travel.koubei.adapter.ProductTravelAdapter;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.service.dao.HotelBlankDao;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品预订-信息填写页
 */
public class ProductBlankActivity extends ProductBlankBaseActivity{
	private EditText contactLastNameCn;
	private EditText contactFirstNameCn;
	private EditText contactLastNameZn;
	private EditText contactFirstNameZn;
	private EditText contactPhone;
	private EditText contactEmail;
	private NoScrollListview travellerListView;
	private NoScrollListview questionListView;
	private LinearLayout productInfoLayout;
	private LinearLayout productQuestionLayout;

	
	/**
	 * Replaced in onCreate by the sale item's site name; it is only ever compared,
	 * case-insensitively, with "lixing" in confirm.
	 */
	private String siteName = "NULL"; //站点名
	
	// 存放TravellersBean的列表对象
	private List<TravellersBean.TravellerEntity> travellers = new ArrayList<TravellersBean.TravellerEntity>();

	/**
	 * onActivityResult acts only when both this request code and RESULT_TRAVELLER match.
	 */
	private static final int REQUEST_TRAVELLER = 110; // 资料填写返回页进入，请求码
	private static final int RESULT_TRAVELLER = 666; // 资料填写返回页进入，返回码

	/**
	 * Stays null until the limit request succeeds; confirm checks for null before reading
	 * questions, and the row click passes it on as it is.
	 */
	private SaleItemLimitBean saleItemLimit; // 确认详情返回的所有资料限制用户信息
	/**
	 * Null until the limit request succeeds, so confirm checks it for null before building
	 * traveller strings.
	 */
	private SaleItemLimitBean.LimitEntity.TravelerLimitsEntity travelerLimits; // 用户填写资料必要信息类
	private ProductTravelAdapter travellerAdapter; // 游客资料列表适配器
	/**
	 * Set by the row click and read in onActivityResult to pick the entry that receives the
	 * returned data.
	 */
	private int selectedTravellerIndex; // 记录被选中的items
	/**
	 * Set only in confirm, after every question row has a non-empty answer; otherwise it stays
	 * null when the order is sent.
	 */
	private String questionAnswers; // 问题集回答全部信息
	private ProductQuestionAdapter questionAdapter; // 问题集适配器
	/**
	 * Non-null only while the row at defaultIndex is the one being edited, so only that row's
	 * traveller screen gets the contact details.
	 */
	private UserOrderBlankBean.ContactEntity contactInfo; // 联系人信息

	private String cancellationText; // 商品退订策略
	private HttpAsync limitRequest; // 获取订单提交限制请求

	/**
	 * Row 0 is the traveller marked as leader and the one whose edit screen receives the contact
	 * details.
	 */
	private final int defaultIndex = 0; //第一次默认填入的游客index
	/**
	 * Set to true on any text change after the listeners are attached, and never reset, so a later
	 * edit back to the old value still counts as a change.
	 */
	private boolean firstNameChanged, lastNameChanged, phoneChanged, emailChanged, amended; // 记录是否改过内容
	
	//定义存储游客信息数据的bean
	private TravellersBean travellersBean = new TravellersBean();
	
	/**
	 * The layout is set before super.onCreate, and base-class fields such as saleItemBean are read
	 * only after it returns; with no extras the page closes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (null == extras) {
			finish();
			return;
		}
		setContentView(R.layout.activity_product_order_blank_1);
		super.onCreate(savedInstanceState);
		pageName = "商品预订——信息填写";
		cancellationText = extras.getString("cancellation"); // 商品退订策略
		siteName = saleItemBean.getSiteName(); // 确认订单接口站点

		setupViews();
		// Must run before the limit request is sent, because loadSuccess trims and marks the
		// entries this builds.
		buildTravellerEntries();

		// A need-limit value of 1 shows both sections and fetches the limits; for any other value
		// both stay hidden and confirm sends empty traveller strings.
		if (1 == saleItemBean.getNeedLimit()) {// 判断此商品是否需要填写购票人信息
			productInfoLayout.setVisibility(View.VISIBLE);
			productQuestionLayout.setVisibility(View.VISIBLE);

			// 用户填写资料选择信息初始化
			createLimitRequest();
			TravelApi.fetchSaleItemLimit(saleItemBean.getId(), limitRequest);
		} else {
			productInfoLayout.setVisibility(View.GONE);
			productQuestionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取订单提交限制请求
	 */
	private void createLimitRequest() {
		// Created once and kept, so the retry listener sends the same request object again.
		if (null == limitRequest) {
			limitRequest = new HttpAsync() {

				@Override
				public void httpStart() {
					// The waiting layout is inflated from its ViewStub on the first start only;
					// later starts reuse it.
					if (null == waitingLayout) {
						ViewStub viewStub = (ViewStub) findViewById(R.id.waitingLayout);
						waitingLayout = (WaitingLayout) viewStub.inflate();
						waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

							@Override
							public void onRestart() {
								TravelApi.fetchSaleItemLimit(saleItemBean.getId(), limitRequest);
							}

						});
					}
					waitingLayout.startLoading();

				}

				@Override
				public void loadSuccess(BaseEntity baseEntity) {
					waitingLayout.successfulLoading(); // 成功加载
					saleItemLimit = (SaleItemLimitBean) baseEntity; // 得到返回的数据
					travelerLimits = saleItemLimit.getLimit().getTraveler_limits();

					// Example: options with 2 adults and 1 child give 3 entries; if not every
					// traveller is needed, only entry 0 is kept, and if a leader is needed, entry
					// 0 is marked as leader.
					if (travelerLimits.isNeed_traveler_info()) {
						if (!travelerLimits.isNeed_all_traveler()) {
							// 若只要填写联系人信息，则删除掉游客列表的其余联系人
							TravellersBean.TravellerEntity temp = travellers.get(0);
							travellers.clear();
							travellers.add(temp);
						}
						if (travelerLimits.isNeed_leader()) {
							// 若填写联系人信息，默认第一个游客为联系人
							travellers.get(defaultIndex).setIsLeader(true);
						}
						travellerAdapter = new ProductTravelAdapter(ProductBlankActivity.this, travellers, false);
						travellerListView.setAdapter(travellerAdapter);
					} else {
						productInfoLayout.setVisibility(View.GONE);
						// Clearing the list makes confirm skip the traveller checks, since it
						// requires a non-empty list.
						travellers.clear();
					}

					// The question section is hidden when the limit has no questions object or an
					// empty question list; questionAdapter then stays unset.
					if (saleItemLimit.getLimit().getQuestions() == null) {
						productQuestionLayout.setVisibility(View.GONE);
					} else {
						// 填写问题集
						List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> questionList = saleItemLimit.getLimit().getQuestions().getQuestion();
						if (questionList != null && questionList.size() > 0) {
							questionAdapter = new ProductQuestionAdapter(ProductBlankActivity.this, questionList);
							questionListView.setAdapter(questionAdapter);
						} else {
							productQuestionLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void exception() {
					waitingLayout.showNoWifi();
				}

			};
		}}

	/**
	 * For each option, a summary row is added only when its count is above zero, then that many
	 * traveller entries are made, each with the option's name, crowd type and a specification list
	 * holding the option id. Example: adult ×2 and child ×1 give rows "* 2" and "* 1" and three
	 * entries, adults first.
	 */
	private void buildTravellerEntries() {
		List<SaleItemDetailBean.SaleItemBean.OptionsEntity> optionsEntities = saleItemBean.getOptions();
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.product_number);

		for (int i = 0; i < optionsEntities.size(); i++) {
			SaleItemDetailBean.SaleItemBean.OptionsEntity e = optionsEntities.get(i);
			if (e.getNum() > 0) {
				View view = getLayoutInflater().inflate(R.layout.activity_product_blank_number_items, null);

				TextView clientName = (TextView) view.findViewById(R.id.number_type); // 购票类型
				TextView clientNumbers = (TextView) view.findViewById(R.id.number_num); // 购票数量

				clientName.setText(e.getName());
				clientNumbers.setText("* " + e.getNum());
				parentLayout.addView(view);
			}

			for (int i1 = 0; i1 < e.getNum(); i1++) {
				TravellersBean.TravellerEntity t = new TravellersBean.TravellerEntity();
				TravellersBean.TravellerEntity.SpecificationsEntity s = new TravellersBean.TravellerEntity.SpecificationsEntity();
				List<String> id = new ArrayList<String>();
				id.add(e.getId());
				t.setName(e.getName());
				s.setSpecification(id);
				t.setCrowd_type(e.getCrowd_type());
				t.setSpecifications(s);
				travellers.add(t);
			}
		}
	}

	@Override
	protected void findView() {
		super.findView();
		// 初始化界面控件
		productInfoLayout = (LinearLayout) findView(R.id.product_info_layout);
		productQuestionLayout = (LinearLayout) findView(R.id.product_question_layout);
		contactPhone = (EditText) findView(R.id.contact_phone);
		contactEmail = (EditText) findView(R.id.contact_email);
		contactLastNameCn = (EditText) findView(R.id.contact_last_name_cn);
		contactFirstNameCn = (EditText) findView(R.id.contact_first_name_cn);
		contactLastNameZn = (EditText) findView(R.id.contact_last_name_zn);
		contactFirstNameZn = (EditText) findView(R.id.contact_first_name_zn);
		travellerListView = (NoScrollListview) findView(R.id.product_info);
		questionListView = (NoScrollListview) findView(R.id.product_question);
	}

	/**
	 * Fills both Chinese and English name fields, phone and email from the stored contact data.
	 */
	private void fillContact(HotelBlankDao orderBlankDao) {
		contactPhone.setText(orderBlankDao.getPhone());
		contactLastNameCn.setText(orderBlankDao.getLastnamecn());
		contactFirstNameCn.setText(orderBlankDao.getFirstnamecn());
		contactEmail.setText(orderBlankDao.getEmail());
		contactFirstNameZn.setText(orderBlankDao.getFirstName());
		contactLastNameZn.setText(orderBlankDao.getLastName());
	}

	@Override
	public void onBackPressed() {
		reportContactEvent(); // umeng点
		super.onBackPressed();
	}

	// 提交事件到Umeng平台
	private void reportContactEvent() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("firstName", Boolean.valueOf(firstNameChanged).toString()); // 中文名firstName
		map.put("lastName", Boolean.valueOf(lastNameChanged).toString()); // 中文姓
		map.put("phone", Boolean.valueOf(phoneChanged).toString()); // 电话
		map.put("email", Boolean.valueOf(emailChanged).toString()); // 邮箱
		map.put("amend", Boolean.valueOf(amended).toString()); // 是否改动
		MobclickAgent.onEvent(context, "product_blank_contact", map);
	}

	// 创建界面布局
	private void setupViews() {
		// Filled before any listener is attached, so the stored values do not set the change
		// flags.
		fillContact(new HotelBlankDao(this));
		// 中文姓改变，同时英文姓相应得改变
		contactLastNameCn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastNameChanged = true;
				amended = true;

				// Only text that is wholly Chinese is converted; the pinyin gets an upper-case
				// first letter and overwrites the English surname field. Example: a pinyin result
				// "zhang" is written as "Zhang".
				if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
					String v = PinyinUtils.getPinYin(s.toString());

					if (!TextUtils.isEmpty(v)) {
						String text = v.substring(0, 1).toUpperCase(); // 首字母大写
						text += v.substring(1);
						contactLastNameZn.setText(text);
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
		// 中文名改变，同时英文名相应得改变
		contactFirstNameCn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				firstNameChanged = true;
				amended = true;

				// Same conversion as for the surname, but written to the English first-name field.
				if (!TextUtils.isEmpty(s) && StringUtils.isAllChinese(s.toString())) {
					String v = PinyinUtils.getPinYin(s.toString());
					if (!TextUtils.isEmpty(v)) {
						String text = v.substring(0, 1).toUpperCase();
						text += v.substring(1);
						contactFirstNameZn.setText(text);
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
		// 邮箱改变，记录改动
		contactEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				emailChanged = true;
				amended = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 电话改变，记录改动
		contactPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phoneChanged = true;
				amended = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The title back button calls finish directly, which does not go through onBackPressed, so
		// the event is reported here as well.
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitleLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportContactEvent(); // umeng点
				finish();
			}
		});

		((TextView) findViewById(R.id.product_name)).setText(productNameString); // 商品名称

		// 1.套餐描述；若无套餐描述，则显示名称
		String combo = saleItemBean.getName_cn();//中文的商品名称
		if (TextUtils.isEmpty(combo)) {
			combo = saleItemBean.getName();
		}
		if (TextUtils.isEmpty(combo)) {
			findViewById(R.id.product_combo_line).setVisibility(View.GONE);
			findViewById(R.id.product_combo_layout).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.product_combo)).setText(combo);
		}

		// 2.出行日期
		if (TextUtils.isEmpty(dateString)) {
			findViewById(R.id.product_time_line).setVisibility(View.GONE);
			findViewById(R.id.product_time_layout).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.product_time)).setText(dateString);
		}

		// 3.商品退订策略
		if (TextUtils.isEmpty(cancellationText)) {
			findViewById(R.id.product_cancel_line).setVisibility(View.GONE);
			findViewById(R.id.product_cancel_layout).setVisibility(View.GONE);
		} else {
			// 处理退订策略
			String[] arr = cancellationText.split("<br>");
			StringBuilder sb = new StringBuilder();
			int index = 1;
			for (String cell : arr) {
				if (!TextUtils.isEmpty(cell)) {
					sb.append(index++).append(".").append(cell).append("\n");// 编号拼接每条策略
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}

			((TextView) findViewById(R.id.product_cancel)).setText(sb.toString());
		}

		travellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// “填写”按钮
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The contact snapshot is taken from the current field text at tap time, not from
				// stored data.
				selectedTravellerIndex = position;
				contactInfo = null;
				if (position == defaultIndex) {
					contactInfo = new UserOrderBlankBean.ContactEntity();

					contactInfo.setContactEmail(contactEmail.getText().toString());
					contactInfo.setContactMobile(contactPhone.getText().toString());

					contactInfo.setFirstName(contactFirstNameZn.getText().toString());
					contactInfo.setLastName(contactLastNameZn.getText().toString());
					contactInfo.setFirstNameCn(contactFirstNameCn.getText().toString());
					contactInfo.setLastNameCn(contactLastNameCn.getText().toString());
				}

				// Sends the limits, the tapped entry, the contact snapshot (null for rows other
				// than 0) and the row index under these keys.
				Intent intent = new Intent(ProductBlankActivity.this, ProductTravellerActivity.class);
				Bundle bundle = new Bundle();
				// 商品预订——信息填写——购票人信息
				bundle.putSerializable("jump_to_platform", saleItemLimit);
				bundle.putSerializable("jump_to_platform_sitename", travellers.get(position));
				bundle.putSerializable("jump_to_platform_name", contactInfo);
				bundle.putInt("jump_to_platform_id", selectedTravellerIndex);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_TRAVELLER); // 游客填写返回页进入，请求码
			}
		});
	}

	// 底部”确定“按钮，填写联系人信息，检查提交订单
	@Override
	protected void confirm() {
		String cnFName = getInputText(contactFirstNameCn); // 填写联系人——中文名
		String cnLName = getInputText(contactLastNameCn); // 中文姓

		// 提示框：简单条件判断
		if (cnLName.length() <= 0) {
			contactLastNameCn.setError(getString(R.string.confirm_tip_lastname));
			contactLastNameCn.requestFocus();
		} else if (cnLName.contains(" ")) {
			contactLastNameCn.setError(getString(R.string.confirm_tip_name_));
			contactLastNameCn.requestFocus();
		} else if (cnFName.length() <= 0) {
			contactFirstNameCn.setError(getString(R.string.confirm_tip_firstname));
			contactFirstNameCn.requestFocus();
		} else if (cnFName.contains(" ")) {
			contactFirstNameCn.setError(getString(R.string.confirm_tip_name_));
			contactFirstNameCn.requestFocus();
		} else {
			String enFName = getInputText(contactFirstNameZn); // 填写联系人——英文名
			String enLName = getInputText(contactLastNameZn); // 英文姓

			if (enLName.length() <= 0) {
				contactLastNameZn.setError(getString(R.string.confirm_tip_lastname));
				contactLastNameZn.requestFocus();
			} else if (enLName.contains(" ")) {
				contactLastNameZn.setError(getString(R.string.confirm_tip_name_));
				contactLastNameZn.requestFocus();
			} else if (enFName.length() <= 0) {
				contactFirstNameZn.setError(getString(R.string.confirm_tip_firstname));
				contactFirstNameZn.requestFocus();
			} else if (enFName.contains(" ")) {
				contactFirstNameZn.setError(getString(R.string.confirm_tip_name_));
				contactFirstNameZn.requestFocus();
			} else {
				String senderEmail = getInputText(contactEmail); // 邮箱验证

				if (senderEmail.length() <= 0) {
					contactEmail.setError(getString(R.string.confirm_tip_email));
					contactEmail.requestFocus();
				} else if (!StringUtils.isEmail(senderEmail)) {
					contactEmail.setError(getString(R.string.confirm_tip_email_error));
					contactEmail.requestFocus();
				} else {

					String senderPhone = getInputText(contactPhone); // 电话验证
					if (senderPhone.length() <= 0) {
						contactPhone.setError(getString(R.string.confirm_tip_phone));
						contactPhone.requestFocus();
					} else if (!StringUtils.isMobileNO(senderPhone)) {
						contactPhone.setError(getString(R.string.confirm_tip_phone_error));
						contactPhone.requestFocus();

					} else {
						String travellerInfo = ""; // 游客信息
						String contactInfo = ""; // 用户联系人信息

						// 只有lixing站点需要提交游客信息与问题集
						if ("lixing".equalsIgnoreCase(siteName)) {
							// 游客信息空判断
							if (travelerLimits != null && travelerLimits.isNeed_traveler_info() && travellers.size() > 0) {
								// 每位游客都必须填写姓名
								for (TravellersBean.TravellerEntity traveller : travellers) {
									// Every entry must have a surname or first name; one blank
									// entry shows a toast and stops the submit.
									if (TextUtils.isEmpty(traveller.getSurname() + traveller.getFirstname())) {
										ToastUtils.show(ProductBlankActivity.this, R.string.product_tip);
										return;
									}
								}

								// 需要所有游客信息
								if (travelerLimits.isNeed_all_traveler()) {
									// 是否需要填写leader信息
									if (travelerLimits.isNeed_leader()) {
										// The leader is serialized as the contact string and the
										// others as the traveller string. The leader is taken out
										// only while the bean is built and put back at index 0, so
										// the list order is kept. Example: 3 entries give a
										// contact from entry 0 and travellers from entries 1 and
										// 2; with one entry the traveller string stays "".
										TravellersBean.TravellerEntity leader = travellers.get(0);
										contactInfo = leader.toString(); // 用户联系人信息

										if (travellers.size() > 1) {
											travellers.remove(0);
											travellersBean.setTraveller(travellers);
											travellerInfo = travellersBean.toString();
											travellers.add(0, leader);
										}

									} else {
										// Without a leader, the whole list is serialized directly
										// as the traveller string.
										travellerInfo = travellers.toString(); // 游客信息
									}
								} else { // 只需第一位游客信息
									// Only entry 0 is sent: as the contact when a leader is
									// needed, otherwise wrapped alone as the traveller list.
									TravellersBean.TravellerEntity traveller = travellers.get(0);

									// 是否需要填写leader信息
									if (travelerLimits.isNeed_leader()) {
										contactInfo = traveller.toString(); // 用户联系人信息
									} else {
										List<TravellersBean.TravellerEntity> list = new ArrayList<TravellersBean.TravellerEntity>();
										list.add(traveller);
										travellersBean.setTraveller(list);
										travellerInfo = travellersBean.toString(); // 游客信息
									}
								}
							}

							// 填写问题集答案
							SaleItemLimitBean.LimitEntity.QuestionsEntity question = saleItemLimit == null ? null : saleItemLimit.getLimit().getQuestions();
							if (question != null) {
								List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> questionList = question.getQuestion();
								if (questionList != null && questionList.size() > 0) {
									// Walks the question list's child views by position; rows of
									// view type 0 take their answer from the tag of the chosen
									// traveller's name view, and the other rows take it from their
									// text field. The first empty row stops the submit.
									for (int i = 0; i < questionListView.getChildCount(); i++) {
										View view = questionListView.getChildAt(i);
										int viewType = questionAdapter.getItemViewType(i);
										if (viewType == 0) {
											TextView user = (TextView) view.findViewById(R.id.traveller_name);

											String travellerFirstName = user.getText().toString();// firstName
											if (TextUtils.isEmpty(travellerFirstName)) {
												ToastUtils.show(ProductBlankActivity.this, R.string.product_tip2);
												return;
											} else {
												questionList.get(i).setMyAnswer((String) user.getTag());
											}
										} else {
											EditText editText = (EditText) view.findViewById(R.id.blank_question);
											String answer = editText.getText().toString(); // 用户填写问题回复

											if (TextUtils.isEmpty(answer)) {
												editText.setError(getString(R.string.product_tip3));
												editText.requestFocus();
												return;
											}
											questionList.get(i).setMyAnswer(answer);
										}
									}
									// Serialized only after every row has set its answer.
									questionAnswers = question.toString();
								}
							}
						}

						String skuName = saleItemBean.getName_cn();
						// Falls back to the plain name when the Chinese name is empty.
						skuName = TextUtils.isEmpty(skuName) ? saleItemBean.getName() : skuName;

						reportContactEvent(); // umeng点
						// The cancellation text comes from the first option, and the response is
						// handled by the base class's request.
						com.travel.koubei.http.TravelApi.productOrderCreate(preferenceDAO.getSessionId(), saleItemBean.getId(), saleItemBean.getSiteName(), skuName,
								dateString, saleItemBean.getPrice(), totalPrice, optionString, cnFName, cnLName, enFName, enLName, senderPhone, senderEmail,
								saleItemBean.getOptions().get(0).getCancellation(), questionAnswers, contactInfo, travellerInfo, couponId, "", "", "", "", "", request);
					}
				}
			}
		}
	}

	// 游客资料填写返回，更新对应游客信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned fields are copied into the existing entry, not put in its place, so the
		// name, crowd type, specifications and leader flag made earlier are kept. A null returned
		// entry is replaced by a blank one, which clears the copied fields.
		if (requestCode == REQUEST_TRAVELLER && resultCode == RESULT_TRAVELLER) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				TravellersBean.TravellerEntity traveller = (TravellersBean.TravellerEntity) bundle.getSerializable("jump_to_platform_sitename");

				if (null == traveller) {
					traveller = new TravellersBean.TravellerEntity(); // 创建为空
				}

				TravellersBean.TravellerEntity s = travellers.get(selectedTravellerIndex);
				s.setIdentity_num(traveller.getIdentity_num());
				s.setFirstname(PinyinUtils.firstToUpper(traveller.getFirstname())); // 名字
				s.setSurname(PinyinUtils.firstToUpper(traveller.getSurname())); // 姓
				s.setBirth(traveller.getBirth()); // 生日
				s.setIdentity_type(traveller.getIdentity_type()); // 证件类型
				s.setIdentity_expire_date(traveller.getIdentity_expire_date()); // 证件有效期

				// A gender equal to the product_gender string becomes "MALE", any other non-empty
				// value "FEMALE", and an empty value is stored unchanged.
				String temp = traveller.getGender();
				if (!TextUtils.isEmpty(temp)) {
					if (getString(R.string.product_gender).equalsIgnoreCase(temp)) {
						temp = "MALE";
					} else {
						temp = "FEMALE";
					}
				}
				s.setGender(temp);
				s.setNationality_code(traveller.getNationality_code()); // 国籍
				s.setPhone(traveller.getPhone()); // 电话
				travellerAdapter.notifyDataSetChanged(); // 通知 listView 更新数据
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
