/*
 * Marks a domain aggregate whose identity is an id typed to itself.
 */
package info.sysavel.domain.model;

public interface Aggregate<A extends Aggregate<A>>
{
    public AggregateId<A> id();
}
