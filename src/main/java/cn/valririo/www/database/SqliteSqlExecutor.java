/*
 * Runs sync-library SQL statements against the shared SQLite database, binding each SQLParameter's
 * value in list order. Failures are printed and not rethrown. Row queries are not supported
 * through this executor.
 */
package cn.valririo.www.database;

import android.database.SQLException;

import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.subscription.SQLExecutor;
import cn.garravan.valririo.sync.subscription.SQLParameter;

import java.util.List;

public class SqliteSqlExecutor implements SQLExecutor{

    @Override
    public void executeSQL(String sql, List<SQLParameter> sqlParameterList) {
        // The parameter values fill the statement's ? placeholders in list order, so the list must
        // match the placeholder count.
        Object[] params = new Object[sqlParameterList.size()];

        for (int i = 0; i < params.length; i++) {
            SQLParameter sqlParameter = sqlParameterList.get(i);
            params[i] = sqlParameter.getValue();
        }

        try {
            DatabaseManager.getDatabase().execSQL(sql, params);
        } catch (SQLException ex) {
            // A failing statement is printed and swallowed, so the sync caller continues as if it
            // had succeeded.
            ex.printStackTrace();
        }
    }

    @Override
    public List<RowResult> query(String sql, List<SQLParameter> sqlParameterList) {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
