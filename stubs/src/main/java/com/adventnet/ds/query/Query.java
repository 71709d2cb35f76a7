package com.adventnet.ds.query;

/** Stand-in for the persistence layer's query: a select or a union of queries. */
public interface Query
{
}
