/*
 * Declares the single operation that splits a table's data as described by a ShuntParam.
 */
package com.zennerix.component.mybatis.dbshunt;

import com.zennerix.component.mybatis.dbshunt.param.ShuntParam;

public interface DBstrategy {

    /**
     * 分表数据
     *
     * @param shuntParam 分表参数
     */
    void dbShunt(ShuntParam shuntParam);
}
