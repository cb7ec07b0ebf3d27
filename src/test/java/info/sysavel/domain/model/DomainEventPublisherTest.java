/*
 * Tests how the publisher matches events to subscribers and what happens under reset, another
 * thread, re-entrant calls and a throwing handler. Each test registers subscribers through byType
 * or byOrder, publishes, then compares the labels its handlers added to received, in order. The
 * publisher comes from instance(), so reset runs before and after every test to keep subscriptions
 * from leaking between tests on the same thread.
 */
package info.sysavel.domain.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DomainEventPublisherTest
{
    static class Order implements Aggregate<Order>
    {
        public AggregateId<Order> id()
        {
            return null;
        }
    }

    /**
     * A subclass of Order, used to show that aggregate subscribers do not match subtypes.
     */
    static class SpecialOrder extends Order
    {
    }

    /**
     * The record component supplies aggregateType(), so each test can pick the aggregate type the
     * id reports.
     */
    record OrderId(Class<Order> aggregateType) implements AggregateId<Order>
    {
    }

    interface OrderEvent extends DomainEvent<Order>
    {
    }

    record OrderPlaced(AggregateId<Order> aggregateId) implements OrderEvent
    {
    }

    record OrderCancelled(AggregateId<Order> aggregateId) implements DomainEvent<Order>
    {
    }

    /**
     * The raw cast is needed because Class<SpecialOrder> is not a Class<Order>; the result is
     * typed as an Order id but reports SpecialOrder.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static final OrderId SPECIAL_ORDER_ID = new OrderId((Class) SpecialOrder.class);

    private final OrderPlaced placed = new OrderPlaced(new OrderId(Order.class));

    /**
     * Assertions compare the whole list, so both the number and the order of handler calls count.
     */
    private final List<String> received = new ArrayList<>();

    private final DomainEventPublisher publisher = DomainEventPublisher.instance();

    private static <E extends DomainEvent<?>> EventTypeSubscriber<E> byType(Class<E> anEventType, Consumer<E> aHandler)
    {
        return new EventTypeSubscriber<>()
        {
            public void handleEvent(E aDomainEvent)
            {
                aHandler.accept(aDomainEvent);
            }

            public Class<E> subscribedToEventType()
            {
                return anEventType;
            }
        };
    }

    private static AggregateEventSubscriber<Order> byOrder(Consumer<DomainEvent<Order>> aHandler)
    {
        return new AggregateEventSubscriber<>()
        {
            public void handleEvent(DomainEvent<Order> aDomainEvent)
            {
                aHandler.accept(aDomainEvent);
            }

            public Class<Order> subscribedToAggregateEvents()
            {
                return Order.class;
            }
        };
    }

    @BeforeEach
    @AfterEach
    void reset()
    {
        this.publisher.reset();
    }

    @Test
    void deliversToSubscribersOfTheEventTypeOrASupertypeInSubscriptionOrder()
    {
        // OrderPlaced matches its own class and its OrderEvent supertype but not OrderCancelled,
        // and the two matches arrive in subscription order.
        this.publisher.subscribe(byType(OrderPlaced.class, event -> this.received.add("placed")));
        this.publisher.subscribe(byType(OrderCancelled.class, event -> this.received.add("cancelled")));
        this.publisher.subscribe(byType(OrderEvent.class, event -> this.received.add("order event")));

        this.publisher.publish(this.placed);

        assertEquals(List.of("placed", "order event"), this.received);
    }

    @Test
    void deliversToAggregateSubscribersOnlyForTheExactAggregateType()
    {
        this.publisher.subscribe(byOrder(event -> this.received.add("order")));

        // This id reports SpecialOrder, not Order, so the Order subscriber skips it even though
        // SpecialOrder extends Order; only the next publish is delivered.
        this.publisher.publish(new OrderPlaced(SPECIAL_ORDER_ID));
        this.publisher.publish(this.placed);

        assertEquals(List.of("order"), this.received);
        // With an aggregate subscriber registered, publishing an event whose aggregateId is null
        // throws NullPointerException.
        assertThrows(NullPointerException.class, () -> this.publisher.publish(new OrderPlaced(null)));
    }

    @Test
    void resetDropsEverySubscription()
    {
        this.publisher.subscribe(byType(OrderEvent.class, event -> this.received.add("by type")));
        this.publisher.subscribe(byOrder(event -> this.received.add("by aggregate")));

        this.publisher.reset();
        this.publisher.publish(this.placed);

        assertEquals(List.of(), this.received);
    }

    @Test
    void eventsPublishedOnAnotherThreadDoNotReachThisThread() throws InterruptedException
    {
        this.publisher.subscribe(byType(OrderEvent.class, event -> this.received.add("by type")));

        // The other thread gets the publisher through its own instance() call and does not see
        // this thread's subscription. join() ensures the publish has finished before the
        // assertion.
        Thread thread = new Thread(() -> DomainEventPublisher.instance().publish(this.placed));
        thread.start();
        thread.join();

        assertEquals(List.of(), this.received);
    }

    @Test
    void subscribeResetAndPublishFromAHandlerAreIgnored()
    {
        this.publisher.subscribe(byType(OrderEvent.class, event -> {
            this.received.add("handler");
            // None of these three calls take effect during delivery: the late subscriber is never
            // called, reset does not drop this handler, and the nested publish does not recurse,
            // so each outer publish adds "handler" exactly once.
            this.publisher.subscribe(byOrder(nested -> this.received.add("late subscriber")));
            this.publisher.reset();
            this.publisher.publish(this.placed);
        }));

        this.publisher.publish(this.placed);
        this.publisher.publish(this.placed);

        assertEquals(List.of("handler", "handler"), this.received);
    }

    @Test
    void aThrowingHandlerStopsThatEventOnlyAndReachesTheCaller()
    {
        RuntimeException failure = new IllegalStateException("handler failed");
        this.publisher.subscribe(byType(OrderEvent.class, event -> {
            this.received.add("first");
            // Throws only on the first delivery, when received holds just "first".
            if(this.received.size() == 1)
            {
                throw failure;
            }
        }));
        this.publisher.subscribe(byType(OrderEvent.class, event -> this.received.add("second")));

        // The caller gets the same exception object, and "second" is skipped for that event. The
        // next publish reaches both subscribers, which gives first, first, second and shows the
        // throw left the subscriptions in place.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> this.publisher.publish(this.placed)));
        this.publisher.publish(this.placed);

        assertEquals(List.of("first", "first", "second"), this.received);
    }
}
