/*
 * Parses a 20-character device code into a DeviceCode whose country, vendor and product come from
 * its first six characters, taken two at a time. parseKindTwo and parseKindThree run the same
 * parsing and differ only in the country id they accept, returning null for anything else. The
 * three helpers each map a two-character field to a value and give 0 or null when it is not
 * recognized.
 */
package com.norbetro.dingding.model;

import android.text.TextUtils;

public class DeviceCode {
    public String code;
    public int country;
    public String vendor;
    public String brand;
    public String product;
    
    /**
     * Defaults for a directly built object. The kind parsers overwrite code, country, vendor and
     * product but leave brand at this default.
     */
    public DeviceCode() {
    	vendor = "brightlock";
    	brand = "brightlock";
    	country = 1;
    	product = "brightlock";
    }
    
    /**
     * Example: a 20-character code starting "lkjl01" gives country 2, vendor "clearkey" and
     * product "softgate", so it is returned. The same code passed to parseKindThree gives null.
     * Null, empty or other-length input returns null.
     */
    public static DeviceCode parseKindTwo(String code) {
    	DeviceCode dc = null;
    	
    	if (!TextUtils.isEmpty(code) && code.length() == 20) {
    		dc = new DeviceCode();
    		
    		dc.code = code;
    		
    		String cc = code.substring(0, 2);
    		dc.country = parseCountry(cc);
    		
    		String vendor = code.substring(2, 4);
    		dc.vendor = parseVendor(vendor);
    		
    		String brand = code.substring(4, 6);
    		dc.product = parseBrand(brand);
    		
    		if (dc.country != 2 || TextUtils.isEmpty(dc.vendor) || TextUtils.isEmpty(dc.product)) {
    			dc = null;
    		}
    	}
    	
    	return dc;
    }
    
    public static DeviceCode parseKindThree(String code) {
    	DeviceCode dc = null;
    	
    	if (!TextUtils.isEmpty(code) && code.length() == 20) {
    		dc = new DeviceCode();
    		
    		dc.code = code;
    		
    		String cc = code.substring(0, 2);
    		dc.country = parseCountry(cc);
    		
    		String vendor = code.substring(2, 4);
    		dc.vendor = parseVendor(vendor);
    		
    		String brand = code.substring(4, 6);
    		dc.product = parseBrand(brand);

    		if (dc.country != 3 || TextUtils.isEmpty(dc.vendor) || TextUtils.isEmpty(dc.product)) {
    			dc = null;
    		}
    	}
    	
    	return dc;
    }
    
    /**
     * "lo" must match exactly, while "lk" and "cn" are compared after lowercasing. Anything else,
     * including empty or null, gives 0.
     */
    public static int parseCountry(String country) {
    	int countryId = 0;
    	
    	if (!TextUtils.isEmpty(country)) {
    		if (TextUtils.equals(country, "lo")) {
    			countryId = 1;
    		} else if (TextUtils.equals(country.toLowerCase(), "lk")){
    			countryId = 2;
    		} else if (TextUtils.equals(country.toLowerCase(), "cn")) {
    			countryId = 3;
    		}
    	}
    	
    	return countryId;
    }
    
    /**
     * Case-insensitive match. vendor must be non-null; both parsers above pass a two-character
     * substring.
     */
    public static String parseVendor(String vendor) {
    	String v = null;
    	
    	if (TextUtils.equals(vendor.toLowerCase(), "jl")) {
    		v = "clearkey";
    	}
    	
    	return v;
    }
    
    /**
     * Exact match only. Any other value gives null, which makes both kind parsers reject the code.
     */
    public static String parseBrand(String brand) {
    	String b = null;
    	
    	if (TextUtils.equals(brand, "00")) {
    		b = "brightlock";
    	} else if (TextUtils.equals(brand, "01")) {
    		b = "softgate";
    	}
    	
    	return b;
    }
}
