/*
 * Forwards every Query call to whichever source is current: the TrafficEventHandler or an inner
 * TestQueries that replays rows from the test case file. setMode swaps the source, and TestQueries
 * switches back to the handler itself after its last row. pause and start measure a pause and pass
 * its length to the current source.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.util.ArrayList;

public class QueryBuilder{
	public static int TEST_QUERIES = 1;
	public static int NORMAL = 0;
	Query query;
	/**
	 * -1 means not paused; pause keeps the first timestamp if it is called again before start.
	 */
	private long pausedTime = -1;
	private TrafficEventHandler trafficEventHandler;

	public QueryBuilder(TrafficEventHandler trafficEventHandler) {
		this.query = trafficEventHandler;
		this.trafficEventHandler = trafficEventHandler;
	}

	public TrafficSituationCase getTrafficQuery() {
		return query.getTrafficQuery();
	}

	public double getTimeWaited() {
		return query.getTimeWaited();
	}

	public void clear() {
		query.clear();
	}
	
	public void setMode(int mode){
		if (NORMAL == mode) {
			query = trafficEventHandler;
		} else if (TEST_QUERIES == mode){
			query = new TestQueries();
		}
	}
	
	public void pause(){
		if (pausedTime == -1) {
			pausedTime = System.currentTimeMillis();
		}
	}

	public void start(){
		long totalPauseTime = System.currentTimeMillis() - pausedTime;
		query.addPausedTime(totalPauseTime);
		pausedTime = -1;
	}
	
	private class TestQueries implements Query {

		private int currentCase = 0;
		private long startTime = -1;
		private ArrayList<String[]> trafficCases;
		private CaseBuilder caseBuilder = new CaseBuilder();
		
		public TestQueries() {
			trafficCases = ReadTrafficData.getTestCaseBase();
		}
		
		public TrafficSituationCase getTrafficQuery() {

			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}
			// Past the last row, clear switches back to normal mode, and then null is returned.
			if (currentCase >= trafficCases.size()) {
				clear();
				return null;
			}

			String[] trafficCase = trafficCases.get(currentCase);
			// Row columns are 0 traffic flow, 1 vehicle detected, 2 speed, 3 positive intentions
			// and 4 pedestrian type; the waiting time is measured live.
			return caseBuilder.createCase(Double.parseDouble(trafficCase[0]),
					Boolean.parseBoolean(trafficCase[1]),
					Double.parseDouble(trafficCase[2]),
					Double.parseDouble(trafficCase[3]),
					getTimeWaited(), trafficCase[4]);
		}

		public double getTimeWaited() {
			/* TimeWaited in seconds */
			return ((System.currentTimeMillis() - startTime) / 1000.0);
		}

		public void clear() {
			// Moves on to the next row and restarts the clock; on the last row it hands control
			// back to the TrafficEventHandler.
			if (currentCase < trafficCases.size() - 1) {
				startTime = -1;
				currentCase++;
			} else {
				setMode(QueryBuilder.NORMAL);
			}
		}

		@Override
		public void addPausedTime(long time) {
			if (startTime != -1) {
				// Shifts the start forward so a pause is not counted: a start of 10000 and a 2000
				// ms pause give 12000.
				startTime = startTime + time;
			}
		}
	}
}
