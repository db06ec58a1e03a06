/*
 * Feeds TrafficEventHandler key presses and events shaped as VenStandIn posts them: a topic with
 * one property of the same name. It then reads the query the handler builds. The query starts as
 * null, and an INTENTION of 0 clears it again.
 */
package com.tordalix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.JPanel;

import org.junit.Test;
import org.osgi.service.event.Event;

/**
 * VEN events and key presses become the live query.
 */
public class TrafficEventHandlerTest
{
	private final TrafficEventHandler handler = new TrafficEventHandler(new CaseBuilder(), null);

	private void post(String name, Object value)
	{
		handler.handleEvent(new Event(name, Collections.singletonMap(name, value)));
	}

	private void press(char key)
	{
		handler.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, key));
	}

	@Test
	public void eventsBecomeTheQuerysFeatures()
	{
		assertNull(handler.getTrafficQuery());
		post("org/npra/ven/KINECT/TYPE", "S");
		post("org/npra/ven/KINECT/INTENTION", 4.0);
		// With no vehicle speed yet, the speed label is "null"; an intention of 4.0 gives Normal
		// intentions.
		assertEquals("Low false null Normal Short Slow", handler.getTrafficQuery().toString());

		post("org/npra/ven/SCANeR/SPEED1", 60.0);
		post("org/npra/ven/SCANeR/SPEED2", 30.0);
		// Two vehicle speeds turn detection on and give the speed label Fast.
		assertEquals("Low true Fast Normal Short Slow", handler.getTrafficQuery().toString());

		post("org/npra/ven/KINECT/INTENTION", 0.0);
		assertNull(handler.getTrafficQuery());
	}

	@Test
	public void pedestrianTypeTransitions()
	{
		// A TYPE event replaces the type only with a slower one, in the order Fast, Normal, Slow,
		// SlowGroup. So F then N gives Normal, S then F stays Slow, and SG then N stays SlowGroup.
		post("org/npra/ven/KINECT/INTENTION", 1.0);
		post("org/npra/ven/KINECT/TYPE", "F");
		assertEquals("Fast", handler.getTrafficQuery().getPedestrianType());
		post("org/npra/ven/KINECT/TYPE", "N");
		assertEquals("Normal", handler.getTrafficQuery().getPedestrianType());
		post("org/npra/ven/KINECT/TYPE", "S");
		post("org/npra/ven/KINECT/TYPE", "F");
		assertEquals("Slow", handler.getTrafficQuery().getPedestrianType());
		post("org/npra/ven/KINECT/TYPE", "SG");
		post("org/npra/ven/KINECT/TYPE", "N");
		assertEquals("SlowGroup", handler.getTrafficQuery().getPedestrianType());
	}

	@Test
	public void keysSetTypeAndIntentionsAndClear()
	{
		// Each key press adds one intention: 1 gives Few and 3 give Normal. Unlike TYPE events, a
		// key sets the type outright, so n after s gives Normal.
		press('s');
		TrafficSituationCase query = handler.getTrafficQuery();
		assertEquals("Slow", query.getPedestrianType());
		assertEquals("Few", query.getPositiveIntentions());
		press('f');
		press('n');
		query = handler.getTrafficQuery();
		assertEquals("Normal", query.getPedestrianType());
		assertEquals("Normal", query.getPositiveIntentions());
		press('c');
		assertNull(handler.getTrafficQuery());
	}
}
