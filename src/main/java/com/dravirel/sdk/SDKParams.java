/*
 * Settings map with String keys and String values, plus typed getters that parse the stored text
 * on each call. The boxed getters return null for a missing key. The numeric getters throw
 * NumberFormatException on malformed text.
 */
package com.dravirel.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 通用的的Settings类
 */

public class SDKParams{

    private Map sdkParams;

    public SDKParams(){
    	this.sdkParams = new HashMap();
    }

    /**
     * Copies every entry. Each key and value must be a String or the casts throw
     * ClassCastException. A null map gives an empty object.
     */
    public SDKParams(Map map){
    	this();
    	if(map != null){
        	Set keys = map.keySet();
        	for(Iterator i = keys.iterator(); i.hasNext();){
        		String key = (String)i.next();
        		String value = (String)map.get(key);
        		this.put(key, value);
        	}
    	}
    }

    public Boolean getBoolean(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        // parseBoolean returns true only for "true" in any letter case; any other text gives
        // false.
        return Boolean.parseBoolean(ret);
    }

    public Byte getByte(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        return Byte.parseByte(ret);
    }

    public Double getDouble(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        return Double.parseDouble(ret);
    }

    public Float getFloat(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        return Float.parseFloat(ret);
    }

    public int getInt(String key) {
        String ret = this.getString(key);
        if (ret == null) return (Integer) null;
        return Integer.parseInt(ret);
    }

    public Long getLong(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        return Long.parseLong(ret);
    }

    public Short getShort(String key) {
        String ret = this.getString(key);
        if (ret == null) return null;
        return Short.parseShort(ret);
    }

    /**
     * 返回属性的String类型的值
     */
    public String getString(String key) {
    	// A key mapped to null also returns null, the same as a missing key.
    	if(sdkParams.containsKey(key))
    		return (String)sdkParams.get(key);
    	else
    		return null;
    }

    public void put(String key, String value) {
    	sdkParams.put(key, value);
    }

    public boolean contains(String key){
    	return sdkParams.containsKey(key);
    }

    @Override
    public String toString(){
    	// Writes one key=value line per entry, in HashMap iteration order, which is not specified.
    	StringBuilder sb = new StringBuilder();
    	Set keys = sdkParams.keySet();
    	for(Iterator i = keys.iterator(); i.hasNext();){
    		String key = (String)i.next();
    		String value = (String)sdkParams.get(key);
    		sb.append(key).append("=").append(value).append("\n");
    	}

    	return sb.toString();
    }

}
