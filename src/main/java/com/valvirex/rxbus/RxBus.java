package com.valvirex.rxbus;

import android.log.L;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message bus, with optional sticky support.
 * <p>Advantages</p>
 * <li>handy to use</li>
 * <li> filtering support</li>
 * <li> support sticky by default</li>
 * <li> support the concept of scheduler: event can be posted and subscribed on specified thread</li>
 */
public class RxBus {

    /**
     * Events are pushed through a PublishSubject, so only observers subscribed at post time
     * receive a plain post; sticky replay comes from stickyEvents instead.
     */
    private final Subject<BusEvent> subject;
    /**
     * Holds at most one sticky event per id; a later postSticky with the same id replaces the
     * earlier one. ConcurrentHashMap rejects null keys and values, so a posted event must be
     * non-null.
     */
    private final Map<Integer, BusEvent> stickyEvents;
    private final boolean debug;
    private final Scheduler scheduler;
    private final boolean checkOrder;

    private RxBus(Scheduler scheduler, boolean debug, boolean checkOrder) {
        this.scheduler = scheduler;
        this.debug = debug;
        this.checkOrder = checkOrder;
        subject = PublishSubject.<BusEvent>create().toSerialized();
        stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * post a event to all active subscribers
     *
     * @param event an event instance
     */
    public void post(BusEvent event) {
        L.i("Rxbus","post: " + event);
        subject.onNext(event);
    }

    /**
     * post a sticky event to all active(or future) subscribers
     *
     * @param stickyEvent an event instance
     */
    public void postSticky(BusEvent stickyEvent) {
        L.i("Rxbus", "postSticky: " + stickyEvent);
        // The map is updated before emitting, so a subscriber that attaches during the emit still
        // finds the sticky event in the map.
        stickyEvents.put(stickyEvent.getId(), stickyEvent);
        subject.onNext(stickyEvent);
    }

    /**
     * subscribe a event with given order of subscriber
     *
     * @param interests array of event types, index of them in the array indicate the order
     * @param observer  subscriber of the event
     * @return A Disposable which can be used to dispose the subscriber
     */
    public Disposable subscribe2(Integer[] interests, Consumer<BusEvent> observer) {
        return subscribeOnScheduler(interests, observer, scheduler);
    }

    /**
     * subscribe event with custom scheduler
     *
     * @param interests array of event id
     * @param observer  subscriber of the event
     * @return A Disposable which can be used to dispose the subscriber
     */
    public Disposable subscribeOnScheduler(final Integer[] interests, Consumer<BusEvent> observer, Scheduler subscribeScheduler) {
        if (checkOrder) {
            // With checkOrder on, interests must already be in ascending order; {3, 1} throws
            // IllegalArgumentException while {1, 3} passes.
            checkInterestsOrdered(interests);
        }
        // A null scheduler falls back to the bus scheduler, which build() sets to Schedulers.io()
        // when none was given.
        final Scheduler schedulerToUse = subscribeScheduler == null ? scheduler : subscribeScheduler;
        // Sticky events are replayed first, one per interest that has one, in the order of the
        // interests array. This subscription's Disposable is not returned, so disposing the result
        // stops only the live stream.
        subscribeFiltered(observer, Observable.fromArray(interests)
                .observeOn(schedulerToUse)
                .filter(stickyEvents::containsKey)
                .map(stickyEvents::get)
                .filter(RxBus::isNonNullEvent));
        // Live events pass through only when their id is somewhere in interests; each post is
        // filtered again for every subscriber.
        return subscribeFiltered(observer, observeFiltered(event -> matchesInterests(interests, event), schedulerToUse));
    }

    private boolean matchesInterests(Integer[] interests, BusEvent event) throws Exception {
        return indexOfInterest(interests, event.getId()) >= 0;
    }

    private int indexOfInterest(Integer[] orderedInterests, int eventTag) {
        for (int i = 0; i < orderedInterests.length; i++) {
            // This compares an Integer with an int, so the element is unboxed; a null entry in
            // interests throws NullPointerException.
            if (orderedInterests[i] == eventTag) {
                return i;
            }
        }
        return -1;
    }

    private Disposable subscribeFiltered(final Consumer<BusEvent> observer, Observable<BusEvent> busEventObservable) {
        Observable<BusEvent> busObservable = busEventObservable;
        if (debug) {
            // The log step runs before the observer on the same emission, so a debug bus logs each
            // dispatch just ahead of delivering it.
            busObservable = busObservable.doOnNext(wrapWithLog(observer));
        }
        return busObservable.subscribe(observer);
    }

    private Consumer<BusEvent> wrapWithLog(Consumer<BusEvent> consumer) {
        return event -> logDispatch(consumer, event);
    }

    private static void logDispatch(Consumer consumer, BusEvent event) throws Exception {
        L.d("Rxbus", String.format("dispatch event %s to %s", event, consumer));
    }

    /**
     * Subscribe events of a specified id
     */
    public Observable<BusEvent> observe(final Integer eventId) {
        // Emits the stored sticky event for eventId, if there is one, and then concatenates the
        // live stream. Live posts made before the sticky part completes are not buffered.
        Observable<BusEvent> busEventObservable = Observable
                .just(eventId)
                .filter(stickyEvents::containsKey)
                .map(stickyEvents::get)
                .filter(RxBus::isNonNull)
                .concatWith(observeFiltered(event -> matchesId(eventId, event), scheduler));

        return debug ? busEventObservable.doOnNext((Consumer<BusEvent>) RxBus::logEvent) : busEventObservable;
    }

    private static boolean matchesId(Integer eventId, BusEvent event) throws Exception {
        // Integer == int unboxes eventId, so the ids are compared by value and a null eventId
        // throws NullPointerException.
        return eventId == event.getId();
    }

    private static void logEvent(BusEvent event) throws Exception {
        L.d("Rxbus", String.format("dispatch event %s", event));
    }

    private Observable<BusEvent> observeFiltered(Predicate<BusEvent> predicate,
                                                 Scheduler scheduler) {
        return subject
                .observeOn(scheduler)
                .filter(predicate);
    }

    private void checkInterestsOrdered(Integer[] interests) {
        // The array is sorted on a copy so the caller's array is never reordered.
        Integer[] copy = Arrays.copyOf(interests, interests.length);
        Arrays.sort(copy);
        if (!Arrays.equals(copy, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    /**
     * remove all sticky events
     */
    public void removeAllStickies() {
        L.i("Rxbus", "removeAllStickies");
        // Clearing affects only future replays; events that were already delivered are not
        // recalled.
        stickyEvents.clear();
    }


    private static boolean isNonNull(BusEvent event) throws Exception {
        return event != null;
    }

    private static boolean isNonNullEvent(BusEvent event) throws Exception {
        return event != null;
    }

    public static class Builder {

        private Scheduler scheduler;
        private boolean debug;
        private boolean checkOrder;

        public Builder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public RxBus build() {
            // checkOrder and debug are never set by the builder, so both stay false.
            return new RxBus(this.scheduler == null ? Schedulers.io() : this.scheduler, debug, checkOrder);
        }
    }
}
