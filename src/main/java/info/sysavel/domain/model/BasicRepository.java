package info.sysavel.domain.model;

import java.util.Optional;

/**
 * This interface defines a basic repository for a specific Aggregate type.
 * <p>
 * Basic methods allow:
 * <ul>
 * <li>To add/persist Aggregate instance;</li>
 * <li>To find an Aggregate instance by Id;</li>
 * <li>To remove an Aggregate instance;</li>
 * <li>To check if a specific Aggregate ID exists.</li>
 * </ul>
 *
 * @param <A> the Aggregate type that must implement {@link Aggregate}
 */
public interface BasicRepository<A extends Aggregate<A>>
{
    /**
     * Adds the aggregate to the repository and ensures that it can be retrieved.
     *
     * @param anAggregate
     */
    public void add(A anAggregate);

    /**
     * Find the aggregate matching the given {@link AggregateId}.
     *
     * @param anAggregateId
     * @return the aggregate matching the provided Id or {@link Optional#empty()} if it's not found;
     */
    public Optional<A> findById(AggregateId<A> anAggregateId);

    /**
     * Removes the aggregate from the repository, ensuring that it cannot be retrieved.
     *
     * @param anAggregate
     */
    public void remove(A anAggregate);

    /**
     * Checks if the given {@link AggregateId} matches any {@link Aggregate} of the repository.
     *
     * @param anAggregateId
     * @return true if the aggregate exists, otherwise returns false;
     */
    public boolean existsById(AggregateId<A> anAggregateId);
}
