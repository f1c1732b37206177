/*
 * Runs SecurityHelper's two implementations, named java and cryptix, through the same hash,
 * Blowfish, stream cipher, RSA signature and unsupported-algorithm checks. It then checks that
 * keys, signatures and ciphertext made by one are accepted by the other. Further tests pin the
 * stored RSA key size, the MPI encodings, cryptix hashing after MD5 is removed from its provider,
 * and the base64 and hex helpers. The last test runs two main programs in child JVMs from
 * target/classes and searches their printed output.
 */
package org.elvelia.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.elvelia.security.ccjce.cryptix.jce.util.MPIOutputStream;
import org.elvelia.security.impl.SecurityHelperJava;
import org.junit.Test;

public class SecurityHelperTest {

	private static final byte[] DATA = "The agent's log, to be kept secret and signed.".getBytes(StandardCharsets.UTF_8);

	@Test
	public void eachImplementationHashesEncryptsSignsAndEncodes() throws Exception {
		// The no-argument getInstance gives the java implementation.
		assertTrue(SecurityHelper.getInstance() instanceof SecurityHelperJava);
		for (String name : new String[] { "java", "cryptix" }) {
			SecurityHelper helper = SecurityHelper.getInstance(name);

			// Both implementations must match the platform's MessageDigest. The hash name is lower
			// case, with sha selecting SHA-1.
			assertArrayEquals(name, MessageDigest.getInstance("SHA-1").digest(DATA), helper.getHash(DATA, "sha"));
			assertArrayEquals(name, MessageDigest.getInstance("MD5").digest(DATA),
					helper.getHash(new ByteArrayInputStream(DATA), "md5"));

			byte[] key = helper.generateKey("blowfish");
			byte[] encrypted = helper.encryptWithSymmetricKey(DATA, key, "blowfish");
			// This pins padding to whole 8-byte blocks with at least one byte added. DATA is 46
			// bytes, so (46/8+1)*8 = 48; a 48-byte input would give 56.
			assertEquals(name, (DATA.length / 8 + 1) * 8, encrypted.length);
			assertArrayEquals(name, DATA, helper.decryptWithSymmetricKey(encrypted, key, "blowfish"));
			ByteArrayOutputStream sink = new ByteArrayOutputStream();
			OutputStream out = helper.createSecureOutputStream(sink, key, "blowfish");
			out.write(DATA);
			// The stream is closed before sink is read, since a block cipher stream writes its
			// final padded block on close.
			out.close();
			InputStream in = helper.createSecureInputStream(new ByteArrayInputStream(sink.toByteArray()), key, "blowfish");
			assertArrayEquals(name, DATA, in.readAllBytes());

			KeysHolder keys = helper.generateKeys("rsa");
			byte[] signature = helper.createSignature(DATA, keys.getPrivateKey(), "md5", "rsa");
			assertTrue(name, helper.verifySignature(new ByteArrayInputStream(DATA), signature, keys.getPublicKey(), "md5", "rsa"));
			byte[] changed = DATA.clone();
			// Flipping one bit of the fourth byte must make verification fail. This uses the
			// byte[] overload, where the check above used the stream overload.
			changed[3] ^= 1;
			assertFalse(name, helper.verifySignature(changed, signature, keys.getPublicKey(), "md5", "rsa"));

			// Both implementations must throw NoSuchAlgorithmException, not some other exception,
			// for sha512 and for aes.
			try {
				helper.getHash(DATA, "sha512");
				fail(name + " hashed with an algorithm it does not support");
			} catch (NoSuchAlgorithmException expected) {
			}
			try {
				helper.createSecureOutputStream(sink, key, "aes");
				fail(name + " encrypted with an algorithm it does not support");
			} catch (NoSuchAlgorithmException expected) {
			}
		}

		byte[] encoded = SecurityHelper.base64Encode(new byte[200]);
		// 200 bytes encode to 268 characters, long enough that a line-wrapping encoder would break
		// the line, so this pins single-line output.
		assertFalse(new String(encoded, StandardCharsets.US_ASCII).contains("\n"));
		assertArrayEquals(new byte[200], SecurityHelper.base64Decode(SecurityHelper.base64Encode(new byte[200])));
		// Decoding skips CR and LF, so AA, CRLF, AA reads as AAAA, which is three zero bytes.
		assertArrayEquals(new byte[3], SecurityHelper.base64Decode("AA\r\nAA".getBytes(StandardCharsets.US_ASCII)));
		// Hex output is upper case with two digits per byte.
		assertEquals("0AFF", SecurityHelper.bytesToHexString(new byte[] { 0x0A, (byte) 0xFF }));
		// Hex input is case-insensitive, and a lone trailing digit becomes a byte of its own: abC
		// gives 0xAB, then 0x0C.
		assertArrayEquals(new byte[] { (byte) 0xAB, 0x0C }, SecurityHelper.hexStringToBytes("abC"));
	}

	@Test
	public void aKeyPairOfOneImplementationWorksInTheOther() throws Exception {
		SecurityHelper java = SecurityHelper.getInstance("java");
		SecurityHelper cryptix = SecurityHelper.getInstance("cryptix");

		// Signatures made by either implementation with the java pair verify in cryptix, so both
		// read the same key format.
		KeysHolder javaKeys = java.generateKeys("rsa");
		assertTrue(cryptix.verifySignature(DATA, java.createSignature(DATA, javaKeys.getPrivateKey(), "md5", "rsa"),
				javaKeys.getPublicKey(), "md5", "rsa"));
		assertTrue(cryptix.verifySignature(DATA, cryptix.createSignature(DATA, javaKeys.getPrivateKey(), "md5", "rsa"),
				javaKeys.getPublicKey(), "md5", "rsa"));

		KeysHolder cryptixKeys = cryptix.generateKeys("rsa");
		assertTrue(java.verifySignature(DATA, cryptix.createSignature(DATA, cryptixKeys.getPrivateKey(), "md5", "rsa"),
				cryptixKeys.getPublicKey(), "md5", "rsa"));

		byte[] key = java.generateKey("blowfish");
		// Blowfish ciphertext from java decrypts in cryptix with the same key.
		assertArrayEquals(DATA, cryptix.decryptWithSymmetricKey(java.encryptWithSymmetricKey(DATA, key, "blowfish"), key, "blowfish"));
	}

	@Test
	public void keysDigestsAndIntegersKeepTheirForm() throws Exception {
		for (String name : new String[] { "java", "cryptix" }) {
			KeysHolder keys = SecurityHelper.getInstance(name).generateKeys("rsa");
			// fromStream reads the first integer of the stored public key, which must be 2048 bits
			// long for both implementations.
			assertEquals(name, 2048, SecurityHelper.fromStream(new ByteArrayInputStream(keys.getPublicKey())).bitLength());
		}
		try {
			// Only RSA pairs are accepted, so asking for dsa must throw.
			SecurityHelper.getInstance("java").generateKeys("dsa");
			fail("a DSA pair was stored in the RSA key format");
		} catch (NoSuchAlgorithmException expected) {
		}

		SecurityHelper cryptix = SecurityHelper.getInstance("cryptix");
		Provider provider = Security.getProvider("CryptixCrypto");
		// MD5 is removed from the CryptixCrypto provider to show that cryptix still gives the
		// right digest without that entry. The finally block puts it back so later tests in the
		// JVM see the provider intact.
		Object md5 = provider.remove("MessageDigest.MD5");
		try {
			assertArrayEquals(MessageDigest.getInstance("MD5").digest(DATA), cryptix.getHash(DATA, "md5"));
		} finally {
			provider.put("MessageDigest.MD5", md5);
		}

		BigInteger modulus = BigInteger.ONE.shiftLeft(2047).add(BigInteger.valueOf(12345));
		ByteArrayOutputStream mpi = new ByteArrayOutputStream();
		new MPIOutputStream(mpi).write(BigInteger.valueOf(5));
		// The MPI form is a two-byte bit count followed by the magnitude. 5 is 3 bits long, so the
		// bytes are 0, 3, 5.
		assertArrayEquals(new byte[] { 0, 3, 5 }, mpi.toByteArray());
		mpi.reset();
		new MPIOutputStream(mpi).write(modulus);
		// A 2048-bit value written as an MPI reads back unchanged through fromStream.
		assertEquals(modulus, SecurityHelper.fromStream(new ByteArrayInputStream(mpi.toByteArray())));
		mpi.reset();
		new MPIOutputStream(mpi).writeCC(modulus);
		// writeCC uses another form, pinned here by its first three bytes and its total of 259
		// bytes. That is three more than the 256 bytes of the 2048-bit value.
		assertArrayEquals(new byte[] { 1, 1, 0 }, Arrays.copyOf(mpi.toByteArray(), 3));
		assertEquals(259, mpi.size());
	}

	@Test
	public void theTwoProgramsRunThrough() throws Exception {
		String testSecurity = run("org.elvelia.security.test.TestSecurity");
		assertTrue(testSecurity, testSecurity.contains("TEST VERIFY <<<<true>>>>"));
		assertTrue(testSecurity, testSecurity.contains("TEST FINISHED"));

		String examine = run("org.elvelia.security.test.ExamineSecurityCryptix");
		// run already requires exit code 0; this also rejects any exception text the program
		// printed.
		assertFalse(examine, examine.contains("Exception"));
		assertTrue(examine, examine.contains("Cryptix VERIFY <<<<true>>>>"));
	}

	private static String run(String mainClass) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child uses the test's own java binary and only target/classes on its class path, so
		// both programs must run without test dependencies. stderr is merged into stdout so that
		// error text lands in the output.
		Process process = new ProcessBuilder(java, "-cp", "target/classes", mainClass).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a child that fills the pipe cannot
		// block. readAllBytes returns only when the child closes its output.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor returns false if the child has not ended within 60 seconds.
		assertTrue(mainClass + " did not end", process.waitFor(60, TimeUnit.SECONDS));
		// The whole output is the failure message, so a failing run shows what it printed.
		assertEquals(output, 0, process.exitValue());
		return output;
	}
}
