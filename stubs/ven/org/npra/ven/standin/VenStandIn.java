/*
 * Stand-in for the VEN platform, which is not available here. It embeds the OSGi host (Apache
 * Felix framework with Apache Felix EventAdmin) and starts the given bundles in it, offers a
 * VenSend service that prints each message it gets (the CVIS traffic light it would reach is a
 * device and is not rebuilt), and stands in for the Kinect and SCANeR event sources: each line
 * "<name> <value>" read from standard input is posted as an Event on topic <name> with one
 * property <name>, its value a Double where it parses as a number, else the String.
 */
package org.npra.ven.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.npra.ven.VenSend;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

public class VenStandIn
{
	public static void main(String[] args) throws Exception
	{
		final Framework framework = start(args.length > 0 ? args : new String[] {"target/lib/org.apache.felix.eventadmin.jar", "target/trafficcbr.jar"});
		// Ctrl+C stops the framework, and with it the bundles.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try
			{
				framework.stop();
				framework.waitForStop(5000);
			}
			catch(Exception e)
			{
				System.out.println("VEN stand-in: " + e.getMessage());
			}
		}));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null)
		{
			try
			{
				post(framework.getBundleContext(), line);
			}
			catch(Exception e)
			{
				System.out.println("VEN stand-in: " + e.getMessage());
			}
		}
		framework.waitForStop(0);
	}

	/**
	 * Starts the framework, registers the VenSend service, then installs and starts the bundles.
	 */
	public static Framework start(String... bundlePaths) throws Exception
	{
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// The launcher and the bundles share these classes through the system bundle.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.npra.ven,org.osgi.service.event;version=1.4.0");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		VenSend venSend = (target, message, values) -> System.out.println("VenSend " + target + " " + message + " " + values);
		context.registerService(VenSend.class, venSend, null);
		List<Bundle> bundles = new ArrayList<Bundle>();
		for(String path : bundlePaths)
		{
			bundles.add(context.installBundle(new File(path).toURI().toString()));
		}
		for(Bundle bundle : bundles)
		{
			bundle.start();
		}
		return framework;
	}

	public static void post(BundleContext context, String line)
	{
		String[] nameAndValue = line.trim().split("\\s+", 2);
		if(nameAndValue.length < 2)
		{
			System.out.println("VEN stand-in: expected <name> <value>");
			return;
		}
		Object value;
		try
		{
			value = Double.valueOf(nameAndValue[1]);
		}
		catch(NumberFormatException e)
		{
			value = nameAndValue[1];
		}
		EventAdmin eventAdmin = context.getService(context.getServiceReference(EventAdmin.class));
		eventAdmin.postEvent(new Event(nameAndValue[0], Collections.singletonMap(nameAndValue[0], value)));
	}
}
