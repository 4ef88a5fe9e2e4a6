package com.tencent.vasd.utils.Observer;

import com.tencent.vasd.constants.ConstantEnum;

/**
 * A listener that EventManager tells of each event of the types it was added for, with no data,
 * with a status or with the event's data.
 */
public interface IObserver {

    void update(ConstantEnum.EventType eventType);

    void update(ConstantEnum.EventType eventType, int status);

    void update(ConstantEnum.EventType eventType, Object data);
}
