/*
 * Process-wide event bus: getInstance lazily builds one RxBus using double-checked locking on a
 * volatile field, and post pushes any object into its serialized PublishSubject.
 */
package com.zaldemex.link.bus;

import io.reactivex.subjects.Subject;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    /**
     * Serialized so that posts from different threads never deliver overlapping onNext calls.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private static volatile RxBus instance;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object obj) {
        subject.onNext(obj);
    }
}
