/*
 * Errors pile up in one list that getErrors returns directly, so callers see later additions and
 * can change it.
 */
package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地同步执行结果。每个Consumer把未能执行的同步项的异常记入这里。
 */
public class ConsumptionResult {
    private List<Exception> errors = new ArrayList<Exception>();

    public void addError(Exception exception) {
        errors.add(exception);
    }

    public List<Exception> getErrors() {
        return errors;
    }
}
