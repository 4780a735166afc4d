/*
 * View contract for a list screen that also receives a map of supplier details keyed by string.
 */
package com.travel.koubei.activity.transfer.carsearch;

import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.structure.presentation.ui.IBaseListView;

import java.util.List;
import java.util.Map;

public interface ICarSearch<T> extends IBaseListView<T> {
    void showList(List<T> list, Map<String, SearchCarBean.SupplierBean> map);
}
