/*
 * Pairs a currency code with a formatted amount. The code is null when the price stays in CNY, as
 * ExchangePriceRepositoryImpl builds it.
 */
package com.travel.koubei.activity.main.detail.domain.model;

public class Price {
    private String priceChar;
    private String priceNum;

    public Price(String priceChar, String priceNum) {
        this.priceChar = priceChar;
        this.priceNum = priceNum;
    }

    public String getPriceNum() {
        return priceNum;
    }

    public String getPriceChar() {
        return priceChar;
    }
}
