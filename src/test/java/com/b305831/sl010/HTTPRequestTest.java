/*
 * Tests request building under Robolectric, which lets android.util.Base64 run on the JVM. They
 * cover joining the query string with URL encoding, encrypting the finished string into a secret
 * parameter, and decryption that gives null for input that is not valid ciphertext.
 */
package com.b305831.sl010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.b305831.sl010.HTTPRequest.HTTPRequest;
import com.b305831.sl010.HTTPRequest.RSAEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest {

    @Test
    public void setHttpReqJoinsEncodedPairsAndEncryptsOnLast() {
        HTTPRequest request = new HTTPRequest();
        // Pairs with an empty value or an empty key are dropped, which is why only league and q
        // appear in the expected string.
        request.setHttpReq("英超", "league", 0);
        request.setHttpReq("", "empty", 0);
        request.setHttpReq("value", "", 0);
        request.setHttpReq("a b+c", "q", HTTPRequest.HTTPRequestTypeLast);

        // The keys keep the order of the calls, and each value is URL-encoded: the space becomes +
        // and the plus becomes %2B.
        assertEquals("league=%E8%8B%B1%E8%B6%85&q=a+b%2Bc", request.getRequestString());
        String params = request.getRequestParams().toString();
        assertEquals("secret=", params.substring(0, 7));
        // After the secret= prefix, the Base64 text decodes to 512 bytes, one RSA block.
        assertEquals(512, Base64.decode(params.substring(7), Base64.DEFAULT).length);

        // Longer than one RSA block, the string can't be encrypted, and no secret is sent
        request.setHttpReq(new String(new char[500]).replace('\0', 'x'), "long", HTTPRequest.HTTPRequestTypeLast);
        // The earlier secret is not kept, so a failed encryption leaves no secret at all.
        assertFalse(request.getRequestParams().has("secret"));
    }

    @Test
    public void urlEncodingRoundTrips() {
        String value = "a+b c/d 英超";
        String encoded = HTTPRequest.toURLEncoded(value);
        // Slash and plus are escaped, spaces become +, and each of the two Chinese characters
        // becomes three percent-escaped UTF-8 bytes.
        assertEquals("a%2Bb+c%2Fd+%E8%8B%B1%E8%B6%85", encoded);
        assertEquals(value, HTTPRequest.toURLDecoded(encoded));
    }

    @Test
    public void decryptingWhatIsNoCiphertextGivesNull() {
        byte[] block = new byte[512];
        new java.util.Random(7).nextBytes(block);
        block[0] = 0x10; // below the modulus, so only the padding is wrong
        // decryptByPublic turns a padding failure into null rather than an exception.
        assertNull(RSAEncrypt.decryptByPublic(Base64.encodeToString(block, Base64.DEFAULT)));
    }
}
