/*
 * Blocking single-object source; a null return is reported as failure.
 */
package com.travel.koubei.http.common.domain.repository;

public interface IObjectSyncRepository<T> {
    T getData();
}
