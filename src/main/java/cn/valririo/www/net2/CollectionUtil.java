/*
 * Reports whether a list is non-null and holds at least one element.
 */
package cn.valririo.www.net2;

import java.util.List;

public class CollectionUtil {
  public static <T> boolean isNotEmpty(List<T> list) {
    return list != null && list.size() > 0;
  }
}
