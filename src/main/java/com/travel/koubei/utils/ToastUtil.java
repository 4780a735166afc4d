package com.travel.koubei.utils;

/**
 * The older screens' name of the app's toast helper: show, centerShow and threadShow are
 * ToastUtils'.
 */
public class ToastUtil extends ToastUtils {
}
