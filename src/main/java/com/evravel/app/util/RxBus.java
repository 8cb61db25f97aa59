/*
 * Keeps, under one lock, a map from each tag to the subjects registered for it. register adds a
 * subject and returns it, post pushes to every subject under the tag, and unregister removes one
 * and drops an emptied tag.
 */
package com.evravel.app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A tagged event bus: each register(tag) gives a stream of the values posted under that tag
 * until it is unregistered. getInstance() and get() are the same bus.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized Observable<Object> register(Object tag) {
        // toSerialized lets posts from different threads reach a subscriber one at a time.
        Subject<Object> subject = PublishSubject.<Object>create().toSerialized();
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        list.add(subject);
        return subject;
    }

    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            // remove uses equals, so the observable passed in has to be the one register returned.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public synchronized void post(Object tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            // The loop runs over a copy, so a subscriber that registers or unregisters from inside
            // onNext doesn't disturb it.
            for (Subject<Object> subject : new ArrayList<>(list)) {
                subject.onNext(content);
            }
        }
    }
}
