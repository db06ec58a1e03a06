package com.tordalix.util;

/**
 * This class contains file paths to important files
 *
 */

public class Config {
	/**
	 * Absolute local paths. AddToXml rewrites CB_INSTANCES and CB_MYCBR_INSTANCES in place, so
	 * both must exist and be writable.
	 */
	public static final String CB_MYCBR_INSTANCES = "\\C:\\Users\\jdoe\\Documents\\NTNU\\Semester 4\\ProtegeExportedCB\\RevisedCaseBaseWithInstances_CBR_CASEBASE.XML";
	public static final String CB_INSTANCES = "\\C:\\Users\\jdoe\\Documents\\NTNU\\Semester 4\\ProtegeExportedCB\\RevisedCaseBaseWithInstances.XML";
	public static final String TRAFFIC_SITUATION = "\\C:\\Users\\jdoe\\Documents\\NTNU\\Semester 4\\ProtegeExportedCB\\RevisedCaseBaseWithInstances_CBR_SMF.XML";
	public static final String IMG_TRAFFIC_LIGHT_RED = "C:\\Users\\jdoe\\Documents\\jdoe\\red_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_GREEN = "C:\\Users\\jdoe\\Documents\\jdoe\\green_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_BLACK = "C:\\Users\\jdoe\\Documents\\jdoe\\black_man2.gif";
	public static final String TEST_CASE_PATH = "C:\\Users\\jdoe\\Documents\\NTNU\\Semester 4\\Testcases\\test_cases.txt";
}
