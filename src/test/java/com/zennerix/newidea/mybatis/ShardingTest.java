/*
 * Creates five one-row tables and builds a MyBatis-Plus session factory whose
 * DynamicTableNameInnerInterceptor sends each table name to PrimaryIdStrategy or
 * EquipmentStrategy. It then checks which physical table each mapper query reads. The id is set
 * through a static setter before each query. The last assertion expects an equipment id to serve
 * only one query, so a second query without a new id throws.
 */
package com.zennerix.newidea.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.DynamicTableNameInnerInterceptor;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.zennerix.component.mybatis.sharding.EquipmentStrategy;
import com.zennerix.component.mybatis.sharding.PrimaryIdStrategy;
import com.zennerix.newidea.BaseTestService;

import javax.sql.DataSource;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.After;
import org.junit.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 分表查询：调用方把两种策略交给 DynamicTableNameInnerInterceptor，查询落到 表名_(id % mod)
 */
public class ShardingTest extends BaseTestService {
    /**
     * Two primary shards for modulus 2 and three equipment shards for modulus 3; drop() removes
     * all of them after each test.
     */
    private static final String[] TABLES = {"t_e_shard_p_0", "t_e_shard_p_1", "t_e_shard_e_0", "t_e_shard_e_1", "t_e_shard_e_2"};
    @Autowired
    private DataSource dataSource;
    @Autowired
    private JdbcTemplate jdbc;

    public interface ShardMapper {
        @Select("SELECT name FROM t_e_shard_p")
        String byPrimaryId();

        @Select("SELECT name FROM t_e_shard_e")
        String byEquipmentId();
    }

    @Test
    public void queriesHitTableOfIdModulo() throws Exception {
        for (String t : TABLES) {
            // Each table holds one row whose name is the table's own name, so the value a query
            // returns shows which shard it read.
            jdbc.execute("CREATE TABLE " + t + " AS SELECT '" + t + "' AS name");
        }
        PrimaryIdStrategy primary = new PrimaryIdStrategy(2);
        EquipmentStrategy equipment = new EquipmentStrategy(3);
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The lambda receives the SQL and each logical table name; names ending in _e go to the
        // equipment strategy and all others, here t_e_shard_p, go to the primary one.
        interceptor.addInnerInterceptor(new DynamicTableNameInnerInterceptor(
                (sql, t) -> (t.endsWith("_e") ? equipment : primary).dynamicTableName(sql, t)));
        MybatisSqlSessionFactoryBean factoryBean = new MybatisSqlSessionFactoryBean();
        factoryBean.setDataSource(dataSource);
        factoryBean.setPlugins(interceptor);
        SqlSessionFactory factory = factoryBean.getObject();
        // Registering ShardMapper makes its two @Select statements known to this factory; the
        // SqlSessionTemplate then hands out a mapper proxy whose queries pass through the
        // interceptor.
        factory.getConfiguration().addMapper(ShardMapper.class);
        ShardMapper mapper = new SqlSessionTemplate(factory).getMapper(ShardMapper.class);

        // 7 % 2 = 1 selects t_e_shard_p_1, and 8 % 2 = 0 selects t_e_shard_p_0.
        PrimaryIdStrategy.setPrimaryId(7L);
        assertEquals("t_e_shard_p_1", mapper.byPrimaryId());
        PrimaryIdStrategy.setPrimaryId(8L);
        assertEquals("t_e_shard_p_0", mapper.byPrimaryId());
        // 8 % 3 = 2 selects t_e_shard_e_2.
        EquipmentStrategy.setEquipmentId(8L);
        assertEquals("t_e_shard_e_2", mapper.byEquipmentId());
        // id 只用一次，未设置时拒绝查询
        assertThrows(RuntimeException.class, mapper::byEquipmentId);
    }

    @After
    public void drop() {
        // One statement drops all five tables, and IF EXISTS keeps it from failing when the test
        // stopped before creating some of them.
        jdbc.execute("DROP TABLE IF EXISTS " + String.join(",", TABLES));
    }
}
