package com.tordalix.util;

/**
 * This class contains file paths to important files
 *
 */

public class Config {
	/**
	 * Paths relative to the repository root, where the program is started. AddToXml rewrites
	 * CB_INSTANCES and CB_MYCBR_INSTANCES in place, so both must exist and be writable.
	 */
	public static final String CB_MYCBR_INSTANCES = "data/RevisedCaseBaseWithInstances_CBR_CASEBASE.XML";
	public static final String CB_INSTANCES = "data/RevisedCaseBaseWithInstances.XML";
	public static final String TRAFFIC_SITUATION = "data/RevisedCaseBaseWithInstances_CBR_SMF.XML";
	public static final String IMG_TRAFFIC_LIGHT_RED = "data/red_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_GREEN = "data/green_man2.gif";
	public static final String IMG_TRAFFIC_LIGHT_BLACK = "data/black_man2.gif";
	public static final String TEST_CASE_PATH = "data/test_cases.txt";
}
