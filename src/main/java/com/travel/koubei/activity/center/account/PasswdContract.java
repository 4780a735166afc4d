/*
 * Groups empty View and Presenter interfaces; PassedPresenter implements one and holds the other.
 */
package com.travel.koubei.activity.center.account;

public class PasswdContract {
    interface View{

    }
    interface Presenter{

    }
}
