/*
 * Runs DBstrategy.dbShunt on a scratch table of datetime rows, then uses plain counts to see which
 * rows moved into dated tables and which stayed. Each data day gets one row at midnight and one at
 * 23:59:59, so both ends of a day are covered. The month test also loads 6000 extra rows and runs
 * twice to show that a second run changes nothing. After each test the table, the dated tables
 * listed in tables and its log rows are removed.
 */
package com.zennerix.newidea.mybatis;

import static org.junit.Assert.assertEquals;

import com.zennerix.component.mybatis.dbshunt.DBstrategy;
import com.zennerix.component.mybatis.dbshunt.enums.DBShuntTypeEnum;
import com.zennerix.component.mybatis.dbshunt.param.ShuntParam;
import com.zennerix.newidea.BaseTestService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 分表：按月、按日把旧数据迁入分表并记录日志，重复执行不再迁移
 */
public class DBShuntTest extends BaseTestService {
    private static final String T = "t_e_shunt";
    @Autowired
    private DBstrategy dBstrategy;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Empty until a test names the dated tables it expects, so drop removes only those.
     */
    private String[] tables = {};

    @Test
    public void monthRowsMoveOnceIntoMonthTables() {
        // Dropping the log table makes the month test start with no recorded suffixes.
        jdbc.execute("DROP TABLE IF EXISTS t_db_shunt_table_log");
        LocalDate m = LocalDate.now().withDayOfMonth(1);
        // Data days: the first of two months ago, the last day of last month, and the first of
        // this month.
        create(m.minusMonths(2), m.minusDays(1), m);
        // Adds 6000 rows from the seq_1_to_6000 sequence table at 10:00 on the first of two months
        // ago. Ids start at 11, clear of the ids 0 to 5 used by create.
        jdbc.update("INSERT INTO " + T + " SELECT seq + 10, ? FROM seq_1_to_6000", m.minusMonths(2) + " 10:00:00");
        String s2 = fmt(m.minusMonths(2), "yyyyMM"), s1 = fmt(m.minusMonths(1), "yyyyMM");
        tables = new String[]{T + "_" + s2, T + "_" + s1};
        for (int run = 0; run < 2; run++) {
            shunt(DBShuntTypeEnum.MONTH, null);
            // Worked counts: two months ago holds 2 + 6000 = 6002 rows, last month holds 2, and
            // this month's 2 stay in the source table. The same counts on the second run show
            // nothing moved again.
            assertEquals(6002, count(tables[0]));
            assertEquals(2, count(tables[1]));
            assertEquals(2, count(T));
            // The log lists both month suffixes in order, on both runs.
            assertEquals("[" + s2 + ", " + s1 + "]", jdbc.queryForList("SELECT suffix FROM t_db_shunt_table_log"
                    + " WHERE table_name = ? AND type = 2 ORDER BY suffix", String.class, T).toString());
        }
    }

    @Test
    public void dayKeepsLastTypeValueDays() {
        LocalDate d = LocalDate.now();
        create(d.minusDays(3), d.minusDays(2), d.minusDays(1), d);
        tables = new String[]{T + "_" + fmt(d.minusDays(3), "yyyyMMdd"), T + "_" + fmt(d.minusDays(2), "yyyyMMdd")};
        // With typeValue 2 the two oldest days move into their own tables, and the last two days,
        // 4 rows, stay.
        shunt(DBShuntTypeEnum.DAY, 2);
        assertEquals(2, count(tables[0]));
        assertEquals(2, count(tables[1]));
        assertEquals(4, count(T));
    }

    /** 每天一条 00:00:00 与一条 23:59:59 的数据 */
    private void create(LocalDate... days) {
        jdbc.execute("CREATE TABLE " + T + " (id bigint PRIMARY KEY, ct datetime NOT NULL)");
        for (int i = 0; i < days.length; i++) {
            // Day i gets ids 2i and 2i+1, so ids never collide across days.
            jdbc.update("INSERT INTO " + T + " VALUES (?, ?), (?, ?)",
                    2 * i, days[i] + " 00:00:00", 2 * i + 1, days[i] + " 23:59:59");
        }
    }

    private void shunt(DBShuntTypeEnum type, Integer typeValue) {
        // The database name comes from the connection's current schema.
        dBstrategy.dbShunt(ShuntParam.builder().dataName(jdbc.queryForObject("SELECT DATABASE()", String.class))
                .tableName(T).dbShuntTypeEnum(type).typeValue(typeValue).conditionField("ct").build());
    }

    private int count(String table) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }

    private static String fmt(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    @After
    public void drop() {
        // One DROP statement for the scratch table and every listed dated table, joined by commas.
        jdbc.execute("DROP TABLE IF EXISTS " + T + (tables.length > 0 ? "," + String.join(",", tables) : ""));
        // Only this table's log rows are deleted; the log table itself is kept.
        jdbc.update("DELETE FROM t_db_shunt_table_log WHERE table_name = ?", T);
    }
}
