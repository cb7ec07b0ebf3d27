/*
 * Identifies an aggregate and reports which aggregate class it belongs to.
 */
package info.sysavel.domain.model;

public interface AggregateId<A extends Aggregate<A>>
{
    public Class<A> aggregateType();
}
