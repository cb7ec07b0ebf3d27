/*
 * Receives published events that are instances of the returned event class or its subtypes.
 */
package info.sysavel.domain.model;

public interface EventTypeSubscriber<E extends DomainEvent<?>> extends DomainEventSubscriber
{
    public void handleEvent(E aDomainEvent);

    public Class<E> subscribedToEventType();
}
