/*
 * Loads a myCBR project from the configured file, runs similarity retrieval for a query case
 * against its TrafficSituation concept, and converts the top-scoring stored cases back into
 * TrafficSituationCase objects carrying their similarity and proposed transition time.
 * getCasesMatchingQuery builds and starts a Retrieval through doQuery, then filters the results.
 * saveCaseToXML appends a case to the file and reloads the project so later retrievals see it. The
 * project, concept and ProposedTransitionTime description are shared state that the constructor
 * sets and saveCaseToXML replaces.
 */
package com.tordalix.cbr;

import com.tordalix.cbr.cases.TrafficSituationCase;
import com.tordalix.util.AddToXml;
import com.tordalix.util.Config;

import de.dfki.mycbr.core.Project;
import de.dfki.mycbr.core.casebase.Case;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.SymbolDesc;
import de.dfki.mycbr.core.retrieval.Retrieval;
import de.dfki.mycbr.core.similarity.Similarity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrafficSituation
{
	private Project projectTrafficSituation;
	private Concept trafficSituation;
	private SymbolDesc proposedTransitionTime;
	
	public TrafficSituation() throws Exception
	{
		// Throws if the file cannot be loaded. A missing concept makes getAttributeDesc throw, and the
		// attribute must be a symbol description or the cast fails.
		projectTrafficSituation = new Project(Config.TRAFFIC_SITUATION);
		final HashMap<String,Concept> hm = projectTrafficSituation.getAllSubConcepts();
		trafficSituation = hm.get("TrafficSituation");
		proposedTransitionTime = (SymbolDesc) trafficSituation.getAttributeDesc("ProposedTransitionTime");
	}
	
	public  ArrayList<TrafficSituationCase> getCasesMatchingQuery(TrafficSituationCase queryCase) throws Exception
	{
		final Retrieval r = doQuery(queryCase);
		final ArrayList<TrafficSituationCase> solutionTrafficCases = new ArrayList<TrafficSituationCase>();

		// Keeps only the cases tied for the highest similarity: for scores 0.6, 0.8, 0.8 the list
		// is cleared at the first 0.8 and ends with two cases. Because the start value is 0 and
		// equality also adds, all cases are returned when every score is 0, and an empty retrieval
		// yields an empty list.
		double maxSimilarity = 0.00; // Works as a filter
		for( Map.Entry<Case, Similarity> entry : r.entrySet() )
		{
			final double currentSimilarity = entry.getValue().getValue();
			if(currentSimilarity > maxSimilarity)
			{
				solutionTrafficCases.clear();
				maxSimilarity = currentSimilarity;
				solutionTrafficCases.add(createTrafficSituationCase(entry.getKey(), currentSimilarity));
			}
			else if(currentSimilarity == maxSimilarity)
			{
				solutionTrafficCases.add(createTrafficSituationCase(entry.getKey(), currentSimilarity));
			}

		}
		
		return solutionTrafficCases;
	}
	
	private TrafficSituationCase createTrafficSituationCase(Case c, double similarity)
	{
		final String trafficFlow = c.getAttForDesc(trafficSituation.getAttributeDesc("TrafficFlow")).getValueAsString();
		// Any value other than "true", ignoring case, becomes false.
		final boolean vehicleDetected = Boolean.parseBoolean(c.getAttForDesc(trafficSituation.getAttributeDesc("VehicleDetected")).getValueAsString());
		final String speedOfDetectedVehicle = c.getAttForDesc(trafficSituation.getAttributeDesc("SpeedOfDetectedVehicle")).getValueAsString();
		final String positiveIntentions = c.getAttForDesc(trafficSituation.getAttributeDesc("PositiveIntentions")).getValueAsString();
		final String timeWaited = c.getAttForDesc(trafficSituation.getAttributeDesc("TimeWaited")).getValueAsString();
		final String pedestrianType = c.getAttForDesc(trafficSituation.getAttributeDesc("PedestrianType")).getValueAsString();
		// The solution is read through the description cached at construction or reload, not
		// looked up by name.
		String solutionProposedTransitionTime = c.getAttForDesc(proposedTransitionTime).getValueAsString();

		TrafficSituationCase newCase = new TrafficSituationCase(trafficFlow, vehicleDetected, speedOfDetectedVehicle, positiveIntentions, timeWaited, pedestrianType);
		newCase.setSimilarity(similarity);
		newCase.setSolutionProposedTransitionTime(solutionProposedTransitionTime);
		
		return newCase;
	}
	
	private Retrieval doQuery(TrafficSituationCase queryCase) throws Exception
	{
		final Retrieval r = new Retrieval(trafficSituation);
		final Instance q = r.getQuery();
		
		// These names must match the attributes of the project's concept, the same names
		// createTrafficSituationCase reads back.
		q.addAttribute("TrafficFlow", queryCase.getTrafficFlow());
		q.addAttribute("VehicleDetected", queryCase.getVehicleDetected());
		q.addAttribute("SpeedOfDetectedVehicle", queryCase.getSpeedOfDetectedVehicle());
		q.addAttribute("PositiveIntentions", queryCase.getPositiveIntentions());
		q.addAttribute("TimeWaited", queryCase.getTimeWaited());
		q.addAttribute("PedestrianType", queryCase.getPedestrianType());
		
		// start computes the similarities that getCasesMatchingQuery then iterates.
		r.start();
		return r;
	}
	
	public void saveCaseToXML(TrafficSituationCase trafficSituationCase) throws Exception
	{
		AddToXml addToXml = new AddToXml(trafficSituationCase);
		addToXml.saveInstanceToXML();
		
		// Reloading after the write is what makes the new case part of the case base; these steps
		// repeat the constructor, so a change to one must go to both.
		projectTrafficSituation = new Project(Config.TRAFFIC_SITUATION);
		final HashMap<String,Concept> hm = projectTrafficSituation.getAllSubConcepts();
		trafficSituation = hm.get("TrafficSituation");
		proposedTransitionTime = (SymbolDesc) trafficSituation.getAttributeDesc("ProposedTransitionTime");
	}
}
