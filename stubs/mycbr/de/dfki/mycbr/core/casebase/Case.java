/*
 * Stands in for myCBR's case: an instance stored in the case base.
 */
package de.dfki.mycbr.core.casebase;

public class Case extends Instance
{
}
