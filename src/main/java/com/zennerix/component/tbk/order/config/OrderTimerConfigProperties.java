package com.zennerix.component.tbk.order.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 订单定时任务的 cron 配置
 */
@Component
@ConfigurationProperties("order.config.timer")
@Data
public class OrderTimerConfigProperties {
    /**
     * 每2分钟拉取订单
     */
    private String pullOrderCron = "0 0/2 * * * ?";

    /**
     * 每半天拉取订单
     */
    private String pullOrderByDayCron = "0 0 0/12 * * ?";

    /**
     * 每日同步订单状态
     */
    private String updateOrderStatusCron = "0 0 1 * * ?";

    /**
     * 每日拉取维权订单
     */
    private String orderRefundCron = "0 0 2 * * ?";

    /**
     * 每月结算购物订单返利
     */
    private String orderCommissionSettleCron = "0 0 3 1 * ?";

    /**
     * 每日拉取多麦联盟美团订单
     */
    private String duomaiMeituanOrderSyncDaysCron = "0 0 4 * * ?";

    /**
     * 每月结算美团订单返佣
     */
    private String duomaiMeituanOrderCommissionSettleMonthCron = "0 0 5 1 * ?";

    /**
     * 每日饿了么订单状态同步和佣金结算
     */
    private String eleOrderStatusSyncAndCommissionSettleDaysCron = "0 0 6 * * ?";
}
