package com.adventnet.mfw.service;

import com.adventnet.persistence.DataObject;

/** Stand-in for the host framework's service interface: the host calls create, start, stop, destroy. */
public interface Service
{
	void create(DataObject dataObject) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	void destroy() throws Exception;
}
