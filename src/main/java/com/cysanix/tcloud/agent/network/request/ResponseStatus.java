package com.cysanix.tcloud.agent.network.request;

/**
 * HTTP 응답에 대한 기본 정보들<br>
 */
public interface ResponseStatus {
	/**
	 * 응답내용(String)
	 * @return String
	 */
	public String getResponseDesc();
	
	
	/**
	 * 응답코드
	 * @return int 
	 */
	public int getResponseCode();
	
	/**
	 * 응답메시지
	 * @return String
	 */
	public String getResponseMessage();
}
