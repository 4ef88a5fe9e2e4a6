/*
 * Keeps a map from event type to the observers added for it, and calls each observer's update
 * overload that matches the notifyEvent variant used, in the order the observers were added. A
 * single shared instance from getInstance means every caller registers into, and notifies from,
 * the same map.
 */
package com.tencent.vasd.utils.Observer;

import com.tencent.vasd.constants.ConstantEnum;

import java.util.ArrayList;
import java.util.HashMap;

public class EventManager {

    private static EventManager mInstance = null;
    /**
     * A list is created on the first add for a type and stays in the map, possibly empty, after
     * its observers are deleted.
     */
    HashMap<ConstantEnum.EventType, ArrayList<IObserver>> observersMap = new HashMap<>();

    private EventManager() {}

    public static EventManager getInstance() {

        if (EventManager.mInstance == null) {
            EventManager.mInstance = new EventManager();
        }

        return EventManager.mInstance;
    }

    public void add(IObserver observer, ConstantEnum.EventType type) {

        ArrayList<IObserver> result = null;
        if (this.observersMap.get(type) == null) {
            result = new ArrayList<IObserver>();
            this.observersMap.put(type, result);
        } else {
            result = this.observersMap.get(type);
        }
        // Duplicates are not checked, so an observer added twice for a type is updated twice per
        // event.
        result.add(observer);
    }

    public void delete(IObserver observer, ConstantEnum.EventType type) {

        ArrayList<IObserver> result = this.observersMap.get(type);
        if (result != null) {
            // Removes only the first matching entry.
            result.remove(observer);
        }
    }

    public void notifyEvent(ConstantEnum.EventType type) {

        ArrayList<IObserver> result = this.observersMap.get(type);
        if (result != null) {

            // An update that adds or deletes observers of this same type makes the for-each
            // iterator throw ConcurrentModificationException.
            for (IObserver observer : result) {
                observer.update(type);
            }
        }
    }

    public void notifyEvent(ConstantEnum.EventType type, int status) {

        ArrayList<IObserver> result = this.observersMap.get(type);
        if (result != null) {

            for (IObserver observer: result) {
                observer.update(type, status);
            }
        }
    }

    public void notifyEvent(ConstantEnum.EventType type, Object data) {

        ArrayList<IObserver> result = this.observersMap.get(type);
        if (result != null) {
            for (IObserver observer : result) {
                observer.update(type, data);
            }
        }
    }
}
