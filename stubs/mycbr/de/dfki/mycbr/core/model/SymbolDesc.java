/*
 * Stands in for myCBR's symbol attribute. Read from the model file as
 * <SymbolDesc name="..." weight="..."> with one <Symbol value="..." similarities="..."/> a symbol,
 * whose similarities give, in the order the symbols are listed, its similarity to each of them.
 */
package de.dfki.mycbr.core.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SymbolDesc extends AttributeDesc
{
	private final HashMap<String, HashMap<String, Double>> table = new HashMap<String, HashMap<String, Double>>();

	public SymbolDesc(Element element)
	{
		super(element.getAttribute("name"), Double.parseDouble(element.getAttribute("weight")));
		NodeList symbolElements = element.getElementsByTagName("Symbol");
		ArrayList<String> symbols = new ArrayList<String>();
		for(int i = 0; i < symbolElements.getLength(); i++)
		{
			symbols.add(((Element) symbolElements.item(i)).getAttribute("value"));
		}
		for(int i = 0; i < symbolElements.getLength(); i++)
		{
			String[] row = ((Element) symbolElements.item(i)).getAttribute("similarities").trim().split("\\s+");
			HashMap<String, Double> similarities = new HashMap<String, Double>();
			for(int j = 0; j < row.length; j++)
			{
				similarities.put(symbols.get(j), Double.parseDouble(row[j]));
			}
			table.put(symbols.get(i), similarities);
		}
	}

	/**
	 * 1 for equal values, the table's value for a listed pair, else 0.
	 */
	@Override
	public double getSimilarity(String queryValue, String caseValue)
	{
		if(queryValue != null && queryValue.equals(caseValue))
		{
			return 1;
		}
		HashMap<String, Double> similarities = table.get(queryValue);
		if(similarities == null || !similarities.containsKey(caseValue))
		{
			return 0;
		}
		return similarities.get(caseValue);
	}
}
