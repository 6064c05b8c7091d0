/*
 * Pairs an order number with the order's creation time at the source.
 */
package com.zennerix.component.tbk.order.model.dto;

import java.util.Date;

import lombok.Data;

@Data
public class LongTimeNoCheckOrderInfo {
	private String orderSn;
	private Date sourceOrderCreateTime;
}
