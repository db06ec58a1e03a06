/*
 * Turns raw numeric readings into the labelled feature values a TrafficSituationCase holds, by
 * looking each number up in a table of half-open ranges. It also maps solution labels back to
 * numbers. init fills the tables once from the constructor; createCase uses them through
 * getFeatureValue.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CaseBuilder {

	/**
	 * Each map gives a label its [low, high) bounds; ranges within one map do not overlap, so
	 * HashMap iteration order does not change the result.
	 */
	HashMap<String, int[]> trafficFlow;
	HashMap<String, int[]> speedOfDetectedVehicle;
	HashMap<String, int[]> positiveIntentions;
	HashMap<String, int[]> waitingTime;
	HashMap<String, Double> proposedTransitionTime;

	public CaseBuilder() {
		init();
	}
	
	/**
	 * Unboxes the looked-up Double, so a label missing from the table throws NullPointerException.
	 */
	public double getSolutionFromStringToDouble(String solution){
		return proposedTransitionTime.get(solution);
	}

	public TrafficSituationCase createCase(double valueTrafficFlow,
			boolean valueVehicleDetected, double valueSpeedOfDetectedVehicle,
			double valuePositiveIntentions, double valueWaitingTime,
			String pedestrianType) {
		// A reading outside every range gives a null label, which is passed on to the case. Only a
		// NullPointerException from building the case is caught; it is printed and turned into a
		// null return.
		try {
		return new TrafficSituationCase(getFeatureValue(trafficFlow,
				valueTrafficFlow), valueVehicleDetected,
				getFeatureValue(speedOfDetectedVehicle,
						valueSpeedOfDetectedVehicle), getFeatureValue(
						positiveIntentions, valuePositiveIntentions),
						getFeatureValue(waitingTime, valueWaitingTime),
						pedestrianType);
		}catch(NullPointerException e){
			System.out.println(e.getMessage());
		}
		return null;
	}

	private String getFeatureValue(HashMap<String, int[]> hashMap,
			double value) {
		Iterator<Map.Entry<String, int[]>> entries = hashMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, int[]> entry = entries.next();
			// Low bound inclusive, high bound exclusive: trafficFlow 34 gives Normal, and 33.9
			// gives Low. Values under the lowest bound, e.g. positiveIntentions 0, get null.
			if (entry.getValue()[0] <= value && value < entry.getValue()[1]) {
				return entry.getKey();
			}
		}
		return null;
	}

	private void init() {
		trafficFlow = new HashMap<String, int[]>();
		trafficFlow.put("Low", new int[] { 0, 34 });
		trafficFlow.put("Normal", new int[] { 34, 88 });
		trafficFlow.put("High", new int[] { 88, Integer.MAX_VALUE });

		speedOfDetectedVehicle = new HashMap<String, int[]>();
		// The range from -1 up to 0 maps to the label string "null", not Java null, so a speed of
		// -1 still yields a label.
		speedOfDetectedVehicle.put("null", new int[] {-1, 0});
		speedOfDetectedVehicle.put("Slow", new int[] { 0, 45 });
		speedOfDetectedVehicle.put("Normal", new int[] { 45, 55 });
		speedOfDetectedVehicle.put("Fast", new int[] { 55, Integer.MAX_VALUE });

		positiveIntentions = new HashMap<String, int[]>();
		positiveIntentions.put("Few", new int[] { 1, 3 });
		positiveIntentions.put("Normal", new int[] { 3, 7 });
		positiveIntentions.put("High", new int[] { 7, Integer.MAX_VALUE });

		waitingTime = new HashMap<String, int[]>();
		waitingTime.put("Short", new int[] { 0, 16 });
		waitingTime.put("Medium", new int[] { 16, 50 });
		waitingTime.put("Long", new int[] { 50, Integer.MAX_VALUE });

		proposedTransitionTime = new HashMap<String, Double>();
		proposedTransitionTime.put("null", -1.0);
		proposedTransitionTime.put("LessLessTime", 3.75);
		proposedTransitionTime.put("LessTime", 5.0);
		proposedTransitionTime.put("Normal", 6.25);
		proposedTransitionTime.put("ExtraTime", 7.5);
		proposedTransitionTime.put("ExtraExtraTime", 12.0);
	}
}
