// Stand-in for DSBridge's CompletionHandler (JitPack only, not reachable): hands an async result back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** The final value; the page's callback is then removed. */
    void complete(T retValue);

    /** An intermediate value; the page's callback stays. */
    void setProgressData(T value);
}
