/*
 * Stands in for myCBR's instance: attribute values by attribute name, kept as strings.
 */
package de.dfki.mycbr.core.casebase;

import de.dfki.mycbr.core.model.AttributeDesc;

import java.util.HashMap;

public class Instance
{
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void addAttribute(String name, Object value)
	{
		values.put(name, String.valueOf(value));
	}

	public HashMap<String, String> getValues()
	{
		return values;
	}

	public Attribute getAttForDesc(AttributeDesc desc)
	{
		return new Attribute(values.get(desc.getName()));
	}
}
