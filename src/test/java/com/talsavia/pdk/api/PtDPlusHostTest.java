/*
 * Checks that PtDPlusHost.parseDomain resolves a domain through a local HTTP DNS host named by the
 * system property "pt.dplus.server", decrypting its answer with the caller's key, sending the id
 * as the query's last parameter, and caching the result until clearCache is called.
 */
package com.talsavia.pdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.HttpDnsHost;

@RunWith(RobolectricTestRunner.class)
public class PtDPlusHostTest {

	@Test
	public void lookupIsDecryptedWithTheCallersKeyAndCachedUntilCleared() throws Exception {
		try (HttpDnsHost dns = new HttpDnsHost("k3y5ecr8")) {
			dns.ips.put("pay-platform.example", "10.0.0.7");
			// The property sends parseDomain to the local host; the finally block clears it so
			// later tests do not inherit it.
			System.setProperty("pt.dplus.server", dns.url());
			try {
				// The cache is static, so it is cleared first in case another test left an entry.
				PtDPlusHost.clearCache();
				assertEquals("10.0.0.7", PtDPlusHost.parseDomain("pay-platform.example", "42", "k3y5ecr8"));
				assertEquals("10.0.0.7", PtDPlusHost.parseDomain("pay-platform.example", "42", "k3y5ecr8"));
				// Two lookups but one query: the second answer came from the cache.
				assertEquals(1, dns.queries.size());
				assertTrue(dns.queries.get(0), dns.queries.get(0).endsWith("&id=42"));

				PtDPlusHost.clearCache();
				assertEquals("10.0.0.7", PtDPlusHost.parseDomain("pay-platform.example", "42", "k3y5ecr8"));
				// After clearCache the same lookup queries the host again, making two.
				assertEquals(2, dns.queries.size());
			} finally {
				System.clearProperty("pt.dplus.server");
			}
		}
	}
}
