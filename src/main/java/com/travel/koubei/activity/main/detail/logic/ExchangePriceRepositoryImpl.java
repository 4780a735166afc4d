/*
 * Converts a stored price into a Price for display. Prices stay in CNY unless the user's default
 * currency differs, in which case the preference exchange rate is applied. Either way the amount
 * goes through the per_money string.
 */
package com.travel.koubei.activity.main.detail.logic;

import android.content.Context;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.main.detail.domain.model.Price;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public class ExchangePriceRepositoryImpl implements IObjectSyncRepository<Price>{
    private String price;
    private CommonPreferenceDAO commonPreferenceDAO;

    public ExchangePriceRepositoryImpl(String price) {
        this.price = price;
        commonPreferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
    }

    @Override
    public Price getData() {
        return getPrice();
    }

    private Price getPrice() {
        String priceChar = null;
        String priceNum = null;
        Context context = MtaTravelApplication.getInstance();
        // An empty, null or exactly "0" price yields null instead of a Price. A value like "0.0"
        // does not match this check.
        if(!TextUtils.isEmpty(price) && !price.equals("0"))
        {
            if(!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn()))
            {
                priceChar = commonPreferenceDAO.getDefaultCurrenryEn();
                // The price must parse as a float. The result is rounded to two decimals; for
                // example, 100 at rate 0.14 gives round(1400)/100.0, shown as "14.0".
                float priceFloat = Float.parseFloat(price) * commonPreferenceDAO.getExchangeRate();
                priceNum = context.getString(R.string.per_money,(Math.round(priceFloat*100)/100.0)+"");
            }
            else
            {
                // In CNY the original text is kept unchanged and priceChar stays null.
                priceNum = context.getString(R.string.per_money,price);
            }
        }
        return priceNum == null ? null : new Price(priceChar, priceNum);
    }
}
