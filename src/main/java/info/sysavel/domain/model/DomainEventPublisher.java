/*
 * Delivers domain events synchronously to subscribers held per thread. subscribe adds to a list,
 * publish walks the list matching each subscriber by event class or by aggregate type, and reset
 * clears it. While handlers run, a flag makes subscribe, reset and nested publish calls do
 * nothing, so the list never changes mid-iteration and events raised by handlers are dropped.
 */
package info.sysavel.domain.model;

import java.util.ArrayList;
import java.util.List;

public class DomainEventPublisher
{
    /**
     * Each thread lazily gets its own publisher, so subscribers registered on one thread never see
     * events published on another.
     */
    private static final ThreadLocal<DomainEventPublisher> INSTANCE = ThreadLocal.withInitial(DomainEventPublisher::new);

    // while set, subscribing, resetting and nested publishing are ignored
    private boolean publishing = false;

    private final List<DomainEventSubscriber> subscribers;

    public static DomainEventPublisher instance()
    {
        return INSTANCE.get();
    }

    public void subscribe(EventTypeSubscriber<?> aSubscriber)
    {
        if(!this.publishing)
        {
            this.subscribers.add(aSubscriber);
        }
    }

    public void subscribe(AggregateEventSubscriber<?> aSubscriber)
    {
        if(!this.publishing)
        {
            this.subscribers.add(aSubscriber);
        }
    }

    public void publish(final DomainEvent<? extends Aggregate<?>> aDomainEvent)
    {
        if(!this.publishing)
        {
            if(!this.subscribers.isEmpty())
            {
                try
                {
                    this.publishing = true;

                    this.subscribers.forEach(subscriber -> {
                        if(subscriber instanceof EventTypeSubscriber<?> eventTypeSubscriber)
                        {
                            // Matches by assignability, so a subscriber to a supertype also
                            // receives events of its subtypes.
                            if(eventTypeSubscriber.subscribedToEventType().isAssignableFrom(aDomainEvent.getClass()))
                            {
                                ((EventTypeSubscriber) eventTypeSubscriber).handleEvent(aDomainEvent);
                            }
                        }
                        else if(subscriber instanceof AggregateEventSubscriber<?> aggregateEventSubscriber)
                        {
                            // Matches only the exact aggregate class, not its subclasses.
                            if(aggregateEventSubscriber.subscribedToAggregateEvents().equals(aDomainEvent.aggregateType()))
                            {
                                ((AggregateEventSubscriber) aggregateEventSubscriber).handleEvent(aDomainEvent);
                            }
                        }
                    });
                }
                finally
                {
                    // A throwing handler stops delivery to the remaining subscribers, and clearing
                    // the flag here keeps later calls on this thread working.
                    this.publishing = false;
                }
            }
        }
    }

    public void reset()
    {
        if(!this.publishing)
        {
            this.subscribers.clear();
        }
    }

    private DomainEventPublisher()
    {
        this.publishing = false;
        this.subscribers = new ArrayList<>();
    }
}
