/*
 * Ignores the parameter name completely, so binding depends only on the order in which parameters
 * were added.
 */
package cn.garravan.valririo.sync.sqlbuilder;

/**
 * SQLite方言：标识符用双引号，参数用位置占位符"?"
 */
public class SQLiteDialect implements Dialect {

    @Override
    public String openQuote() {
        return "\"";
    }

    @Override
    public String closeQuote() {
        return "\"";
    }

    @Override
    public String quoteParameter(String name) {
        return "?";
    }
}
