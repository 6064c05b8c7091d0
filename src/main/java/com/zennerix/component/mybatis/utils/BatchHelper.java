/*
 * Runs a subclass's per-element mapper call over a collection or array in a MyBatis BATCH session,
 * flushing and committing every limit elements and summing affected rows into total. Each
 * constructor stores the data, does nothing more when it is empty, resolves a SqlSessionTemplate
 * and runs the whole batch before returning, so invoke executes during construction. Afterwards
 * success() judges the outcome from total.
 */
package com.zennerix.component.mybatis.utils;

import com.zennerix.newidea.component.tools.SpringContextHolder;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 批量新增更新操作
 */
public abstract class BatchHelper<T, E> {

	/**
	 * Set by doBatch to the batch session's mapper before the first invoke, for invoke to use.
	 */
	protected T mapper;

	private Logger logger = LoggerFactory.getLogger(getClass());
	private short limit = 500;
	private SqlSessionTemplate sqlSessionTemplate;	
	private String sqlSessionTemplateName;
	private Collection<E> data;
	private Class<T> mapperClass;
	/**
	 * Sum of update counts from flushes, so it counts affected rows, not elements; stays 0 when
	 * data is empty.
	 */
	private int total;	
	private boolean strict;
    
    public BatchHelper(Class<T> mapperClass, Collection<E> data){
        this.mapperClass = mapperClass;
        this.data = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        sqlSessionTemplate = SpringContextHolder.getBean(SqlSessionTemplate.class);        
        doBatch();
    }

    public BatchHelper(Class<T> mapperClass, Collection<E> data, SqlSessionTemplate sqlSessionTemplate){
        this.mapperClass = mapperClass;
        this.data = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        this.sqlSessionTemplate = sqlSessionTemplate;
        doBatch();
    }

    public BatchHelper(Class<T> mapperClass, Collection<E> data, String sqlSessionTemplateName){
        this.mapperClass = mapperClass;
        this.data = data;
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        sqlSessionTemplate = SpringContextHolder.getBean(sqlSessionTemplateName);
        doBatch();
    }

    /**
     * ImmutableList.copyOf copies the array and throws on any null element.
     */
    public BatchHelper(Class<T> mapperClass, E[] data){
        this.mapperClass = mapperClass;
        this.data = ImmutableList.copyOf(data);
        if (CollectionUtils.isEmpty(this.data)) {
            return;
        }
        sqlSessionTemplate = SpringContextHolder.getBean(SqlSessionTemplate.class);
        doBatch();
    }

    public BatchHelper(Class<T> mapperClass, E[] data, SqlSessionTemplate sqlSessionTemplate){
        this.mapperClass = mapperClass;
        this.data = ImmutableList.copyOf(data);
        if (CollectionUtils.isEmpty(this.data)) {
            return;
        }
        this.sqlSessionTemplate = sqlSessionTemplate;
        doBatch();
    }

    public BatchHelper(Class<T> mapperClass, E[] data, String sqlSessionTemplateName){
        this.mapperClass = mapperClass;
        this.data = ImmutableList.copyOf(data);
        if (CollectionUtils.isEmpty(this.data)) {
            return;
        }
        sqlSessionTemplate = SpringContextHolder.getBean(sqlSessionTemplateName);
        doBatch();
    }

    protected void setLimit(short limit) {
		this.limit = limit;
	}
	
	protected void setStrict(boolean strict) {
		this.strict = strict;
	}



	public final boolean success(){
		if(strict){
			// Strict mode needs rows to equal elements: 3 elements each updating one row give
			// total 3 and true; an empty non-null collection gives 0 == 0, also true.
			return data != null && total == data.size();
		}else{
			return total != 0;
		}
	}

	private void doBatch() {
		SqlSession session = sqlSessionTemplate.getSqlSessionFactory().openSession(ExecutorType.BATCH);
		mapper = session.getMapper(mapperClass);
		int i = 1;
		try {
			for(E e : data){
				invoke(e);
				// i counts from 1, so with limit 500 a flush follows the 500th, 1000th and later
				// multiples.
				if(i++ % limit == 0){
					total += MybatisBatchBuilder.flush(session);
					session.commit();
					session.clearCache();
				}
			}
		} catch (Exception e) {
			// Discards statements queued since the last commit; chunks already committed and
			// counted in total stay.
			session.rollback();
			logger.error(e.getMessage(), e);
		} finally {
			try {
				// Flushes the tail chunk: 1200 elements with limit 500 leave 200 here, while 1000
				// elements were fully flushed in the loop.
				if(data.size() % limit != 0){
					total += MybatisBatchBuilder.flush(session);
					session.commit();
					session.clearCache();
				}
			} finally {
				// In its own finally so the session is closed even if the tail flush throws.
				session.close();
			}
		}
	}

	/**
	 * doBatch does not read this return value; row counts come from flush.
	 */
	protected abstract int invoke(E e);

}
