/*
 * Checks how CommonUtil finds a configuration file in each module listed in conf/module.xml and
 * loads it as properties. The home lists Search, ZCL and Payments, but only Search and Payments
 * have zcl-queue.properties. The expected list therefore keeps module order and skips ZCL. The
 * second test breaks and then deletes module.xml, and writes the saved text back as its last step.
 */
package com.zoho.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataAccessException;
import com.zoho.commons.TestHome;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class CommonUtilTest
{
	static Path home;

	@BeforeAll
	static void setUp() throws Exception
	{
		home = TestHome.create(Map.of(), Map.of(
				"conf/module.xml", "<modules><Module MODULENAME=\"Search\"/><Module MODULENAME=\"ZCL\"/><Module MODULENAME=\"Payments\"/></modules>",
				"conf/Payments/zcl-queue.properties", "topics=payments",
				"conf/Search/zcl-queue.properties", "topics=search"));
	}

	@Test
	void findsAModuleFileInModuleOrderAndLoadsIt() throws Exception
	{
		List<File> files = CommonUtil.getConfFileFromAllModules("zcl-queue.properties");
		assertEquals(List.of(home.resolve("conf/Search/zcl-queue.properties").toFile(), home.resolve("conf/Payments/zcl-queue.properties").toFile()), files);
		assertEquals("payments", CommonUtil.loadProperties(files.get(1)).getProperty("topics"));
	}

	@Test
	void missingAndBrokenFiles() throws Exception
	{
		// No module has this file, which gives an empty list rather than an error.
		assertTrue(CommonUtil.getConfFileFromAllModules("zcl-shards.properties").isEmpty());
		// ZCL has no zcl-queue.properties, so loadProperties throws FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> CommonUtil.loadProperties(home.resolve("conf/ZCL/zcl-queue.properties").toFile()));

		Path moduleXml = home.resolve("conf/module.xml");
		String modules = Files.readString(moduleXml);
		// With truncated XML, the IOException thrown carries the parser's SAXException as its
		// cause.
		Files.writeString(moduleXml, "<modules><Module");
		assertInstanceOf(SAXException.class, assertThrows(IOException.class, () -> CommonUtil.getConfFileFromAllModules("zcl-queue.properties")).getCause());
		Files.delete(moduleXml);
		// With module.xml deleted, the IOException carries a DataAccessException as its cause.
		assertInstanceOf(DataAccessException.class, assertThrows(IOException.class, () -> CommonUtil.getConfFileFromAllModules("zcl-queue.properties")).getCause());
		// A blank file name gives an empty list, even while module.xml is missing.
		assertTrue(CommonUtil.getConfFileFromAllModules(" ").isEmpty());
		Files.writeString(moduleXml, modules);
	}
}
