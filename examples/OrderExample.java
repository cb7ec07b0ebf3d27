/*
 * Registers two subscribers with the publisher from DomainEventPublisher.instance(), then
 * publishes one OrderPlaced event per argument. One subscriber is chosen by event type and the
 * other by aggregate type. Both are registered before the loop, on the same thread that publishes.
 * OrderPlaced implements OrderEvent and its OrderId reports Order as its aggregate type, so each
 * event matches both subscribers.
 */
import info.sysavel.domain.model.Aggregate;
import info.sysavel.domain.model.AggregateEventSubscriber;
import info.sysavel.domain.model.AggregateId;
import info.sysavel.domain.model.DomainEvent;
import info.sysavel.domain.model.DomainEventPublisher;
import info.sysavel.domain.model.EventTypeSubscriber;

/**
 * Publishes an OrderPlaced event for each order id given on the command line and prints what
 * each subscriber received.
 */
public class OrderExample
{
    record Order(OrderId id) implements Aggregate<Order>
    {
    }

    record OrderId(String value) implements AggregateId<Order>
    {
        /**
         * The aggregate subscriber below matches on exactly this class, so returning a subclass or
         * another type would stop it printing.
         */
        public Class<Order> aggregateType()
        {
            return Order.class;
        }
    }

    interface OrderEvent extends DomainEvent<Order>
    {
    }

    record OrderPlaced(OrderId aggregateId) implements OrderEvent
    {
    }

    public static void main(String[] anArguments)
    {
        DomainEventPublisher publisher = DomainEventPublisher.instance();

        publisher.subscribe(new EventTypeSubscriber<OrderEvent>()
        {
            public void handleEvent(OrderEvent aDomainEvent)
            {
                System.out.println("OrderEvent subscriber received " + aDomainEvent);
            }

            public Class<OrderEvent> subscribedToEventType()
            {
                return OrderEvent.class;
            }
        });
        // Chosen by aggregate rather than event type, so it would also receive any other
        // DomainEvent<Order> published here.
        publisher.subscribe(new AggregateEventSubscriber<Order>()
        {
            public void handleEvent(DomainEvent<Order> aDomainEvent)
            {
                System.out.println("Order aggregate subscriber received " + aDomainEvent);
            }

            public Class<Order> subscribedToAggregateEvents()
            {
                return Order.class;
            }
        });

        // With no arguments nothing is published and nothing is printed; each argument, duplicates
        // included, yields one event and two printed lines.
        for(String id : anArguments)
        {
            publisher.publish(new OrderPlaced(new OrderId(id)));
        }
    }
}
