/*
 * Spring service that carries out the split operation by logging the parameters as JSON and
 * passing them unchanged to an injected TableHandlerProxy.
 */
package com.zennerix.component.mybatis.dbshunt.impl;

import com.zennerix.component.mybatis.dbshunt.DBstrategy;
import com.zennerix.component.mybatis.dbshunt.param.ShuntParam;
import com.zennerix.component.mybatis.dbshunt.strategy.TableHandlerProxy;
import com.zennerix.newidea.component.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DBstrategyImpl implements DBstrategy {
    private static final Logger log = LoggerFactory.getLogger(DBstrategyImpl.class);
    @Autowired
    private TableHandlerProxy tableHandlerProxy;

    @Override
    public void dbShunt(ShuntParam shuntParam) {
        // Logging comes before delegation, so the parameters are recorded even if the handler
        // throws.
        log.info("分表数据执行开始，shuntParam：{}", JSON.toJSONString(shuntParam));
        tableHandlerProxy.handleTableData(shuntParam);
    }
}
