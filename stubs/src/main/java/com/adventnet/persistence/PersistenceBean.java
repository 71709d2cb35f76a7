package com.adventnet.persistence;

/** Stand-in for the persistence layer's Persistence bean a caller passes in explicitly. */
public interface PersistenceBean extends Persistence
{
}
