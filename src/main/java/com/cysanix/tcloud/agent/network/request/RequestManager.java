/*
 * Loads one protocol XML resource into a server description and an array of request templates, and
 * hands out copies of those templates by page name. Its ServerInfo supplies the base addresses
 * that RequestBase puts in front of each page.
 */
package com.cysanix.tcloud.agent.network.request;

import android.content.Context;

import com.cysanix.tcloud.agent.MainApplication;

public final class RequestManager {

	public RequestManager( ServerInfo serverInfo, RequestInfo[] requestInfos ) {
		mServerInfo 	= serverInfo;
		mRequestInfos 	= requestInfos;
	}
	public RequestManager( Context context, int resource_id ) {

		RequestXmlParser requestXmlParser = new RequestXmlParser();
		MainApplication.class.getClassLoader().getResourceAsStream("raw/tcloud_protocol.xml");
		requestXmlParser.init( context.getResources().openRawResource(resource_id) );
		mServerInfo		= requestXmlParser.getServerInfo();
		mRequestInfos 	= requestXmlParser.getRequestInfos();
		// When parsing yields no server info, an empty ServerInfo and no requests are used
		// instead, so every later search returns null.
		if ( mServerInfo == null ) {
			mServerInfo = new ServerInfo();
			mRequestInfos = new RequestInfo[0];
		}
	}

	private ServerInfo 		mServerInfo;
	private RequestInfo[] 	mRequestInfos;

	/**
	 * Returns a copy of the first template whose page equals page, or null when none matches; page
	 * itself must not be null.
	 */
	public RequestInfo searchRequestInfo( String page ) {
		RequestInfo result = null;
		for ( RequestInfo request : mRequestInfos ) {
			if ( page.equals( request.getPage() ) ) {
				result = request.copy();
				break;
			}
		}
		return result;
	}


	public ServerInfo getServerInfo() {
		return mServerInfo;
	}

	/**
	 * domainIp is the plain base address and domainIps the https one; RequestBase picks whichever
	 * the request info asks for.
	 */
	public static class ServerInfo {

		public String getDomainIP() {
			return domainIp;
		}
		public void setDomainIP(String domainIP) {
			this.domainIp = domainIP;
		}
		public String getDomainIPS() {
			return domainIps;
		}
		public void setDomainIPS(String domainIPS) {
			this.domainIps = domainIPS;
		}
		private String domain;
		private String domainIp;
		private String domainIps;


		public String getDomain() {
			return domain;
		}
		public void setDomain(String domain) {
			this.domain = domain;
		}

		private String ip;
		private int port ;

		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public int getPort() {
			return port;
		}
		public void setPort(int port) {
			this.port = port;
		}
	}
}
