package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;

import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.util.Utility;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature: sorted keys, blank values dropped, TOKEN appended, lower-case MD5. */
@RunWith(RobolectricTestRunner.class)
public class SignParamTest {

	@Test
	public void signsSortedNonBlankParamsWithToken() throws Exception {
		// ApiClient reads its base URL once, so the first test to load it points it at the replacement.
		Harness.startServers();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "游客");
		params.put("password", "pw");
		params.put("clientKind", "98");
		params.put("usersign", "");
		params.put("extra", "  ");

		// Keys in order and joined with &, with TOKEN appended without a separator. "usersign"
		// (empty) and "extra" (spaces only) are both dropped.
		String expected = "clientKind=98&password=pw&username=游客" + Utility.TOKEN;
		byte[] digest = MessageDigest.getInstance("MD5").digest(expected.getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as unsigned; %032x keeps its leading zeros.
		String hex = String.format("%032x", new BigInteger(1, digest));

		assertEquals(hex, ApiClient.getInstance().getSignParam(params));
	}
}
