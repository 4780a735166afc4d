/*
 * Labels a data load's result: empty, no further data, or full.
 */
package com.travel.koubei.http;

public enum DataStatus {
    NO_DATA,    //空数据
    NO_MORE_DATA,   //无更多数据
    FULL_DATA;
}
