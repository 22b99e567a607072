/*
 * Converter contract: accepts reports whether a class is handled, and convert transforms a value.
 */
package app.core;

public interface Converter {
    // 判断是否可以转换该类型
    boolean accepts(Class<?> type);
    // 转换给定的值
    Object convert(Object value);
}
