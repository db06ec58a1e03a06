/*
 * Stand-in for the VEN platform's VenSend service (the platform is not available here): the one
 * method the traffic light bundle calls.
 */
package org.npra.ven;

import java.util.ArrayList;

public interface VenSend
{
	public void sendMessage(String target, String message, ArrayList<Double> values);
}
