/*
 * Wraps an HTTP response and reduces its body to an InfoBase carrying a result code and message,
 * which the status accessors then read. The constructor parses a successful body through
 * prepareParsing, getRootElement and the parseResponseContent hook, and falls back to
 * ResponseXmlParser when the hook yields nothing. A failed HTTP response takes its code and
 * message from the status line instead. Once construction ends, mInfoObject is non-null, and
 * getResponseCode and getResponseMessage combine the HTTP status with that stored code.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.ResponseStatus;
import com.cysanix.tcloud.agent.network.request.ResponseXmlParser;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

abstract public class ResponseBase implements ResponseStatus {
	private HttpResponseWrapper mHttpResponseInfo;

	/**
	 * Fields are public so the constructor and parsers can set them directly; subclasses passed to
	 * the constructor extend this with response data.
	 */
	public static class InfoBase {
		public int code;
		public String message;
		
		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	};

	protected InfoBase mInfoObject;
	
	public InfoBase getInfoObject() {
		return mInfoObject;
	}
	
	protected InfoBase getSuperInfoObject() {
		return mInfoObject;
	}
	
	/**
	 * The parseResponseContent hook runs from here, before any subclass field initializers have
	 * run, so overrides must not depend on subclass instance state.
	 */
	protected ResponseBase(HttpResponseWrapper httpResponseWrapper, Class<? extends InfoBase> infoObject) {
		mHttpResponseInfo = httpResponseWrapper;
		
		int code = ResultHeaderCode.CLIENT_CODE_UNKNOWN_ERROR.getCode();
		String message = ResultHeaderCode.CLIENT_CODE_UNKNOWN_ERROR.getDescription();
		
		if (httpResponseWrapper.isSuccess()) {	
			boolean isException = false;
			try {
				mInfoObject = prepareParsing(httpResponseWrapper, infoObject);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.Debug(e.getMessage());
				code = ResultHeaderCode.CLIENT_CODE_XML_PARSING_ERROR.getCode();
				message = e.getMessage();
				
				isException = true;
			}

			// The reflection parser runs only when the hook returned null without throwing; a hook
			// exception keeps the parsing-error code set above.
			if (mInfoObject == null) {

				if (isException == false) {
					try {
						mInfoObject = new ResponseXmlParser().fromStream(infoObject, httpResponseWrapper.getContent());
					} catch (Exception e) {
						e.printStackTrace();
						// Reflection failures get the unknown-error code and a fixed message,
						// while other exceptions keep their own message under the parsing-error
						// code.
						if (e instanceof IllegalAccessException || e instanceof IndexOutOfBoundsException || e instanceof InstantiationException) {
							code = ResultHeaderCode.CLIENT_CODE_UNKNOWN_ERROR.getCode();
							message = "Reflection Failed";
						} else {
							code = ResultHeaderCode.CLIENT_CODE_XML_PARSING_ERROR.getCode();
							message = e.getMessage();
						}
					}
				}
			}
		} else {
			code = httpResponseWrapper.getStatusCode();
			message = httpResponseWrapper.getReasonPhrase();
		}
		// Code and message are stamped only onto a freshly created object; if ResponseXmlParser
		// returned null without throwing, the code stays the unknown-error default.
		if (mInfoObject == null) {
			try {
				mInfoObject = infoObject.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				Trace.Debug(e.getMessage());
				
				code = ResultHeaderCode.CLIENT_CODE_UNKNOWN_ERROR.getCode();
				message = e.getMessage();
			} finally {
				// Falls back to a plain InfoBase when the requested class cannot be instantiated,
				// so the assignments below cannot hit null.
				if (mInfoObject == null)
					mInfoObject = new InfoBase();
			}
			
			mInfoObject.code = code;
			mInfoObject.message = message;	
		}
	}
	
	/**
	 * An unreadable body still returns a non-null object, which makes the constructor skip the
	 * reflection parser.
	 */
	private InfoBase prepareParsing(HttpResponseWrapper httpResponseWrapper, Class<? extends InfoBase> infoObject) throws Exception {
		InfoBase infoBase = null;
		
		InputStream responseBody = new ByteArrayInputStream(httpResponseWrapper.getContent());
		Element root = getRootElement(responseBody);
		if (root == null) {
			Trace.Debug("getRootElement is NULL");
			
			// Unparsable body: return an info object flagged as a parsing error
			InfoBase temp = null;
			try {
				temp = infoObject.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} finally {
				if (temp == null)
					temp = new InfoBase();
			}
			temp.code = ResultHeaderCode.CLIENT_CODE_XML_PARSING_ERROR.getCode();
			temp.message = "root element empty";
			
			
			return temp;
		}

		infoBase = parseResponseContent(root);
		
		return infoBase;
	}
	
	/**
	 * Returning null here sends the constructor to ResponseXmlParser; subclasses override this to
	 * build their own info object from the root element.
	 */
	protected InfoBase parseResponseContent(Element rootElement) throws Exception {
		return null;
	}
	
	/**
	 * Any parse error is logged and swallowed, and the method returns null.
	 */
	protected Element getRootElement(InputStream is) {
		Element rootElement = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			// Turning off external general and parameter entities keeps the parser from resolving
			// entity references that point outside the document.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(is);

			rootElement = doc.getRootElement();
		} catch (Exception e) {
			Trace.Debug("Exception: getRootElement, " + e.getMessage());
			e.printStackTrace();
		}

		return rootElement;
	}

	private String toXMLString(InputStream is) {
		StringBuilder xmlString = new StringBuilder("");
		CharBuffer cb = null;
		try {
			cb = CharBuffer.wrap(inputStreamAsString(is));
		} catch (IOException e) {
			Trace.Debug("Exception: toXMLString, " + e.getMessage());
			return "";
		}

		while (cb.hasRemaining()) {
			char tempChar = cb.get();
			if (tempChar == '"') {
				xmlString.append("&quot;");
			} else if (tempChar == '&') {
				xmlString.append("&amp;");
			} else if (tempChar == '\'') {
				xmlString.append("&apos;");
			} else if (tempChar == '<') {
				xmlString.append("&lt;");
			} else if (tempChar == '>') {
				xmlString.append("&gt;");
			} else {
				xmlString.append(tempChar);
			}
		}

		return xmlString.toString();
	}
	
	private String inputStreamAsString(InputStream stream) throws IOException {  
				BufferedReader br = null;  
				StringBuilder sb = new StringBuilder();  
				String line;  
					br = new BufferedReader(new InputStreamReader(stream));
					while ((line = br.readLine()) != null) {  
						sb.append(line).append("\n");  
					}  
					br.close();  
					return sb.toString();  
	}
	
	public int getHttpStatusCode() {
		return mHttpResponseInfo.getStatusCode();
	}
	
	public String getHttpStatusMessage() {
		return mHttpResponseInfo.getReasonPhrase();
	}
	
	public String getHttpContent() {
		return mHttpResponseInfo.getContentToString();
	}
	
	/**
	 * This is the code in the parsed body, or the error code stamped by the constructor, not the
	 * HTTP status.
	 */
	public int getStatusCode() {
		return mInfoObject.getCode();
	}
	
	public String getStatusMessage() {
		return mInfoObject.getMessage();
	}
	
	public String getFailMessage() {
		return mHttpResponseInfo.toString()
				.concat("\n\n")
				.concat(this.getResultHeaderCode().toString());
	}

	@Override
	public int getResponseCode() {
		// An HTTP status other than OK or user-cancelled wins over the body: a 500 reply yields
		// the communication-error code whatever the body says. Otherwise the body code is returned
		// when it is not OK.
		int responseCode = ResultHeaderCode.RESPONSE_CODE_OK.getCode();
		
		if (getHttpStatusCode() != ResultHeaderCode.RESPONSE_CODE_OK.getCode() &&
				(getHttpStatusCode() != ResultHeaderCode.CLIENT_CODE_USER_CANCELED.getCode())) {
			responseCode = ResultHeaderCode.CLIENT_CODE_HTTP_COMM_ERROR.getCode();
		} else if (getStatusCode() != ResultHeaderCode.RESPONSE_CODE_OK.getCode()) {
			responseCode = getStatusCode();
		}
		
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		String message = "";
		
		if (getHttpStatusCode() != ResultHeaderCode.RESPONSE_CODE_OK.getCode()) {
			// For a status of 404 with reason "Not Found" this gives "Not Found(404)"; when both
			// checks pass the result is an empty string.
			message = getHttpStatusMessage() + "(" + getHttpStatusCode() + ")";
		} else if (getStatusCode() != ResultHeaderCode.RESPONSE_CODE_OK.getCode()) {
			message = getStatusMessage();
		}
		
		return message;
	}
	
	@Override
	public String getResponseDesc() {
		return getResponseCode() + " : " + getResponseMessage();
	}
	
	/**
	 * Success is judged only from the info object's code and message, not from the HTTP status.
	 */
	public boolean isSuccess() {
		return (this.getResultHeaderCode() == ResultHeaderCode.RESPONSE_CODE_OK) ? true : false;
	}
	
	public ResultHeaderCode getResultHeaderCode() {
		return ResultHeaderCode.getResultHeaderCode(mInfoObject.getCode(),
				mInfoObject.getMessage());
	}
	
	/**
	 * Compares against getResponseCode, so an HTTP failure matches the communication-error code
	 * rather than the body code.
	 */
	public boolean responseCodeIs(ResultHeaderCode aResultCode) {
		return getResponseCode() == aResultCode.getCode() ?  true : false;
	}
}
