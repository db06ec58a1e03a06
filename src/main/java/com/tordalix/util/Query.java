/*
 * Source of traffic queries, their waiting time, reset and pause adjustment.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;

public interface Query {
	public TrafficSituationCase getTrafficQuery();

	public double getTimeWaited();

	public void clear();
	
	public void addPausedTime(long time);
}
