/*
 * Readings on either side of a boundary fix the ranges: 33.9 is Low and 34 Normal, 15.9 Short and
 * 16 Medium. A speed of -1 gives the label "null", while an intention count of 0.5 gives no case.
 */
package com.tordalix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CaseBuilderTest
{
	private final CaseBuilder caseBuilder = new CaseBuilder();

	@Test
	public void readingsGetTheLabelOfTheirRangeAndNoCaseBelowEveryRange()
	{
		assertEquals("Low true Slow Few Short Fast", caseBuilder.createCase(33.9, true, 0, 1, 15.9, "Fast").toString());
		assertEquals("Normal false Normal Normal Medium Slow", caseBuilder.createCase(34, false, 45, 3, 16, "Slow").toString());
		assertEquals("High true Fast High Long SlowGroup", caseBuilder.createCase(88, true, 55, 7, 50, "SlowGroup").toString());
		assertEquals("null", caseBuilder.createCase(10, false, -1, 1, 0, "Normal").getSpeedOfDetectedVehicle());
		assertNull(caseBuilder.createCase(10, false, -1, 0.5, 0, "Normal"));
	}
}
