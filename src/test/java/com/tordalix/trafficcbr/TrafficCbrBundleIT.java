/*
 * Runs the traffic bundle inside Felix as VenStandIn hosts it, and checks it only from outside:
 * the VenSend lines it prints, the files it writes and its Swing window. NAME_ASCENDING runs test1
 * to test4 in order over one shared framework, window and case base, so each test starts where the
 * previous one left off. Tests take a mark on the teed console and read what was printed since.
 * They poll with waitFor and drive the window on the event thread.
 */
package com.tordalix.trafficcbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordalix.util.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.npra.ven.standin.VenStandIn;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.service.event.EventHandler;

/**
 * The bundle as the program runs it: started by Felix beside the VEN stand-in, driven through
 * event lines and its window, in one session from start to stop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrafficCbrBundleIT
{
	/**
	 * The buffer is filled from whichever thread prints and read by the test thread, so every
	 * access locks on it.
	 */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static Framework framework;
	private static Bundle bundle;
	private static Frame window;

	@BeforeClass
	public static void start() throws Exception
	{
		final PrintStream out = System.out;
		// Every byte goes both to the real console and to the buffer; the true flag turns on
		// autoflush.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				out.write(b);
				synchronized(console)
				{
					console.write(b);
				}
			}
		}, true));
		framework = VenStandIn.start(System.getProperty("eventadmin.jar"), System.getProperty("bundle.jar"));
		// Relies on getBundles listing the system bundle first, then the two installed bundles in
		// install order, which makes index 2 the traffic bundle.
		bundle = framework.getBundleContext().getBundles()[2];
		// The bundle's window must be the first frame of this JVM and must exist by the time start
		// returns.
		window = Frame.getFrames()[0];
	}

	@AfterClass
	public static void stopFramework() throws Exception
	{
		framework.stop();
		framework.waitForStop(10000);
	}

	private static int consoleMark()
	{
		synchronized(console)
		{
			return console.size();
		}
	}

	private static String consoleSince(int mark)
	{
		synchronized(console)
		{
			return console.toString().substring(mark);
		}
	}

	/** The light messages printed by the VenSend stand-in since the mark. */
	private static List<String> lightMessagesSince(int mark)
	{
		List<String> messages = new ArrayList<String>();
		Matcher m = Pattern.compile("VenSend CVIS CHANGE_(\\w+)").matcher(consoleSince(mark));
		while(m.find())
		{
			messages.add(m.group(1));
		}
		return messages;
	}

	/**
	 * The condition is checked before sleeping, so one already true returns at once. Otherwise it
	 * is polled every 100 ms, and the test fails once the deadline passes.
	 */
	private static void waitFor(String what, Callable<Boolean> condition, int seconds) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while(!condition.call())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for(Component c : container.getComponents())
		{
			// Searches depth-first and returns the first match in component order; a non-null text
			// needs an AbstractButton type for the cast.
			if(type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
				return (T) c;
			if(c instanceof Container)
			{
				T found = find((Container) c, type, text);
				if(found != null)
					return found;
			}
		}
		return null;
	}

	private static String cell(int row, int column) throws Exception
	{
		JTable table = find(window, JTable.class, null);
		// A row not yet filled reads as an empty string, so waitFor can poll before the table has
		// rows.
		return row < table.getRowCount() ? String.valueOf(table.getValueAt(row, column)) : "";
	}

	private static void press(char key) throws Exception
	{
		// Calls the frame's key listeners directly on the event thread, so no focus is needed, and
		// waits until they have run.
		SwingUtilities.invokeAndWait(() -> {
			for(KeyListener listener : window.getKeyListeners())
				listener.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, key));
		});
	}

	private static void click(String button) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> find(window, AbstractButton.class, button).doClick());
	}

	private static String caseBases() throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(Config.CB_INSTANCES))) + new String(Files.readAllBytes(Paths.get(Config.CB_MYCBR_INSTANCES)));
	}

	@Test
	public void test1StartRegistersTheHandlerAndSendsRed() throws Exception
	{
		assertEquals(Bundle.ACTIVE, bundle.getState());
		ServiceReference<?>[] handlers = framework.getBundleContext().getServiceReferences(EventHandler.class.getName(), null);
		assertEquals("org/npra/ven/*", handlers[0].getProperty("event.topics"));
		// Laid out: the table and the buttons have a size.
		assertTrue(find(window, JTable.class, null).getWidth() > 0);
		assertTrue(find(window, AbstractButton.class, "Test mode").getWidth() > 0);
		// RED is sent repeatedly while idle, so a mark taken now still sees one within 3 s.
		int mark = consoleMark();
		waitFor("CHANGE_RED", () -> lightMessagesSince(mark).contains("RED"), 3);
	}

	@Test
	public void test2EventLinesRunTheLightCycleWithTheRetrievedSolution() throws Exception
	{
		int mark = consoleMark();
		VenStandIn.post(framework.getBundleContext(), "org/npra/ven/KINECT/TYPE S");
		VenStandIn.post(framework.getBundleContext(), "org/npra/ven/KINECT/INTENTION 2");
		// Row 0 is the query, with the pedestrian type in column 5. Row 1 is the retrieved case,
		// with its solution in column 6 and its similarity in column 7.
		waitFor("the query row", () -> cell(0, 5).equals("Slow"), 3);
		assertEquals("ExtraTime", cell(1, 6));
		assertTrue(cell(1, 7), cell(1, 7).endsWith(".917"));

		waitFor("the end of the cycle", () -> cell(0, 3).equals("No intention"), 30);
		List<String> cycle = new ArrayList<String>();
		for(String message : lightMessagesSince(mark))
		{
			// Keeps each change of light once and skips every message before the first AMBER: RED,
			// RED, AMBER, AMBER, GREEN, AMBER gives AMBER, GREEN, AMBER.
			if(!cycle.isEmpty() ? !cycle.get(cycle.size() - 1).equals(message) : message.equals("AMBER"))
				cycle.add(message);
		}
		assertEquals(List.of("AMBER", "GREEN", "AMBER"), cycle);
		int after = consoleMark();
		waitFor("CHANGE_RED", () -> lightMessagesSince(after).contains("RED"), 3);
		assertTrue(new String(Files.readAllBytes(Paths.get("all_solutions_from_senario.txt"))).contains("Solution: 7.5"));
	}

	@Test
	public void test3PauseAndNewCaseStoresTheQueryThenResumes() throws Exception
	{
		press('s');
		waitFor("the query row", () -> cell(0, 5).equals("Slow"), 3);
		press('p');
		JTextField field = find(window, JTextField.class, null);
		// With the text field empty, New case stores nothing and stays enabled.
		click("New case");
		assertFalse(caseBases().contains("AddedCase_"));
		assertTrue(find(window, AbstractButton.class, "New case").isEnabled());

		SwingUtilities.invokeAndWait(() -> field.setText("ExtraTime"));
		// With a solution typed, the query goes to both files as AddedCase_1, in the Protégé and
		// the myCBR form, and the button is disabled.
		click("New case");
		String stored = caseBases();
		assertTrue(stored.contains("<name>AddedCase_1</name>"));
		assertTrue(stored.contains("<Instance model_instname=\"AddedCase_1\">"));
		assertFalse(find(window, AbstractButton.class, "New case").isEnabled());

		// Resumed with one loop: one CHANGE_RED a second once the cycle is over.
		waitFor("the end of the cycle", () -> cell(0, 3).equals("No intention"), 30);
		int mark = consoleMark();
		Thread.sleep(3000);
		// Every light message counts, not only RED; 2 to 4 in 3 s allows for where the one-second
		// ticks fall against the window.
		int reds = lightMessagesSince(mark).size();
		assertTrue(reds + " CHANGE_RED in 3 s", reds >= 2 && reds <= 4);

		// The reloaded case base holds the new case: an exact match, so New case stays disabled.
		press('s');
		// Similarity 1 in row 1 shows that the query now matches the stored case exactly.
		waitFor("the stored case", () -> cell(1, 7).equals("1"), 3);
		press('p');
		assertFalse(find(window, AbstractButton.class, "New case").isEnabled());
		click("Cancel");
		assertFalse(find(window, AbstractButton.class, "Cancel").isEnabled());
	}

	@Test
	public void test4StopEndsTheWorkerLoop() throws Exception
	{
		bundle.stop();
		// The first wait lets a loop step already under way finish; only the second window must
		// stay silent.
		Thread.sleep(2500);
		int mark = consoleMark();
		Thread.sleep(2500);
		// A loop left running prints an error every second against the stopped bundle's context.
		assertEquals("", consoleSince(mark));
	}
}
