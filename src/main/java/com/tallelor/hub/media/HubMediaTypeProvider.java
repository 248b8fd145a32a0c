/*
 * Jersey offers each body to isReadable with its target class. Classes from BookListDTO's package
 * are accepted, and readFrom parses their JSON with one shared Gson.
 */
package com.tallelor.hub.media;

import com.google.gson.Gson;

import org.lorvovex.cosmotebookslite.entities.BookListDTO;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.Consumes;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

/**
 * Reads the hub's JSON bodies into the entity classes.
 */
@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class HubMediaTypeProvider implements MessageBodyReader<Object> {
	private final Gson gson = new Gson();

	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Packages compare by identity: BookListDTO or Book is accepted, while String is not and
		// goes to another reader.
		return type.getPackage() == BookListDTO.class.getPackage();
	}

	@Override
	public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) {
		// The body is decoded as UTF-8 whatever the charset header says. genericType keeps type
		// arguments, such as a list's element type.
		return gson.fromJson(new InputStreamReader(entityStream, StandardCharsets.UTF_8), genericType);
	}
}
