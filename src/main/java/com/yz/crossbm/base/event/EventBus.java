package com.yz.crossbm.base.event;

import f.c.e_2;
import f.i_2;

/**
 * 事件总线
 */
public class EventBus {

    // Singleton instance
    private static EventBus instance;

    /**
     * Every post goes through this one subject. All subscribers receive every event and filter by
     * key themselves.
     */
    private final f.i.d_2<Event<?>, Event<?>> subject = new f.i.c_2<>(f.i.b_2.e());

    private EventBus() {
    }

    /**
     * Lazily created singleton; the second null check under the class lock keeps two threads from
     * each building an instance.
     */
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
     * Wraps key and value in a new Event; value may be of any type, and the receiver casts it.
     */
    public void post(String key, Object value) {
        Event event = new Event();
        event.key = key;
        event.value = value;
        post(event);
    }

    public f.b_2<Event<?>> asObservable() {
        return subject;
    }

    public static Builder forFragment(com.trello.rxlifecycle.d_2 fragment) {
        return new Builder(fragment);
    }

    public static Builder forActivity(com.trello.rxlifecycle.b_2 activity) {
        return new Builder(activity);
    }

    /**
     * Builds a subscription bound to one fragment or activity lifecycle that only passes events
     * whose key equals eventKey. If a fragment is set, its branch is taken.
     */
    public static class Builder {

        private com.trello.rxlifecycle.b_2 activity;
        private com.trello.rxlifecycle.d_2 fragment;
        private String eventKey;
        private f.c.b_2<? super Event<?>> onNext;
        private f.c.b_2<Throwable> onError;
        private com.trello.rxlifecycle.a_2 activityEvent;
        private com.trello.rxlifecycle.c_2 fragmentEvent;

        public Builder(com.trello.rxlifecycle.d_2 fragment) {
            this.fragment = fragment;
        }

        public Builder(com.trello.rxlifecycle.b_2 activity) {
            this.activity = activity;
        }

        public Builder withKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        /**
         * Sets only the activity end event. fragmentEvent has no setter, so the fragment branch
         * always takes the fragment.a() path.
         */
        public Builder untilEvent(com.trello.rxlifecycle.a_2 event) {
            this.activityEvent = event;
            return this;
        }

        public Builder onNext(f.c.b_2<? super Event<?>> onNext) {
            this.onNext = onNext;
            return this;
        }

        /**
         * The returned handle is dropped. Ending the subscription relies on the lifecycle binding.
         */
        public void subscribe() {
            createSubscription();
        }

        /**
         * Returns null when neither a fragment nor an activity was given.
         */
        public i_2 createSubscription() {
            if (fragment != null) {
                return EventBus.getInstance().asObservable()
                        .a(fragmentEvent == null ? fragment.a() : fragment.a(fragmentEvent))
                        .a(new e_2<Event<?>, Boolean>() {
                            @Override
                            public Boolean a(Event<?> event) {
                                // An event with a null key throws NullPointerException here. A
                                // builder without withKey never matches an event that has a
                                // non-null key.
                                return event.key.equals(eventKey);
                            }
                        })
                        .a(onNext, onError == null ? new f.c.b_2<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        } : onError);
            } else if (activity != null) {
                return EventBus.getInstance().asObservable()
                        .a(activityEvent == null ? activity.bindToLifecycle() : activity.bindUntilEvent(activityEvent))
                        .a(new e_2<Event<?>, Boolean>() {
                            @Override
                            public Boolean a(Event<?> event) {
                                return event.key.equals(eventKey);
                            }
                        })
                        .a(onNext, onError == null ? new f.c.b_2<Throwable>() {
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
