/*
 * Posts any event object to EventBus's default bus for its registered subscribers.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {
  private EventBusHelper() {}

  public static void post(Object event) {
    EventBus.getDefault().post(event);
  }
}
