package com.zoho.commons.util;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

/**
 * This class provides some common utilities
 */
public class CommonUtil
{
	public static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());
	
	private CommonUtil()
	{
		//Prevent Instantiation
	}

	/**
	 * This method will load properties from file and return the properties object.
	 * @param file the File whose properties have to be read
	 * @return Properties
	 * @throws IOException if unable to read file
	 */
	public static Properties loadProperties(File file) throws IOException
	{
		// The error is logged and then rethrown. A missing file arrives here as
		// FileNotFoundException.
		try
		{
			Properties properties = new Properties();
			try(InputStream in = new FileInputStream(file))
			{
				properties.load(in);
			}
			return properties;
		}
		catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "[ZCL-Util] Exception while loading properties ", e);
			throw e;
		}
	}
	
	/**
	 * This method will return the list of File from all the Modules , tally with the given filename
	 * @param filename the file name to find in each module's conf directory
	 * @return the list of filepaths for that given filename from all modules if file exists , 
	 * else EMPTY_LIST returns
	 * @throws IOException if unable to read module.xml
	 */
	public static List<File> getConfFileFromAllModules(String filename) throws IOException
	{
		// Created only on the first match, so when nothing is found the shared empty list is
		// returned.
		List<File> fileList = null;
		try
		{
			// A null or blank name skips reading module.xml and yields an empty list.
			if (StringUtils.isNotBlank(filename))
			{
				DataObject module = Xml2DoConverter.transform(ZCLProperties.CONTEXT_CONF_DIR + File.separator + "module.xml");
				// Module names come from module.xml in its iteration order, which sets the list
				// order. For modules A and B where only conf/A/<filename> exists, the result is
				// that one file.
				Iterator it = module.get("Module", "MODULENAME");
				while (it.hasNext())
				{
					String moduleName = (String) it.next();
					File confFile = new File(ZCLProperties.CONTEXT_CONF_DIR + File.separator + moduleName + File.separator + filename);
					if (confFile.exists())
					{
						if (fileList == null)
						{
							fileList = new ArrayList<>();
						}
						fileList.add(confFile);
					}
				}
			}
		}
		catch (DataAccessException | SAXException e)
		{
			// Parse and data-access failures are wrapped so callers handle only IOException.
			throw new IOException(e);
		}
		// The result is unmodifiable in both cases.
		return (fileList != null) ? Collections.unmodifiableList(fileList):Collections.emptyList();
	}
}
