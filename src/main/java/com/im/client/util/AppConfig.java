/*
 * Loads the classpath resource /application.properties into a static Properties table once, when
 * the class is initialized, and serves string lookups through one eagerly created instance. If the
 * resource is missing or cannot be read, the constructor throws, so initialization of the class
 * itself fails.
 */
package com.im.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private final static AppConfig config = new  AppConfig();
	private static Properties PROPERTIES;
	
	private AppConfig(){
		PROPERTIES = new Properties();
		InputStream resourceAsStream = AppConfig.class.getResourceAsStream("/application.properties");
		if (resourceAsStream == null) {
			throw new IllegalArgumentException("Could not load redis.properties. Please make sure that it is in CLASSPATH.");
		}
		try {
			PROPERTIES.load(resourceAsStream);
		} catch (IOException e) {
			IllegalStateException cause = new IllegalStateException("An error occurred when reading from the input stream");
			cause.initCause(e);
			throw cause;
		}finally{
			try {
				resourceAsStream.close();
			} catch (IOException e) {
				IllegalStateException cause = new IllegalStateException("An I/O error occured while closing the stream");
				cause.initCause(e);
				throw  cause;
			}
		}
	}
	public static AppConfig getInstance(){
		return config;
	}
	/**
	 * A null key returns null, and so does a missing key, because get finds no entry and the cast
	 * passes null through.
	 */
	public String getProertiesValue(String key){
		if(PROPERTIES==null||key==null){
			return null;
		}
		return (String) PROPERTIES.get(key);
	}
	/**
	 * value is the default for an absent key, but a null key still returns null rather than that
	 * default.
	 */
	public String getProertiesValue(String key,String value){
		if(PROPERTIES==null||key==null){
			return null;
		}
		 return PROPERTIES.getProperty(key, value);
	}
	public static void main(String[] args) {
		AppConfig a = getInstance();
		System.out.println(a.getProertiesValue("redisPWD"));
	}
	
}
