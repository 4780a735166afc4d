/*
 * Runs the currency converter. It loads cached rates synchronously, shows the last update time,
 * and builds a lookup over those rates; it then always fetches fresh rates and stores them. Every
 * conversion goes through USD: each side's price is the USD rate of its currency, and an amount
 * typed in one box becomes the other box's text. isSetFrom records which box is being edited, so
 * only the matching setFromMoney or setToMoney call does anything. setCurrency must run first so
 * that fromPrice and toPrice are loaded.
 */
package com.travel.koubei.activity.tools.ratechoose.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.travel.koubei.activity.tools.ratechoose.db.ExchangeNameListDbImpl;
import com.travel.koubei.activity.tools.ratechoose.db.ExchangeNameSearchDbImpl;
import com.travel.koubei.activity.tools.ratechoose.db.ExchangeRateListDbImpl;
import com.travel.koubei.activity.tools.ratechoose.db.ExchangeRateSaveDbImpl;
import com.travel.koubei.activity.tools.ratechoose.logic.CurrencyPriceLogicImpl;
import com.travel.koubei.activity.tools.ratechoose.logic.ParseNetRateLogicImpl;
import com.travel.koubei.activity.tools.ratechoose.view.IRateConvertView;
import com.travel.koubei.bean.ExchangeBean;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 转换计算器Presenter
 */
public class RateConvertPresenter extends AndroidPresenter {

	private IRateConvertView mView;
	private CommonPreferenceDAO commonPreferenceDAO;
	private RequestCallBack<ExchangeBean> request;
	private CurrencyPriceLogicImpl currencyPriceLogic;
	/**
	 * The pattern allows at most four fraction digits and drops trailing zeros, e.g. 12.5 gives
	 * "12.5" and 0.123456 gives "0.1235".
	 */
	private DecimalFormat df;
	
	// 设置转换数字的币种true为from false为to
	private boolean isSetFrom;
	/**
	 * USD rates of the current source and target currencies. Both stay 0 until setCurrency runs,
	 * and a currency missing from the list gets 1.
	 */
	private double fromPrice;
	private double toPrice;
	
	public RateConvertPresenter(IRateConvertView rateConvertView) {
		this.mView = rateConvertView;
		commonPreferenceDAO = new CommonPreferenceDAO();
		df = new DecimalFormat("###.####");
	}
	
	/**
	 * 加载数据库数据
	 * 更新网络数据
	 */
	public void getRateData() {
		
		ExchangeRateListDbImpl exchangeRateListDbImpl = new ExchangeRateListDbImpl();
		// Reads the cache on the caller's thread, not through the executor.
		List<ExchangeEntity> exchangeList = exchangeRateListDbImpl.getList();
		
		boolean isShowWaiting = exchangeList.size() == 0 ? true : false;
		if (!isShowWaiting) {
			String updateTime = commonPreferenceDAO.getRateUpdateTime();
			if (!TextUtils.isEmpty(updateTime)) {
				mView.showUpdateRate(updateTime);
			}
			
			buildCalculator(exchangeList);
		}
		
		// The network refresh runs whether or not cached rates exist.
		updateRate(isShowWaiting);
	}
	
	/**
	 * 保存最新汇率数据
	 */
	@SuppressLint("SimpleDateFormat")
	public void updateRate(final boolean isShowWaiting) {
		// Built only on the first call, so its callbacks keep the first isShowWaiting value.
		if(request == null) {
			request = new RequestCallBack<ExchangeBean>() {

				@Override
				public boolean isToast() {
					return false;
				}
				
				@Override
				public void onSuccess(ExchangeBean t) {
				}
				
				@Override
				public void onStart() {
					if(isShowWaiting) {
						mView.startLoading();
					}
				}
				
				@Override
				public void onException(Throwable t) {
					if(isShowWaiting) {
						mView.showNoWifi();
					}
				}
				
				@Override
				public boolean isSpecial(ExchangeBean response) {
					// 保存更新时间
					SimpleDateFormat forrmater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					String mydate = forrmater.format(curDate);
					// The update time is saved in "yyyy/MM/dd HH:mm" form before the rates are
					// parsed.
					commonPreferenceDAO.setRateUpdateTime(mydate);
					mView.showUpdateRate(mydate);
					
					parseRate(response.getList().getResources());
					
					// Only on the first-load path does the screen get its currencies and a
					// starting value. The target box is set to 1, so the source box shows what one
					// unit of the target costs.
					if(isShowWaiting) {
						mView.closeLoading();
						
						// Must come before setToMoney so that fromPrice and toPrice are set.
						setCurrency();
						setTo();
						setToMoney("1");
					}
					
					return true;
				}
			};
		}

		TravelApi.exchangeAll(request);
	}
	
	/**
	 * 解析汇率数据
	 */
	private void parseRate(List resourcesEntityList) {
		ParseNetRateLogicImpl parseNetRateLogicImpl = new ParseNetRateLogicImpl(resourcesEntityList);
		List<ExchangeEntity> exchangeEntityList = parseNetRateLogicImpl.getList();
		
		// The lookup is built before the save. If cached rates already built it, these fresh rates
		// are stored but not used for conversions in this presenter.
		buildCalculator(exchangeEntityList);
		saveRate(exchangeEntityList);
	}
	
	/**
	 * 保存汇率数据
	 */
	private void saveRate(List<ExchangeEntity> resourcesEntityList) {
		ObjectSyncInteractorImpl objectInteractorImpl = new ObjectSyncInteractorImpl(mExecutor, mMainThread,
			new IObjectInteractor.CallBack() {

			@Override
			public void onObjectRetrievingStarted() {
				
			}

			@Override
			public void onObjectRetrievedSuccess(Object t) {
			}

			@Override
			public void onObjectRetrievedFailed(String errorMessage) {
			}
		}, new ExchangeRateSaveDbImpl(resourcesEntityList));

		objectInteractorImpl.execute();
	}

	/**
	 * 构造转换率计算器
	 */
	private void buildCalculator(List<ExchangeEntity> exchangeList) {
		// Only the first list passed in is kept; later lists are ignored.
		if(currencyPriceLogic == null) {
			currencyPriceLogic = new CurrencyPriceLogicImpl(exchangeList);
		}
	}

	/**
	 * 获取相应币值
	 */
	private double getPrice(String currency) {
		// Falls back to 1 while no lookup exists.
		double price = 1;
		
		if(currencyPriceLogic != null) {
			currencyPriceLogic.currency = currency;
			price = currencyPriceLogic.getData();
		}
		
		return price;
	}
	
	/**
	 * 设置起始币值
	 */
	private void setFromCurrency(String currency) {
		fromPrice = getPrice(currency);
	}
	
	/**
	 * 设置目标币值
	 */
	private void setToCurrency(String currency) {
		toPrice = getPrice(currency);
	}
	
	/**
	 * 根据起始币值设置目标币值
	 */
	public void setFromMoney(String fromString) {
		// Acts only while the source box is being edited and rates are loaded, so updates from the
		// other box do not echo back.
		if (isSetFrom && currencyPriceLogic != null) {
			if (TextUtils.isEmpty(fromString)) {
				mView.onToMoneyChanged("");
			} else {
				double fromNum = 0;
				try {
					// Unparsable text leaves the amount at 0, which displays as "0".
					fromNum = Double.valueOf(fromString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// Converts to USD, then to the target. For example, fromPrice 7.0, toPrice 0.9 and
				// an amount of 100 give 100 / 7.0 × 0.9 ≈ 12.857, shown as "12.8571".
				double toNum = 1.0f / fromPrice * fromNum * toPrice;
				mView.onToMoneyChanged(df.format(toNum));
			}
		}
	}
	
	/**
	 * 根据目标币值设置起始币值
	 */
	public void setToMoney(String toAmount) {
		if (!isSetFrom && currencyPriceLogic != null) {
			if (TextUtils.isEmpty(toAmount)) {
				mView.onFromMoneyChanged("");
			} else {
				double toNum = 0;
				try {
					toNum = Double.valueOf(toAmount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// The same conversion in reverse. For example, toPrice 0.9, fromPrice 7.0 and an
				// amount of 1 give 1 / 0.9 × 7.0 ≈ 7.7778.
				double fromNum = 1.0f / toPrice * toNum * fromPrice;
				mView.onFromMoneyChanged(df.format(fromNum));
			}
		}
	}
	
	/**
	 * 设置起始输入框
	 */
	public void setFrom() {
		this.isSetFrom = true;
	}
	
	/**
	 * 设置目标输入框
	 */
	public void setTo() {
		this.isSetFrom = false;
	}
	
	/**
	 * 设置当前币种
	 */
	public void setCurrency() {
		String fromEn = commonPreferenceDAO.getExchangeFromEn();
		setFromCurrency(fromEn);
		
		String toEn = commonPreferenceDAO.getExchangeToEn();
		setToCurrency(toEn);
		
		String toCn = "";
		ExchangeNameSearchDbImpl exchangeNameSearchDbImpl = new ExchangeNameSearchDbImpl();
		exchangeNameSearchDbImpl.kw = toEn;
		// The first matching row is taken, and it may be any currency whose Chinese name contains
		// toEn or whose English name starts with it. An empty result makes get(0) throw, which
		// moves to the fallback.
		try {
			List<ExchangeNameEntity> exchangeNameList = exchangeNameSearchDbImpl.getList();
			toCn = exchangeNameList.get(0).getNameCn();
		} catch (Exception e) {
			// The fallback rebuilds the name lists, which also rewrites the name table, and scans
			// the full list at index 1 for an exact English match.
			ExchangeNameListDbImpl exchangeNameListDbImpl = new ExchangeNameListDbImpl();
			
			List<ExchangeNameEntity> exchangeNameList = (List<ExchangeNameEntity>) exchangeNameListDbImpl.getList().get(1);
			Iterator<ExchangeNameEntity> iterator = exchangeNameList.iterator();
			while(iterator.hasNext()) {
				ExchangeNameEntity exchangeNameEntity = iterator.next();
				if(toEn.equals(exchangeNameEntity.getName())){
					toCn = exchangeNameEntity.getNameCn();
					break;
				}
			}
		}
		
		// The source's Chinese name comes from preferences, while the target's is looked up above.
		mView.setCurrencyText(commonPreferenceDAO.getExchangeFromCn(), fromEn, toCn, toEn);
	}
	
	/**
	 * 取消请求
	 */
	public void cancelNet() {
		if (request != null) {
			request.cancelRequest();
		}
	}
}
