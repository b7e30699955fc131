/*
 * Process-wide event bus built on an RxJava PublishSubject wrapped in a SerializedSubject, so
 * posts from several threads are delivered one at a time. Producers call post with a string key
 * and a value. Consumers get a Builder from forActivity or forFragment, set the key and handler,
 * and subscribe. Subscribing binds the stream to the component's lifecycle and filters it by key.
 * Subscribers receive only events posted after they subscribe, since nothing is replayed.
 */
package com.yz.crossbm.base.event;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线
 */
public class EventBus {

    // Singleton instance
    private static EventBus instance;

    /**
     * The serializing wrapper is needed because a PublishSubject must not receive concurrent
     * onNext calls.
     */
    private final Subject<Event<?>, Event<?>> subject = new SerializedSubject<>(PublishSubject.<Event<?>>create());

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Event<?> event) {
        subject.onNext(event);
    }

    /**
     * Uses the raw Event type so any value is accepted; receivers cast it back with getValue.
     */
    public void post(String key, Object value) {
        Event event = new Event();
        event.key = key;
        event.value = value;
        post(event);
    }

    public Observable<Event<?>> asObservable() {
        return subject;
    }

    public static Builder forFragment(FragmentLifecycleProvider fragment) {
        return new Builder(fragment);
    }

    public static Builder forActivity(ActivityLifecycleProvider activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private ActivityLifecycleProvider activity;
        private FragmentLifecycleProvider fragment;
        private String eventKey;
        private Action1<? super Event<?>> onNext;
        /**
         * No setter assigns this field, so it stays null and createSubscription always uses the
         * printing handler.
         */
        private Action1<Throwable> onError;
        private ActivityEvent activityEvent;
        private FragmentEvent fragmentEvent;

        public Builder(FragmentLifecycleProvider fragment) {
            this.fragment = fragment;
        }

        public Builder(ActivityLifecycleProvider activity) {
            this.activity = activity;
        }

        public Builder withKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        /**
         * Sets only the activity end event. fragmentEvent has no setter, so the fragment branch
         * always takes the fragment.bindToLifecycle() path.
         */
        public Builder untilEvent(ActivityEvent event) {
            this.activityEvent = event;
            return this;
        }

        public Builder onNext(Action1<? super Event<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        /**
         * Discards the returned Subscription, leaving its disposal to the lifecycle binding.
         */
        public void subscribe() {
            createSubscription();
        }

        /**
         * Each constructor fills one provider. The fragment branch is checked first; with a null
         * provider neither branch runs and null is returned.
         */
        public Subscription createSubscription() {
            if (fragment != null) {
                // bindToLifecycle ends the stream at the event opposite to the current lifecycle
                // state at subscribe time, for example subscribing in onCreate ends at onDestroy.
                return EventBus.getInstance().asObservable()
                        .compose(fragmentEvent == null ? fragment.<Event<?>>bindToLifecycle() : fragment.<Event<?>>bindUntilEvent(fragmentEvent))
                        .filter(new Func1<Event<?>, Boolean>() {
                            @Override
                            public Boolean call(Event<?> event) {
                                // Only events whose key equals the builder's key pass; a null
                                // eventKey lets none through.
                                return event.key.equals(eventKey);
                            }
                        })
                        .subscribe(onNext, onError == null ? new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        } : onError);
            } else if (activity != null) {
                return EventBus.getInstance().asObservable()
                        .compose(activityEvent == null ? activity.<Event<?>>bindToLifecycle() : activity.<Event<?>>bindUntilEvent(activityEvent))
                        .filter(new Func1<Event<?>, Boolean>() {
                            @Override
                            public Boolean call(Event<?> event) {
                                return event.key.equals(eventKey);
                            }
                        })
                        .subscribe(onNext, onError == null ? new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        } : onError);
            }
            return null;
        }
    }


}
