/*
 * Exercises the MyBatis batch helpers against a real table that is created before and dropped
 * after each test, using a one-column annotated mapper registered on the shared configuration.
 * runner rejects negative ids before inserting, which is how failures are injected in the middle
 * of a batch. Row counts through JdbcTemplate show what was committed, for both the builder and
 * subclassed BatchHelper. The last test checks that a failing final commit still returns the
 * pooled connection.
 */
package com.zennerix.newidea.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.mybatis.utils.BatchHelper;
import com.zennerix.component.mybatis.utils.MapperRunner;
import com.zennerix.component.mybatis.utils.MybatisBatchBuilder;
import com.zennerix.newidea.BaseTestService;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.exceptions.PersistenceException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 批量新增：BATCH 会话中逐条调用 mapper，每 limit 条提交一次，strict 时全部成功才算成功
 */
public class BatchTest extends BaseTestService {
    @Autowired
    private SqlSessionTemplate template;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private HikariDataSource dataSource;

    public interface RowMapper {
        @Insert("INSERT INTO t_e_batch VALUES (#{id})")
        int insert(long id);
    }

    /**
     * Throws for a negative id before the insert is queued. Otherwise it reports 1, whatever the
     * mapper returns.
     */
    private final MapperRunner<RowMapper, Long> runner = (m, id) -> {
        if (id < 0) {
            throw new IllegalArgumentException("bad id");
        }
        m.insert(id);
        return 1;
    };

    @Before
    public void create() {
        jdbc.execute("CREATE TABLE t_e_batch (id bigint PRIMARY KEY)");
        // The configuration outlives each test, and MyBatis will not register the same mapper type
        // twice, so the mapper is added only once.
        if (!template.getConfiguration().hasMapper(RowMapper.class)) {
            template.getConfiguration().addMapper(RowMapper.class);
        }
    }

    @Test
    public void batchOf1200RowsLands() {
        List<Long> ids = LongStream.rangeClosed(1, 1200).boxed().collect(Collectors.toList());
        // Strict mode: succeeds only if all 1200 rows are committed.
        assertTrue(MybatisBatchBuilder.create(RowMapper.class, ids).strict(true).run(runner));
        assertEquals(1200, count());
        // Anonymous subclass; the instance initializer sets strict before success() runs, and
        // invoke uses the mapper field supplied by BatchHelper.
        BatchHelper<RowMapper, Long> helper = new BatchHelper<RowMapper, Long>(RowMapper.class, new Long[]{2001L, 2002L}) {
            {
                setStrict(true);
            }

            @Override
            protected int invoke(Long id) {
                return runner.run(mapper, id);
            }
        };
        assertTrue(helper.success());
        assertEquals(1202, count());
    }

    @Test
    public void failureStopsAfterCommittedLimits() {
        List<Long> ids = Arrays.asList(1L, 2L, 3L, -4L, 5L);
        // Worked case with limit 2: ids 1 and 2 are committed, 3 is queued, and -4 throws. 3 is
        // never committed, so the count stays 2.
        assertFalse(MybatisBatchBuilder.create(RowMapper.class, ids).limit(2).strict(true).run(runner));
        assertEquals(2, count());
        // 6 随 -7 的失败回滚，没有落库的行不算成功
        assertFalse(MybatisBatchBuilder.create(RowMapper.class, Arrays.asList(6L, -7L)).run(runner));
        // Count still 2: 6 was not kept.
        assertEquals(2, count());
    }

    @Test
    public void mapperResultsAndFailedLastCommit() {
        // BATCH 会话中 mapper 只返回占位值，成功按提交时影响的行数算
        assertTrue(MybatisBatchBuilder.create(RowMapper.class, Arrays.asList(1L, 2L)).strict(true).run(RowMapper::insert));
        // The same holds for BatchHelper with the mapper's own return value, one row with id 3.
        assertTrue(new BatchHelper<RowMapper, Long>(RowMapper.class, new Long[]{3L}) {
            {
                setStrict(true);
            }

            @Override
            protected int invoke(Long id) {
                return mapper.insert(id);
            }
        }.success());
        // 最后一次提交主键重复：异常抛出，会话仍关闭、连接归还
        int active = dataSource.getHikariPoolMXBean().getActiveConnections();
        // Id 1 already exists, so the final commit hits a duplicate key and the exception escapes
        // the builder.
        assertThrows(PersistenceException.class, () -> MybatisBatchBuilder.create(RowMapper.class, Arrays.asList(1L)).run(runner));
        // The number of active connections must be back to where it was, so the session's
        // connection was returned.
        assertEquals(active, dataSource.getHikariPoolMXBean().getActiveConnections());
    }

    private int count() {
        return jdbc.queryForObject("SELECT COUNT(*) FROM t_e_batch", Integer.class);
    }

    @After
    public void drop() {
        // Dropped after every test so the next @Before can create the table again.
        jdbc.execute("DROP TABLE t_e_batch");
    }
}
