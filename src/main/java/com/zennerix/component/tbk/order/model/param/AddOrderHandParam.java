/*
 * Lombok @Data bean holding an order's item, trade, timing and fee fields, with generated getters,
 * setters, equals, hashCode and toString.
 */
package com.zennerix.component.tbk.order.model.param;

import lombok.Data;

@Data
public class AddOrderHandParam {
    private String alipayTotalPrice;
    private Long itemId;
    private String itemImg;
    private String itemPrice;
    private String itemTitle;
    private Long relationId;
    private Long specialId;
    private String tkCreateTime;
    private String tkEarningTime;
    private Long tkStatus;
    private String tradeId;
    private String tradeParentId;
    private String pubSharePreFee;
    private String pid;
    /**
     * Primitive int, so an unset type reads as 0, while the unset Long fields read as null.
     */
    private int type;
}
