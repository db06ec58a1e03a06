/*
 * Wraps the case base behind three calls: retrieving the best-scoring stored cases for a query,
 * taking a majority vote over their proposed transition times, and retaining a new case. Every
 * call delegates to the one TrafficSituation built in the constructor. Failures are printed and
 * become a null result or no action instead of being thrown.
 */
package com.tordalix.cbr;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Cbr
{
	private TrafficSituation trafficSituation;
	
	/**
	 * If loading fails the field stays null, so each later call throws inside its own try and
	 * returns null or does nothing.
	 */
	public Cbr()
	{
		try
		{
			trafficSituation = new TrafficSituation();
		}
		catch(Exception e)
		{
			System.out.println("CBR ERROR1: " + e.getMessage());
		}
	}
	
	// Return 1 or more best "trafficsituationcases"
	public ArrayList<TrafficSituationCase> getMatchingCases(TrafficSituationCase queryCase)
	{
		try
		{
			return trafficSituation.getCasesMatchingQuery(queryCase);
		}
		catch(Exception e)
		{
			System.out.println("CBR ERROR2: " + e.getMessage());
		}
		return null;
	}
	
	
	public String getSolutionCase(TrafficSituationCase queryCase)
	{
		try
		{
			final ArrayList<TrafficSituationCase> trafficSituationCases = trafficSituation.getCasesMatchingQuery(queryCase);
			return findBestTrafficSituationCase(trafficSituationCases);
		}
		catch(Exception e)
		{
			System.out.println("CBR ERROR2: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Counts how many retrieved cases propose each solution string; for solutions 5, 5 and 7 the
	 * map becomes {5=2, 7=1} and 5 is returned.
	 */
	public String findBestTrafficSituationCase(ArrayList<TrafficSituationCase> trafficSituationCases)
	{
		HashMap<String, Integer> solutionList = new HashMap<String, Integer>();
		for(TrafficSituationCase trafficCase : trafficSituationCases)
		{
			final String solution = trafficCase.getSolution();
			if(!solutionList.containsKey(solution))
			{
				solutionList.put(solution, 1); // adds key = "solution", and value of key to 1
			}
			else
			{
				final int value = solutionList.get(solution);
				solutionList.put(solution, value+1);
			}
		}
		return getMaxValue(solutionList);
	}
	
	// Finds the most frequent solution among the retrieved cases.
	private String getMaxValue(HashMap<String, Integer> solutionList)
	{
		// Starting at zero with an empty string means an empty map yields "". On a tie the entry
		// the HashMap iterates first wins, because only a strictly larger count replaces it.
		int maxValue = 0;
		String solution = "";
		for (Map.Entry<String, Integer> entry : solutionList.entrySet()) 
		{
		    if(maxValue < entry.getValue())
		    {
		    	maxValue = entry.getValue();
		    	solution = entry.getKey();
		    }
		}
	    return solution;
	}
	
	public void retain(TrafficSituationCase newTrafficSituationCase)
	{
		try
		{
			trafficSituation.saveCaseToXML(newTrafficSituationCase);
		}
		catch(Exception e)
		{
			System.out.println("Cbr error saveCaseToXML: " + e.getMessage());
		}
	}
}
