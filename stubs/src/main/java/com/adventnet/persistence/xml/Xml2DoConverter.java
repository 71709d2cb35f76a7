package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** Stand-in for the persistence layer's XML reader: each child element of the root is a row of the table named by its tag, its attributes the columns (e.g. <modules><Module MODULENAME="ZCL"/></modules>). */
public class Xml2DoConverter
{
	public static DataObject transform(String path) throws DataAccessException, SAXException
	{
		File file = new File(path);
		if (!file.isFile())
		{
			throw new DataAccessException("No such file: " + path);
		}
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (IOException | ParserConfigurationException e)
		{
			throw new DataAccessException("Cannot read " + path, e);
		}
		DataObject dataObject = new DataObject();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Map<String, Object> row = new LinkedHashMap<>();
				NamedNodeMap attributes = node.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
				{
					row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				}
				dataObject.addRow(node.getNodeName(), row);
			}
		}
		return dataObject;
	}
}
