/*
 * Appends a new traffic situation case to two case-base XML files by rewriting each file in full.
 * saveInstanceToXML first asks caseHasBeenAddedBefore whether any AddedCase_ entry exists. If one
 * does, findCaseNumber reads the number of the last one, and the new case is named AddedCase_ with
 * that number plus one; otherwise it is named AddedCase_1. The same name and slot values go to
 * both files, in the simple_instance form for CB_INSTANCES and in the Instance form for
 * CB_MYCBR_INSTANCES. CB_INSTANCES is written before the second file is read, so a failure in the
 * second part leaves the first file already updated.
 */
package com.tordalix.util;

import com.tordalix.cbr.cases.TrafficSituationCase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class AddToXml {
	/**
	 * The case whose slot values are written; its getters are read each time a closing root tag is
	 * met.
	 */
	TrafficSituationCase trafficSituationCase;

	public AddToXml(TrafficSituationCase trafficSituationCase) {
		this.trafficSituationCase = trafficSituationCase;
	}

	/**
	 * Rewrites each file in full. Every line is copied, and the closing root tag is replaced by
	 * the new instance followed by that tag. The match is an exact string compare, so if the
	 * closing tag has surrounding spaces or shares its line, nothing is added. If the number of the
	 * last added case cannot be read, neither file is changed.
	 */
	public void saveInstanceToXML() {
		try {
			
			StringBuilder caseBaseString = new StringBuilder();
			
			FileReader fstream = new FileReader(Config.CB_INSTANCES);
			BufferedReader br = new BufferedReader(fstream);
			String strLine;
			// Computed once, before the copy loop, from the file as it stands on disk, so the new
			// number builds on cases added by earlier runs.
			boolean caseHasBeenAddedBefore = caseHasBeenAddedBefore();
			// Stays 0 unless an earlier case exists; the second file reuses this value, so both
			// files give the new case the same name.
			int caseNumber = 0;
			while ((strLine = br.readLine()) != null) {
				if (!strLine.equals("</knowledge_base>"))
					caseBaseString.append(strLine + "\r\n");
				else {
					if (caseHasBeenAddedBefore) {
						// findCaseNumber opens its own reader on the same file while br is still
						// open; both readers only read.
						caseNumber = findCaseNumber();
						if (caseNumber == -1) {
							System.out.println("Error finding case number!");
							br.close();
							return;
						}
						// Slots are written in this fixed order; VehicleDetected is the only one
						// tagged boolean, and the rest are tagged string.
						caseBaseString.append("\n<simple_instance>");
						caseBaseString.append("\n<name>AddedCase_"
								+ (caseNumber + 1) + "</name>"
								+ "\n<type>TraficSituation</type>"
								+ "\n<own_slot_value>");
					}
					else{
						caseBaseString.append("\n<simple_instance>");
						caseBaseString.append("\n<name>AddedCase_"
								+ 1 + "</name>"
								+ "\n<type>TraficSituation</type>"
								+ "\n<own_slot_value>");
					}
					caseBaseString
							.append("\n<slot_reference>ProposedTransitionTime</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase.getSolution()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>PedestrianType</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase.getPedestrianType()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>TimeWaited</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase.getTimeWaited()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>PositiveIntentions</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase
											.getPositiveIntentions()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>SpeedOfDetectedVehicle</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase
											.getSpeedOfDetectedVehicle()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>VehicleDetected</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"boolean\">"
									+ trafficSituationCase.getVehicleDetected()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>"
							+ "\n<own_slot_value>");
					caseBaseString
							.append("\n<slot_reference>TrafficFlow</slot_reference>");
					caseBaseString
							.append("\n<value value_type=\"string\">"
									+ trafficSituationCase.getTrafficFlow()
									+ "</value>");
					caseBaseString.append("\n</own_slot_value>");
					caseBaseString.append("\n</simple_instance>");
					// Re-adds the closing root tag that the compare above kept out of the buffer,
					// so the file still ends with it.
					caseBaseString.append("\n</knowledge_base>");

				}
			}
			br.close();
			// Overwrites CB_INSTANCES with the buffer; copied lines end in CRLF, while the new
			// block uses bare newlines.
			writeToFile(Config.CB_INSTANCES, caseBaseString);
			
			/*
			 * The myCBR instances file, CB_MYCBR_INSTANCES.
			 */
			
			StringBuilder instancesCaseBase = new StringBuilder();
			FileReader instancesReader = new FileReader(Config.CB_MYCBR_INSTANCES);
			BufferedReader instancesBr = new BufferedReader(instancesReader);
			String instancesLine;
			
			while ((instancesLine = instancesBr.readLine()) != null) {
				if (!instancesLine.equals("</Instances_for_Class>"))
					instancesCaseBase.append(instancesLine + "\r\n");
				else {
					if (caseHasBeenAddedBefore) {
						if (caseNumber == -1) {
							System.out.println("Error finding case number!");
							break;
						}
						// Uses the same caseNumber + 1 as the first file, e.g. a last AddedCase_4
						// gives AddedCase_5 in both files.
						instancesCaseBase.append("<Instance model_instname=\"AddedCase_" + (caseNumber + 1) + "\">");
					}
					else{
						instancesCaseBase.append("<Instance model_instname=\"AddedCase_"
								+ 1 + "\">");
					}
					
					instancesCaseBase.append("\n<slotvalue slot=\"TrafficFlow\" value=\"" + trafficSituationCase.getTrafficFlow() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"VehicleDetected\" value=\"" + trafficSituationCase.getVehicleDetected() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"ProposedTransitionTime\" value=\"" + trafficSituationCase.getSolution() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"SpeedOfDetectedVehicle\" value=\"" +  trafficSituationCase.getSpeedOfDetectedVehicle() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"PedestrianType\" value=\"" + trafficSituationCase.getPedestrianType() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"PositiveIntentions\" value=\"" + trafficSituationCase.getPositiveIntentions() + "\" />");
					instancesCaseBase.append("\n<slotvalue slot=\"TimeWaited\" value=\"" + trafficSituationCase.getTimeWaited() + "\" />");
					// Closes the new instance and restores the closing tag that the compare
					// withheld.
					instancesCaseBase.append("\n</Instance>\n</Instances_for_Class>");
			
					
				}
			}
			instancesBr.close();
			writeToFile(Config.CB_MYCBR_INSTANCES, instancesCaseBase);
			

			
		} catch (Exception e) {
			// Any exception from either file ends the method with a message; whatever was already
			// written stays as written.
			System.err.println("Input/output error: " + e.getMessage());
		}
	}

	/**
	 * Replaces the whole file at path with the buffer content, since FileWriter is opened without
	 * append. A failure only prints a message, so the caller cannot tell that the write failed.
	 */
	private void writeToFile(String path, StringBuilder newCaseBase) {
		try {
			
			FileWriter outStream = new FileWriter(path );
			BufferedWriter bw = new BufferedWriter(outStream, 64 * 1024);
			bw.write(newCaseBase.toString());

			bw.close();
		} catch (Exception e) {
			System.out.println("Could not write to file: AddToXml.java");
		}

	}

	/**
	 * Returns the number on the last line containing AddedCase_ in file order, not the largest
	 * one. Splitting on <, > and _ turns "<name>AddedCase_7</name>" into ["", "name", "AddedCase",
	 * "7", "/name"], so index 3 is 7. Any read or parse error, or no matching line (where get(-1)
	 * throws), yields -1.
	 */
	private int findCaseNumber() {
		try (FileReader fstream = new FileReader(Config.CB_INSTANCES);
				BufferedReader br = new BufferedReader(fstream)) {
			String strLine;
			ArrayList<Integer> caseNumbers = new ArrayList<Integer>();
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("AddedCase_"))
					caseNumbers
							.add(Integer.parseInt(strLine.split("<|>|_")[3]));
			}
			return caseNumbers.get(caseNumbers.size() - 1);

		} catch (Exception e) {
			System.out.println("Error finding case number"
					+ e.getMessage());
			return -1;
		}
	}

	/**
	 * True as soon as one line contains AddedCase_. False when no line does or when the file
	 * cannot be read, so an unreadable file makes the new case AddedCase_1.
	 */
	private boolean caseHasBeenAddedBefore() {
		try {
			FileReader fstream = new FileReader(Config.CB_INSTANCES);
			BufferedReader br = new BufferedReader(fstream);
			String strLine;
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains("AddedCase_")) {
					br.close();
					return true;
				}
			}
			br.close();
			return false;

		} catch (Exception e) {
			System.out.println("I/O exception:" + e.getMessage());
		}
		return false;
	}
}
