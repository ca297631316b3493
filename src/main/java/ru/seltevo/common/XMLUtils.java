/*
 * Evaluates an XPath expression against a DOM node and returns the first matching element,
 * creating a new XPath object on each call.
 */
package ru.seltevo.common;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Выборка из XML-документов.
 */
public class XMLUtils
{
	/**
	 * Первый элемент по выражению XPath или null.
	 */
	public static Element selectElement( Node node, String xpath )
	{
		try
		{
			// No match yields null. A match that is not an element, such as an attribute, fails
			// the cast with ClassCastException.
			return (Element)XPathFactory.newInstance().newXPath().evaluate( xpath, node, XPathConstants.NODE );
		}
		catch( XPathExpressionException e )
		{
			throw new IllegalArgumentException( e );
		}
	}
}
