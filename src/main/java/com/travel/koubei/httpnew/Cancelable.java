/*
 * Implementations decide what stopping means; callers only call cancel.
 */
package com.travel.koubei.httpnew;

/**
 * A request that can be called off before its answer arrives.
 */
public interface Cancelable {

    void cancel();
}
