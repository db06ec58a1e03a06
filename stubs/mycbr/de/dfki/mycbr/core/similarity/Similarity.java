/*
 * Stands in for myCBR's similarity value.
 */
package de.dfki.mycbr.core.similarity;

public class Similarity
{
	private final double value;

	public Similarity(double value)
	{
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}
}
