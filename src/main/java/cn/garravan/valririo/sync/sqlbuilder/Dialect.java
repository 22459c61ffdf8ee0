/*
 * Keeps SQL building database-neutral by supplying identifier quoting and the text of parameter
 * placeholders.
 */
package cn.garravan.valririo.sync.sqlbuilder;

/**
 * SQL方言：标识符的引号和参数占位符
 */
public interface Dialect {

    String openQuote();

    String closeQuote();

    /**
     * 参数占位符。SQLExecutor按位置绑定参数，占位符的顺序即参数列表的顺序。
     */
    String quoteParameter(String name);
}
