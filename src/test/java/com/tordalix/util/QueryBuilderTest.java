/*
 * Checks QueryBuilder over a live TrafficEventHandler. In test mode each clear moves to the next
 * stored test query; after the last one the builder returns null and then follows the handler
 * again. Time spent paused is left out of the waiting time.
 */
package com.tordalix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class QueryBuilderTest
{
	private final TrafficEventHandler handler = new TrafficEventHandler(new CaseBuilder(), null);
	private final QueryBuilder queryBuilder = new QueryBuilder(handler);

	@Test
	public void testModeStepsThroughTheFileThenReturnsToLiveQueries()
	{
		queryBuilder.setMode(QueryBuilder.TEST_QUERIES);
		assertEquals("Low false null Normal Short Slow", queryBuilder.getTrafficQuery().toString());
		queryBuilder.clear();
		assertEquals("Normal true Fast High Short Normal", queryBuilder.getTrafficQuery().toString());
		queryBuilder.clear();
		assertEquals("High true Normal Few Short SlowGroup", queryBuilder.getTrafficQuery().toString());
		queryBuilder.clear();
		assertNull(queryBuilder.getTrafficQuery());
		handler.setIntention(1);
		assertEquals("Normal", queryBuilder.getTrafficQuery().getPedestrianType());
	}

	@Test
	public void pausedTimeIsNotWaitingTime() throws Exception
	{
		handler.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, 'n'));
		queryBuilder.pause();
		Thread.sleep(1200);
		queryBuilder.start();
		// The builder was paused for 1.2 s, yet under 0.5 s counts as waited, so the pause was not
		// counted.
		assertTrue(queryBuilder.getTimeWaited() < 0.5);
	}

	@Test
	public void intentionDuringThePauseWaitsFromTheResume() throws Exception
	{
		queryBuilder.pause();
		Thread.sleep(600);
		handler.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, 's'));
		Thread.sleep(600);
		queryBuilder.start();
		// The intention came 0.6 s into the pause. Waiting counted from the resume stays
		// non-negative and maps to Short.
		assertTrue(queryBuilder.getTimeWaited() >= 0);
		assertEquals("Short", queryBuilder.getTrafficQuery().getTimeWaited());
	}
}
