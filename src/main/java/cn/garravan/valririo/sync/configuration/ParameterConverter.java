/*
 * Turns expression parameters into text and back, with the type string choosing the class
 * produced.
 */
package cn.garravan.valririo.sync.configuration;

/**
 * 表达式参数的序列化转换器，type为"Long"或"String"
 */
public interface ParameterConverter {

    Object convertToObject(String serialized, String type);

    String convertToString(Object parameter);
}
