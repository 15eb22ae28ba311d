// Plain stand-in for the SMS verification SDK (cn.smssdk), not served by any registry.
package cn.smssdk;

/**
 * Told of each SMS event: event 2 = code sent, 3 = code checked; result -1 = done, 0 = failed
 * (then data is a Throwable). Called on a background thread.
 */
public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
