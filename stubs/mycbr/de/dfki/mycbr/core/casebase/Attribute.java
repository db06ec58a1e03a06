/*
 * Stands in for myCBR's attribute value of an instance.
 */
package de.dfki.mycbr.core.casebase;

public class Attribute
{
	private final String value;

	public Attribute(String value)
	{
		this.value = value;
	}

	public String getValueAsString()
	{
		return value;
	}
}
