/*
 * Stands in for myCBR's concept: its attribute descriptions and its cases.
 */
package de.dfki.mycbr.core.model;

import de.dfki.mycbr.core.casebase.Case;

import java.util.ArrayList;
import java.util.HashMap;

public class Concept
{
	private final HashMap<String, AttributeDesc> attributeDescs = new HashMap<String, AttributeDesc>();
	private final ArrayList<Case> cases = new ArrayList<Case>();

	public AttributeDesc getAttributeDesc(String name)
	{
		return attributeDescs.get(name);
	}

	public void addAttributeDesc(AttributeDesc desc)
	{
		attributeDescs.put(desc.getName(), desc);
	}

	public void addCase(Case c)
	{
		cases.add(c);
	}

	public ArrayList<Case> getCases()
	{
		return cases;
	}
}
