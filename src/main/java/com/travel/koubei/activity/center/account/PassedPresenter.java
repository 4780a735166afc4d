/*
 * Holds a passwd view, a phone string and a country code that defaults to 86, and defines no
 * presenter behaviour.
 */
package com.travel.koubei.activity.center.account;

public class PassedPresenter implements PasswdContract.Presenter {
    private PasswdContract.View psdView;
    private String phoneStr,currentCode="86";
    public PassedPresenter(PasswdContract.View psdView, String phoneStr) {
        super();
        this.psdView=psdView;
        this.phoneStr=phoneStr;
    }

}
