/*
 * Checks Cbr retrieval and retain against the two case-base files whose paths Config gives: the
 * Protégé instances and the myCBR instances. Before each test both files are read as bytes, and
 * after each test they are written back. Cases added by retain therefore never reach the next test
 * or the shipped data.
 */
package com.tordalix.cbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalix.cbr.cases.TrafficSituationCase;
import com.tordalix.util.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Retrieval and retain on the shipped case base (a copy of data/ in the test working directory).
 */
public class CbrTest
{
	/**
	 * JUnit builds a new instance for each test, so this Cbr is created after the previous test's
	 * restore and loads the shipped cases.
	 */
	private final Cbr cbr = new Cbr();
	private final Path protege = Paths.get(Config.CB_INSTANCES);
	private final Path mycbr = Paths.get(Config.CB_MYCBR_INSTANCES);
	private byte[] protegeBefore;
	private byte[] mycbrBefore;

	@Before
	public void keepTheCaseBaseFiles() throws Exception
	{
		protegeBefore = Files.readAllBytes(protege);
		mycbrBefore = Files.readAllBytes(mycbr);
	}

	@After
	public void restoreTheCaseBaseFiles() throws Exception
	{
		Files.write(protege, protegeBefore);
		Files.write(mycbr, mycbrBefore);
	}

	@Test
	public void exactMatchComesBackWithSimilarityOneAndItsSolution()
	{
		ArrayList<TrafficSituationCase> cases = cbr.getMatchingCases(new TrafficSituationCase("High", true, "Normal", "High", "Medium", "SlowGroup"));
		// Only the best-scoring cases come back: one here, and all four ties in the next test.
		assertEquals(1, cases.size());
		assertEquals(1.0, cases.get(0).getSimilarity(), 0);
		assertEquals("ExtraExtraTime", cases.get(0).getSolution());
	}

	@Test
	public void allTiedCasesComeBackAndTheMajoritySolutionWins()
	{
		TrafficSituationCase query = new TrafficSituationCase("High", true, "Normal", "Few", "Short", "SlowGroup");
		ArrayList<TrafficSituationCase> cases = cbr.getMatchingCases(query);
		assertEquals(4, cases.size());
		for(TrafficSituationCase c : cases)
		{
			// A weighted mean can carry rounding error, so the tie is compared with a tolerance.
			assertEquals(0.75, c.getSimilarity(), 1e-9);
		}
		assertEquals("LessLessTime", cbr.getSolutionCase(query));
	}

	@Test
	public void retainedCasesGoToBothFilesAndAreFoundAfterTheReload() throws Exception
	{
		TrafficSituationCase first = new TrafficSituationCase("Low", false, "null", "Few", "Short", "Fast");
		first.setSolutionProposedTransitionTime("LessTime");
		cbr.retain(first);
		TrafficSituationCase second = new TrafficSituationCase("Normal", true, "Slow", "High", "Long", "SlowGroup");
		second.setSolutionProposedTransitionTime("ExtraExtraTime");
		cbr.retain(second);

		for(Path file : new Path[] {protege, mycbr})
		{
			String text = new String(Files.readAllBytes(file));
			// Added cases are numbered from 1 upward, one number per retain, and each is written
			// to both files.
			assertTrue(file + " holds AddedCase_1", text.contains("AddedCase_1"));
			assertTrue(file + " holds AddedCase_2", text.contains("AddedCase_2"));
		}
		// The retaining Cbr must see the added case without being rebuilt.
		ArrayList<TrafficSituationCase> cases = cbr.getMatchingCases(second);
		assertEquals(1, cases.size());
		assertEquals(1.0, cases.get(0).getSimilarity(), 0);
		assertEquals("ExtraExtraTime", cases.get(0).getSolution());
		// A new Cbr loads the stored cases from the files.
		assertEquals("LessTime", new Cbr().getSolutionCase(first));
	}

	@Test
	public void anAddedCaseWhoseNumberCannotBeReadLeavesBothFilesWhole() throws Exception
	{
		// Adds an instance whose name after AddedCase_ is not a number. Retain must then give up
		// before writing either file, so both keep their exact text.
		String renamed = new String(protegeBefore).replace("</knowledge_base>", "<simple_instance>\r\n<name>AddedCase_First</name>\r\n</simple_instance>\r\n</knowledge_base>");
		Files.write(protege, renamed.getBytes());
		TrafficSituationCase query = new TrafficSituationCase("Low", false, "null", "Few", "Short", "Fast");
		query.setSolutionProposedTransitionTime("LessTime");
		cbr.retain(query);
		assertEquals(renamed, new String(Files.readAllBytes(protege)));
		assertEquals(new String(mycbrBefore), new String(Files.readAllBytes(mycbr)));
	}
}
