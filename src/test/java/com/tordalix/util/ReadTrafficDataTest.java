/*
 * Each "h:mm:ss<tab>type" line becomes a send time in milliseconds plus the given offset, and
 * reading stops at the first line without a tab. For example, 0:01:30 is 90000 ms, which plus
 * 1000000 gives 1090000; 1:00:00 gives 3600000 + 1000000 = 4600000.
 */
package com.tordalix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class ReadTrafficDataTest
{
	@Test
	public void pedestrianScheduleBecomesSendTimesUpToTheFirstLineWithoutTab() throws Exception
	{
		File schedule = File.createTempFile("pedestrians", ".txt");
		schedule.deleteOnExit();
		Files.write(schedule.toPath(), "0:01:30\tS\n1:00:00\tSG\nbroken line\n0:00:01\tN\n".getBytes());
		ArrayList<String[]> pedestrians = ReadTrafficData.readPedestrianData(schedule.getPath(), 1000000);
		assertEquals(2, pedestrians.size());
		assertArrayEquals(new String[] {"1090000", "S"}, pedestrians.get(0));
		assertArrayEquals(new String[] {"4600000", "SG"}, pedestrians.get(1));
	}
}
