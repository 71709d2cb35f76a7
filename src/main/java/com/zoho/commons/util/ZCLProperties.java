package com.zoho.commons.util;

import com.adventnet.db.api.RelationalAPI;
import com.zoho.commons.Singleton;
import com.zoho.commons.SingletonEncapsulate;
import com.zoho.commons.db.rdbms.enums.DBType;
import com.zoho.conf.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple wrapper class to provide access to commonly used properties in the conf files.
 */
public class ZCLProperties implements Singleton
{
	private static final Logger LOGGER = Logger.getLogger(ZCLProperties.class.getName());
	/**
	 * context home
	 */
	public static final String CONTEXT_HOME = Configuration.getString("app.home");

	/**
	 * context conf dir
	 */
	public static final String CONTEXT_CONF_DIR = CONTEXT_HOME + File.separator + "conf";

	/**
	 * Holds the single instance. Every static getter goes through getIfInitialized().
	 */
	private static final SingletonEncapsulate<ZCLProperties> ZCL_PROPERTIES_ENCAPSULATE = SingletonEncapsulate.newInstance();

	private final Properties properties;
	private final DBType db_Type;

	/**
	 * @param properties the properties
	 * @param dbType the dbtype
	 */
	public ZCLProperties(Properties properties, DBType dbType)
	{
		this.properties = Objects.requireNonNull(properties);
		this.db_Type = Objects.requireNonNull(dbType);
	}

	/**
	 * Falls back to MYSQL only on SQLException. Any other exception propagates out of
	 * initialize().
	 */
	private static DBType decideAndGetDBType()
	{
		try
		{
			return DBType.fromStringValue(RelationalAPI.getInstance().getDBAdapter().getDBType());
		}
		catch (SQLException e)
		{
			LOGGER.log(Level.SEVERE, "Exception during DB_TYPE init : ", e);
			return DBType.MYSQL;
		}
	}

	/**
	 * @throws IOException if the property file cannot be read
	 */
	public static void initialize() throws IOException
	{
		// Resolves to <app.home>/conf/ZCL/zcl-config.properties. The DB type is read before the
		// file is opened.
		String propFile = CONTEXT_HOME + File.separator + "conf" + File.separator + "ZCL" + File.separator + "zcl-config.properties";
		initialize(new File(propFile), decideAndGetDBType());
	}

	/**
	 * @param propFile the property file
	 * @param db_Type the dbtype
	 * @throws IOException if the property file cannot be read
	 */
	public static void initialize(File propFile,DBType db_Type) throws IOException
	{
		final Properties properties = new Properties();
		// A missing file throws NoSuchFileException, and the singleton stays uninitialized.
		try (final InputStream in = Files.newInputStream(Objects.requireNonNull(propFile).toPath()))
		{
			properties.load(in);
		}
		initialize(properties,db_Type);
	}

	private static void initialize(Properties zclConfigProps,DBType db_Type)
	{
		ZCL_PROPERTIES_ENCAPSULATE.initialize(new ZCLProperties(zclConfigProps,db_Type));
	}

	/**
	 * @return dbtype
	 */
	public static DBType getDBType()
	{
		return ZCL_PROPERTIES_ENCAPSULATE.getIfInitialized().db_Type;
	}

	/**
	 * @param key provide the key
	 * @return string value
	 */
	public static String getString(String key)
	{
		// Returns null for a missing key.
		return ZCL_PROPERTIES_ENCAPSULATE.getIfInitialized().properties.getProperty(Objects.requireNonNull(key));
	}

	/**
	 * @param key provide the key
	 * @return long value
	 */
	public static long getLong(String key)
	{
		// A missing key throws NumberFormatException, because parseLong gets null.
		return Long.parseLong(ZCL_PROPERTIES_ENCAPSULATE.getIfInitialized().properties.getProperty(Objects.requireNonNull(key)));
	}

	/**
	 * @param key provide the key
	 * @return int value
	 */
	public static int getInt(String key)
	{
		// A missing key throws NullPointerException here, not NumberFormatException.
		return Integer.parseInt(Objects.requireNonNull(ZCL_PROPERTIES_ENCAPSULATE.getIfInitialized().properties.getProperty(Objects.requireNonNull(key))));
	}

	/**
	 * @param key provide the key
	 * @return boolean value
	 */
	public static boolean getBoolean(String key)
	{
		// A missing key, or any value other than "true" in any case, returns false.
		return Boolean.parseBoolean(ZCL_PROPERTIES_ENCAPSULATE.getIfInitialized().properties.getProperty(Objects.requireNonNull(key)));
	}
}
