package com.zennerix.component.bus.event;

import java.io.Serializable;

/**
 * <p>Title:事件对象</p>
 *
 *
 */
public interface IEventValue extends Serializable {
}
