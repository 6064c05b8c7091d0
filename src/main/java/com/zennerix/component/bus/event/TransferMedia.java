/*
 * Carries a value as its class name plus JSON text; Lombok generates the accessors.
 */
package com.zennerix.component.bus.event;

import lombok.Data;

/**
 * 远程事件传递的值：值的类名及其 JSON
 */
@Data
public class TransferMedia {

    private String className;

    private String jsonValue;
}
