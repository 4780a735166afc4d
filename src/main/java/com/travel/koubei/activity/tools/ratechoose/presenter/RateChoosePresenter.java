/*
 * Drives the currency-picker screen. The flag says which choice is being made: 1 for the source
 * currency, 2 for the target, 3 for the default currency. getNameList loads both name lists off
 * the main thread and hands them to the view. checkRateDb checks whether rates are cached and
 * passes that to updateRate, which fetches and stores fresh rates only in default-currency mode.
 * choiceFinish saves the picked names into preferences for the chosen slot, recomputes the stored
 * default rate in mode 3, and then closes the page.
 */
package com.travel.koubei.activity.tools.ratechoose.presenter;

import com.travel.koubei.activity.tools.ratechoose.db.ExchangeNameListDbImpl;
import com.travel.koubei.activity.tools.ratechoose.db.ExchangeRateListDbImpl;
import com.travel.koubei.activity.tools.ratechoose.db.ExchangeRateSaveDbImpl;
import com.travel.koubei.activity.tools.ratechoose.logic.ParseNetRateLogicImpl;
import com.travel.koubei.activity.tools.ratechoose.view.IRateChooseView;
import com.travel.koubei.bean.ExchangeBean;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

/**
 * 转换名称选择器Presenter
 */
public class RateChoosePresenter extends AndroidPresenter {

	private IRateChooseView mView;
	
	// 起始币种1；目标币种2；默认币种3
	private int flag;
	/**
	 * Created on the first updateRate call and reused afterwards; cancelNet cancels through it.
	 */
	private RequestCallBack<ExchangeBean> request;
	
	public RateChoosePresenter(IRateChooseView view, int flag) {
		this.mView = view;
		this.flag = flag;
	}
	
	/**
	 * 转换名称列表创建
	 */
	public void getNameList() {
		ListSyncInteractorImpl nameListSyncInteractor = new ListSyncInteractorImpl(mExecutor,
				mMainThread, new IListInteractor.CallBack() {

			@Override
			public void onListRetrievingStarted() {
				
			}

			@Override
			public void onListRetrievedSuccess(List t) {
				// Index 0 is the hot list and index 1 the full list, as built by
				// ExchangeNameListDbImpl.
				List exchangeHotNameList = (List) t.get(0);
				List exchangeNameList = (List) t.get(1);
				mView.onExchangeNameListRetrieved(exchangeHotNameList, exchangeNameList);
			}

			@Override
			public void onListRetrievedFailed(String errorMessage) {
				
			}
		}, new ExchangeNameListDbImpl());
		
		nameListSyncInteractor.execute();
	}
	
	/**
	 * 检查汇率数据更新
	 */
	public void checkRateDb() {
		ListSyncInteractorImpl exchangeListInteractor = new ListSyncInteractorImpl(mExecutor,
				mMainThread, new IListInteractor.CallBack() {

			@Override
			public void onListRetrievingStarted() {
				
			}

			@Override
			public void onListRetrievedSuccess(List t) {
				// An empty rate table means nothing can be shown yet, so loading and no-network
				// feedback appear only in that case; otherwise the refresh runs silently.
				boolean isShowWaiting = t.size() == 0 ? true : false;
				updateRate(isShowWaiting);
			}

			@Override
			public void onListRetrievedFailed(String errorMessage) {
				
			}
		}, new ExchangeRateListDbImpl());
		
		exchangeListInteractor.execute();
	}
	
	/**
	 * 保存重置后的汇率
	 * @param isShowWaiting 是否显示加载中
	 */
	public void updateRate(final boolean isShowWaiting) {
		// Modes 1 and 2 never fetch rates; only default-currency mode refreshes them.
		if(flag == 3) {
			// The callback is built only once, so it keeps the isShowWaiting value from the first
			// call even when later calls pass a different one.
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
						if(isShowWaiting) {
							mView.closeLoading();
						}
						// The parsed rates are stored through saveRate, which runs the write on
						// the executor.
						parseRate(response.getList().getResources());
						return true;
					}
				};
			}

			TravelApi.exchangeAll(request);
		}
	}
	
	/**
	 * 解析汇率数据
	 */
	private void parseRate(List resourcesEntityList) {
		// Parsing runs on whichever thread delivers isSpecial; only the database write goes
		// through the executor.
		ParseNetRateLogicImpl parseNetRateLogicImpl = new ParseNetRateLogicImpl(resourcesEntityList);
		List<ExchangeEntity> exchangeEntityList = parseNetRateLogicImpl.getList();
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
	 * 转换名称选择结束
	 */
	public void choiceFinish(String cn, String en) {
		CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();
		switch (flag) {
		case 1:
			commonPreferenceDAO.setExchangeFromCn(cn);
			commonPreferenceDAO.setExchangeFromEn(en);
			break;
		case 2:
			commonPreferenceDAO.setExchangeToCn(cn);
			commonPreferenceDAO.setExchangeToEn(en);
			break;
		case 3:
			commonPreferenceDAO.setDefaultCurrenryCN(cn);
			commonPreferenceDAO.setDefaultCurrenryEn(en);
			
			// This must come after the default English name is stored, because
			// initRateExchangeData reads it back from preferences.
			initRateExchangeData(commonPreferenceDAO);
			break;

		default:
			break;
		}
		// The page closes for every flag, including values outside 1 to 3.
		mView.pageFinish();
	}
	
	/**
	 * 重置默认转换率
	 */
	private void initRateExchangeData(CommonPreferenceDAO commonPreferenceDAO) {
		// Stores the default currency's units per yuan as price(USD/default) / price(USD/CNY). For
		// example, USD/CNY 7.0 and USD/EUR 0.9 give 0.9 / 7.0 ≈ 0.1286. A side whose entry is
		// missing stays 1, so a default of USD gives 1 / 7.0.
		double numerator = 1;
		String numeratorName = "USD/CNY";
		double denominator = 1;
		
		ExchangeDAO exchangeDAO = new ExchangeDAO();
		// Reads the rate table directly on the calling thread, not through the executor.
		List<ExchangeEntity> exchangeList = exchangeDAO.query(null, "", new String[] {}, null);
		
		for (int i = 0; i < exchangeList.size(); i++) {
			ExchangeEntity entity = exchangeList.get(i);
			if(numeratorName.equals(entity.getName())) {
				// The price is narrowed to float before it is stored in the double, so the
				// numerator keeps only float precision.
				numerator = (float) entity.getPrice();
				break;
			}
		}
		
		String denominatorName = "USD/" + commonPreferenceDAO.getDefaultCurrenryEn();
		if("USD/USD".equals(denominatorName)) {
			denominator = 1;
		}
		for (int i = 0; i < exchangeList.size(); i++) {
			ExchangeEntity entity = exchangeList.get(i);
			if(denominatorName.equals(entity.getName())) {
				denominator = entity.getPrice();
				break;
			}
		}
		
		// The ratio is narrowed to float again, because preferences store it as a float.
		commonPreferenceDAO.setExchangeRate((float) (denominator/numerator));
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
