/*
 * Stand-in for the event bus com.hhh.liveeventbus, which no registry serves. Each key is a
 * LiveData: observers are lifecycle-aware and, as with the library, get only the events posted
 * after they subscribe.
 */
package com.hhh.liveeventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public final class LiveEventBus {

    private static final LiveEventBus DEFAULT = new LiveEventBus();

    private final Map<String, Observable<Object>> bus = new HashMap<>();

    public static LiveEventBus getDefault() {
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<Object> observable = bus.get(key);
        if (observable == null) {
            observable = new Observable<>();
            bus.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    /** Untyped, as the library's: its observers may take the value as whatever type they expect. */
    @SuppressWarnings("rawtypes")
    public Observable with(String key) {
        return with(key, Object.class);
    }

    public static class Observable<T> extends MutableLiveData<T> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        public void post(T value) {
            mainHandler.post(() -> setValue(value));
        }

        public void postDelay(T value, long delay) {
            mainHandler.postDelayed(() -> setValue(value), delay);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            int subscribedAt = version;
            super.observe(owner, value -> {
                if (version > subscribedAt) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
