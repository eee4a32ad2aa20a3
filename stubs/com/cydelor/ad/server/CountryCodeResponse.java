/* Stand-in for the ad server's country code response bean. */
package com.cydelor.ad.server;

/**
 * Country lookup answer: status code (200 on success) and the country code.
 */
public class CountryCodeResponse {
    public int code;
    public String data;
}
