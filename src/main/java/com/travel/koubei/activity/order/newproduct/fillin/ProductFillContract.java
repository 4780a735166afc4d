/*
 * Holds only the view interface that ProductFillPresenter calls; the outer class has no members of
 * its own and serves as a namespace.
 */
package com.travel.koubei.activity.order.newproduct.fillin;

import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.widget.TwoColumnTable;

import java.util.List;

/**
 * The order fill-in screen (newproduct) as ProductFillPresenter drives it.
 */
public class ProductFillContract {

    public interface ProductFillView {
        /**
         * Gets label and value rows; the presenter leaves out every row whose value is empty.
         */
        void showExplain(List<TwoColumnTable.Item> items);

        /**
         * Gets the presenter's own list, so slots the screen edits are the same objects the
         * presenter checks and sends.
         */
        void showTravellers(List<TravellersBean.TravellerEntity> travellerList);

        void showQuestions(List<SaleItemLimitBean.LimitEntity.QuestionsEntity.QuestionEntity> questions);

        void fillContact(UserOrderBlankBean.ContactEntity contactEntity);

        /**
         * No contact is kept on the device yet: it is fetched from the account.
         */
        void loadOrderBlank();

        void showLoading();

        /**
         * Also called when order posting ends, whether it failed or succeeded.
         */
        void onLoadSuccess();

        void showNoNetwork();

        void showPosting();

        /**
         * Gets ready-made text, either a coupon count hint or the chosen coupon's value and
         * module.
         */
        void showCouponType(String text);

        /**
         * Gets a price already formatted with two decimals, such as 70.00.
         */
        void showPrice(String text);

        /**
         * isPlace is the bundle flag, passed through unchanged.
         */
        void onOrderSubmitted(ProductOrderBean.OrderEntity orderBean, boolean isPlace);

        void showToast(int resId);

        /**
         * position indexes the list given to showTravellers.
         */
        void updateTraveller(TravellersBean.TravellerEntity traveller, int position);
    }
}
