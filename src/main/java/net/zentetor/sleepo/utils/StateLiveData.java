/*
 * Extends `MutableLiveData` so that each value set is delivered once, even when an observer
 * subscribes again later.
 */
package net.zentetor.sleepo.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Live data for changes of state that act once: each value set reaches an observer once, so a
 * view created again later does not act on it a second time.
 */
public class StateLiveData<T> extends MutableLiveData<T> {
    /**
     * Raised by `setValue` and cleared by the first wrapped observer that receives the value; the
     * flag is shared, so with several observers only the first one called gets it.
     */
    private boolean pending;

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                // A new observer is handed the current value on subscribing, but it finds the flag
                // down and skips it.
                if (pending) {
                    pending = false;
                    observer.onChanged(value);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        // Raised before `super.setValue`, which notifies active observers at once, so their
        // wrappers find it up.
        pending = true;
        super.setValue(value);
    }
}
