/*
 * handleTableData first ensures the log table exists and computes the start day of the newest
 * period to move. It then probes backwards one period at a time while older cut-offs still have
 * rows, and replays those periods oldest first through moveData. moveData copies and deletes rows
 * in batches until no row at or before the period's end remains. It creates the target table on
 * first use and records it in the log table. All counts and cut-offs come from endOf, so every
 * comparison uses the last second of a period.
 */
package com.zennerix.component.mybatis.dbshunt.strategy;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.zennerix.component.mybatis.dbshunt.entity.ShuntTableLog;
import com.zennerix.component.mybatis.dbshunt.mapper.DBShuntMapper;
import com.zennerix.component.mybatis.dbshunt.param.ShuntParam;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 分表数据处理：原表中条件字段不晚于截止日的数据，按年/月/日逐期（每期一张 原表名_后缀 的表）每批 5000 条迁出
 * <p>
 * 年：截止到去年年底，后缀 yyyy；月：截止到上月月底，后缀 yyyyMM；日：保留近 typeValue 天，后缀 yyyyMMdd
 */
@Component
public class TableHandlerProxy {
    private static final Logger log = LoggerFactory.getLogger(TableHandlerProxy.class);

    /**
     * 分表历史信息表
     */
    private static final String LOG_TABLE_NAME = "t_db_shunt_table_log";

    private final DBShuntMapper dbShuntMapper;
    private final JdbcTemplate jdbcTemplate;

    public TableHandlerProxy(DBShuntMapper dbShuntMapper, JdbcTemplate jdbcTemplate) {
        this.dbShuntMapper = dbShuntMapper;
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 分表数据
     *
     * @param shuntParam 分表参数
     */
    public void handleTableData(ShuntParam shuntParam) {
        // The log table is looked up in the schema named by the parameter, and initShuntTableData
        // runs only when it is missing.
        if (dbShuntMapper.isExistTable(shuntParam.getDataName(), LOG_TABLE_NAME) == 0) {
            dbShuntMapper.initShuntTableData();
        }
        LocalDate today = LocalDate.now();
        // 最后一期的开始日
        LocalDate last;
        ChronoUnit unit;
        String pattern;
        switch (shuntParam.getDbShuntTypeEnum()) {
            case YEAR:
                // For a today in year Y, this is January 1 of Y-1, so rows up to the end of
                // December 31 of Y-1 are moved.
                last = today.withDayOfYear(1).minusYears(1);
                unit = ChronoUnit.YEARS;
                pattern = "yyyy";
                break;
            case MONTH:
                // The first day of the previous month; its end is that month's last day.
                last = today.withDayOfMonth(1).minusMonths(1);
                unit = ChronoUnit.MONTHS;
                pattern = "yyyyMM";
                break;
            default:
                // Every type other than YEAR and MONTH lands here as a one-day period. For
                // example, typeValue 7 moves rows up to the end of the day seven days ago, keeping
                // the six days after it plus today.
                last = today.minusDays(shuntParam.getTypeValue());
                unit = ChronoUnit.DAYS;
                pattern = "yyyyMMdd";
        }
        // Counts are cumulative: a cut-off includes every older row, so zero here means no row is
        // old enough at all.
        if (countData(shuntParam, last, unit) == 0) {
            log.info("表{}没有需要分表的数据", shuntParam.getTableName());
            return;
        }
        // 向前找到最早有数据的一期，再逐期迁出
        LocalDate first = last;
        // Because counts are cumulative, the loop stops at the first earlier cut-off with no rows;
        // first is then the oldest period holding data.
        while (countData(shuntParam, first.minus(1, unit), unit) > 0) {
            first = first.minus(1, unit);
        }
        // Going oldest first, each period's table receives only that period's rows, since older
        // rows were already moved by earlier iterations.
        for (LocalDate start = first; !start.isAfter(last); start = start.plus(1, unit)) {
            // The suffix is the period start formatted with the pattern, for example yyyyMM for a
            // month.
            moveData(shuntParam, start, unit, start.format(DateTimeFormatter.ofPattern(pattern)));
        }
    }

    /**
     * 截止到该期最后一刻的数据条数
     */
    private int countData(ShuntParam shuntParam, LocalDate start, ChronoUnit unit) {
        return dbShuntMapper.isExistDataByDate(shuntParam.getTableName(), shuntParam.getConditionField(), endOf(start, unit));
    }

    private String endOf(LocalDate start, ChronoUnit unit) {
        // Adding one unit and subtracting one day gives the period's last day, whatever the month
        // length. LocalDate prints as yyyy-MM-dd, giving strings like yyyy-MM-dd 23:59:59.
        return start.plus(1, unit).minusDays(1) + " 23:59:59";
    }

    /**
     * 把截止到该期的数据迁入该期的表，表不存在时照原表建表并记录分表信息
     */
    private void moveData(ShuntParam shuntParam, LocalDate start, ChronoUnit unit, String suffix) {
        String oldTableName = shuntParam.getTableName();
        String newTableName = oldTableName + "_" + suffix;
        String dateStr = endOf(start, unit);
        boolean created = false;
        // An existing table for the suffix is reused, so a rerun adds rows to it instead of
        // issuing CREATE again.
        if (dbShuntMapper.isExistTable(shuntParam.getDataName(), newTableName) == 0) {
            // CREATE TABLE ... LIKE, a MySQL form, copies the original's structure but none of its
            // rows.
            jdbcTemplate.execute("CREATE TABLE " + newTableName + " LIKE " + oldTableName);
            created = true;
        }
        int batch = 0;
        // Each pass copies and then deletes one batch; the loop ends when the cumulative count at
        // the cut-off reaches zero.
        while (dbShuntMapper.isExistDataByDate(oldTableName, shuntParam.getConditionField(), dateStr) > 0) {
            dbShuntMapper.insertDataToNewTable(newTableName, oldTableName, shuntParam.getConditionField(), dateStr);
            // Deleting only after copying means an interruption between the two leaves rows in
            // both tables rather than in neither.
            dbShuntMapper.deleteOldTableData(oldTableName, shuntParam.getConditionField(), dateStr);
            batch++;
        }
        // Only a newly created table is logged, so reruns add no second log row for the same
        // suffix.
        if (created) {
            ShuntTableLog logTable = new ShuntTableLog();
            // IdWorker.getId from MyBatis-Plus supplies a generated long id.
            logTable.setId(IdWorker.getId());
            logTable.setTableName(oldTableName);
            logTable.setType(shuntParam.getDbShuntTypeEnum().getType());
            logTable.setTypeValue(shuntParam.getTypeValue());
            logTable.setSuffix(suffix);
            logTable.setCreateTime(new Date());
            dbShuntMapper.insertTableNameLog(LOG_TABLE_NAME, logTable);
        }
        log.info("表{}截止{}的数据已迁入{}，共{}批", oldTableName, dateStr, newTableName, batch);
    }
}
