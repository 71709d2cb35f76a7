package com.adventnet.mfw.bean;

import com.zoho.conf.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Stand-in for the host framework's bean lookup: beans defined in <app.home>/conf/ZCL/beans.properties (name=class), one instance per name and dataspace. */
public class BeanUtil
{
	private static final Map<List<String>, Object> BEANS = new HashMap<>();
	private static Properties definitions;

	public static Object lookup(String name) throws Exception
	{
		return lookup(name, null);
	}

	public static synchronized Object lookup(String name, String dataspace) throws Exception
	{
		List<String> key = Arrays.asList(name, dataspace);
		Object bean = BEANS.get(key);
		if (bean == null)
		{
			String className = getDefinitions().getProperty(name);
			if (className == null)
			{
				throw new IllegalArgumentException("No bean defined with name " + name);
			}
			bean = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
			BEANS.put(key, bean);
		}
		return bean;
	}

	private static Properties getDefinitions() throws Exception
	{
		if (definitions == null)
		{
			Properties properties = new Properties();
			File file = new File(Configuration.getString("app.home") + File.separator + "conf" + File.separator + "ZCL" + File.separator + "beans.properties");
			try (InputStream in = new FileInputStream(file))
			{
				properties.load(in);
			}
			definitions = properties;
		}
		return definitions;
	}
}
