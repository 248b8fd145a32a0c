/*
 * Answers Jersey's service lookups from a fixed in-code table keyed by interface name.
 * createClassIterator maps a service name to its listed classes, and createIterator turns each
 * class into a fresh instance through its no-argument constructor. The reader and writer
 * interfaces both map to StringProvider, so String bodies can be read and written. Any other name
 * yields an empty iterator.
 */
package com.tallelor.cloud.client;

import com.sun.jersey.core.impl.provider.entity.StringProvider;
import com.sun.jersey.spi.service.ServiceFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * Android packages no jar service files, so the Jersey providers that the clients need are served
 * from this table.
 */
public class AndroidServiceIteratorProvider<T> extends ServiceFinder.ServiceIteratorProvider<T> {
	private static final Map<String, Class<?>[]> SERVICES = new HashMap<String, Class<?>[]>();

	static {
		SERVICES.put(MessageBodyReader.class.getName(), new Class<?>[] { StringProvider.class });
		SERVICES.put(MessageBodyWriter.class.getName(), new Class<?>[] { StringProvider.class });
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<Class<T>> createClassIterator(Class<T> service, String serviceName,
			ClassLoader loader, boolean ignoreOnClassNotFound) {
		List<Class<T>> classes = new ArrayList<Class<T>>();
		// Only serviceName is looked up; the service class, loader and ignoreOnClassNotFound are
		// not used.
		Class<?>[] found = SERVICES.get(serviceName);
		if (found != null)
			for (Class<?> c : found)
				classes.add((Class<T>) c);
		return classes.iterator();
	}

	@Override
	public Iterator<T> createIterator(Class<T> service, String serviceName, ClassLoader loader,
			boolean ignoreOnClassNotFound) {
		List<T> instances = new ArrayList<T>();
		Iterator<Class<T>> classes = createClassIterator(service, serviceName, loader, ignoreOnClassNotFound);
		try {
			while (classes.hasNext())
				instances.add(classes.next().getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			// A class that can't be constructed fails the whole lookup as an unchecked exception.
			throw new RuntimeException(e);
		}
		return instances.iterator();
	}
}
