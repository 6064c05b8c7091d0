/*
 * Binds order settings from properties under order.config.tb-open.order; each field keeps its
 * initial value when no matching property is set.
 */
package com.zennerix.component.tbk.order.config;

import com.zennerix.newidea.component.enums.AppNameEnum;

import java.util.Objects;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so other components can inject these values.
 */
@Component
@ConfigurationProperties("order.config.tb-open.order")
@Data
public class TbkOpenOrderProperties {
	/**
	 * 每页查询订单数量
	 */
	private Long queryPageSize = 10L;

	/**
     * 订单来源站点
     */
    private String site = Objects.toString(AppNameEnum.FOSSICKER);
    
    /**
     * 申请订单所用的账号站点ID
     */
    private String businessSiteId = "YOUR_BUSINESS_SITE_ID";
}
