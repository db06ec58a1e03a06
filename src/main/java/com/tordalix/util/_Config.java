/*
 * Holds absolute Windows file paths as constants: case-base XML exports, red, green and black
 * traffic light images, and a test case text file.
 */
package com.tordalix.util;

public class _Config {
	
	/**
	 * Each doubled backslash in these literals is one path separator.
	 */
	public static final String CB_MYCBR_INSTANCES = "C:\\Users\\Alex\\Dropbox\\Masteroppgave\\Planlegging\\Case base\\ProtegeExportedCB\\BasicCaseBaseWithInstances_CBR_CASEBASE.XML";
	public static final String CB_INSTANCES = "C:\\Users\\Alex\\Dropbox\\Masteroppgave\\Planlegging\\Case base\\ProtegeExportedCB\\BasicCaseBaseWithInstances.XML";
	public static final String TRAFFIC_SITUATION = "\\C:\\Users\\Alex\\Dropbox\\Masteroppgave\\Planlegging\\Case base\\ProtegeExportedCB\\BasicCaseBaseWithInstances_CBR_SMF.XML";	
	
	public static final String IMG_TRAFFIC_LIGHT_RED = "\\C:\\Users\\Alex\\cvis\\TrafficCbr\\img\\red_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_GREEN = "\\C:\\Users\\Alex\\cvis\\TrafficCbr\\img\\green_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_BLACK = "\\C:\\Users\\Alex\\cvis\\TrafficCbr\\img\\black_man2.gif";
	
	public static final String TEST_CASE_PATH = "C:\\Users\\Sam\\Documents\\NTNU\\Semester 4\\Testcases\\test_cases.txt";
}
