/*
 * Stand-in for the interface of the guava-probably library
 * (com.duprasville.guava:guava-probably), which no registry here serves.
 * Only the member the program calls is here.
 */
package com.duprasville.guava.probably;

public interface ProbabilisticFilter<T> {

	/** Number of items the filter holds. */
	long size();
}
