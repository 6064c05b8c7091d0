package com.zennerix.component.tbk.order.model.param;

import lombok.Builder;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 获取平台佣金参数
 */
@Data
@Builder
public class GetPlatformCommissionParam {

    /**
     * 商品id
     */
    private Long goodsId;

    /**
     * 佣金金额
     */
    private BigDecimal commissionPrice;



    /**
     * 渠道码
     */
    private String specialId;


    /**
     * 到联盟的渠道id
     */
    private String relationId;


    /**
     * 支付金额
     */
    private BigDecimal payPrice;

    /**
     * 商品数量
     */
    private Long goodsNum;


}
