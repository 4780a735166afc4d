/*
 * Pairs the order fill-in screen with its presenter: View lists the callbacks the presenter
 * drives, and Presenter is an empty interface that FillPresenter implements.
 */
package com.travel.koubei.activity.order.product.fillin;

import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.widget.TwoColumnTable;

import java.util.List;

public class FillContract {

    /**
     * Callbacks FillPresenter uses to render product rows, contacts, travellers, questions, prices
     * and coupon labels, and to show progress and errors; showWaiting and postWaiting are each
     * followed by hidingWaiting when their request succeeds.
     */
    interface View {
        void showPickDrop(boolean pickup_on_demand, boolean dropoff_on_demand);

        void hideOversea();

        void initBaseInfo(List<TwoColumnTable.Item> itemList);

        void initContacts(List<ContactBean.ContactsBean> contactsBeen);

        void submitSuccess(ProductOrderBean.OrderEntity orderEntity, boolean isPlace);

        void showError();

        void addTravellers(List<TravellersBean.TravellerEntity> travellers, boolean singleOption);

        void addQuestions(List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> list);

        void updateTotalPrice(String shopPrice, String totalPrice, String couponM);

        void updateCouponType(String format);

        /**
         * positon is the index into the presenter's traveller list of the entry that was just
         * updated.
         */
        void travellerInfoChange(TravellersBean.TravellerEntity travellerEntity, int positon);

        void hidingWaiting();

        void showToast(int resId);

        void showWaiting();

        void postWaiting();
    }

    interface Presenter {

    }
}
