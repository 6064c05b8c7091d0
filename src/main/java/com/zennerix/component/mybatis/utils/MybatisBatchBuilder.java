/*
 * Fluent form of the same batch loop: create wraps the data, optional setters choose the session
 * template, strict mode and chunk size, and run applies a MapperRunner to each element in one
 * BATCH session, committing every limit elements. run returns true when the summed affected-row
 * count meets the strict or lenient rule.
 */
package com.zennerix.component.mybatis.utils;

import com.zennerix.newidea.component.tools.SpringContextHolder;
import com.google.common.collect.ImmutableList;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MybatisBatchBuilder<M, E> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MybatisBatchBuilder.class);
    /**
     * Null until run, which then falls back to the default SqlSessionTemplate bean and keeps it
     * for later runs.
     */
    private SqlSessionTemplate sqlSessionTemplate;
    private Class<M> mapperClass;
    private Collection<E> data;
    private int total = 0;
    private boolean strict = false;
    private int limit = 500;


    private MybatisBatchBuilder(Class<M> mapperClass, Collection<E> data) {
        this.mapperClass = mapperClass;
        this.data = data;
    }

    private MybatisBatchBuilder(Class<M> mapperClass, E[] data) {
        this.mapperClass = mapperClass;
        this.data = ImmutableList.copyOf(data);
    }

    public static <M, E> MybatisBatchBuilder<M, E> create(Class<M> mapperClass, Collection<E> data) {
        return new MybatisBatchBuilder<>(mapperClass, data);
    }

    public static <M, E> MybatisBatchBuilder<M, E> create(Class<M> mapperClass, E[] data) {
        return new MybatisBatchBuilder<>(mapperClass, data);
    }

    public MybatisBatchBuilder<M, E> sessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
        this.sqlSessionTemplate = sqlSessionTemplate;
        return this;
    }

    /**
     * Resolves the bean by name at call time, not in run.
     */
    public MybatisBatchBuilder<M, E> sessionTemplateName(String sqlSessionTempalteName) {
        this.sqlSessionTemplate = SpringContextHolder.getBean(sqlSessionTempalteName);
        return this;
    }

    public MybatisBatchBuilder<M, E> strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public MybatisBatchBuilder<M, E> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public boolean run(MapperRunner<M, E> runner) {

        if (sqlSessionTemplate == null) {
            this.sqlSessionTemplate = SpringContextHolder.getBean(SqlSessionTemplate.class);
        }
        SqlSession session = sqlSessionTemplate.getSqlSessionFactory().openSession(ExecutorType.BATCH);
        M mapper = session.getMapper(mapperClass);
        int i = 1;
        // Reset so repeated run calls on one builder do not accumulate counts.
        total = 0;
        try {
            for (E e : data) {
                runner.run(mapper, e);
                // With limit 3 and 7 elements, flushes follow elements 3 and 6; element 7 is left
                // for the finally block.
                if (i++ % limit == 0) {
                    total += flush(session);
                    session.commit();
                    session.clearCache();
                }
            }
        } catch (Exception e) {
            // A failing element rolls back only uncommitted statements; counts from earlier
            // committed chunks remain in total.
            session.rollback();
            LOGGER.error(e.getMessage(), e);
        } finally {
            try {
                // 7 % 3 = 1, so the one pending statement is flushed and committed here.
                if (data.size() % limit != 0) {
                    total += flush(session);
                    session.commit();
                    session.clearCache();
                }
            } finally {
                session.close();
            }
        }
        // Example: 4 elements, one update matching no row, others one row each, give total 3;
        // strict returns false, lenient returns true because total is non-zero.
        if (this.strict) {
            return data != null && total == data.size();
        } else {
            return total != 0;
        }
    }

    /**
     * 执行会话中积攒的语句，返回影响的行数：BATCH 会话中 mapper 只返回占位值；驱动只报成功时按 1 行计
     */
    static int flush(SqlSession session) {
        // Each BatchResult holds counts per queued statement; for example counts 2,
        // SUCCESS_NO_INFO and 0 sum to 3.
        return session.flushStatements().stream().flatMapToInt(result -> Arrays.stream(result.getUpdateCounts()))
                .map(count -> count == Statement.SUCCESS_NO_INFO ? 1 : count).sum();
    }

}
