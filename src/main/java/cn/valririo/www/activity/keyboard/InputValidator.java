/*
 * Checks each candidate cash-keypad input; returning false undoes that edit.
 */
package cn.valririo.www.activity.keyboard;

/**
 * 过程验证器
 */
public interface InputValidator {
    boolean validate(String inputStr);
}
