package com.travel.koubei.utils;

/**
 * Short name of {@link ToastUtils}: T.show(..), T.showShort(..) and the other calls are
 * ToastUtils' own methods.
 */
public class T extends ToastUtils {
}
