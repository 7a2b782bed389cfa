/* Stand-in for the SDK's obfuscated blocking callback: a() waits for the answer, then returns it or throws the failure. */
package com.ralrelix.internal.f;

import java.util.concurrent.CountDownLatch;

public class a_2<T> implements com.ralrelix.proximity.a_2<T> {
    private final CountDownLatch answered = new CountDownLatch(1);
    private T result;
    private String failure;

    @Override
    public void onResult(T result) {
        this.result = result;
        answered.countDown();
    }

    @Override
    public void onError(int code, String message) {
        failure = code + " " + message;
        answered.countDown();
    }

    public T a() throws Exception {
        answered.await();
        if (failure != null) {
            throw new Exception(failure);
        }
        return result;
    }
}
