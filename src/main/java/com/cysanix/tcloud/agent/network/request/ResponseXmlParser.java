/*
 * Fills the public fields of a caller-chosen InfoBase subclass from an XML response by reflection;
 * byte, string and file inputs all end in the InputStream overload. Elements are visited
 * breadth-first from the root. An element whose name, with dashes turned into underscores, matches
 * a public field is consumed: leaf text is converted and assigned, while an element with children
 * becomes an instance of a nested class and is appended through the field's add method. Unmatched
 * elements only feed their children to the queue, and parse or reflection errors are logged and
 * rethrown.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class ResponseXmlParser {
    
	public ResponseBase.InfoBase fromStream(Class<?> infoClass, byte[] data) throws Exception {
		return fromStream(infoClass, new ByteArrayInputStream(data));
	}
	
	public ResponseBase.InfoBase fromString(Class<?> infoClass, String xmlString) throws Exception {
		return fromStream(infoClass, xmlString.getBytes("UTF-8"));
	}
	
	public ResponseBase.InfoBase fromFile(Class<?> infoClass, String filename) throws Exception {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fromStream(infoClass, stream);
	}
	
	public ResponseBase.InfoBase fromStream(Class<?> infoClass, InputStream data) throws Exception {
		// Throws ClassCastException when infoClass does not extend InfoBase; newInstance below
		// also needs a public no-argument constructor.
		infoClass.asSubclass(ResponseBase.InfoBase.class);
		
		Queue<Element> elements = new LinkedList<Element>();
		ResponseBase.InfoBase result = (ResponseBase.InfoBase) infoClass.newInstance();
		
		try {
			SAXBuilder builder = new SAXBuilder();
			// 외부 엔티티/DTD를 읽지 않도록 빈 입력으로 대체
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			elements.add(builder.build(data).getRootElement());
		} catch (Exception e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			throw e;
		}
				
		Map<String, Field> fields = new HashMap<String, Field>();
		for(Field it : infoClass.getFields())
			fields.put(it.getName(), it);
		
		while(!elements.isEmpty()) {
			Element it = elements.poll();
			List<?> children = it.getChildren();
			
			// Java names cannot hold dashes, so an element named file-name fills a field named
			// file_name.
			String key = it.getName().replaceAll("-", "_");
			Field field = fields.get(key);
			if(field != null) {
				try {
					// With repeated leaf elements, the one reached last in breadth-first order
					// sets the field; a matched element's children are never queued, so no deeper
					// matches are searched under it.
					if(children.isEmpty()) {
						field.set(result, typeConvert(field.getType(), it.getText().trim()));
					} else {				
						// The item type is the first public member class returned by getClasses,
						// and every child must name one of its public fields or getField throws.
						Class<?> elemClass = infoClass.getClasses()[0];
						Object instance = elemClass.newInstance();
						
						for(Object obj : children) {
							Element child = (Element) obj;
							Field childField = elemClass.getField(child.getName().replaceAll("-", "_"));
							
							childField.set(instance, typeConvert(childField.getType(), child.getText().trim()));
						}
						// The field's type must expose a public add(Object) and its current value
						// must be non-null; each matching element appends one item.
						field.getType().getMethod("add", Object.class).invoke(field.get(result), instance);
					}
				} catch(Exception e) {
					e.printStackTrace();
					Trace.Debug(e.getMessage());
					throw e;
				}
			} else {
				for(Object obj : children)
					elements.add((Element) obj);
			}
		}
		return result;
	}
	/**
	 * Only primitive int and long are parsed, with an empty string read as 0, so text trimmed to
	 * "" gives 0 and "42" gives 42; fields of any other type receive the String unchanged.
	 */
	private Object typeConvert(Class<?> type, String value) {
		if(value == null)
			value = "";
		Object obj = value;
		
		if(type.isPrimitive()) {
			if(type == int.class)
				obj = Integer.parseInt(value.equals("") ? "0" : value);
			if(type == long.class)
				obj = Long.parseLong(value.equals("") ? "0" : value);
			
		}
		return obj;
	}
	
	public interface Parsable {};
}
