/*
 * Models one clause made of a field, an operator string and a second operand. When a plain value
 * is set, it goes through the globally configured parameter converter, which keeps a string form
 * plus a "Long" or "String" type tag. getFinalParameter later turns that form back into an object.
 * The converter must therefore be configured before setParameter or getFinalParameter is used with
 * such values. ParameterFunction operands are stored as they are and are resolved only when read.
 */
package cn.garravan.valririo.sync.query;

import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;

/**
 * 表达式，描述字段、字段比较函数及参数
 * 
 */
public class Expression {
    public static Expression expression(Field field) {
        // Leaves operator and parameter null; MultiCondition renders such an expression as just
        // the quoted column name.
        Expression expression = new Expression();
        expression.setField(field);
        return expression;
    }

    /**
     * 创建表达式，表达式使用字段，比较函数及参数进行描述
     * 
     * @param field
     *            表达式第一项，比较字段
     * @param operator
     *            比较函数
     * @param parameter
     *            第二项参数
     * @return
     */
    public static Expression expression(Field field, String operator,
            Object parameter) {
        Expression expression = new Expression();
        expression.setField(field);
        expression.setOperator(operator);
        expression.setParameter(parameter);

        return expression;
    }

    /**
     * 表达式第一项，Field类型，比较字段
     */
    private Field field;

    /**
     * 表达式的第二项，对应比较字段等式的参数部分，可取值Object, ParameterFunction, SelectStep类型
     */
    private Object parameter;

    /**
     * 当{@link #parameter}属性为Long或String(Blob,Json,Object)类型时， 存储的相应类型属性
     */
    private String parameterType;

    /**
     * 表达式的比较函数,如&lt;=, =, is null, is nor null, exists, not exists等等
     */
    private String operator;

    /**
     * 当且仅当{@link #parameter}属性为Long或String(Json,Blob,Object)类型时， 存储序列化后的参数值，其他类型时为null
     */
    private String serializedParameter;

    /**
     * 获取表达式中字段第一项
     * 
     * @return
     */
    public Field getField() {
        return field;
    }

    /**
     * 获取Expression参数值，当且仅当{@link #parameter}属性值为String类型时多去序列化的参数
     * 
     * @return
     */
    public Object getFinalParameter() {
        Object object;
        // A ParameterFunction is queried on every call, and its value is never cached here.
        if (parameter instanceof ParameterFunction) {
            object = ((ParameterFunction) parameter).getParameter();
        } else if (serializedParameter == null) {
            object = parameter;
        } else {
            // Otherwise the stored string and its type tag rebuild the value, so
            // setSerializedParameter and setParameterType must be kept consistent with each other
            // when they are called directly.
            object = SyncConfigurationContainer.getInstance()
                    .getParameterConverter()
                    .convertToObject(serializedParameter, parameterType);
        }

        return object;
    }

    /**
     * 获取表达式比较函数
     * 
     * @return
     */
    public String getOperator() {
        return operator;
    }

    /**
     * 获取表达式的第二项参数
     * 
     * @return
     */
    public Object getParameter() {
        return parameter;
    }

    public String getParameterType() {
        return parameterType;
    }

    /**
     * 当且仅当{@link #parameter}属性为Long或String(Json,Blob)类型时， 存储序列化后的参数值，其他类型时为null
     * 
     * @return
     */
    public String getSerializedParameter() {
        return serializedParameter;
    }

    /**
     * 设置表达式第一项，比较字段
     * 
     * @param field
     */
    public void setField(Field field) {
        this.field = field;
    }

    /**
     * 设置表达式比较函数
     * 
     * @param operator
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * 设置表达式的第二项，Object, ParameterFunction, SelectStep类型
     * 
     * @param parameter
     */
    public void setParameter(Object parameter) {
        this.parameter = parameter;

        // Clearing both derived fields here stops a previous value's serialized form from being
        // returned by getFinalParameter.
        if (parameter == null || parameter instanceof ParameterFunction) {
            this.serializedParameter = null;
            this.parameterType = null;
        } else {
            String serialize = SyncConfigurationContainer.getInstance()
                    .getParameterConverter().convertToString(parameter);

            // 只支持基于String类型的序列化
            if (serialize == null) {
                // With no serialized form, getFinalParameter returns the raw parameter.
                this.serializedParameter = serialize;
                this.parameterType = "String";
            } else {
                // Both fields are replaced by the new serialized form and its type.
                this.serializedParameter = serialize;
                // Only a Long operand is tagged "Long"; an Integer, a Date or a nested Expression
                // is tagged "String".
                if (Long.class.isAssignableFrom(parameter.getClass())) {
                    this.parameterType = "Long";
                } else {
                    this.parameterType = "String";
                }
            }
        }
    }

    /**
     * 当且仅当{@link #parameter}属性为Long或String(Json,Blob,Object)类型时，
     * 存储的相应类型常量
     * 
     * @param parameterType
     */
    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    /**
     * 当且仅当{@link #parameter}属性为Long或String(Json,Blob)类型时， 存储序列化后的参数值，其他类型为null
     * 
     * @param serializedParameter
     */
    public void setSerializedParameter(String serializedParameter) {
        this.serializedParameter = serializedParameter;
    }
}
