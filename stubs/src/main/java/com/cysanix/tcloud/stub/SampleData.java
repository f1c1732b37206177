/*
 * Part of the stand-in T cloud server (see StubServer): makes a data folder of its layout with one
 * account and a few photos and videos, drawn here, for the start and the tests.
 */
package com.cysanix.tcloud.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;

public class SampleData {

	public static final String LOGIN_ID = "tcloud.user";
	public static final String PASSWORD = "tcloud-pass";
	public static final String MEM_NO = "100200300";

	/** Writes the account and its media under dataDir and returns the account's folder. */
	public static File create(File dataDir) throws IOException {
		File folder = new File(dataDir, LOGIN_ID);
		new File(folder, "photos").mkdirs();
		new File(folder, "videos").mkdirs();
		Properties account = new Properties();
		account.setProperty("loginId", LOGIN_ID);
		account.setProperty("password", PASSWORD);
		account.setProperty("memNo", MEM_NO);
		try (OutputStream out = new FileOutputStream(new File(folder, "account.properties"))) {
			account.store(out, "stand-in T cloud account");
		}
		image(new File(folder, "photos/beach.png"), 640, 480, new Color(0x1e88e5));
		image(new File(folder, "photos/forest.png"), 480, 640, new Color(0x43a047));
		image(new File(folder, "photos/sunset.png"), 800, 600, new Color(0xfb8c00));
		video(new File(folder, "videos/holiday.mp4"), 48 * 1024, 95);
		image(new File(folder, "videos/holiday.png"), 320, 180, new Color(0x8e24aa));
		video(new File(folder, "videos/birthday.mp4"), 64 * 1024, 3725);
		image(new File(folder, "videos/birthday.png"), 320, 180, new Color(0xe53935));
		return folder;
	}

	/** A plain image of one colour with a white bar. */
	public static void image(File file, int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.fillRect(0, height / 2 - 8, width, 16);
		g.dispose();
		ImageIO.write(image, "png", file);
	}

	/**
	 * Stands for a video: a minimal MP4 header, ftyp and a moov whose mvhd holds the duration
	 * (timescale 600), ahead of size bytes that only need to travel unchanged, in an mdat box.
	 */
	public static void video(File file, int size, int seconds) throws IOException {
		byte[] bytes = new byte[size];
		new Random(file.getName().hashCode()).nextBytes(bytes);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(20);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isom");
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version 0, no flags
			out.writeInt(0); // creation time
			out.writeInt(0); // modification time
			out.writeInt(600);
			out.writeInt(seconds * 600);
			out.writeInt(0x00010000); // rate 1.0
			out.writeShort(0x0100); // volume 1.0
			out.write(new byte[10]);
			for (int m : new int[] { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 }) {
				out.writeInt(m); // the identity matrix
			}
			out.write(new byte[24]);
			out.writeInt(1); // next track id
			out.writeInt(8 + size);
			out.writeBytes("mdat");
			out.write(bytes);
		}
	}
}
