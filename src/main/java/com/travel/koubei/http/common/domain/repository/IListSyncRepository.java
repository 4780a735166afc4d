/*
 * Blocking list source; the sync interactor treats a null return as failure.
 */
package com.travel.koubei.http.common.domain.repository;

import java.util.List;

public interface IListSyncRepository<T>{
    List<T> getList();
}
