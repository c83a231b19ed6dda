/*
 * Generic callback that hands one value of type T to the receiver.
 */
package foundation.callback;

/**
 * 带一个参数的回调。
 */
public interface ICallback1<T> {
    void callback(T t);
}
