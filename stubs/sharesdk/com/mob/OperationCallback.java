/*
 * Stand-in for the MobSDK core: the result callback of submitPolicyGrantResult.
 */
package com.mob;

public abstract class OperationCallback<T> {

    public OperationCallback() {
    }

    public void onComplete(T data) {
    }

    public void onFailure(Throwable throwable) {
    }
}
