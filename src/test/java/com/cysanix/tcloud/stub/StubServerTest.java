/*
 * Talks to StubServer over real HTTP, with no Android involved, to pin the rules the agent's jobs
 * rely on. setUp builds a fresh sample account in a temporary folder and starts the server for
 * each test. post carries the session id from a response header into every later request, so pages
 * asked after login act as that session. code and element pull the first matching value out of the
 * XML replies with regular expressions.
 */
package com.cysanix.tcloud.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The stand-in server's rules that the agent's jobs rest on: credentials, sessions, revisions,
 * paging, the durations that the videos hold and the signed storage reads.
 */
public class StubServerTest {

	private StubServer server;
	private File account;
	/**
	 * Null until a response carries a tcd-sessionid header; from then on post sends it with every
	 * request.
	 */
	private String sessionId;

	@Before
	public void setUp() throws Exception {
		File data = Files.createTempDirectory("stub-data").toFile();
		account = SampleData.create(data);
		// Port 0 is passed instead of a fixed port, so every request builds its address from
		// baseUrl.
		server = new StubServer(data, 0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String post(String page, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + page).openConnection();
		// setDoOutput makes HttpURLConnection send a POST, with the form as its body.
		c.setDoOutput(true);
		if (sessionId != null) {
			c.setRequestProperty("tcd-sessionid", sessionId);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// A response without the header keeps the previous session, so later pages stay logged in.
		String header = c.getHeaderField("tcd-sessionid");
		if (header != null) {
			sessionId = header;
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String code(String xml) {
		// (?s) lets .* cross line breaks, and .*? stops at the first code element. If there is no
		// code element the pattern does not match, and the whole reply comes back unchanged, which
		// then fails the assert.
		return xml.replaceFirst("(?s).*?<code>(\\d+)</code>.*", "$1");
	}

	private static String element(String xml, String name) {
		// The same pattern for any element. [^<]* lets an empty element give the empty string,
		// which the duration check below relies on.
		return xml.replaceFirst("(?s).*?<" + name + ">([^<]*)</" + name + ">.*", "$1");
	}

	@Test
	public void loginGivesASessionThatEveryOtherPageNeeds() throws Exception {
		assertEquals("1002", code(post("meta/precheckMeta.do", "medTyCd=3&revision=")));
		assertEquals("1001", code(post("login/loginTOI.do", "loginId=" + SampleData.LOGIN_ID + "&passwd=wrong")));
		// A wrong password answers 1001 and sets no session header.
		assertEquals(null, sessionId);
		String login = post("login/loginTOI.do", "loginId=" + SampleData.LOGIN_ID + "&passwd=" + SampleData.PASSWORD);
		assertEquals("200", code(login));
		assertEquals(SampleData.MEM_NO, element(login, "memNo"));
		assertTrue(sessionId.length() >= 16);
	}

	@Test
	public void theRevisionFollowsTheFilesAndTheListIsPaged() throws Exception {
		post("login/loginTOI.do", "loginId=" + SampleData.LOGIN_ID + "&passwd=" + SampleData.PASSWORD);
		String revision = element(post("meta/precheckMeta.do", "medTyCd=3&revision="), "revision");
		// Asking with the current revision answers 2002. After a photo is deleted, the same
		// revision answers 200, so the revision follows the files present.
		assertEquals("2002", code(post("meta/precheckMeta.do", "medTyCd=3&revision=" + revision)));
		new File(account, "photos/beach.png").delete();
		assertEquals("200", code(post("meta/precheckMeta.do", "medTyCd=3&revision=" + revision)));

		// With one item per page, page 2 holds the second of the two videos, while rsltTotCnt
		// still gives the total of 2.
		String page2 = post("tag/tagMapList.do", "medTyCd=2&reqCnt=1&reqPage=2");
		assertEquals("2", element(page2, "rsltTotCnt"));
		assertEquals("holiday.mp4", element(page2, "fileNm"));
		// SampleData writes 95 seconds into this video's mvhd, and the server reads it back as
		// 00:01:35.
		assertEquals("00:01:35", element(page2, "duration"));
		assertEquals(1, page2.split("<ListMetaDataSet>").length - 1);
		// Two per page puts both videos on page 1, so page 2 holds no entries.
		assertEquals(0, post("tag/tagMapList.do", "medTyCd=2&reqCnt=2&reqPage=2").split("<ListMetaDataSet>").length - 1);
		new File(account, "videos/holiday.mp4").delete();
		new File(account, "videos/birthday.mp4").delete();
		// With both videos gone, the list answers code 2001.
		assertEquals("2001", code(post("tag/tagMapList.do", "medTyCd=2&reqCnt=10&reqPage=1")));
		// 4096 zero bytes carry no moov box, so the server finds no duration and leaves the
		// element empty.
		Files.write(new File(account, "videos/raw.mp4").toPath(), new byte[4096]);
		assertEquals("a file that holds no duration", "", element(post("tag/tagMapList.do", "medTyCd=2&reqCnt=10&reqPage=1"), "duration"));
	}

	@Test
	public void storageReadsNeedTheSignatureOrTheSessionsKey() throws Exception {
		post("login/loginTOI.do", "loginId=" + SampleData.LOGIN_ID + "&passwd=" + SampleData.PASSWORD);
		String objectId = element(post("tag/tagMapList.do", "medTyCd=3&reqCnt=10&reqPage=1"), "strgObjId");
		// status sends no session header and no signature, so each storage path must answer 403,
		// even for an object id the list gave.
		assertEquals(403, status("/rest/objects/" + objectId));
		assertEquals(403, status("/v1/tsa/file?req=00112233445566778899aabbccddeeff"));
		assertEquals(403, status("/v2/screen/00112233445566778899aabbccddeeff"));
	}

	private int status(String path) throws Exception {
		return ((HttpURLConnection) new URL(server.baseUrl() + path).openConnection()).getResponseCode();
	}
}
