/*
 * An empty marker that lets the publisher store both subscriber kinds in one list.
 */
package info.sysavel.domain.model;

public interface DomainEventSubscriber
{
}
