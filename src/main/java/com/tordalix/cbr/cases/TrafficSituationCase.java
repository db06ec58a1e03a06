/*
 * Holds one traffic situation: six feature values used as query attributes, plus the similarity
 * and proposed transition time that retrieval attaches to a returned case.
 */
package com.tordalix.cbr.cases;

public class TrafficSituationCase
{	
	private String trafficFlow;
	private String speedOfDetectedVehicle;
	private String positiveIntentions;
	private String timeWaited;
	private String pedestrianType;
	/**
	 * Set only after construction, so it is null until setSolutionProposedTransitionTime runs; Cbr
	 * counts cases by this value.
	 */
	private String solutionProposedTransitionTime;
	/**
	 * Stays 0.0 for a case that never went through retrieval.
	 */
	private double similarity;
	
	private boolean vehicleDetected;
	

	public TrafficSituationCase(String trafficFlow, boolean vehicleDetected, String speedOfDetectedVehicle, String positiveIntentions, String timeWaited, String pedestrianType) throws NullPointerException
	{
		// All five string features must be non-null or construction fails with a
		// NullPointerException; vehicleDetected is a primitive and needs no check.
		if(trafficFlow !=null && speedOfDetectedVehicle != null && positiveIntentions != null && timeWaited != null && pedestrianType != null)
		{
			this.trafficFlow = trafficFlow;
			this.vehicleDetected = vehicleDetected;
			this.speedOfDetectedVehicle = speedOfDetectedVehicle;
			this.positiveIntentions = positiveIntentions;
			this.timeWaited = timeWaited;
			this.pedestrianType = pedestrianType;
		}
		else
		{
			throw new NullPointerException("TrafficSituationCase error: Some of the features is NULL");
		}
	}
	public String getTrafficFlow()					{return this.trafficFlow;}
	public boolean getVehicleDetected()				{return this.vehicleDetected;}
	public String getSpeedOfDetectedVehicle()		{return this.speedOfDetectedVehicle;}
	public String getPositiveIntentions() 			{return this.positiveIntentions;}
	public String getTimeWaited() 					{return this.timeWaited;}
	public String getPedestrianType() 				{return this.pedestrianType;}
	
	// Set and get similarity of this Case
	public void setSimilarity(double similarity)	{this.similarity = similarity;}
	public double getSimilarity()					{return this.similarity;}
	
	public void setSolutionProposedTransitionTime(String solutionProposedTransitionTime) 	{this.solutionProposedTransitionTime = solutionProposedTransitionTime;}
	public String getSolution()	{return this.solutionProposedTransitionTime;}
	
	@Override
	public String toString()
	{
		// Lists only the six features, not the solution or similarity.
		return trafficFlow + " " + vehicleDetected + " " + speedOfDetectedVehicle + " " + positiveIntentions + " " + timeWaited + " " + pedestrianType;
	}

}// End of class
