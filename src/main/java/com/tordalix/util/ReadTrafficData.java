/*
 * Static file helpers that read tab-separated test cases and pedestrian schedules and append query
 * results to a log. Pedestrian times are turned from H:M:S offsets into absolute millisecond
 * timestamps counted from a given start.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class ReadTrafficData {

	private ReadTrafficData() {
	}

	/**
	 * Each line becomes its tab-split fields. On a read error the rows read so far are returned,
	 * so a missing file gives an empty list.
	 */
	public static final ArrayList<String[]> getTestCaseBase() {

		ArrayList<String[]> trafficCases = new ArrayList<String[]>();
		try {
			FileReader fstream = new FileReader(Config.TEST_CASE_PATH);
			BufferedReader br = new BufferedReader(fstream);
			String strLine;

			while ((strLine = br.readLine()) != null) {	
				String[] splittedLine = strLine.split("\t");
				trafficCases.add(splittedLine);
			}

			br.close();

		} catch (Exception e) {
			System.out.println("Cannot read detected vehicles from file!");
		}
		return trafficCases;
	}

	/**
	 * Lines have the form "H:M:S<tab>type"; a bad line ends reading and keeps the earlier entries.
	 * Each entry holds the send time as a string, then the type.
	 */
	public static final ArrayList<String[]> readPedestrianData(String path,
			long startTime) {

		ArrayList<String[]> pedestriansAtTimestamp = new ArrayList<String[]>();
		
		try (FileReader fstream = new FileReader(path);
				BufferedReader br = new BufferedReader(fstream)) {
			String strLine;
			String typeOfPedestrian = "";
			while ((strLine = br.readLine()) != null) {
			String[] splittedLine = strLine.split("\t");
			typeOfPedestrian = splittedLine[1];
			pedestriansAtTimestamp.add(new String[]{getTimeToSendPedestrian(splittedLine[0], startTime)+"", typeOfPedestrian});
			}

		} catch (Exception e) {
			System.out.println("Could not read pedestrian data from file!");
		}

		return pedestriansAtTimestamp;
	}

	private static long getTimeToSendPedestrian (String str, long startTime) {
		String[] splittedString = str.split(":");
		int hours = Integer.parseInt(splittedString[0]);
		int minutes = Integer.parseInt(splittedString[1]);
		int seconds = Integer.parseInt(splittedString[2]);
		// Example: "01:02:03" is 3723 s, which is 3723000 ms, and that is added to startTime.
		long numberOfMilliseconds= (hours * 3600 + minutes * 60 + seconds) * 1000;
		numberOfMilliseconds = startTime + numberOfMilliseconds;
		return numberOfMilliseconds;
		
	}

	/**
	 * Writes the query, then one line per case with its solution and similarity, then the chosen
	 * solution and a blank line. The text is appended to a file in the working directory.
	 */
	public static void storeQueryAndSolution(TrafficSituationCase query, ArrayList<TrafficSituationCase> solutionCases, double solution) {
		String text = query.toString() + "\r\n";
		for (TrafficSituationCase c : solutionCases) {
			text = text + c.toString() + " "  + c.getSolution() + " "+ c.getSimilarity() + "\r\n";
		}
		text = text + "Solution: " + solution + "\r\n\r\n";
		writeToFile("all_solutions_from_senario.txt", text);
	}
	
	public static void writeToFile(String path, String text) {
		try {
			// true opens the file in append mode, so each call adds to the file instead of
			// replacing it.
			FileWriter outFile = new FileWriter(path, true);
			outFile.write(text);
			outFile.close();
		} catch (Exception e) {
			System.out.println("TrafficEventhandler error: Could not write to file " + path);
		}
	}
}
