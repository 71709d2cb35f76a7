/*
 * Prepares an isolated app home in a fresh temp directory. It copies the entries of the working
 * directory's conf/ZCL, merges the overrides into the copied zcl-config.properties, and writes
 * each extra file at its path relative to the home. It sets app.home only after all of that has
 * been written. registerSupplier is independent of create and installs fixed service values in
 * ServiceInfoHolder.
 */
package com.zoho.commons;

import com.zoho.commons.util.ServiceInfoHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * Builds an app home for one test JVM: a copy of the shipped conf/ZCL with the given settings
 * overridden, plus the given host and module files, and points app.home at it. Call it before
 * anything reads ZCLProperties (each test class runs in its own JVM). registerSupplier plays the
 * host's service info supplier for the queue.
 */
public final class TestHome
{
	private TestHome()
	{
	}

	public static Path create(Map<String, String> zclSettings, Map<String, String> files) throws IOException
	{
		Path home = Files.createTempDirectory("zcl-home");
		Path zclConf = home.resolve("conf/ZCL");
		Files.createDirectories(zclConf);
		// Files.list returns only direct entries and holds an open directory handle, so the stream
		// is closed by try-with-resources; a subdirectory would be copied as an empty directory.
		try (var shipped = Files.list(Paths.get("conf/ZCL")))
		{
			for (Path file : (Iterable<Path>) shipped::iterator)
			{
				Files.copy(file, zclConf.resolve(file.getFileName().toString()));
			}
		}
		Properties settings = new Properties();
		Path config = zclConf.resolve("zcl-config.properties");
		try (InputStream in = Files.newInputStream(config))
		{
			settings.load(in);
		}
		// putAll replaces only the given keys and keeps every other shipped setting. store then
		// rewrites the whole file, so the shipped comments and key order are not kept.
		settings.putAll(zclSettings);
		try (OutputStream out = Files.newOutputStream(config))
		{
			settings.store(out, null);
		}
		for (Map.Entry<String, String> file : files.entrySet())
		{
			// Keys are relative to the home, so "conf/module.xml" lands at the home's
			// conf/module.xml, and missing parent directories are created first.
			Path path = home.resolve(file.getKey());
			Files.createDirectories(path.getParent());
			Files.writeString(path, file.getValue());
		}
		System.setProperty("app.home", home.toString());
		return home;
	}

	public static void registerSupplier()
	{
		// Fixed answers: dataspace "ds", bucket id "id" and an empty Properties for the queue.
		ServiceInfoHolder.registerSupplier(new ServiceInfoSupplier()
		{
			@Override
			public String getDataspaceName()
			{
				return "ds";
			}

			@Override
			public String getIdForStratusBucketName()
			{
				return "id";
			}

			@Override
			public Properties getQueueProperties()
			{
				return new Properties();
			}
		});
	}
}
