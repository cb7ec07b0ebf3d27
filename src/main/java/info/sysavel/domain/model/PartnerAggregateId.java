/*
 * Empty marker interface with no members.
 */
package info.sysavel.domain.model;

public interface PartnerAggregateId
{
}
