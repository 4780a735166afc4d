/*
 * Callbacks a currency conversion screen implements: loading and no-network states, the latest
 * rate text, both currency labels and both amount fields.
 */
package com.travel.koubei.activity.tools.ratechoose.view;

public interface IRateConvertView {

    void startLoading();
    void closeLoading();
    void showNoWifi();
    /** 更新最新汇率 */
    void showUpdateRate(String rateDesc);
    /** 设置币种和国家文本 */
    void setCurrencyText(String leftCountry, String leftCurrency, String rightCountry, String rightCurrency);
    /** 左侧金额变化 */
    void onFromMoneyChanged(String money);
    /** 右侧金额变化 */
    void onToMoneyChanged(String money);

}
