/*
 * Turns a protocol XML document into one server-connection record and an array of command
 * descriptions, which the two getters return once init has run. init parses the stream and routes
 * each top-level child by name: serverInfo goes to setServerInfo, and commands goes to
 * setRequestInfos, which builds one RequestInfo per child through getRequestInfo. Each command's
 * params children are read twice, once keeping the non-repeat parameters and once keeping the
 * repeat ones. An XML or I/O error while parsing is logged and leaves both fields as they were.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.assist.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 
 *	요청 XML파서<br>
 */
public final class RequestXmlParser {
	/**
	 * Null until init meets a commands element; a later commands element replaces the whole array.
	 */
	private RequestInfo[] mRequestInfos;
	/**
	 * Null until a serverInfo element is read; each one read builds a fresh object.
	 */
	private RequestManager.ServerInfo mServerInfo;
	
	/**
	 * 서버 정보<br>
	 * @return ServerInfo
	 */
	public RequestManager.ServerInfo getServerInfo() {
		return mServerInfo;
	}
	
	/**
	 * 요청 정보<br>
	 * @return RequestInfo[]
	 */
	public RequestInfo[] getRequestInfos() {
		return mRequestInfos;
	}
	
	
	/**
	 * XML로 요청 정보들을 셋팅<br>
	 * @param protocolXml InputStream
	 */
	public void init(InputStream protocolXml) {
		SAXBuilder saxBuilder = new SAXBuilder();
		// 외부 엔티티/DTD를 읽지 않도록 빈 입력으로 대체
		saxBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Stays null when parsing throws, so the block below is skipped and earlier results are
		// kept.
		Document document = null;
		try {
			document = saxBuilder.build(protocolXml);
		} catch (JDOMException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
		} catch (IOException io) {
			io.printStackTrace();
			Trace.Debug(io.getMessage());
		}
		
		if(document != null) {
			Element rootElement = document.getRootElement();
			List<?> list = rootElement.getChildren();
			if(list!= null) {
				for (Object it : list) { 
					// getChildren yields only child elements, so the cast holds; names are matched
					// case-sensitively and any other name is ignored.
					if ("serverInfo".equals(((Element) it).getName()))
						setServerInfo((Element) it);
					else if ("commands".equals(((Element) it).getName()))
						setRequestInfos((Element) it);
				}
			}
		}
	}
	
	/**
	 * 서버 정보 셋팅<br>
	 * @param serverInfo Element
	 */
	public void setServerInfo(Element serverInfo) {
		mServerInfo = new RequestManager.ServerInfo();
		// Each of the five children must be present, since getChild returns null for a missing one
		// and getText would then throw.
		mServerInfo.setDomainIP(serverInfo.getChild("realDomainIp").getText());
		mServerInfo.setDomainIPS(serverInfo.getChild("realDomainIpS").getText());
		mServerInfo.setIp(serverInfo.getChild("realip").getText());
		mServerInfo.setDomain(serverInfo.getChild("domain").getText());
		// The text is not trimmed: "8080" gives 8080, while " 8080" or an empty port throws
		// NumberFormatException out of init.
		mServerInfo.setPort(Integer.parseInt(serverInfo.getChild("port").getText()));
	}
	
	/**
	 * 요청 정보들 셋팅
	 * @param requestInfos Element
	 */
	private void setRequestInfos(Element requestInfos) {
		List<?> list = requestInfos.getChildren();
		// Every child counts as a command whatever its name, so three children give an array of
		// length three, in document order; an empty commands element gives a zero-length array.
		mRequestInfos = new RequestInfo[list.size()];	
		for(int i=0; i<list.size(); i++)
			mRequestInfos[i] = getRequestInfo((Element) list.get(i));
	}
	
	
	/**
	 * 요청 정보 셋팅
	 * @param requestInfoElement Element
	 * @return RequestInfo 생성한 RequestInfo객체
	 */
	private RequestInfo getRequestInfo(Element requestInfoElement) {
		// Both type and params are required, as are the https and descript attributes of type.
		Element type = requestInfoElement.getChild("type");
		Element params = requestInfoElement.getChild("params");
		// endsWith is case-sensitive: "true" gives true, while "false" or "TRUE" gives false.
		RequestInfo requestInfo = new RequestInfo(type.getText(), 
							type.getAttribute("https").getValue().endsWith("true"), 
							type.getAttribute("descript").getValue(),
							getParametersInfo(params),
							getRepeatParametersInfo(params));
		return requestInfo;
	}
	
	/**
	 * 파라미터 정보들 셋팅
	 * @param parameters Element
	 * @return ArrayList<RequestInfo.Parameter> 
	 */
	private ArrayList<RequestInfo.Parameter> getParametersInfo(Element parameters) {
		// Keeps only non-repeat parameters in document order; getRepeatParametersInfo walks the
		// same children for the rest, so every parameter lands in exactly one of the two lists.
		ArrayList<RequestInfo.Parameter> params = new ArrayList<RequestInfo.Parameter>();
		List<?> list = parameters.getChildren();
		for(int i=0; i<list.size(); i++) {
			RequestInfo.Parameter parameter = getParameterInfoChild((Element) list.get(i)); 	
			if(!parameter.isRepeat())	
				params.add(parameter);
		}
		return params;
	}
	
	/**
	 * 반복 파라미터 정보들 셋팅
	 * @param parameters Element
	 * @return ArrayList<RequestInfo.Parameter>
	 */
	private ArrayList<RequestInfo.Parameter> getRepeatParametersInfo(Element parameters) {
		ArrayList<RequestInfo.Parameter> params = new ArrayList<RequestInfo.Parameter>();
		List<?> list = parameters.getChildren();
		for(int i=0; i<list.size(); i++) {
			RequestInfo.Parameter parameter = getParameterInfoChild((Element) list.get(i)); 	
			if(parameter.isRepeat())	
				params.add(parameter);
		}
		return params;
	}
	
	/**
	 * 파라미터 정보 셋팅
	 * @param parameterElement Element
	 * @return RequestInfo.Parameter
	 */
	private RequestInfo.Parameter getParameterInfoChild(Element parameterElement) {
		// A missing flag attribute reads as false; the name, format and defaultValue children are
		// required, while values is optional.
		RequestInfo.Parameter parameter = new RequestInfo.Parameter(					
				checkBool(parameterElement.getAttributeValue("mandatoryField")),
				checkBool(parameterElement.getAttributeValue("fixedValue")),
				checkBool(parameterElement.getAttributeValue("optionalField")),
				checkBool(parameterElement.getAttributeValue("super")),
				checkBool(parameterElement.getAttributeValue("repeat")),
				parameterElement.getChild("name").getText(),
				parameterElement.getChild("name").getAttributeValue("descript"),
				parameterElement.getChild("format").getText(),
				getAttributeNullCheck(parameterElement.getChild("format"), "length"));
		parameter.setDefaultValue(parameterElement.getChild("defaultValue").getText());
		parameter.setDefaultValueDescription(parameterElement.getChild("defaultValue").getAttributeValue("descript"));
		// Each values child becomes a pair of its text and its descript attribute, added in
		// document order.
		if(parameterElement.getChild("values") != null) {
			List<?> list = parameterElement.getChild("values").getChildren();
			for(int i=0; i<list.size(); i++)
				parameter.addFixedValuePair(((Element) list.get(i)).getText(), 
						((Element)list.get(i)).getAttributeValue("descript"));	
		}
		return parameter;
	}
	
	/**
	 * boolean체크<br>
	 * @param value String
	 * @return boolean
	 */
	private boolean checkBool(String value) {
		// Only the exact string "true" counts; null, "TRUE" and "1" all give false.
		return "true".equals(value) ? true : false;
	}
	
	/**
	 * 속성이 Null인지 체크<br>
	 * @param node Element
	 * @param name String
	 */
	private int getAttributeNullCheck(Element node, String name) {
		// A missing or empty attribute yields 0, "12" yields 12, and non-numeric text throws
		// NumberFormatException.
		int result = 0;
		if(node.getAttributeValue(name) != null) {
			String strLength = node.getAttributeValue(name);
			if(strLength != null && strLength.length() > 0)
				result = Integer.parseInt(strLength);
		}
		return result;
	}
}
