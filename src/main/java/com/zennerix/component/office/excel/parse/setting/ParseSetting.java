package com.zennerix.component.office.excel.parse.setting;

import java.util.List;

import lombok.Data;

/**
 * excel解析配置
 */
@Data
public class ParseSetting {

    /**
     * 解析成的实体类
     */
    private Class<?> entityClasz;

    /**
     * 读取的表头
     */
    private List<ParseHeader> heads;

    /**
     * true按表头标题匹配列，false按列下标
     */
    private boolean headerModel;
}
