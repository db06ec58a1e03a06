/*
 * Starts the traffic-light decision loop when the bundle starts. It registers an event handler for
 * the org/npra/ven topics, builds the simulator and query builder, and runs a worker thread. Once
 * a second the worker sends a red-light message and asks the query builder for a query; when one
 * exists, it displays the matching cases and applies the majority solution to the simulator. The
 * volatile flags coordinate that worker with callers: isRunning ends it, paused skips queries, and
 * threadHasStopped reports that it has left its loop.
 */
package com.tordalix.trafficcbr;

import com.tordalix.cbr.Cbr;
import com.tordalix.cbr.cases.TrafficSituationCase;
import com.tordalix.util.CaseBuilder;
import com.tordalix.util.QueryBuilder;
import com.tordalix.util.ReadTrafficData;
import com.tordalix.util.TrafficEventHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.npra.ven.VenSend;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.EventHandler;

public class Activator implements BundleActivator
{	
	/**
	 * Public and static, so it is reachable without an Activator instance; start sets it before
	 * init, which needs it to register the handler.
	 */
	public static BundleContext bc = null;
	private Cbr cbr;
	private CaseBuilder caseBuilder;
	private TrafficEventHandler trafficEventHandler;
	private TrafficLightSimulator trafficLightSimulator;
	private TrafficSituationCase query;
	private QueryBuilder queryBuilder;
	private volatile boolean paused;
	private volatile boolean isRunning;
	private volatile boolean threadHasStopped;

	public Activator()
	{
		threadHasStopped = false;
		paused = false;
		isRunning = true;
	}
	@Override
	public void start(BundleContext context) throws Exception
	{
		bc = context;
        init();
        startThread();
	}
	
	@Override
	public void stop(BundleContext context) throws Exception
	{
		stopThread();
    }
	
	private void init()
	{
		cbr = new Cbr();
		caseBuilder = new CaseBuilder();
		trafficEventHandler = new TrafficEventHandler(caseBuilder, this);
		
		Hashtable<String, String> properties = new Hashtable<String, String>(); 
        properties.put("event.topics", "org/npra/ven/*"); //Start listening to this topic.
        bc.registerService(EventHandler.class.getName(), trafficEventHandler, properties); // Register as a EventHandler.
        
        trafficLightSimulator = new TrafficLightSimulator(trafficEventHandler, this);
        queryBuilder = new QueryBuilder(trafficEventHandler);
        queryBuilder.setMode(QueryBuilder.NORMAL);
	}

	public void changeQueryMode(int mode)
	{
		// Waits until the running worker has left its loop and set threadHasStopped, applying the
		// mode on each pass. It then clears the flag so the next stop can be detected, and starts
		// a fresh worker.
		stopThread();
		while(!threadHasStopped)
		{
			queryBuilder.setMode(mode);
		}
		threadHasStopped = false;
		startThread();
	}
	
	public synchronized void stopThread()
	{
		isRunning = false;
		trafficLightSimulator.stop();
	}
	
	public synchronized void startThread()
	{
		isRunning = true; // Make sure the thread is running
		Active active = new Active();
		Thread thread = new Thread(active);
		thread.start();
	}
	
	public class Active implements Runnable
	{
		@Override
		public synchronized void run()
		{
			threadHasStopped = false;

			while(isRunning)
			{
				try
				{
					changeColorSimulator("RED");

					// Both branches break, so this runs at most once per outer pass; when paused,
					// the pass only sends the red message and sleeps.
					while(!paused)
					{
						query = queryBuilder.getTrafficQuery();
						
						if(query != null)
						{
							trafficLightSimulator.displayCases(query, cbr.getMatchingCases(query));
							trafficLightSimulator.showTimeWaited(queryBuilder.getTimeWaited());
							// A returned value of -1 skips the light change and the stored record;
							// each cbr call here runs its own retrieval.
							final double solution = caseBuilder.getSolutionFromStringToDouble(cbr.getSolutionCase(query));
							
							if(solution != -1)
							{
								trafficLightSimulator.changeLight(solution);
								ReadTrafficData.storeQueryAndSolution(query, cbr.getMatchingCases(query), solution);
							}
							break;
						}
						else
						{
							trafficLightSimulator.clearTimeWaitedLine();
							trafficLightSimulator.displayNoIntentionToUserInTable();
							break;
						}
					}
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					// Errors are printed and the loop continues with the next pass.
					System.out.println("Error: " + e.getMessage());
				}
			}
			threadHasStopped = true;
		}
	}
	
	public void retain(TrafficSituationCase newTrafficSituationCase)
	{
		cbr.retain(newTrafficSituationCase);
	}
	
	public void changeColorSimulator(String value)
	{
		// The service is looked up again on every call, and released after the message.
		ServiceReference reference = bc.getServiceReference(VenSend.class.getName());
		VenSend service = (VenSend) bc.getService(reference);
		ArrayList<Double> solution = new ArrayList<Double>();
		solution.add(3.0);
		service.sendMessage("CVIS", "CHANGE_" + value, solution);
		bc.ungetService(reference);
	}
	
	public void pauseThread()
	{
		trafficLightSimulator.stop();
		trafficLightSimulator.retainMode();
		paused = true;
		queryBuilder.pause();
	}
	
	public void unpauseThread() 
	{
		queryBuilder.start();
		paused = false;
	}

	public void clearQueryBuilder()
	{
		queryBuilder.clear();
	}
}
