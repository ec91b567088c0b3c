/*
 * Generic one-method callback receiving each emitted value of type T.
 */
package com.gallarex.utils.httputil;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
