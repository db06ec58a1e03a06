/*
 * Stands in for myCBR's attribute description: a name, its weight in the global similarity and
 * a local similarity between a query value and a case value.
 */
package de.dfki.mycbr.core.model;

public abstract class AttributeDesc
{
	private final String name;
	private final double weight;

	protected AttributeDesc(String name, double weight)
	{
		this.name = name;
		this.weight = weight;
	}

	public String getName()
	{
		return name;
	}

	public double getWeight()
	{
		return weight;
	}

	public abstract double getSimilarity(String queryValue, String caseValue);
}
