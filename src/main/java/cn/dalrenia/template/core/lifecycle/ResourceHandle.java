/*
 * Closeable resource whose close throws no checked exception, so a lambda can implement it.
 */
package cn.dalrenia.template.core.lifecycle;

@FunctionalInterface
public interface ResourceHandle extends AutoCloseable {
    @Override
    void close();
}
