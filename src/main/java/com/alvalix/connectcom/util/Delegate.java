/*
 * Generic callback that receives either a typed success result or a typed failure.
 */
package com.alvalix.connectcom.util;

public interface Delegate<SuccessType, FailType> {
    void requestSuccess(SuccessType resultObject);
    void requestFailure(FailType errorObject);
}
