/*
 * Stands in for myCBR's retrieval: start() gives each case of the concept the weighted mean,
 * over the query's attributes, of the local similarities between query and case values.
 */
package de.dfki.mycbr.core.retrieval;

import de.dfki.mycbr.core.casebase.Case;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.AttributeDesc;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.similarity.Similarity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Retrieval
{
	private final Concept concept;
	private final Instance query = new Instance();
	private final LinkedHashMap<Case, Similarity> result = new LinkedHashMap<Case, Similarity>();

	public Retrieval(Concept concept)
	{
		this.concept = concept;
	}

	public Instance getQuery()
	{
		return query;
	}

	public void start()
	{
		result.clear();
		for(Case c : concept.getCases())
		{
			double weightedSum = 0;
			double weights = 0;
			for(Map.Entry<String, String> queryValue : query.getValues().entrySet())
			{
				AttributeDesc desc = concept.getAttributeDesc(queryValue.getKey());
				weightedSum += desc.getWeight() * desc.getSimilarity(queryValue.getValue(), c.getValues().get(queryValue.getKey()));
				weights += desc.getWeight();
			}
			result.put(c, new Similarity(weights == 0 ? 0 : weightedSum / weights));
		}
	}

	public Set<Map.Entry<Case, Similarity>> entrySet()
	{
		return result.entrySet();
	}
}
