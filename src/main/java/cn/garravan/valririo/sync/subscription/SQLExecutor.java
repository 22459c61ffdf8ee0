/*
 * Runs SQL either as a write (executeSQL) or as a read (query). Each parameter list matches the
 * placeholders one-to-one, in order.
 */
package cn.garravan.valririo.sync.subscription;

import cn.garravan.valririo.sync.query.RowResult;

import java.util.List;

/**
 * 执行带参数的SQL，参数按占位符的顺序给出
 */
public interface SQLExecutor {

    void executeSQL(String sql, List<SQLParameter> sqlParameterList);

    List<RowResult> query(String sql, List<SQLParameter> sqlParameterList);
}
