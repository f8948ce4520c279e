/*
 * Memoizes String.hashCode in two separate static SparseArrays keyed by the hash, each guarded by
 * its own lock. Strings with equal hashes share one entry holding that same value, so the returned
 * Integer always equals src.hashCode(); a null src throws.
 */
package com.bk.android.util;

import android.util.SparseArray;

public class HashCodeCache {
	private static SparseArray<Integer> hashCodeCache = new SparseArray<Integer>(); 
	private static SparseArray<Integer> hashCodeCacheAlt = new SparseArray<Integer>();
	
	public static Integer cachedHashCode(String src){
		synchronized (hashCodeCache) {
			Integer hashcode = hashCodeCache.get(src.hashCode());
			if(hashcode == null){
				hashcode = src.hashCode();
				hashCodeCache.put(src.hashCode(), hashcode);
			}
			return hashcode;
		}
	}
	
	public static Integer cachedHashCodeAlt(String src){
		synchronized (hashCodeCacheAlt) {
			Integer hashcode = hashCodeCacheAlt.get(src.hashCode());
			if(hashcode == null){
				hashcode = src.hashCode();
				hashCodeCacheAlt.put(src.hashCode(), hashcode);
			}
			return hashcode;
		}
	}

}
