/*
 * An event raised by an aggregate; its aggregate type comes from its id.
 */
package info.sysavel.domain.model;

public interface DomainEvent<A extends Aggregate<A>>
{
    public AggregateId<A> aggregateId();

    public default Class<A> aggregateType()
    {
        return this.aggregateId().aggregateType();
    }
}
