/*
 * Stands in for myCBR, which no registry here serves: a project read from its model file (the
 * concepts, their symbol attributes with a weight and a similarity table each) and from the case
 * base beside it, the same name with _CBR_SMF replaced by _CBR_CASEBASE.
 */
package de.dfki.mycbr.core;

import de.dfki.mycbr.core.casebase.Case;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.SymbolDesc;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Project
{
	private final HashMap<String, Concept> concepts = new HashMap<String, Concept>();

	public Project(String path) throws Exception
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		NodeList conceptElements = builder.parse(new File(path)).getElementsByTagName("Concept");
		for(int i = 0; i < conceptElements.getLength(); i++)
		{
			Element conceptElement = (Element) conceptElements.item(i);
			Concept concept = new Concept();
			NodeList descElements = conceptElement.getElementsByTagName("SymbolDesc");
			for(int j = 0; j < descElements.getLength(); j++)
			{
				concept.addAttributeDesc(new SymbolDesc((Element) descElements.item(j)));
			}
			concepts.put(conceptElement.getAttribute("name"), concept);
		}

		NodeList classElements = builder.parse(new File(path.replace("_CBR_SMF", "_CBR_CASEBASE"))).getElementsByTagName("Instances_for_Class");
		for(int i = 0; i < classElements.getLength(); i++)
		{
			Element classElement = (Element) classElements.item(i);
			Concept concept = concepts.get(classElement.getAttribute("name"));
			NodeList instanceElements = classElement.getElementsByTagName("Instance");
			for(int j = 0; j < instanceElements.getLength(); j++)
			{
				Case c = new Case();
				NodeList slots = ((Element) instanceElements.item(j)).getElementsByTagName("slotvalue");
				for(int k = 0; k < slots.getLength(); k++)
				{
					Element slot = (Element) slots.item(k);
					c.addAttribute(slot.getAttribute("slot"), slot.getAttribute("value"));
				}
				concept.addCase(c);
			}
		}
	}

	public HashMap<String, Concept> getAllSubConcepts()
	{
		return concepts;
	}
}
