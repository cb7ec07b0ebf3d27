/*
 * Receives published events whose aggregate type exactly equals the class it returns.
 */
package info.sysavel.domain.model;

public interface AggregateEventSubscriber<A extends Aggregate<A>> extends DomainEventSubscriber
{
    public void handleEvent(DomainEvent<A> aDomainEvent);

    public Class<A> subscribedToAggregateEvents();
}
