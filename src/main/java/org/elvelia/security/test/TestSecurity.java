/*
 * Exercises a SecurityHelper through the full password-protected key workflow and prints each
 * outcome. test runs every step on one helper. It hashes the password plus user name, generates an
 * RSA pair and a Blowfish key, wraps both keys with the password and checks a base64 round trip.
 * It then re-authenticates by hash, unwraps the keys, writes the sample data through the helper's
 * secure stream into GZIP, and signs and verifies the result. mixedtest runs the same steps split
 * between two helpers, producing keys and data with one and authenticating, unwrapping and
 * verifying with the other. Both methods write the shared static key fields, so each run replaces
 * the previous run's values.
 */
package org.elvelia.security.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.elvelia.security.KeysHolder;
import org.elvelia.security.SecurityHelper;

public class TestSecurity {
    /**
     * Sample payload passed through the secure stream and then signed.
     */
    static String data = "[bash devhost:/System/Library/Frameworks/JavaVM.framework/Home/lib/security]";
 
    /**
     * Stored credentials and the values typed at login; authentication succeeds only when the
     * typed values hash to the stored hash.
     */
    static String  user_password = "mypassword";
    static String  enterPassword = "mypassword";
    static String  user_name = "testuser";
    static String  enterName = "testuser";
    
    /**
     * Shared between test and mixedtest and overwritten by whichever runs last.
     */
    static byte[] hash_user_password = null;
    static byte[] user_private_key = null;
    static byte[] user_public_key = null;
    static byte[] user_blowfish_key = null;
    static byte[] user_encrypted_private_key = null;
    static byte[] user_encrypted_blowfish_key = null;
    
    public static void main(String[] args) {
        // Prints the helper that getInstance returns with no name, for comparison with the named
        // one requested below.
        System.out.println("Default SecurityHelper " + SecurityHelper.getInstance());
        
        SecurityHelper cryptHelp = null;
        SecurityHelper javaHelp = null;
        
        boolean USE_JAVA = false;
        
        try {
            // Throwable is caught, not just Exception, so a helper that cannot be created for any
            // reason leaves cryptHelp null and skips its test instead of ending main.
            cryptHelp = SecurityHelper.getInstance("cryptix");
        }catch(Throwable e) {
        }
        
        System.out.println("cryptHelp TEST " + cryptHelp);
        if(cryptHelp != null) {
            test(cryptHelp);
        }
        
        System.out.println("javaHelp TEST " + javaHelp);
        if(USE_JAVA) {
            test(javaHelp);
        }
        
        if(USE_JAVA && cryptHelp != null) {
            System.out.println("mixed test");
            mixedtest(cryptHelp, javaHelp);
        }
        
    }
    
    public static void test(SecurityHelper sh) {
        // The hash input joins password and user name, so mypassword plus testuser gives the 18
        // bytes of mypasswordtestuser; the login check below must rebuild the same concatenation
        // to match.
        byte[] user_password_bytes = (user_password+user_name).getBytes();
        try {

            hash_user_password = sh.getHash(user_password_bytes, "sha");
            System.out.println(SecurityHelper.bytesToHexString(hash_user_password));
            
            KeysHolder keys = sh.generateKeys("rsa");
            user_private_key = keys.getPrivateKey();
            user_public_key = keys.getPublicKey();
            user_blowfish_key = sh.generateKey("blowfish");
            
            // Both keys are wrapped with the password alone, not with the password plus name used
            // for the hash.
            user_encrypted_blowfish_key = sh.encryptWithSymmetricKey(user_blowfish_key, 
                            user_password.getBytes(), "blowfish");
            
            user_encrypted_private_key = sh.encryptWithSymmetricKey(user_private_key, 
                            user_password.getBytes(), "blowfish");
           
            // Each encoded form is printed only if decoding it returns the exact ciphertext, so a
            // silent line means the base64 round trip changed the bytes.
            byte[] b64_user_encrypted_blowfish_key = SecurityHelper.base64Encode(user_encrypted_blowfish_key);
            byte[] b64_user_encrypted_private_key = SecurityHelper.base64Encode(user_encrypted_private_key);

            // this is just a test of equality
            if(SecurityHelper.isByteArraysEqual(
                    user_encrypted_blowfish_key,SecurityHelper.base64Decode(b64_user_encrypted_blowfish_key)))
                System.out.println("user_encrypted_blowfish_key \n" + new String(b64_user_encrypted_blowfish_key));
            // this is just a test of equality
            if(SecurityHelper.isByteArraysEqual(
                    user_encrypted_private_key,SecurityHelper.base64Decode(b64_user_encrypted_private_key)))
                System.out.println("user_encrypted_private_key \n" + new String(b64_user_encrypted_private_key));
            
            System.out.println("user_public_key \n" + 
                    new String(SecurityHelper.base64Encode(user_public_key)));
            
       
            // A mismatch returns before any key is unwrapped, so TEST FINISHED is not printed on
            // that path.
            byte[] hash = sh.getHash((enterPassword+enterName).getBytes(), "sha");
            if(SecurityHelper.isByteArraysEqual(hash, hash_user_password)) {
            }
            else {
                System.out.println("Authentication is failed");
                return;
            }
            
            // Resets to the password alone, because unwrapping needs the same bytes that were used
            // when wrapping.
            user_password_bytes = user_password.getBytes(); 
            byte[] user_decrypted_blowfish_key = sh.decryptWithSymmetricKey(user_encrypted_blowfish_key, 
                    user_password_bytes, "blowfish");
            byte[] user_decrypted_private_key = sh.decryptWithSymmetricKey(user_encrypted_private_key, 
                    user_password_bytes, "blowfish");
            
            // These comparisons only print on success; a mismatch does not stop the test, so later
            // steps run with whatever was decrypted.
            if(SecurityHelper.isByteArraysEqual(user_blowfish_key, user_decrypted_blowfish_key)) {
                System.out.println("blowfish keys are equal");
            }
            if(SecurityHelper.isByteArraysEqual(user_private_key, user_decrypted_private_key)) {
                System.out.println("private keys are equal");
            }
           
            ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            // The helper's stream writes into the GZIP stream, so everything it emits ends up
            // compressed in baos.
            OutputStream cos = sh.createSecureOutputStream( 
                    new GZIPOutputStream(baos), user_decrypted_blowfish_key, "blowfish");

            byte buffer[] = new byte[4096];
            int rl;
            while((rl = bais.read(buffer, 0, buffer.length)) > 0) {
                cos.write(buffer, 0, rl);
            }
            // Closed before baos is read so that buffered and final bytes reach it.
            cos.close();

            byte[] logDataEncrypted = baos.toByteArray();

            System.out.println("logDataEncrypted " + logDataEncrypted.length);
         
            // Signs the compressed bytes with the unwrapped private key, so a faulty unwrap
            // surfaces here or in verification.
            byte[] logDataSignature = sh.createSignature(logDataEncrypted, 
                    user_decrypted_private_key, "md5", "rsa");

            System.out.println("logDataSignature " + logDataSignature.length);
     
            // Verifies against the original public key, so true shows that the unwrapped private
            // key still pairs with it.
            boolean verified = sh.verifySignature(logDataEncrypted, logDataSignature,
                        user_public_key, "md5", "rsa");
            
            System.out.println("TEST VERIFY <<<<" + verified + ">>>>");
  
        } catch (Exception e) {
            // Any exception ends the steps early; TEST FINISHED is still printed afterwards.
            e.printStackTrace();
            System.err.println("test " + e);
        }

        System.out.println("TEST FINISHED");
    }
    
    /**
     * Creates the keys, wrapped keys and signature with csh, then authenticates, unwraps and
     * verifies with jsh, so it passes only if the two helpers produce and accept each other's
     * formats. Unlike test, it hashes the password alone at both points.
     */
    public static void mixedtest(SecurityHelper csh, SecurityHelper jsh) {
        byte[] user_password_bytes = user_password.getBytes();
        try {
            hash_user_password = csh.getHash(user_password.getBytes(), "sha");
            KeysHolder keys = csh.generateKeys("rsa");
            user_private_key = keys.getPrivateKey();
            user_public_key = keys.getPublicKey();
            user_blowfish_key = csh.generateKey("blowfish");
            
            user_encrypted_blowfish_key = csh.encryptWithSymmetricKey(user_blowfish_key, 
                            user_password.getBytes(), "blowfish");
            
            user_encrypted_private_key = csh.encryptWithSymmetricKey(user_private_key, 
                            user_password.getBytes(), "blowfish");
    
            // Hashed with the second helper and compared with the first helper's hash, so both
            // must give the same digest for the same input.
            byte[] hash = jsh.getHash(enterPassword.getBytes(), "sha");
            if(SecurityHelper.isByteArraysEqual(hash, hash_user_password)) {
            }
            else {
                System.out.println("Authentication is failed");
                return;
            }
      
            byte[] user_decrypted_blowfish_key = jsh.decryptWithSymmetricKey(user_encrypted_blowfish_key, 
                    user_password_bytes, "blowfish");
            byte[] user_decrypted_private_key = jsh.decryptWithSymmetricKey(user_encrypted_private_key, 
                    user_password_bytes, "blowfish");
                        
            if(SecurityHelper.isByteArraysEqual(user_blowfish_key, user_decrypted_blowfish_key)) {
                System.out.println("blowfish keys are equal");
            }
            if(SecurityHelper.isByteArraysEqual(user_private_key, user_decrypted_private_key)) {
                System.out.println("private keys are equal");
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            // The stream still comes from csh, keyed with the Blowfish key that jsh unwrapped.
            OutputStream cos = csh.createSecureOutputStream( 
                    new GZIPOutputStream(baos), user_decrypted_blowfish_key, "blowfish");

            byte buffer[] = new byte[4096];
            int rl;
            while((rl = bais.read(buffer, 0, buffer.length)) > 0) {
                cos.write(buffer, 0, rl);
            }
            cos.close();

            byte[] logDataEncrypted = baos.toByteArray();

            System.out.println("logDataEncrypted " + logDataEncrypted.length);
            byte[] logDataSignature = csh.createSignature(logDataEncrypted, 
                    user_decrypted_private_key, "md5", "rsa");

            System.out.println("logDataSignature " + logDataSignature.length);
            
            // jsh checks the signature that csh created, using the public key from csh's key pair.
            boolean verified = jsh.verifySignature(logDataEncrypted, logDataSignature, 
                    user_public_key, "md5", "rsa");
            
            System.out.println("TEST VERIFY <<<<" + verified + ">>>>");

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("test " + e);
        }
        
        System.out.println("TEST FINISHED");
    }
}
