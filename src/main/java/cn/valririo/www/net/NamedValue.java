/*
 * Pairs a name with an arbitrary value and orders instances by name.
 */
package cn.valririo.www.net;

public class NamedValue implements Comparable<Object> {

    public String name;
    public Object value;

    public NamedValue(String _name, Object _value) {

        name = _name;
        value = _value;
    }

    /**
     * Only exact NamedValue instances compare by name; anything else, subclasses included, returns
     * 1.
     */
    @Override
    public int compareTo(Object obj) {

        if (obj.getClass() == NamedValue.class) {

            NamedValue o = (NamedValue) obj;
            return name.compareTo(o.name);
        }

        return 1;
    }

}
