/*
 * Turns OSGi events and keyboard input into a pedestrian-crossing traffic query. handleEvent and
 * keyPressed update shared fields: intention counts, when the wait began, the pedestrian type, the
 * last vehicle's speed and detection time, and a windowed vehicle count. getTrafficQuery reads
 * those fields and has the CaseBuilder create a TrafficSituationCase. clear resets only the
 * pedestrian fields.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;
import com.tordalix.trafficcbr.Activator;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class TrafficEventHandler implements EventHandler, KeyListener, Query{
	
	/**
	 * A vehicle counts as present for TRIGGER_DISTANCE divided by its speed over 3.6 seconds; at
	 * 50 that is 70 / 13.89 ≈ 5.04 s.
	 */
	private final double TRIGGER_DISTANCE = 70.0;

	/**
	 * Vehicles counted in the last completed flow window; its starting 10 is also copied into
	 * counter.
	 */
	private double trafficFlow = 10;
	/**
	 * -1 means no speed is known.
	 */
	private double speedOfDetectedVehicle = -1;
	/**
	 * Intention from Kinect events; getIntention adds it to the key-press count below.
	 */
	private double positiveIntentions;
	private double keyEventPositiveIntentions;
	/**
	 * When the current wait began, or -1 while nobody is waiting.
	 */
	private long startTime = -1;
	private long timeVehicleDetected = -1;
	private String pedestrianType = "Normal";
	private CaseBuilder caseBuilder;
	private Activator activator;
	
	public TrafficEventHandler(CaseBuilder caseBuilder, Activator activator){
		this.caseBuilder = caseBuilder;
		this.activator = activator;
	}
	
	/**
	 * Returns null unless the combined intention is positive; otherwise the case gets seconds
	 * waited and whether a vehicle is still inside its trigger window.
	 */
	public TrafficSituationCase getTrafficQuery(){
		double intention = getIntention();
		if(intention > 0){
			double currentTime = ((System.currentTimeMillis() - startTime) / 1000d);
			
			if(checkVehicleDetected()){						
				return caseBuilder.createCase(trafficFlow, true, speedOfDetectedVehicle, intention, currentTime, pedestrianType);
			} else {
				TrafficSituationCase trafficCase = caseBuilder.createCase(trafficFlow, false, -1, intention, currentTime, pedestrianType);
				// Dropping the speed keeps checkVehicleDetected false until a SCANeR event sets a
				// new one.
				speedOfDetectedVehicle = -1;
				return trafficCase;
			}
		}
		return null;
	}
	
	private boolean checkVehicleDetected(){
		if(timeVehicleDetected == -1){
			return false;
		}
		
		double timePassed = ((System.currentTimeMillis() - timeVehicleDetected) / 1000d);
		double vehicleDetectedTime = 0d;
		if(speedOfDetectedVehicle > 0){
			vehicleDetectedTime = TRIGGER_DISTANCE / (speedOfDetectedVehicle / 3.6d);
			if(timePassed > vehicleDetectedTime){
				// Expiring the detection makes later calls return false straight away.
				timeVehicleDetected = -1;
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Vehicle detection and traffic flow fields are left as they are.
	 */
	public synchronized void clear(){
		startTime = -1;
		positiveIntentions = 0;
		keyEventPositiveIntentions = 0;
		pedestrianType = "Normal";
	}
	
	private final double FLOW_WINDOW_MINUTES = 5.0;
	private long flowWindowStart = -1;
	private int counter = (int)trafficFlow;
	
	/**
	 * Detections at minutes 0, 1 and 2 give counter 1, 2, 3; one at minute 5 publishes 3 as
	 * trafficFlow and opens a new window counting itself as 1. The first call publishes the
	 * starting 10.
	 */
	private void calculateTrafficFlow(){
		// Integer division truncates to whole minutes. While flowWindowStart is still -1 the
		// difference is the full clock time, so the first call takes the else branch and opens a
		// window.
		double timePassed = (((System.currentTimeMillis() - flowWindowStart) / 1000) / 60);
		if(timePassed < FLOW_WINDOW_MINUTES){
			counter++;
		} else {
			trafficFlow = counter;
			counter = 1;
			flowWindowStart = System.currentTimeMillis();
		}
	}
	
	@Override
	public synchronized void handleEvent(Event event){
		try{
			String[] propertyNames = event.getPropertyNames();
			
			for(int i = 0; i < propertyNames.length; i++){
				// Names are matched by substring, so any name containing a topic path is handled.
				if(propertyNames[i].contains("org/npra/ven/KINECT/INTENTION")){
					Object propertyValue = event.getProperty(propertyNames[i]);
					setIntention((double) propertyValue);
					
					System.out.println("TrafficEventHandler intentions: " + getIntention());
					
					// The wait clock resets only when the combined intention, key presses
					// included, is zero, and starts on the first positive value.
					if(getIntention() == 0){
						startTime = -1;
					} else if(startTime == -1){
						startTime = System.currentTimeMillis();
					}
				} else if(propertyNames[i].contains("org/npra/ven/KINECT/TYPE")) {
					String pedestrianType = (String) event.getProperty(propertyNames[i]);

					// Normal can become Slow, Fast or SlowGroup; Fast can become Normal, Slow or
					// SlowGroup; Slow moves only to SlowGroup; SlowGroup stays until clear. So S
					// then F leaves Slow.
					if(this.pedestrianType.equals("Slow") && pedestrianType.equals("SG")){
						this.pedestrianType = "SlowGroup";
					} else if(this.pedestrianType.equals("Normal")){
						if(pedestrianType.equals("S"))
							this.pedestrianType = "Slow";
						else if(pedestrianType.equals("F"))
							this.pedestrianType = "Fast";
						else if(pedestrianType.equals("SG"))
							this.pedestrianType = "SlowGroup";
					} else if(this.pedestrianType.equals("Fast")){
						if(pedestrianType.equals("N"))
							this.pedestrianType = "Normal";
						else if(pedestrianType.equals("S"))
							this.pedestrianType = "Slow";
						else if(pedestrianType.equals("SG"))
							this.pedestrianType = "SlowGroup";	
					}					
				} else if(propertyNames[i].contains("org/npra/ven/SCANeR")){
					double speed = 0;
					Object propertyValue = event.getProperty(propertyNames[i]);
					
					// Only names ending in '1' count as vehicle detections.
					switch(propertyNames[i].charAt(propertyNames[i].length()-1)){
					case '1':
							System.out.println("Traffic flow: " + trafficFlow);
							// A non-Double value throws here, and the catch below then skips the
							// event's remaining properties.
							speed = (double) propertyValue;
							
							calculateTrafficFlow();
							timeVehicleDetected = System.currentTimeMillis();
							
							if(speed > 0){
								speedOfDetectedVehicle = speed;
							} else {
								// A non-positive speed is replaced by 50, so the detection still
								// opens a window of about 5 s.
								speedOfDetectedVehicle = 50;
							}
							break;
					}
				}
			}
		} catch(Exception e){
			System.out.println("Error:" + e.getMessage());
		}
	}
	
	public synchronized void setIntention(double intention){
		positiveIntentions = intention;
	}
	
	public synchronized double getIntention() {
		return positiveIntentions + keyEventPositiveIntentions;
	}
	
	public double getTimeWaited(){
		return ((System.currentTimeMillis() - startTime) / 1000d);
	}
	
	/**
	 * Moves the start forward so paused time does not count as waiting, but not past the present:
	 * an intention registered during the pause starts its wait when the pause ends.
	 */
	public synchronized void addPausedTime(long timeMillis){
		if(startTime != -1){
			startTime = Math.min(startTime + timeMillis, System.currentTimeMillis());
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public synchronized void keyPressed(KeyEvent e) {
		
		// Each s, f or n press sets the type directly, bypassing the event rules, and adds one
		// intention; with no wait running the key count restarts at 1 and the wait clock starts.
		if(e.getKeyChar() == 's'){
			pedestrianType = "Slow";
			
			if(startTime == -1){
				keyEventPositiveIntentions = 1;
				startTime = System.currentTimeMillis();
			} else {
				keyEventPositiveIntentions += 1;
			}
		} else if(e.getKeyChar() == 'f'){
			pedestrianType = "Fast";
			
			if(startTime == -1){
				keyEventPositiveIntentions = 1;
				startTime = System.currentTimeMillis();
			} else {
				keyEventPositiveIntentions += 1;
			}
		} else if(e.getKeyChar() == 'n'){
			pedestrianType = "Normal";
			
			if(startTime == -1){
				keyEventPositiveIntentions = 1;
				startTime = System.currentTimeMillis();
			} else {
				keyEventPositiveIntentions += 1;
			}
		} else if(e.getKeyChar() == 'c'){
			clear();
		} else if(e.getKeyChar() == 'e'){
			// 'e' is ignored
		} else if(e.getKeyChar() == 'p'){
			// Delegates pausing to the Activator given at construction.
			activator.pauseThread();			
		} 
	}

	@Override
	public void keyReleased(KeyEvent e) {}
}
