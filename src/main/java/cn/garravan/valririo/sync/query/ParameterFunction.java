/*
 * Supplies a parameter value that is produced each time getParameter is called.
 */
package cn.garravan.valririo.sync.query;

/**
 * 函数型参数，Expression取其getParameter()的值且不做序列化
 */
public interface ParameterFunction {

    Object getParameter();
}
